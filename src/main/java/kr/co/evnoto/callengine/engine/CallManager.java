/*
 * Declares the call enums and two inner classes: CTT holds timeout values, and CallInfo holds one
 * status per call type plus the call owner and a multi-call record. Callers set a status by type
 * with setCallStatus and read it back with the getters. They count IDLE types against IDLECNT_MAX
 * to tell whether any call is going on. The reset methods put state back to IDLE and NONE. Both
 * inner classes are non-static, so creating one needs a CallManager instance.
 */
package kr.co.evnoto.callengine.engine;

import android.content.Context;
import android.util.Log;

import kr.co.evnoto.wallpadcall.declare.DataClasses;

/**
 * Call types, states and events, the per-type call status (CallInfo) and the call timeouts (CTT)
 * that CallController and the call screens share.
 */
public class CallManager
{
	static String TAG = "CallManager";

	protected Context mCallManagerContext = null;

	/**
	 * RESIDENCE and RENTRESIDENCE share one status slot in CallInfo; NONE, ERROR and FRONT-less
	 * types such as ERROR have no slot of their own.
	 */
	public enum CALLTYPE { NONE, FRONT, LOBBY, GUARD, RESIDENCE, RENTRESIDENCE, PSTN, IHUB, ERROR }

	public enum CALLSTATUS { IDLE, CALLERID, CALLING, HOMEVIEW, TRYING_CALL, CALLED, TALKING, END, CANCEL, REJECT, BUSY, FORWARD,
		TIMEOUT_1STCALL, TIMEOUT_2NDCALL, TIMEOUT_3RDCALL, DOOR_OPEN, PSTN_RING, RECORDING, TAKINGPIC, WAITNG_INVITE_ACK }

	public enum CALLOWNER { NONE, WALLPAD, SUB_WALLPAD, MOBILE, UNIVERSAL_DEVICE, KITCHEN_TV, BATH_PHONE, BATH_TV }

	public enum CALLEVENTTYPE { NONE, CALLERID, REQUEST_FRONT_MONITORING, TRYING_CALL, RECEIVE_CALL, RECEIVE_CALL_ACK, CONNECT_CALL,
		TERMINATE_CALL, CANCEL_CALL, REJECT_CALL, REJECT_BUSY_CALL, FORWARD_CALL, TIMEOUT_1STCALL, TIMEOUT_2NDCALL, TIMEOUT_3RDCALL,
		MOIP_VIDEO_SET, DOOR_OPEN, PSTN_RING, DETECT_STRANGER, PSTN_DTMF, INITIALIZE_ALLCALL }

	public enum CALLPATH { NORMAL, NONE, ERROR, FRONT, MOIP, MOIP_IHN750_RESIDENCE, MOIP_V40_RESIDENCE, MOIP_IHND101_LOBBY,
		MOIP_IHND101_GUARD, MOIP_IHN1000_GUARD, MOIP_IHN1000_LOBBY, MOIP_IHN1010_LOBBY_GUARD, PSTN, PSTN_MIC, PSTN_SPEAKER, PSTN_ARS,
		SUBPHONE_FRONT, SUBPHONE_MOIP, SUBPHONE_PSTN, SUBWALLPAD, SUB_FRONT_SUBWALLPAD, SUB_MOIP_SUBWALLPAD, DTMF, DOORMUSIC,
		DOOR_RELIEFCALL, DOOR_REMOTECALL }

	public void setCallManagerContext(Context context)
	{
		mCallManagerContext = context;
	}

	/** Call timeouts in seconds. */
	public class CTT
	{
		/**
		 * The fields are not final, so each CTT instance can have its seconds changed
		 * independently.
		 */
		public int CALLED = 60;
		public int CALLING = 60;
		public int WAITNG_INVITE_ACK = 10;
		public int WAIT_RECORD = 30;
		public int RESIDENCEnFRONT = 120;
		public int RESIDENCEnGUARD = 180;
		public int RESIDENCEnLOBBY = 60;
		public int RESIDENCEnRESIDENCE = 180;
	}

	/**
	 * The status of each call type, who owns the call, and the second (multi) call that came in
	 * while one was busy. IDLECNT_MAX is the number of call types held; the idle count reaches it
	 * when no call is going on.
	 */
	public class CallInfo
	{
		/**
		 * This must equal the six status fields that count() walks. With all six IDLE,
		 * getIDLECnt() returns 6, which is how callers tell that no call is active. Adding a type
		 * field means updating both.
		 */
		public final int IDLECNT_MAX = 6;

		private CALLSTATUS eFRONT = CALLSTATUS.IDLE;
		private CALLSTATUS eLOBBY = CALLSTATUS.IDLE;
		private CALLSTATUS eGUARD = CALLSTATUS.IDLE;
		private CALLSTATUS eRESI = CALLSTATUS.IDLE;
		private CALLSTATUS ePSTN = CALLSTATUS.IDLE;
		private CALLSTATUS eIHUB = CALLSTATUS.IDLE;
		private CALLOWNER eCallOwner = CALLOWNER.NONE;

