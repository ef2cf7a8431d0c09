/*
 * Holders for what the call app passes around about a call. RemoteIDInfo keeps the shown call's
 * other side in static fields, so every part reads one shared copy until InitVariables clears it.
 * MultiCallInfo and AutoPictureInfo are per-instance records filled in a single setter call.
 * VisitorPictureHistoryUnit mirrors one database row by column position, and
 * VisitorPictureHistoryInfoTable collects those rows in the order they are added.
 */
package kr.co.evnoto.wallpadcall.declare;

import android.util.Log;

import kr.co.evnoto.callengine.engine.CallManager.CALLOWNER;
import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;

/** Data the call app hands between its parts. */
public class DataClasses
{
	/** The other side of the call shown now. */
	public static class RemoteIDInfo
	{
		/**
		 * Static, so a value set for one call stays visible to every reader until InitVariables or
		 * a new assignment replaces it.
		 */
		public static String strDong = "";
		public static String strHo = "";
		public static String strIP = "";
		public static String strName = "";
		public static String strSIPID = "";
		public static String strPSTNInfo = "";
		/** Which guard room calls, as the sub-phones name it (SubPhoneCmds.SUBPHONEHANDELKEY). */
		public static String strGuardTypeBySubPhone = "";
		public static boolean bAutoCall = false;
		public static boolean bRentRoomSelected = false;
		public static int nDong = 0;
		public static int nHo = 0;
		public static int nHo_Extension = 0;

		/**
		 * Puts every field back to its start value (empty string, false, 0), so data from the
		 * previous caller does not carry into the next call.
		 */
		public static void InitVariables()
		{
			strDong = strHo = strIP = strName = strSIPID = strPSTNInfo = strGuardTypeBySubPhone = "";
			bAutoCall = bRentRoomSelected = false;
			nDong = nHo = nHo_Extension = 0;
		}
	}

	/** A second call that came in while one was busy. */
	public static class MultiCallInfo
	{
		public CALLTYPE eCurrentCallType = CALLTYPE.NONE;
		public CALLTYPE eMultiCallType = CALLTYPE.NONE;
		public CALLSTATUS eMultiCallStatus = CALLSTATUS.IDLE;
		public CALLOWNER eMultiCallOwner = CALLOWNER.NONE;
		public String strSIPID = "";
		public String strDong = "";
		public String strID = "";
		public String strName = "";
		public String strIP = "";

		/**
		 * Overwrites all nine fields together; any argument passed as null is stored as null,
		 * replacing the empty-string default.
		 */
		public void setMulticallInfo(CALLTYPE eCurrentType, CALLTYPE eMultiType, CALLSTATUS eStatus, CALLOWNER eOwner,
				String strSIPID, String strDong, String strID, String strName, String strIP)
		{
			this.eCurrentCallType = eCurrentType;
			this.eMultiCallType = eMultiType;
			this.eMultiCallStatus = eStatus;
			this.eMultiCallOwner = eOwner;
			this.strSIPID = strSIPID;
			this.strDong = strDong;
			this.strID = strID;
			this.strName = strName;
			this.strIP = strIP;
		}

		@Override
		public String toString()
		{
			return "CURRENT[" + eCurrentCallType + "] TYPE[" + eMultiCallType + "] STATUS[" + eMultiCallStatus + "] OWNER["
					+ eMultiCallOwner + "] SIPID[" + strSIPID + "] NAME[" + strName + "] IP[" + strIP + "]";
		}
	}

	/** An outside (PSTN) line's caller. */
	public static class PSTNInfo
	{
		public String strCID = "NONE";

		public PSTNInfo(String strCID)
		{
			this.strCID = strCID;
		}

		public String getPSTN_CID()
		{
			return strCID;
		}

		public void printValue()
		{
			Log.i("PSTNInfo", "[PSTNInfo] CID [" + strCID + "]");
		}
	}

	/** One row of the visitor picture history, in the order of Declare.DBInfo.VALUE_NAME_HISTORY_VISITORPICTURE, and its row id. */
	public static class VisitorPictureHistoryUnit
	{
		/**
		 * Slot i holds column i of Declare.DBInfo.VALUE_NAME_HISTORY_VISITORPICTURE. The history
		 * manager reads and writes by that index, so the array length and order must match the
		 * column list.
		 */
		public String[] astrValue = new String[7];
		public String strID = null;

		public String getID() { return strID; }
		/**
		 * Index 4 is the URI column.
		 */
		public String getURI() { return astrValue[4]; }

		public void setValue(String strName, String strSIPID, String strChecked, String strThief, String strURI, String strExtra1, String strExtra2)
		{
			// Builds a fresh array, so the argument order must follow the column order.
			astrValue = new String[] { strName, strSIPID, strChecked, strThief, strURI, strExtra1, strExtra2 };
		}
	}

	/** Visitor picture history rows, newest first. */
	public static class VisitorPictureHistoryInfoTable
	{
		/**
		 * Keeps insertion order; getVisitorPictureHistory_All adds rows by descending ID, which
		 * puts the newest row at index 0.
		 */
		java.util.ArrayList<VisitorPictureHistoryUnit> mList = new java.util.ArrayList<VisitorPictureHistoryUnit>();

		public void add(VisitorPictureHistoryUnit unit) { mList.add(unit); }
		public void clearTable() { mList.clear(); }
		public int getCnt() { return mList.size(); }
		/**
		 * nIndex must lie in 0 to getCnt() - 1, otherwise ArrayList throws
		 * IndexOutOfBoundsException.
		 */
		public VisitorPictureHistoryUnit getVisitorPictureHistoryInfo(int nIndex) { return mList.get(nIndex); }
	}

	/** The call whose visitor picture is to be saved. */
	public static class AutoPictureInfo
	{
		/**
		 * Every field stays null until setData is called.
		 */
		public String strDong;
		public String strHo;
		public CALLTYPE eCallType;
		public CALLSTATUS eCallStatus;
		public String strSIPID;
		public String strExtra;

		public void setData(String strDong, String strHo, CALLTYPE eCallType, CALLSTATUS eCallStatus, String strSIPID, String strExtra)
		{
			this.strDong = strDong;
			this.strHo = strHo;
			this.eCallType = eCallType;
			this.eCallStatus = eCallStatus;
			this.strSIPID = strSIPID;
			this.strExtra = strExtra;
		}
	}
}
