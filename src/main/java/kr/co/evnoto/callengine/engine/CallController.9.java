package kr.co.evnoto.callengine.engine;

import android.util.Log;
import java.util.Timer;
import java.util.TimerTask;
import kr.co.evnoto.homeautomation.HomeAutomation_Call;
import kr.co.evnoto.wallpadcall.declare.Declare;

public class CallController extends CallManager implements SIPInterface.SIPEventListener {

	String TAG = "CallController";
	/**
	 * Both fields are static, so only one delayed MoIP quit can be pending across all instances. A
	 * second start would overwrite the shared timer and count.
	 */
	static Timer DelayQuitMoIPCallTimer;
	private static int nDelayQuitMoIPCallSec;
	
	public HomeAutomation_Call mAnalogCallAPI;
	public CallInfo mCallInfo;
	
	/**
	 * These are message codes grouped by hundreds: 100–111 audio modes, 300 video select, 400 talk
	 * path, and 500/501 set/unset. Each value must stay distinct from the others.
	 */
	public final class HANDLERMSG{
		final public static int SETMODE_AUDIO_FRONT_WALLPAD = 100;
		final public static int SETMODE_AUDIO_FRONT_SUBPHONE = 101;
		final public static int SETMODE_AUDIO_FRONT_VOICE = 102;
		final public static int SETMODE_AUDIO_MOIP_RESIDENCE_WALLPAD = 103;
		final public static int SETMODE_AUDIO_MOIP_LOBBY_WALLPAD = 104;
		final public static int SETMODE_AUDIO_MOIP_GUARD_WALLPAD = 105;
		final public static int SETMODE_AUDIO_MOIP_SUBPHONE = 106;
		final public static int SETMODE_AUDIO_PSTN_WALLPAD = 107;
		final public static int SETMODE_AUDIO_PSTN_ARS = 108;
		final public static int SETMODE_AUDIO_PSTN_SUBPHONE = 109;
		final public static int SETMODE_AUDIO_PSTN_MIC = 110;
		final public static int SETMODE_AUDIO_NORMAL = 111;
	    final public static int SELECT_VIDEO_FRONT = 300;
	    
	    final public static int SETTALKPATH_DOORMUSIC = 400;

		final public static int SET_V40_NOUGAT_SUBWALLPAD_TALKPATH = 500;
		final public static int UNSET_V40_NOUGAT_SUBWALLPAD_TALKPATH = 501;

	}
		
	// 1: guard, 2: lobby, 3: residence; anything else yields null
	public Declare.DeviceType getDeviceType(int nDeviceType){
		Declare.DeviceType eDeviceType = null;
		try {
			if(nDeviceType == 1){
				eDeviceType = Declare.DeviceType.GUARD;
			}else if(nDeviceType == 2){
				eDeviceType = Declare.DeviceType.LOBBY;
			}else if(nDeviceType == 3){
				eDeviceType = Declare.DeviceType.RESIDENCE;
			}
			return eDeviceType;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getDeviceType(int nDeviceType)");
			e.printStackTrace();
		}
		return eDeviceType;
	}

	/**
	 * The second argument to sendHomeAutoCallBR picks the message. These senders use 2 for ACK, 3
	 * for NACK, 4 for call start, 6 for call end, 7 for request and 11 for door open.
	 */
	public void sendACKRequestCall(CALLTYPE eDeviceType, int nDong, int nHo){
		try
		{
			LOG_INFO("[sendACKRequestCall] eDeviceType ["+eDeviceType+"], nDong ["+nDong+"], nHo ["+nHo+"]");
			mAnalogCallAPI.sendHomeAutoCallBR(getAnalogIntCallType(eDeviceType), 2, nDong, nHo);
		}
		catch(Exception e)
		{
			// Failures are only logged, so callers of these senders never learn that a message was
			// not sent.
			Log.e(TAG, "[Exception] sendACKRequestCall(CALLTYPE eDeviceType, int nDong, int nHo)");
			e.printStackTrace();
		}
	}
	
