package kr.co.evnoto.wallpadcall.declare;

/** Fixed names shared by the call app: device names in SIP IDs, device types and the visitor picture store. */
public class Declare
{
	/** Device names as they stand in a SIP ID ("<site>_<device>_<dong>_<ho>_<station>"). */
	public static class DEVICENAME
	{
		public static String strType_Resi = "Resi";
		public static String strType_RentResi = "RentResi";
		public static String strType_Guard = "Guard";
		public static String strType_Lobby = "Lobby";
		public static String strType_Front = "Front";
		public static String strType_Front_Stranger = "FrontStranger";
	}

	/** Broadcasts the call app sends: the lobby call's relief filter (int extra RELIEFCALL_FILTER, 0 none). */
	public static class BR
	{
		public static final String NOTIFY_CHANGE_LOBBY_FILTER = "kr.co.evnoto.wallpad.NOTIFY_CHANGE_LOBBY_FILTER";
		public static final String RELIEFCALL_FILTER = "RELIEFCALL_FILTER";
	}

	public enum DeviceType { RESIDENCE, RENTRESIDENCE, GUARD, LOBBY }

	/** The visitor picture store: the picture folder (set at start to the app's files) and the history table. */
	public static class DBInfo
	{
		public static String DIRECTORY_URI_VISITORPICTURE = "/sdcard/VisitorPicture/";
		public static String TABLE_NAME_HISTORY_VISITORPICTURE = "VisitorPictureHistory";
		public static String[] VALUE_NAME_HISTORY_VISITORPICTURE = { "NAME", "SIPID", "CHECKED", "THIEF", "URI", "EXTRA1", "EXTRA2" };
	}
}
