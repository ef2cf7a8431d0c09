package kr.co.evnoto.callengine.engine;

import android.content.Context;
import android.util.Log;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;

/**
 * Routes sub-wallpad and SIP call events to the registered listeners. It keeps the per-type call
 * status in mCallInfo, and each listener may be null. In that case events are logged and dropped,
 * and the call status is rolled back as each branch decides.
 */
public class CallController extends CallManager implements SIPInterface.SIPEventListener{

    String TAG = "CallController";

    Context                         mContext;

    CallEventListener               mCallEventListener;
    SubWallPadEventListener         mSubWallPadEventListener;
    public CallManager.CallInfo     mCallInfo;                  // Call상태정보

    /**
     * Gets the sub-wallpad call state after onSubWallPadEvent has updated mCallInfo.
     */
    public interface SubWallPadEventListener {
        void onSubWallPadCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage);
    }

    /**
     * Gets the call, video and sub-phone events for the main call screen.
     */
    public interface CallEventListener {
        void onCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strRemoteDong, String strRemoteID, String strMessage);
        void onVideoSet(boolean bSet, String strRemoteSIPID);
        void onShowRemoteVideo(boolean bShow);
        void onSubPhoneEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strRemoteIP, String strMessage);
    }

    /*********************************************************************************************************************************************
     * onSubWallPadEvent
     * 서브월패드 이벤트를 처리하는 메소드.
     *********************************************************************************************************************************************/
    public void onSubWallPadEvent(CALLOWNER eCallOwner, CALLEVENTTYPE eEventType, CALLTYPE eCallType, String strTargetID, String strMessage) {
        try {
            LOG_INFO("[onSubWallPadEvent] eCallOwner [" + eCallOwner + "], eEventType [" + eEventType + "], eCallType [" + eCallType + "], strTargetID [" + strTargetID + "], strTargetID [" + strMessage + "]");

            // FRONT_MONITORING.
            if (eEventType == CALLEVENTTYPE.REQUEST_FRONT_MONITORING) {
                // Monitoring is accepted only when the idle count equals IDLECNT_MAX, meaning no
                // call type is busy. Any lower count puts this type back to IDLE and answers busy.
                if(mCallInfo.getIDLECnt() == mCallInfo.IDLECNT_MAX) {
                    // Other call types with an all-idle count fall through with no status change
                    // and no reply.
                    if (eCallType == CALLTYPE.FRONT) {
                        if(mSubWallPadEventListener != null) {
                            MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.CALLING);
                            mSubWallPadEventListener.onSubWallPadCallEvent(eCallOwner, CALLSTATUS.CALLING, eCallType, strTargetID, strMessage);

                            // Only a MAIN wallpad acknowledges the monitoring request.
                            if(Global.ConfigValues.eWallPadType == Global.WALLPADTYPE.MAIN) {
                                MainActivity.mSubWallPadController.sendACKFrontMonitoring(eCallOwner, eCallType);
                            }
                        }
                        else {
                            LOG_WARN("[onSubWallPadEvent] mSubWallPadEventListener is null!!");
                            // The status is reset before the busy reply so this type is not left
                            // marked as in use.
                            mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                            MainActivity.mSubWallPadController.sendBusyCall(eCallOwner, eCallType);
                        }
                    }
                }
                else {
                    LOG_WARN("[onSubWallPadEvent] CallStatus is NOT IDLE!!");
                    mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                    MainActivity.mSubWallPadController.sendBusyCall(eCallOwner, eCallType);
                }
            }
            else if (eEventType == CALLEVENTTYPE.TRYING_CALL) {
                if(mCallInfo.getIDLECnt() == mCallInfo.IDLECNT_MAX) {
                    // Only GUARD may start an outgoing call from this path. Any other type is
                    // answered busy.
                    if (eCallType == CALLTYPE.GUARD) {
                        if (mSubWallPadEventListener != null) {
                            mSubWallPadEventListener.onSubWallPadCallEvent(eCallOwner, CALLSTATUS.TRYING_CALL, eCallType, strTargetID, strMessage);
                        } else {
                            Log.w(TAG, "[onSubWallPadEvent] mSubWallPadEventListener is null!!");
                            mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                            MainActivity.mSubWallPadController.sendBusyCall(eCallOwner, eCallType);
                        }
                    } else {
                        LOG_WARN("[onSubWallPadEvent] Incorrect eCallType!! [" + eCallType + "]");
                        mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                        MainActivity.mSubWallPadController.sendBusyCall(eCallOwner, eCallType);
                    }
                }
                else {
                    mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                    MainActivity.mSubWallPadController.sendBusyCall(eCallOwner, eCallType);
                }
            }
            else if (eEventType == CALLEVENTTYPE.RECEIVE_CALL) {
                // Starts true, so only an explicit check below can refuse the call. A refused call
                // gets no busy reply from this branch.
                boolean bCalledAvailable = true;
                if(mCallInfo.getIDLECnt() == mCallInfo.IDLECNT_MAX) {
                    // Each accepted call type opens its own screen code. An unlisted type is
                    // refused and put back to IDLE.
                    if (eCallType == CALLTYPE.FRONT) {
                        ((MainActivity) mContext).changeMenuNScreen(130011);
                    } else if (eCallType == CALLTYPE.LOBBY) {
                        ((MainActivity) mContext).changeMenuNScreen(130021);
                    } else if (eCallType == CALLTYPE.GUARD) {
                        ((MainActivity) mContext).changeMenuNScreen(130031);
                    } else if (eCallType == CALLTYPE.RESIDENCE) {
                        ((MainActivity) mContext).changeMenuNScreen(130041);
                    } else if (eCallType == CALLTYPE.PSTN) {
                        ((MainActivity) mContext).changeMenuNScreen(130051);
                    } else {
                        bCalledAvailable = false;
                        LOG_WARN("[onSubWallPadEvent] Incorrect eCallType!! [" + eCallType + "]");
                        mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                    }
                }
                else {
                    LOG("[onSubWallPadEvent] mCallInfo.getIDLECnt() [" + mCallInfo.getIDLECnt() + "]");
                    if (eCallType == CALLTYPE.FRONT) {
                        if( mCallInfo.getFRONT() != CALLSTATUS.IDLE) {
                            bCalledAvailable = false;
                        }
                    } else if (eCallType == CALLTYPE.LOBBY) {
                        if( mCallInfo.getLOBBY() != CALLSTATUS.IDLE) {
                            bCalledAvailable = false;
                        }
                    } else if (eCallType == CALLTYPE.GUARD) {
                        if( mCallInfo.getGUARD() != CALLSTATUS.IDLE) {
                            bCalledAvailable = false;
                        }
                    } else if (eCallType == CALLTYPE.RESIDENCE) {
                        if( mCallInfo.getRESI() != CALLSTATUS.IDLE) {
                            bCalledAvailable = false;
                        }
                    } else if (eCallType == CALLTYPE.PSTN) {
                        if( mCallInfo.getPSTN() != CALLSTATUS.IDLE) {
                            bCalledAvailable = false;
                        }
                    }
                }

                // With no listener, only this type is rolled back to IDLE. Unlike the request
                // branches, nothing is sent back to the caller.
                if(bCalledAvailable) {
                    mCallInfo.setCallStatus(eCallType, CALLSTATUS.CALLED);
                    if (mSubWallPadEventListener != null) {
                        mSubWallPadEventListener.onSubWallPadCallEvent(eCallOwner, CALLSTATUS.CALLED, eCallType, strTargetID, strMessage);
                    } else {
                        LOG_WARN("[onSubWallPadEvent] mSubWallPadEventListener is null!!");
                        mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                    }
                }
            }
            else if (eEventType == CALLEVENTTYPE.RECEIVE_CALL_ACK) {
                // Without a listener, the ack, door-open, reject and cancel branches clear every
                // call type through resetCallStatus. The other branches reset only the current
                // type.
                mCallInfo.setCallStatus(eCallType, CALLSTATUS.CALLING);
                if(mSubWallPadEventListener != null) {
                    mSubWallPadEventListener.onSubWallPadCallEvent(eCallOwner, CALLSTATUS.CALLING, eCallType, strTargetID, strMessage);
                }
                else {
                    LOG_WARN("[onSubWallPadEvent] mSubWallPadEventListener is null!!");
                    mCallInfo.resetCallStatus();
                }
            }
            else if (eEventType == CALLEVENTTYPE.CONNECT_CALL) {
                // CONNECT_CALL is the reverse of the incoming checks. It needs at least one busy
                // type (count below IDLECNT_MAX). If everything is idle, a connect has no call to
                // belong to, so this type is forced to IDLE.
                if(mCallInfo.getIDLECnt() < mCallInfo.IDLECNT_MAX) {
                    if (mSubWallPadEventListener != null) {
                        mCallInfo.setCallStatus(eCallType, CALLSTATUS.TALKING);
                        mSubWallPadEventListener.onSubWallPadCallEvent(eCallOwner, CALLSTATUS.TALKING, eCallType, strTargetID, strMessage);
                        MainActivity.mSubWallPadController.notifyStartCall(eCallOwner, eCallType);
                    } else {
                        // Without a listener the connect is dropped and this type keeps its
                        // previous status.
                        LOG_WARN("[onSubWallPadEvent] mSubWallPadEventListener is null!!");
                    }
                }
                else {
                    LOG_WARN("[onSubWallPadEvent] Undefined scenario!!");
                    mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                }
            }
            else if (eEventType == CALLEVENTTYPE.TERMINATE_CALL) {
                // END is recorded before the listener check, so it stays END even when no listener
                // is set.
                mCallInfo.setCallStatus(eCallType, CALLSTATUS.END);
                if(mSubWallPadEventListener != null) {
                    mSubWallPadEventListener.onSubWallPadCallEvent(eCallOwner, CALLSTATUS.END, eCallType, strTargetID, strMessage);

                    // Here only a SUB_WALLPAD owner triggers notifyEndCall. The reject and cancel
                    // branches notify for every owner.
                    if(eCallOwner == CALLOWNER.SUB_WALLPAD) {
                        MainActivity.mSubWallPadController.notifyEndCall(eCallOwner, eCallType);
                    }
                }
                else {
                    LOG_WARN("[onSubWallPadEvent] mSubWallPadEventListener is null!!");
                }
            }
            else if (eEventType == CALLEVENTTYPE.DOOR_OPEN) {
                mCallInfo.setCallStatus(eCallType, CALLSTATUS.DOOR_OPEN);
                if(mSubWallPadEventListener != null) {
                    mSubWallPadEventListener.onSubWallPadCallEvent(eCallOwner, CALLSTATUS.DOOR_OPEN, eCallType, strTargetID, strMessage);
                }
                else {
                    LOG_WARN("[onSubWallPadEvent] mSubWallPadEventListener is null!!");
                    mCallInfo.resetCallStatus();
                }
            }
            else if (eEventType == CALLEVENTTYPE.REJECT_CALL) {
                mCallInfo.setCallStatus(eCallType, CALLSTATUS.REJECT);
                if(mSubWallPadEventListener != null) {
                    mSubWallPadEventListener.onSubWallPadCallEvent(eCallOwner, CALLSTATUS.REJECT, eCallType, strTargetID, strMessage);
                    MainActivity.mSubWallPadController.notifyEndCall(eCallOwner, eCallType);
                }
                else {
                    LOG_WARN("[onSubWallPadEvent] mSubWallPadEventListener is null!!");
                    mCallInfo.resetCallStatus();
                }
            }
            else if (eEventType == CALLEVENTTYPE.CANCEL_CALL) {
                mCallInfo.setCallStatus(eCallType, CALLSTATUS.CANCEL);
                if(mSubWallPadEventListener != null) {
                    mSubWallPadEventListener.onSubWallPadCallEvent(eCallOwner, CALLSTATUS.CANCEL, eCallType, strTargetID, strMessage);
                    MainActivity.mSubWallPadController.notifyEndCall(eCallOwner, eCallType);
                }
                else {
                    LOG_WARN("[onSubWallPadEvent] mSubWallPadEventListener is null!!");
                    mCallInfo.resetCallStatus();
                }
            }
            else if (eEventType == CALLEVENTTYPE.CALLERID) {
                // The caller-ID event changes no status while a listener is present.
                if(mSubWallPadEventListener != null) {
                    mSubWallPadEventListener.onSubWallPadCallEvent(eCallOwner, CALLSTATUS.CALLERID, eCallType, strTargetID, strMessage);
                }
                else {
                    LOG_WARN("[onSubWallPadEvent] mSubWallPadEventListener is null!!");
                    mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                }
            }
            else if (eEventType == CALLEVENTTYPE.INITIALIZE_ALLCALL) {
                if(mSubWallPadEventListener != null) {
                    mSubWallPadEventListener.onSubWallPadCallEvent(eCallOwner, CALLSTATUS.CALLERID, eCallType, strTargetID, strMessage);
                }
                else {
                    LOG_WARN("[onSubWallPadEvent] mSubWallPadEventListener is null!!");
                    mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                }
            }
            else {
                LOG_WARN("[onSubWallPadEvent] Unknown eEventType!! [" + eEventType + "]");
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] onSubWallPadEvent(CALLOWNER eCallOwner, CALLEVENTTYPE eEventType, CALLTYPE eCallType, String strTargetID, String strMessage)");
            e.printStackTrace();
        }
    }

    /*********************************************************************************************************************************************
     * onVideoSet
     * 비디오 설정 이벤트를 리스너로 넘기는 메소드.
     *********************************************************************************************************************************************/
    @Override
    public void onVideoSet(boolean bSet, String strRemoteSIPID) {
        // Passes the SIP video setting on to the call listener. With no listener, the event is
        // only logged.
        try {
            LOG_INFO("[onVideoSet] bSet [" + bSet + "], strRemoteSIPID [" + strRemoteSIPID + "]");
            if (mCallEventListener != null) {
                mCallEventListener.onVideoSet(bSet, strRemoteSIPID);
            } else {
                LOG_WARN("[onVideoSet] mCallEventListener is null!!");
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] onVideoSet(boolean bSet, String strRemoteSIPID)");
            e.printStackTrace();
        }
    }

    /*********************************************************************************************************************************************
     * onShowRemoteVideo
     * 원격 비디오 표시 이벤트를 리스너로 넘기는 메소드.
     *********************************************************************************************************************************************/
    @Override
    public void onShowRemoteVideo(boolean bShow) {
        // Passes the remote-video show/hide flag on to the call listener. With no listener, the
        // event is only logged.
        try {
            LOG_INFO("[onShowRemoteVideo] bShow [" + bShow + "]");
            if(mCallEventListener != null) {
                mCallEventListener.onShowRemoteVideo(bShow);
            }
            else {
                LOG_WARN("[onShowRemoteVideo] mCallEventListener is null!!");
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] onShowRemoteVideo(boolean bShow)");
            e.printStackTrace();
        }
    }

    /*********************************************************************************************************************************************
     * procSubPhoneScenario
     * 서브폰 연동을 위해 호 상태를 처리
     *********************************************************************************************************************************************/
    public void procSubPhoneScenario(CALLOWNER eCallOwner, CALLEVENTTYPE eEventType, CALLTYPE eCallType, String strRemoteIP) {
        try {
            // 서브폰에 호 수신, 통화 시작, 통화 종료 상태를 알림

            if(Global.ConfigValues.bSubPhoneEnable == false) {
                LOG_INFO("[procSubPhoneScenario] ConfigValues.bSubPhoneEnable [" + Global.ConfigValues.bSubPhoneEnable + "]");
                return;
            }
            else if( (eCallType == CALLTYPE.PSTN) && (Global.ConfigValues.bSubPhonePSTNEnable == false) ) {
                LOG_INFO("[procSubPhoneScenario] ConfigValues.bSubPhonePSTNEnable [" + Global.ConfigValues.bSubPhonePSTNEnable + "]");
                return;
            }
            else if(MainActivity.mSubPhoneController == null) {
                LOG_INFO("[procSubPhoneScenario] MainActivity.mSubPhoneController is null!!!");
                return;
            }

            LOG_INFO("[procSubPhoneScenario] eCallOwner [" + eCallOwner + "], eEventType [" + eEventType + "], eCallType [" + eCallType + "], strRemoteIP [" + strRemoteIP + "]");

            if(eEventType == CALLEVENTTYPE.RECEIVE_CALL)
            {
                // Incoming calls are announced to the sub-phone only when the owner is not
                // WALLPAD.
                if(eCallOwner != CALLOWNER.WALLPAD) {
                    // 2통 이상의 호가 수신 중이면 알리지 않음
                    if(mCallInfo.getCalledCnt() >= 2) {
                        return;
                    }

                    if (eCallType == CALLTYPE.GUARD) {
                        String strGuardType = getGuardType(strRemoteIP);
                        MainActivity.mSubPhoneController.notifyNewCallGuard(eCallOwner, eCallType, strGuardType, Global.ConfigValues.bGuardVideoEnable);
                    }
                    if (eCallType == CALLTYPE.RESIDENCE)
                    {
                        MainActivity.mSubPhoneController.notifyNewCallResidence(eCallOwner, eCallType, strRemoteIP, Global.ConfigValues.bGuardVideoEnable);
                    }
                    else {
                        MainActivity.mSubPhoneController.notifyNewCall(eCallOwner, eCallType);
                    }
                }
            }
            else if(eEventType == CALLEVENTTYPE.CONNECT_CALL)
            {
                // A start is relayed for the WALLPAD owner on any type, for MOBILE only on FRONT
                // or LOBBY, and for the other listed devices only on GUARD. Any other owner sends
                // nothing.
                if(eCallOwner == CALLOWNER.WALLPAD) {
                    MainActivity.mSubPhoneController.notifyStartCall(eCallOwner, eCallType);
                }
                else if(eCallOwner == CALLOWNER.MOBILE) {
                    if( (eCallType == CALLTYPE.FRONT) || (eCallType == CALLTYPE.LOBBY) ) {
                        MainActivity.mSubPhoneController.notifyMobileStartCall(eCallOwner, eCallType);
                    }
                }
                // 주방TV, 욕실폰, 서브월패드, 욕실TV 에서 경비실 통화가 시작된 경우
                else if( ( (Global.getKitchenTVIdx(eCallOwner) >= 0) || (Global.getBathPhoneIdx(eCallOwner) >= 0) || (eCallOwner == CALLOWNER.SUB_WALLPAD) || (Global.getBathTVIdx(eCallOwner) >= 0) )
                        && (eCallType == CALLTYPE.GUARD) ) {
                    MainActivity.mSubPhoneController.notifyStartCall(eCallOwner, eCallType);
                }
            }
            else if(eEventType == CALLEVENTTYPE.TERMINATE_CALL)
            {
                // Terminate, cancel, reject and first-call timeout all map to notifyEndCall. It is
                // skipped when the WALLPAD owns the call.
                if(eCallOwner != CALLOWNER.WALLPAD) {
                    MainActivity.mSubPhoneController.notifyEndCall(eCallOwner, eCallType);
                }
            }
            else if(eEventType == CALLEVENTTYPE.CANCEL_CALL)
            {
                if(eCallOwner != CALLOWNER.WALLPAD) {
                    MainActivity.mSubPhoneController.notifyEndCall(eCallOwner, eCallType);
                }
            }
            else if(eEventType == CALLEVENTTYPE.REJECT_CALL)
            {
                if(eCallOwner != CALLOWNER.WALLPAD) {
                    MainActivity.mSubPhoneController.notifyEndCall(eCallOwner, eCallType);
                }
            }
            else if(eEventType == CALLEVENTTYPE.TIMEOUT_1STCALL)
            {
                if(eCallOwner != CALLOWNER.WALLPAD) {
                    MainActivity.mSubPhoneController.notifyEndCall(eCallOwner, eCallType);
                }
            }
            else {
                LOG_WARN("[procSubPhoneScenario] Invalid eEventType [" + eEventType + "]");
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] procSubPhoneScenario(CALLOWNER eCallOwner, CALLEVENTTYPE eEventType, CALLTYPE eCallType, String strRemoteIP)");
            e.printStackTrace();
        }
    }

    /*********************************************************************************************************************************************
     * getRemoteName
     * SIP ID 에서 원격지 정보를 파싱하여 정보 확인.
     *********************************************************************************************************************************************/
    public String getRemoteName(String strSIPID, String strIP)
    {
        try {
            LOG("[getRemoteName] strSIPID [" + strSIPID + "], strIP [" + strIP + "]");
            // Returned unchanged when the type matches none of the known device names.
            String strResult = "NONE";
            // The SIP ID is split on underscores, with the type at index 1, the dong at index 2
            // and the unit at index 3. Fields "0102" and "0305" give dong "102" and unit "305"
            // because parseInt drops leading zeros. Fewer than four fields or a non-numeric field
            // throws, and the method returns "ERROR".
            String[] words = strSIPID.split("_");
            String strType = words[1];
            String strDong = Integer.toString( Integer.parseInt(words[2]) );
            String strID = Integer.toString( Integer.parseInt(words[3]) );

            if (strType.equalsIgnoreCase(Declare.DEVICENAME.strType_Resi)) {
                strResult = strDong + "동 " + strID + "호";
            } else if (strType.equalsIgnoreCase(Declare.DEVICENAME.strType_RentResi)) {
                // The rent type appends "-1" to the unit, for example "102동 305-1호".
                strResult = strDong + "동 " + strID + "-1호";
            } else if (strType.equalsIgnoreCase(Declare.DEVICENAME.strType_Guard)) {
                // The name is looked up by IP first. When the lookup gives "NONE" or "ERROR", the
                // number-based label is built instead. The two fixed names are then swapped for
                // their display labels.
                strResult = getGuardName(strIP);
                if(strResult.equals("NONE") || strResult.equals("ERROR")) {
                    strResult = strDong + "동 " + strID + "번 경비";
                }
                if(strResult.equals("경비실")) {
                    strResult = "관할 경비실";
                }
                else if(strResult.equals("관리실")) {
                    strResult = "관리사무소";
                }
            } else if (strType.equalsIgnoreCase(Declare.DEVICENAME.strType_Lobby)) {
                strResult = strDong + "동 " + strID + "번 로비폰";
            }
            LOG_INFO("[getRemoteName] strResult [" + strResult + "]");
            return strResult;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] getRemoteName(String strSIPID, String strIP)");
            e.printStackTrace();
            return "ERROR";
        }
    }

    /**
     * Returns the dong number from field index 2, so "0102" gives 102. A missing or non-numeric
     * field gives -1.
     */
    public int getRemoteDong(String strSIPID)
    {
        try {
            LOG("[getRemoteDong] strSIPID = " + strSIPID);
            String[] words = strSIPID.split("_");
            String strDong = Integer.toString(Integer.parseInt(words[2]));
            return Integer.parseInt(strDong);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] getRemoteDong(strSIPID)");
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns the unit number from field index 3, so "0305" gives 305. A missing or non-numeric
     * field gives -1.
     */
    public int getRemoteID(String strSIPID)
    {
        try {
            LOG("[getRemoteID] strSIPID = " + strSIPID);
            String[] words = strSIPID.split("_");
            String strID = Integer.toString(Integer.parseInt(words[3]));
            return Integer.parseInt(strID);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] getRemoteID(strSIPID)");
            e.printStackTrace();
            return -1;
        }
    }
}
