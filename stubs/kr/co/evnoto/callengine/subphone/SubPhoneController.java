package kr.co.evnoto.callengine.subphone;

import kr.co.evnoto.callengine.engine.CallManager.CALLEVENTTYPE;
import kr.co.evnoto.callengine.engine.CallManager.CALLOWNER;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.device.StandIn;

/**
 * Stand-in for the link to the household's sub-phones (kitchen TV, bath phone): it records what
 * the wallpad tells them, and deliver() hands a sub-phone's event to the call controller.
 */
public class SubPhoneController extends StandIn
{
	public void sendACKFrontMonitoring(CALLOWNER eOwner, CALLTYPE eType) { ask("sendACKFrontMonitoring " + eOwner + " " + eType); }
	public void sendBusyCall(CALLOWNER eOwner, CALLTYPE eType) { ask("sendBusyCall " + eOwner + " " + eType); }
	public void sendACKDoorOpen(CALLOWNER eOwner, CALLTYPE eType) { ask("sendACKDoorOpen " + eOwner + " " + eType); }
	public void sendACKNewCall(CALLOWNER eOwner, CALLTYPE eType, String strKey, String strValue) { ask("sendACKNewCall " + eOwner + " " + eType + " " + strKey + " " + strValue); }
	public void notifyNewCallGuard(CALLOWNER eOwner, CALLTYPE eType, String strGuardKey, boolean bVideo) { ask("notifyNewCallGuard " + eOwner + " " + eType + " " + strGuardKey + " " + bVideo); }
	public void notifyNewCallResidence(CALLOWNER eOwner, CALLTYPE eType, String strRemoteIP, boolean bVideo) { ask("notifyNewCallResidence " + eOwner + " " + eType + " " + strRemoteIP + " " + bVideo); }
	public void notifyNewCall(CALLOWNER eOwner, CALLTYPE eType) { ask("notifyNewCall " + eOwner + " " + eType); }
	public void notifyStartCall(CALLOWNER eOwner, CALLTYPE eType) { ask("notifyStartCall " + eOwner + " " + eType); }
	public void notifyMobileStartCall(CALLOWNER eOwner, CALLTYPE eType) { ask("notifyMobileStartCall " + eOwner + " " + eType); }
	public void notifyEndCall(CALLOWNER eOwner, CALLTYPE eType) { ask("notifyEndCall " + eOwner + " " + eType); }

	/** A sub-phone's event, as the link would report it. */
	public void deliver(CALLOWNER eOwner, CALLEVENTTYPE eEvent, CALLTYPE eType, String strTargetID, String strMessage)
	{
		MainActivity.mCallController.onSubPhoneEvent(eOwner, eEvent, eType, strTargetID, strMessage);
	}
}
