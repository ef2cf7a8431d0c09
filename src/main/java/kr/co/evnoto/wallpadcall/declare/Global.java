package kr.co.evnoto.wallpadcall.declare;

import java.util.ArrayList;

import android.media.AudioManager;

import kr.co.evnoto.callengine.engine.CallManager.CALLOWNER;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;
import kr.co.evnoto.wallpadcall.MainActivity;

/**
 * The wallpad's settings (ConfigValues, with working defaults) and the helpers the call app shares.
 * Addresses follow one scheme: a household is 10.<dong % 100>.<ho / 100>.<ho % 100> (a rented room
 * adds 200 to the last part), a guard room 10.<dong % 100>.128.<n>, a lobby 10.<dong % 100>.0.<n>;
 * with bIPExpansion the first part is dong / 100 instead of 10.
 */
public class Global
{
	public enum FRONTCAMERATYPE { SMARTIOT, SMART_HS, SMART_DW }

	public enum WALLPADTYPE { MAIN, SUB }

	public enum CALLDIRECTION { IN, OUT }

	public enum CALLACTION { MISS, TALK, REJECT, BUSY, CANCEL, DOOR, TALK_DOOR, HOMEVIEW }

	public enum CALLRESULT { IN_MISS, IN_REJECT, OUT_MISS, OUT_HONEVIEW }

	/** One entry of the wallpad's call log. */
	public static class CallHistoryInfo
	{
		public String strIP;
		public String strSIPID;
		public CALLDIRECTION eDirection;
		public CALLACTION eAction;
		public CALLRESULT eResult;
		public long lTime = System.currentTimeMillis();

		CallHistoryInfo(String strIP, String strSIPID, CALLDIRECTION eDirection, CALLACTION eAction, CALLRESULT eResult)
		{
			this.strIP = strIP;
			this.strSIPID = strSIPID;
			this.eDirection = eDirection;
			this.eAction = eAction;
			this.eResult = eResult;
		}

		@Override
		public String toString()
		{
			return eDirection + " " + eAction + " " + eResult + " " + strSIPID + " " + strIP;
		}
	}

	/** The call log: the call shown (1st) and a second call that came in meanwhile (2nd) go in when they end. */
	public static final ArrayList<CallHistoryInfo> mCallHistoryList = new ArrayList<CallHistoryInfo>();
	static CallHistoryInfo m1stCallHistory = null;
	static CallHistoryInfo m2ndCallHistory = null;

	public static void make1stCallHistoryInfo(String strIP, String strSIPID, CALLDIRECTION eDirection, CALLACTION eAction, CALLRESULT eResult)
	{
		m1stCallHistory = new CallHistoryInfo(strIP, strSIPID, eDirection, eAction, eResult);
	}

	public static void change1stCallLogAction(CALLACTION eAction)
	{
		if (m1stCallHistory != null) m1stCallHistory.eAction = eAction;
	}

	public static void add1stCallHistoryInfoFinal()
	{
		if (m1stCallHistory != null) mCallHistoryList.add(m1stCallHistory);
		m1stCallHistory = null;
	}

	public static void make2ndCallHistoryInfo(String strIP, String strSIPID, CALLDIRECTION eDirection, CALLACTION eAction, CALLRESULT eResult)
	{
		m2ndCallHistory = new CallHistoryInfo(strIP, strSIPID, eDirection, eAction, eResult);
	}

	public static void change2ndCallLogSIPID(String strSIPID)
	{
		if (m2ndCallHistory != null) m2ndCallHistory.strSIPID = strSIPID;
	}

	public static void add2ndCallHistoryInfo(CALLRESULT eResult)
	{
		if (m2ndCallHistory != null)
		{
			m2ndCallHistory.eResult = eResult;
			mCallHistoryList.add(m2ndCallHistory);
		}
		m2ndCallHistory = null;
	}

	/** The second call becomes the call shown. */
	public static void replace1stBy2ndCallHistory()
	{
		add1stCallHistoryInfoFinal();
		m1stCallHistory = m2ndCallHistory;
		m2ndCallHistory = null;
	}

	/** Volume levels (1-10) per call type, and the level that goes to the talk output. */
	static int nLobbyVolume = 5;
	static int nGuardVolume = 5;
	static int nResidenceVolume = 5;
	static int nFrontVolume = 5;

