package kr.co.evnoto.callengine.subphone;

/** Keys of the sub-phone link's messages. */
public class SubPhoneCmds
{
	/** Which guard room calls, as the sub-phones name it. */
	public static class SUBPHONEHANDELKEY
	{
		public static final String GUARD_01 = "GUARD_01";
		public static final String GUARD_02 = "GUARD_02";
		public static final String GUARD_03 = "GUARD_03";
		public static final String GUARD_04 = "GUARD_04";
	}
}
