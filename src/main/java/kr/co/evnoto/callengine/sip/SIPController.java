package kr.co.evnoto.callengine.sip;

/** SIP-side call state. */
public class SIPController
{
	/** True while the call is a mobile phone's SIP call. */
	public static boolean bMobileCall = false;
}
