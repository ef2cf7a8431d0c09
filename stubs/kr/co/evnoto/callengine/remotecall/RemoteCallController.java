package kr.co.evnoto.callengine.remotecall;

import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;
import kr.co.evnoto.wallpadcall.device.StandIn;

/** Stand-in for the link to the household's mobile phone (remote call): it records what the wallpad sends. */
public class RemoteCallController extends StandIn
{
	public void sendOpenRemoteCall(CALLTYPE eType, CALLSTATUS eStatus) { ask("sendOpenRemoteCall " + eType + " " + eStatus); }
	public void sendOpenRemoteCall(CALLTYPE eType, String strRemoteSIPID, String strRemoteIP) { ask("sendOpenRemoteCall " + eType + " " + strRemoteSIPID + " " + strRemoteIP); }
	public void sendCloseRemoteCall() { ask("sendCloseRemoteCall"); }
	public void sendCmdToRemoteCall(int nCmd, String strRemoteSIPID, String strRemoteIP, CALLTYPE eType) { ask("sendCmdToRemoteCall " + nCmd + " " + strRemoteSIPID + " " + strRemoteIP + " " + eType); }
}
