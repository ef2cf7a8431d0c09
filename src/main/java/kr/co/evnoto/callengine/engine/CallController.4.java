package kr.co.evnoto.callengine.engine;

import android.content.Context;
import android.util.Log;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.declare.DataClasses;

/**
 * Routes PSTN, SIP, front, lobby, guard, residence and sub-phone events into CallScenarioManager
 * with the current call owner. Every handler catches and logs its own exceptions, so none throws
 * back to the event source.
 */
public class CallController extends CallManager implements SIPInterface.SIPEventListener {

    Context mContext;

    String TAG = CallController.class.getSimpleName();

    public CallInfo mCallInfo;

    public static boolean bMultiCall = false;

    /**
     * Holds the last caller ID from a CALLERID event, or "NONE". Every later PSTN scenario call
     * passes it in the remote SIP ID slot, so it stays until the next CALLERID event.
     */
    String strCID = "NONE";

    public interface CallEventListener {
        public void onCallEvent(CALLOWNER owner, CALLSTATUS Status, CALLTYPE peer, String strMessage, String strSIPID2, String strAddress);
        public void onShowRemoteVideo(boolean show);
        public void onVideoSet(boolean bVideoOn, String strCamera);
        public void onSubPhoneEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage);
    }
    CallEventListener mCallEventListener = null;

    public interface PopupEventListener {
        public void onMulticallChange(CALLTYPE callType, CALLSTATUS callStatus, String remoteSIPID);
        public void onCallerID(String strCID);
        public void onShowPopupRemoteVideo(boolean show);
    }
    public PopupEventListener mPopupEventListener = null;

    public interface DTMFEventListener {
        public void onDTMFEvent(String DTMFKey);
    }
    DTMFEventListener mDTMFEventListener = null;


    /**
     * Chooses the next UI step from the multicall type left in CallInfo. With none left, it falls
     * back to a held PSTN call, or else ends with message 130 and clears the owner.
     */
    public void MultiCallScenarioManager(){
        try {
            CALLTYPE eMultiCallRemoteType = mCallInfo.getMultiCallType();
            LOG("[MultiCallScenarioManager] eMultiCallRemoteType ["+eMultiCallRemoteType+"]");

            ((MainActivity)mContext).finishPopUp(90000);
            ((MainActivity)mContext).finishManual(70000);

            if(eMultiCallRemoteType == CALLTYPE.FRONT){
                ((MainActivity)mContext).sendHandlerMsg(260, 261, 0);
            }else if(eMultiCallRemoteType == CALLTYPE.LOBBY){
                // Only a LOBBY multicall sets this static flag, and nothing here clears it.
                bMultiCall = true;
                ((MainActivity)mContext).sendHandlerMsg(260, 262, 0);
            }else if(eMultiCallRemoteType == CALLTYPE.GUARD){
                ((MainActivity)mContext).sendHandlerMsg(260, 263, 0);
            }else if(eMultiCallRemoteType == CALLTYPE.RESIDENCE){
                ((MainActivity)mContext).sendHandlerMsg(260, 264, 0);
            }else if(eMultiCallRemoteType == CALLTYPE.PSTN){
                ((MainActivity)mContext).sendHandlerMsg(260, 265, 0);
            }else {
                LOG_WARN("[MultiCallScenarioManager] No Multicall!!");
                // A held PSTN call takes the same PSTN path as an active PSTN multicall, and the
                // call owner is kept.
                if (mCallInfo.getPSTNCallHold()) {
                    ((MainActivity)mContext).sendHandlerMsg(260, 265, 0);
                }else{
                    ((MainActivity)mContext).sendHandlerMsg(130, 0, 0);
                    mCallInfo.setCallOwner(CALLOWNER.NONE);
                }
            }
        }catch (Exception e){
            Log.e(TAG, "[Exception] MultiCallScenarioManager()");
            e.printStackTrace();
        }
    }


    public void onPSTNEvent(CALLEVENTTYPE eEventType, DataClasses.PSTNInfo Info, String strMessage){
        try {
            LOG("[onPSTNEvent] eEventType [" + eEventType + "]");
            if (eEventType == CALLEVENTTYPE.RECEIVE_CALL) {  // 외부전화 수신
                if (strMessage != null) {
                    LOG("[onPSTNEvent] strMessage [" + strMessage + "]");
                }

                // While the multicall PSTN reject flag is set, an incoming PSTN call is not handed
                // to the scenario. The TERMINATE_CALL that follows only clears the flag.
                if(mCallInfo!=null && !mCallInfo.getMultiCallPSTNReject()){
                    CallScenarioManager(mCallInfo.getCallOwner(), eEventType, CALLTYPE.PSTN, "", strCID, strMessage);
                }
            } else if (eEventType == CALLEVENTTYPE.TERMINATE_CALL) {  // 외부전화 종료, 거부
                // Clearing the flag here instead of forwarding the termination means the rejected
                // call never reaches the scenario at all.
                if (mCallInfo.getMultiCallPSTNReject()) {  // 다중호 reject
                    mCallInfo.setPSTNRejectFlag(false);
                } else {
                    CallScenarioManager(mCallInfo.getCallOwner(), eEventType, CALLTYPE.PSTN, "", strCID, strMessage);
                }
            }else if (eEventType == CALLEVENTTYPE.CALLERID) {
                if(Info!=null){
                    Info.printValue();
                    // The caller ID is stored before the popup and scenario calls below, so both
                    // see the same value.
                    strCID = Info.getPSTN_CID();
                }else{
                    strCID = "NONE";
                }
                if (strMessage != null) {
                    LOG("[onPSTNEvent] strMessage [" + strMessage + "]");
                }

                if(mPopupEventListener!=null){
                    mPopupEventListener.onCallerID(strCID);
                }else{
                    LOG_WARN("[onPSTNEvent] mPopupEventListener is null!!");
                }

                CallScenarioManager(mCallInfo.getCallOwner(), eEventType, CALLTYPE.PSTN, "", strCID, strMessage);
            }else if (eEventType == CALLEVENTTYPE.PSTN_DTMF) {
                if(mDTMFEventListener!=null){
                    // DTMF digits bypass the scenario. Without a listener they are dropped with
                    // only a warning.
                    mDTMFEventListener.onDTMFEvent(strMessage);
                }else{
                    LOG_WARN("[onPSTNEvent] mDTMFEventListener is null!!");
                }
            }else {
                if (strMessage != null) {
                    LOG("[onPSTNEvent] strMessage [" + strMessage + "]");
                }
                CallScenarioManager(mCallInfo.getCallOwner(), eEventType, CALLTYPE.PSTN, "", strCID, strMessage);
            }
        }catch (Exception e){
            Log.e(TAG, "[Exception] onPSTNEvent(CALLEVENTTYPE eEventType, PSTNInfo Info, String strMessage)");
            e.printStackTrace();
        }
    }


    @Override
    public void onSIPEvent(CALLEVENTTYPE eEventType, CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage) {
        try {
            LOG("[onSIPEvent] eEventType [" + eEventType + "], eCallType [" + eCallType + "]");

            // Scenario Logic
            CallScenarioManager(mCallInfo.getCallOwner(), eEventType, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
        }catch (Exception e){
            Log.e(TAG, "[Exception] onSIPEvent(eEventType, eCallType, strRemoteIP, strRemoteSIPID, strMessage)");
            e.printStackTrace();
        }
    }


    public void onFrontEvent(CALLEVENTTYPE eEventType, CALLTYPE eCallType){
        try {
            CallScenarioManager(mCallInfo.getCallOwner(), eEventType, eCallType, null, null, null);
        }catch (Exception e){
            Log.e(TAG, "[Exception] onFrontEvent(CALLEVENTTYPE eEventType, CALLTYPE eCallType)");
            e.printStackTrace();
        }
    }


    public void onLobbyEvent(CALLEVENTTYPE eEventType, CALLTYPE eCallType){
        try {
            CallScenarioManager(mCallInfo.getCallOwner(), eEventType, eCallType, null, null, null);
        }catch (Exception e){
            Log.e(TAG, "[Exception] onLobbyEvent(CALLEVENTTYPE eEventType, CALLTYPE eCallType)");
            e.printStackTrace();
        }
    }


    public void onGuardEvent(CALLEVENTTYPE eEventType, CALLTYPE eCallType) {
        try {
            // Guard and residence events take the remote IP and SIP ID from the static
            // RemoteIDInfo. Front and lobby events pass nulls.
            CallScenarioManager(mCallInfo.getCallOwner(), eEventType, eCallType, DataClasses.RemoteIDInfo.strIP, DataClasses.RemoteIDInfo.strSIPID, null);
        }catch (Exception e){
            Log.e(TAG, "[Exception] onGuardEvent(CALLEVENTTYPE eEventType, CALLTYPE eCallType)");
            e.printStackTrace();
        }
    }


    public void onResidenceEvent(CALLEVENTTYPE eEventType, CALLTYPE eCallType) {
        try {
            CallScenarioManager(mCallInfo.getCallOwner(), eEventType, eCallType, DataClasses.RemoteIDInfo.strIP, DataClasses.RemoteIDInfo.strSIPID, null);
        }catch (Exception e){
            Log.e(TAG, "[Exception] onResidenceEvent(CALLEVENTTYPE eEventType, CALLTYPE eCallType)");
            e.printStackTrace();
        }

    }


    public void onSubPhoneEvent(CALLOWNER eCallOwner, CALLEVENTTYPE eEventType, CALLTYPE eCallType, String strTargetID, String strMessage) {
        try {
            LOG_INFO("[onSubPhoneEvent] eCallOwner ["+eCallOwner+"], eEventType ["+eEventType+"], eCallType ["+eCallType+"], strTargetID ["+strTargetID+"], strMessage ["+strMessage+"]");

            if(eEventType == CALLEVENTTYPE.REQUEST_FRONT_MONITORING){
                // An IDLE count at IDLECNT_MAX is taken as no call in progress. Front monitoring
                // is accepted only then, and only for FRONT.
                if(mCallInfo.getIDLECnt() == mCallInfo.IDLECNT_MAX){
                    if(eCallType == CALLTYPE.FRONT){
                        if(mCallEventListener!=null) {
                            mCallEventListener.onSubPhoneEvent(eCallOwner, CALLSTATUS.CALLING, eCallType, strTargetID, strMessage);
                            // The ACK goes out only after the listener has been told. Without a
                            // listener the sub-phone gets a busy reply instead.
                            MainActivity.mSubPhoneController.sendACKFrontMonitoring(eCallOwner, eCallType);
                        }else{
                            LOG_WARN("[onSubPhoneEvent] mCallEventListener is null!!");
                            // Each rejection resets that call type to IDLE before the busy reply,
                            // so a refused request leaves no state behind.
                            mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                            MainActivity.mSubPhoneController.sendBusyCall(eCallOwner, eCallType);
                        }
                    }else{
                        LOG_WARN("[onSubPhoneEvent] Incorrect eCallType!! ["+eCallType+"]");
                        mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                        MainActivity.mSubPhoneController.sendBusyCall(eCallOwner, eCallType);
                    }
                }else{
                    LOG_WARN("[onSubPhoneEvent] CallStatus is NOT IDLE!!");
                    mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                    MainActivity.mSubPhoneController.sendBusyCall(eCallOwner, eCallType);
                }
            }
            else if(eEventType == CALLEVENTTYPE.TRYING_CALL){
                // A guard call attempt from a sub-phone follows the same rule: only while fully
                // idle and only for GUARD.
                if(mCallInfo.getIDLECnt() == mCallInfo.IDLECNT_MAX){
                    if(eCallType == CALLTYPE.GUARD){
                        if(mCallEventListener!=null) {
                            mCallEventListener.onSubPhoneEvent(eCallOwner, CALLSTATUS.TRYING_CALL, eCallType, strTargetID, strMessage);
                        }else{
                            LOG_WARN("[onSubPhoneEvent] mCallEventListener is null!!");
                            mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                            MainActivity.mSubPhoneController.sendBusyCall(eCallOwner, eCallType);
                        }
                    }else{
                        LOG_WARN("[onSubPhoneEvent] Incorrect eCallType!! ["+eCallType+"]");
                        mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                        MainActivity.mSubPhoneController.sendBusyCall(eCallOwner, eCallType);
                    }
                }else{
                    mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                    MainActivity.mSubPhoneController.sendBusyCall(eCallOwner, eCallType);
                }
            }
            else if(eEventType == CALLEVENTTYPE.CONNECT_CALL){
                // CONNECT_CALL is the reverse case: it is valid only while some call is not idle.
                // Otherwise the type is set back to IDLE and nothing is replied.
                if(mCallInfo.getIDLECnt() < mCallInfo.IDLECNT_MAX){
                    if(mCallEventListener!=null) {
                        mCallEventListener.onSubPhoneEvent(eCallOwner, CALLSTATUS.TALKING, eCallType, strTargetID, strMessage);
                    }else{
                        LOG_WARN("[onSubPhoneEvent] mCallEventListener is null!!");
                    }
                }else{
                    LOG_WARN("[onSubPhoneEvent] Undefined scenario!!");
                    mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                }
            }
            else if(eEventType == CALLEVENTTYPE.TERMINATE_CALL){
                // END is recorded before notifying, so the status changes even when no listener is
                // attached.
                mCallInfo.setCallStatus(eCallType, CALLSTATUS.END);
                if(mCallEventListener!=null) {
                    mCallEventListener.onSubPhoneEvent(eCallOwner, CALLSTATUS.END, eCallType, strTargetID, strMessage);
                }else{
                    LOG_WARN("[onSubPhoneEvent] mCallEventListener is null!!");
                }
            }
            else if(eEventType == CALLEVENTTYPE.DOOR_OPEN){
                if(mCallEventListener!=null) {
                    mCallEventListener.onSubPhoneEvent(eCallOwner, CALLSTATUS.DOOR_OPEN, eCallType, strTargetID, strMessage);
                }else{
                    LOG_WARN("[onSubPhoneEvent] mCallEventListener is null!!");
                    // With no listener to handle a door open, all call status is reset and the
                    // MoIP call is ended.
                    mCallInfo.resetCallStatus();
                    quitMoIPCall();
                }
            }
            else{
                LOG_WARN("[onSubPhoneEvent] = ERROR = Unknown eEventType!! ["+eEventType+"]");
            }

        }catch (Exception e){
            Log.e(TAG, "[Exception] onSubPhoneEvent(CALLOWNER eCallOwner, CALLEVENTTYPE eEventType, CALLTYPE eCallType, String strTargetID, String strMessage)");
            e.printStackTrace();
        }
    }


}
