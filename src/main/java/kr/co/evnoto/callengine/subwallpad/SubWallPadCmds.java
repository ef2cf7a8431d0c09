package kr.co.evnoto.callengine.subwallpad;

/** Keys of the link between the main and a sub wallpad. */
public class SubWallPadCmds
{
	/** Which guard room calls, as the sub wallpad names it. */
	public static class SUBWALLPADHANDELKEY
	{
		public static final String GUARD_01 = "GUARD_01";
	}
}