	public void sendNACKRequestCall(CALLTYPE eDeviceType, int nDong, int nHo){
		try
		{
			LOG_INFO("[sendNACKRequestCall] eDeviceType ["+eDeviceType+"], nDong ["+nDong+"], nHo ["+nHo+"]");
			mAnalogCallAPI.sendHomeAutoCallBR(getAnalogIntCallType(eDeviceType), 3, nDong, nHo);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] sendNACKRequestCall(CALLTYPE eDeviceType, int nDong, int nHo)");
			e.printStackTrace();
		}
	}
	
	public void sendCallStart(CALLTYPE eDeviceType, int nDong, int nHo){
		try
		{
			LOG_INFO("[sendCallStart] eDeviceType ["+eDeviceType+"], nDong ["+nDong+"], nHo ["+nHo+"]");
			mAnalogCallAPI.sendHomeAutoCallBR(getAnalogIntCallType(eDeviceType), 4, nDong, nHo);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] sendCallStart(CALLTYPE eDeviceType, int nDong, int nHo)");
			e.printStackTrace();
		}
	}
	
	public void sendCallEnd(CALLTYPE eDeviceType, int nDong, int nHo){
		try
		{
			LOG_INFO("[sendCallEnd] eDeviceType ["+eDeviceType+"], nDong ["+nDong+"], nHo ["+nHo+"]");
			mAnalogCallAPI.sendHomeAutoCallBR(getAnalogIntCallType(eDeviceType), 6, nDong, nHo);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] sendCallEnd(CALLTYPE eDeviceType, int nDong, int nHo)");
			e.printStackTrace();
		}
	}

	public void sendRequestCall(CALLTYPE eDeviceType, int nDong, int nHo){
		try
		{
			LOG_INFO("[sendRequestCall] eDeviceType ["+eDeviceType+"], nDong ["+nDong+"], nHo ["+nHo+"]");
			mAnalogCallAPI.sendHomeAutoCallBR(getAnalogIntCallType(eDeviceType), 7, nDong, nHo);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] sendRequestCall(CALLTYPE eDeviceType, int nDong, int nHo)");
			e.printStackTrace();
		}
	}
	
	public void sendDoorOpen(CALLTYPE eDeviceType, int nDong, int nHo){
		try
		{
			LOG_INFO("[sendDoorOpen] eDeviceType ["+eDeviceType+"], nDong ["+nDong+"], nHo ["+nHo+"]");
			mAnalogCallAPI.sendHomeAutoCallBR(getAnalogIntCallType(eDeviceType), 11, nDong, nHo);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] sendDoorOpen(CALLTYPE eDeviceType, int nDong, int nHo)");
			e.printStackTrace();
		}
	}

	public boolean acceptMoIPCall(boolean bVideoCall){
		return false;
	}

	public boolean rejectMoIPCall(){
		return true;
	}
	
	public boolean rejectBusyMoIPCall(){
		return true;
	}
	
	public boolean rejectMoIPMultiCall(){
		return true;
	}

	// Counts down once per tick and quits the MoIP call when the delay runs out
	public class DelayQuitMoIPCallCntDN extends TimerTask {
		@Override
		public void run() {
			try{
				// The counter is static, so every instance's task shares it. Using <= 0 rather
				// than == 0 means a counter that starts at zero or below still ends on the first
				// tick.
				nDelayQuitMoIPCallSec--;
				LOG("[DelayQuitMoIPCallCntDN.run()] nDelayQuitMoIPCallSec = " + nDelayQuitMoIPCallSec);
				if (nDelayQuitMoIPCallSec <= 0)
				{
					LOG("[DelayQuitMoIPCallCntDN.run()] QuitMoIPCall!!");
					// A cancelled java.util.Timer cannot be scheduled again. Nulling the field
					// after cancelling lets the next delayed quit build a fresh timer.
					DelayQuitMoIPCallTimer.cancel();
					DelayQuitMoIPCallTimer = null;
					
					// The timer is stopped either way, but quitMoIPCall is skipped when the idle
					// count already equals IDLECNT_MAX.
					if (mCallInfo.getIDLECnt() != mCallInfo.IDLECNT_MAX)
						quitMoIPCall();	//자동으로 시작되었던 모뉴IP 지연종료
				}
					
			}catch(Exception e){
				Log.e(TAG, "[Exception] DelayQuitMoIPCallCntDN().run() : " + e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the room string unchanged.
	 */
	public String getPSTNPhoneNo(String szRoom) {
		return szRoom;
	}
	
	public interface CallEventListener{
		void onCallEvent(CallManager.CALLOWNER eCallOwner, CallManager.CALLSTATUS eCallStatus, CALLTYPE eCallType, String szExtraKey, String szId, String szMsg);
		void onShowRemoteVideo(boolean connect);
		void onSubPhoneEvent(CallManager.CALLOWNER eCallOwner, CallManager.CALLSTATUS eCallStatus, CallManager.CALLTYPE eCallType, String szCountDown, String szExtraKey);
		void onVideoSet(boolean videoCall, String szCaller);
	}

	public interface PopupEventListener{
		void onCallerID(String szCallerId);
		void onShowPopupRemoteVideo(boolean flushMsg);
		void onMulticallChange(CALLTYPE eCallType, CALLSTATUS eCallStatus, String szCallerId);
	}

	public interface SubWallPadEventListener {
		void onSubWallPadCallEvent(CallManager.CALLOWNER eCallOwner, CallManager.CALLSTATUS eCallStatus, CallManager.CALLTYPE eCallType, String szExtraKey, String szId);
	}

	public interface DTMFEventListener {
		void onDTMFEvent(String szDigit);
	}
}
