package kr.co.evnoto.wallpadcall.screen;

/**
 * The outside-line (PSTN) screen is not part of this program; the screens reach only its flag that
 * a PSTN call came in during another call.
 */
public class TalkPSTN
{
	public static boolean bPSTNCalled = false;
}