	public static int getLobbyVolume() { return nLobbyVolume; }
	public static boolean setLobbyVolume(int nLevel) { nLobbyVolume = nLevel; return true; }

	/** Sets the talk output's volume to the level. */
	public static void setV40WallPadVolume(int nLevel)
	{
		if (MainActivity.mAudioManager != null)
			MainActivity.mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, nLevel, 0);
	}

	/** The talk output's volume now. */
	public static int getWallPadMoIPVolume()
	{
		return MainActivity.mAudioManager == null ? 0 : MainActivity.mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
	}

	public static void setV40WallPadVolume_LOBBY(int nLevel) { setV40WallPadVolume(nLevel); }
	public static void setV40WallPadVolume_GUARD(int nLevel) { setV40WallPadVolume(nLevel); }

	public static void setV40WallPadVolume_RESIDENCE(int nLevel) { setV40WallPadVolume(nLevel); }

	public static int getResidenceVolume() { return nResidenceVolume; }
	public static boolean setResidenceVolume(int nLevel) { nResidenceVolume = nLevel; return true; }

	public static int getFrontVolume() { return nFrontVolume; }
	public static boolean setFrontVolume(int nLevel) { nFrontVolume = nLevel; return true; }

	public static int getGuardVolume() { return nGuardVolume; }
	public static boolean setGuardVolume(int nLevel) { nGuardVolume = nLevel; return true; }

	/** The name a call of that type is shown by. */
	public static String getMultiCallInfo(CALLTYPE eCallType)
	{
		switch (eCallType)
		{
			case FRONT: return "세대현관";
			case LOBBY: return "로비";
			case GUARD: return "경비실";
			case RESIDENCE: return "세대";
			case PSTN: return "외부전화";
			default: return "NONE";
		}
	}

	/** Starts the ring melody of the call type; it repeats until stopMelodyRepeat. */
	public static void playMelodyRepeat(CALLTYPE eCallType)
	{
		if (MainActivity.mSound != null)
			MainActivity.mSound.PlayRepeat(eCallType.toString());
	}

	/** A guard room the wallpad may call. */
	public static class GuardInfo
	{
		String strIP;
		String strName;

		public GuardInfo(String strIP, String strName)
		{
			this.strIP = strIP;
			this.strName = strName;
		}

		public String IP() { return strIP; }
		public String NAME() { return strName; }
	}

	public static class GuardListTable
	{
		ArrayList<GuardInfo> mList = new ArrayList<GuardInfo>();

		public void add(GuardInfo info) { mList.add(info); }
		public int getCnt() { return mList.size(); }
		public GuardInfo getGuardInfo(int nIndex) { return mList.get(nIndex); }
	}

	public static class ConfigValues
	{
		public static int DEVICE_BOARDTYPE = 1;
		public static int DEVICE_MODELTYPE = 31160;
		public static WALLPADTYPE eWallPadType = WALLPADTYPE.MAIN;
		public static FRONTCAMERATYPE eFrontCameraType = FRONTCAMERATYPE.SMARTIOT;
		public static String strSiteCode = "0001";
		public static String strDong = "101";
		public static String strHo = "1203";
		public static String strDeviceIPaddress = "10.1.12.3";
		public static boolean bIPExpansion = false;
		public static boolean bEnableHouseDivision = false;
		public static boolean bSetRentHouse = false;
		public static boolean bUnoccupiedMode = false;
		public static boolean bReliefCall = false;
		public static boolean bRemoteCall = false;
		public static boolean bSubPhoneEnable = false;
		public static boolean bSubPhonePSTNEnable = false;
		public static boolean bGuardVideoEnable = true;
		public static boolean bManualUse = false;
		/** The screens' big-button (easy) layout. */
		public static boolean bEasyModeUse = false;
		/** The wallpad has its own camera, so a household call shows this side too. */
		public static boolean bWallPadCameraEnable = false;
		public static GuardListTable mGuardListTable = new GuardListTable();
		static
		{
			mGuardListTable.add(new GuardInfo("10.1.128.1", "경비실"));
			mGuardListTable.add(new GuardInfo("10.1.128.2", "관리실"));
		}
	}

	/** The id of the visitor picture the viewer opens on. */
	public static String strVisitorPictureID = "";

	/** Where the household keypad's input stands. */
	public static Enumeration.TARGETINFOINPUTSTEP TargetInputStep = Enumeration.TARGETINFOINPUTSTEP.DONG;

	static boolean bRecordingStatus_sub = false;
	static boolean bDetect_stranger = false;
	static int nCallLiveStatus = 0;
	static boolean bTCP_doubleConnect = false;

	/** Owners of the household's other talk devices, by kind; the index of an owner is its device number. */
	static final CALLOWNER[] aKitchenTV = { CALLOWNER.KITCHEN_TV };
	static final CALLOWNER[] aBathPhone = { CALLOWNER.BATH_PHONE };
	static final CALLOWNER[] aBathTV = { CALLOWNER.BATH_TV };

	static int indexOf(CALLOWNER[] aOwner, CALLOWNER eOwner)
	{
		for (int i = 0; i < aOwner.length; i++)
			if (aOwner[i] == eOwner) return i;
		return -1;
	}

	public static int getKitchenTVIdx(CALLOWNER eOwner) { return indexOf(aKitchenTV, eOwner); }
	public static int getBathPhoneIdx(CALLOWNER eOwner) { return indexOf(aBathPhone, eOwner); }
	public static int getBathTVIdx(CALLOWNER eOwner) { return indexOf(aBathTV, eOwner); }

	/** This wallpad's address, dong and ho. */
	public static String[] getIPaddressDongHo()
	{
		return new String[] { ConfigValues.strDeviceIPaddress, ConfigValues.strDong, ConfigValues.strHo };
	}

	public static String getDongString() { return ConfigValues.strDong; }
	public static String getSitecodeString() { return ConfigValues.strSiteCode; }

	/** Pads strValue with zeros in front up to nWidth characters. */
	public static String ZeroPadding_Head(int nWidth, String strValue)
	{
		StringBuilder sb = new StringBuilder(strValue);
		while (sb.length() < nWidth) sb.insert(0, '0');
		return sb.toString();
	}

	public static void stopMelodyRepeat()
	{
		if (MainActivity.mSound != null)
			MainActivity.mSound.StopRepeat();
	}

	/** "<TYPE>:<SIP ID>", the type read from the SIP ID's device name. */
	public static String makeCallHistoryName(String strSIPID)
	{
		String strType = "NONE";
		try
		{
			String strDevice = strSIPID.split("_")[1];
			if (strDevice.equalsIgnoreCase(Declare.DEVICENAME.strType_Resi)) strType = Declare.DeviceType.RESIDENCE.toString();
			else if (strDevice.equalsIgnoreCase(Declare.DEVICENAME.strType_RentResi)) strType = Declare.DeviceType.RENTRESIDENCE.toString();
			else if (strDevice.equalsIgnoreCase(Declare.DEVICENAME.strType_Guard)) strType = Declare.DeviceType.GUARD.toString();
			else if (strDevice.equalsIgnoreCase(Declare.DEVICENAME.strType_Lobby)) strType = Declare.DeviceType.LOBBY.toString();
		}
		catch (Exception e) { /* a SIP ID without a device name keeps NONE */ }
		return strType + ":" + strSIPID;
	}

	/** The address of a device of the given type at dong/ho (for a guard room or lobby, ho is its number). */
	public static String makeIPAddress(Declare.DeviceType eType, String strDong, String strHo)
	{
		int nDong = Integer.parseInt(strDong);
		int nHo = Integer.parseInt(strHo);
		String strHead = (ConfigValues.bIPExpansion ? Integer.toString(nDong / 100) : "10") + "." + (nDong % 100) + ".";
		switch (eType)
		{
			case GUARD: return strHead + "128." + nHo;
			case LOBBY: return strHead + "0." + nHo;
			case RENTRESIDENCE: return strHead + (nHo / 100) + "." + (nHo % 100 + 200);
			default: return strHead + (nHo / 100) + "." + (nHo % 100);
		}
	}

	public static boolean getRecordingStatus() { return bRecordingStatus_sub || MainActivity.bRecordingStatus; }
	public static void setRecordingStatus_sub(boolean bStatus) { bRecordingStatus_sub = bStatus; }
	public static boolean getDetect_stranger() { return bDetect_stranger; }
	public static int getCallLiveStatus() { return nCallLiveStatus; }
	public static boolean getbTCP_doubleConnect() { return bTCP_doubleConnect; }
	public static void setbTCP_doubleConnect(boolean bConnect) { bTCP_doubleConnect = bConnect; }
}
