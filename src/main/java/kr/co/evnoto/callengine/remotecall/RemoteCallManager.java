package kr.co.evnoto.callengine.remotecall;

/** Remote (mobile phone) call state shared by the screens and the audio bridge. */
public class RemoteCallManager
{
	/** True while the mobile phone talks to the caller. */
	public static boolean bMobileTalk = false;
}
