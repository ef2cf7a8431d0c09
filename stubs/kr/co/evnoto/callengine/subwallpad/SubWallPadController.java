package kr.co.evnoto.callengine.subwallpad;

import kr.co.evnoto.callengine.engine.CallManager.CALLEVENTTYPE;
import kr.co.evnoto.callengine.engine.CallManager.CALLOWNER;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.device.StandIn;

/**
 * Stand-in for the link between the main wallpad and a sub wallpad: it records what this wallpad
 * sends to the other, and deliver() hands the other wallpad's event to the call controller.
 */
public class SubWallPadController extends StandIn
{
	public void sendACKFrontMonitoring(CALLOWNER eOwner, CALLTYPE eType) { ask("sendACKFrontMonitoring " + eOwner + " " + eType); }
	public void sendBusyCall(CALLOWNER eOwner, CALLTYPE eType) { ask("sendBusyCall " + eOwner + " " + eType); }
	public void sendRequestDoorOpen(CALLOWNER eOwner, CALLTYPE eType) { ask("sendRequestDoorOpen " + eOwner + " " + eType); }
	public void notifyNewCallGuard(CALLOWNER eOwner, CALLTYPE eType, String strGuardKey, boolean bVideo) { ask("notifyNewCallGuard " + eOwner + " " + eType + " " + strGuardKey + " " + bVideo); }
	public void notifyStartCall(CALLOWNER eOwner, CALLTYPE eType) { ask("notifyStartCall " + eOwner + " " + eType); }
	public void notifyEndCall(CALLOWNER eOwner, CALLTYPE eType) { ask("notifyEndCall " + eOwner + " " + eType); }

	/** The other wallpad's event, as the link would report it. */
	public void deliver(CALLOWNER eOwner, CALLEVENTTYPE eEvent, CALLTYPE eType, String strTargetID, String strMessage)
	{
		MainActivity.mCallController.onSubWallPadEvent(eOwner, eEvent, eType, strTargetID, strMessage);
	}
}