		private DataClasses.MultiCallInfo mMultiCallInfo = new DataClasses.MultiCallInfo();
		private boolean bMultiCallAccept = false;
		private boolean bPSTNReject = false;

		public void resetCallStatus()
		{
			// Only the six statuses are reset here; the owner, the multi-call record and the PSTN
			// reject flag are kept, and resetAllCallInfo clears them too.
			eFRONT = eLOBBY = eGUARD = eRESI = ePSTN = eIHUB = CALLSTATUS.IDLE;
		}

		public void resetAllCallInfo()
		{
			resetCallStatus();
			eCallOwner = CALLOWNER.NONE;
			// This replaces the record with a fresh one rather than clearing fields, and it also
			// clears the accept flag.
			resetMultiCallInfo();
			bPSTNReject = false;
		}

		public void setCallStatus(CALLTYPE eCallType, CALLSTATUS eStatus)
		{
			switch (eCallType)
			{
				case FRONT: eFRONT = eStatus; break;
				case LOBBY: eLOBBY = eStatus; break;
				case GUARD: eGUARD = eStatus; break;
				// RENTRESIDENCE falls through to the residence slot, so setting either type
				// overwrites the other's status.
				case RESIDENCE:
				case RENTRESIDENCE: eRESI = eStatus; break;
				case PSTN: ePSTN = eStatus; break;
				case IHUB: eIHUB = eStatus; break;
				// NONE and ERROR only log a warning and leave every status unchanged.
				default: Log.w(TAG, "[setCallStatus] no status for " + eCallType); break;
			}
		}

		public CALLSTATUS getFRONT() { return eFRONT; }
		public CALLSTATUS getLOBBY() { return eLOBBY; }
		public CALLSTATUS getGUARD() { return eGUARD; }
		public CALLSTATUS getRESI() { return eRESI; }
		public CALLSTATUS getPSTN() { return ePSTN; }

		private int count(CALLSTATUS eStatus)
		{
			int n = 0;
			// For example, FRONT CALLED, PSTN TALKING and the rest IDLE gives getIDLECnt() 4 and
			// getCalledCnt() 1.
			for (CALLSTATUS s : new CALLSTATUS[] { eFRONT, eLOBBY, eGUARD, eRESI, ePSTN, eIHUB })
				if (s == eStatus) n++;
			return n;
		}

		public int getIDLECnt() { return count(CALLSTATUS.IDLE); }
		public int getCalledCnt() { return count(CALLSTATUS.CALLED); }

		public CALLOWNER getCallOwner() { return eCallOwner; }
		public void setCallOwner(CALLOWNER eOwner) { eCallOwner = eOwner; }

		/** A PSTN call is held while it stays connected under another call. */
		public boolean getPSTNCallHold() { return ePSTN == CALLSTATUS.TALKING; }

		public boolean getMultiCallPSTNReject() { return bPSTNReject; }
		public void setPSTNRejectFlag(boolean bReject) { bPSTNReject = bReject; }

		/**
		 * Storing a new multi call always clears the accept flag, so setMultiCallAcceptFlag(true)
		 * only sticks when it is called after this.
		 */
		public void setMultiCallInfo(DataClasses.MultiCallInfo info) { mMultiCallInfo = info; bMultiCallAccept = false; }
		public void resetMultiCallInfo() { mMultiCallInfo = new DataClasses.MultiCallInfo(); bMultiCallAccept = false; }
		public CALLTYPE getMultiCallType() { return mMultiCallInfo.eMultiCallType; }
		public CALLSTATUS getMultiCallStatus() { return mMultiCallInfo.eMultiCallStatus; }
		public CALLOWNER getMultiCallOwner() { return mMultiCallInfo.eMultiCallOwner; }
		public String getMultiCall_ID() { return mMultiCallInfo.strSIPID; }
		public String getMultiCall_IP() { return mMultiCallInfo.strIP; }
		public String getMultiCall_Name() { return mMultiCallInfo.strName; }
		/**
		 * This changes the name inside the stored record, so whoever passed the record to
		 * setMultiCallInfo sees the change too.
		 */
		public void updateMultiCallName(String strName) { mMultiCallInfo.strName = strName; }
		public boolean getMultiCallAccept() { return bMultiCallAccept; }
		public void setMultiCallAcceptFlag(boolean bAccept) { bMultiCallAccept = bAccept; }

		public void printCallStatus()
		{
			Log.i(TAG, "[CallStatus] OWNER[" + eCallOwner + "] FRONT[" + eFRONT + "] LOBBY[" + eLOBBY + "] GUARD[" + eGUARD
					+ "] RESI[" + eRESI + "] PSTN[" + ePSTN + "] IHUB[" + eIHUB + "] IDLE[" + getIDLECnt() + "]");
		}

		public void printMultiCallStatus()
		{
			Log.i(TAG, "[MultiCallStatus] " + mMultiCallInfo + " ACCEPT[" + bMultiCallAccept + "]");
		}
	}
}
