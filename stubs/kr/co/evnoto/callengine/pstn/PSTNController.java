package kr.co.evnoto.callengine.pstn;

import kr.co.evnoto.callengine.engine.CallManager.CALLEVENTTYPE;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.device.StandIn;

/**
 * Stand-in for the outside telephone (PSTN) line: it records what the wallpad asks of the line,
 * and deliver() hands the line's event (ring, caller ID, hang-up) to the call controller.
 */
public class PSTNController extends StandIn
{
	public void sendReject() { ask("sendReject"); }
	public void stopPSTNRingCntThread() { ask("stopPSTNRingCntThread"); }

	/** The line's event, as it would report it; strCID is the caller's number for CALLERID. */
	public void deliver(CALLEVENTTYPE eEvent, String strCID, String strMessage)
	{
		MainActivity.mCallController.onPSTNEvent(eEvent, strCID == null ? null : new DataClasses.PSTNInfo(strCID), strMessage);
	}
}
