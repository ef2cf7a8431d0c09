package kr.co.evnoto.callengine.remotecall;

import kr.co.evnoto.callengine.engine.CallManager.CALLOWNER;
import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;

/** The call last offered to the mobile phone. */
public class RemoteCallMSG
{
	/**
	 * These three mutable static fields are shared by every class that reads them; they start at
	 * NONE, NONE and IDLE, and nothing in this class resets them.
	 */
	public static CALLOWNER REMOTE_CALLOWNER = CALLOWNER.NONE;
	public static CALLTYPE REMOTE_CALLTYPE = CALLTYPE.NONE;
	public static CALLSTATUS REMOTE_CALLSTATUS = CALLSTATUS.IDLE;
}
