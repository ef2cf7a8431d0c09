/*
 * Declares the callback the SIP side uses to reach the engine: call events with the remote
 * address, SIP id and message, plus the video-setup and remote-video display switches.
 */
package kr.co.evnoto.callengine.engine;

import kr.co.evnoto.callengine.engine.CallManager.CALLEVENTTYPE;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;

/** What the SIP side hands to the call engine. */
public class SIPInterface
{
	public interface SIPEventListener
	{
		void onSIPEvent(CALLEVENTTYPE eEventType, CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage);
		void onVideoSet(boolean bSet, String strRemoteSIPID);
		void onShowRemoteVideo(boolean bShow);
	}
}
