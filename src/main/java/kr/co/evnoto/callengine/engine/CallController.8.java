package kr.co.evnoto.callengine.engine;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;

/**
 * Turns analog call intents into CallScenarioManager events and saves visitor pictures on the main
 * wallpad.
 */
public class CallController extends CallManager implements SIPInterface.SIPEventListener {


    public CallInfo     mCallInfo;


    public String       strVisitorPicturePath;

    boolean m_bCallSendState    = false;
    int     m_iCallDeviceType;

    public Handler CallControllerHandler;
    Context mContext;

    String TAG = "CallController";

    /**********************************************************************************************/

    /**
     * Class : CallController
     * Function : saveVisitorPicture
     * Description : 걸려온 전화에 대해 방문자 픽쳐를 저장하는 함수
     */
    public String saveVisitorPicture(CALLTYPE eCallType, CALLSTATUS eCallStatus, String strRemoteSIPID, boolean bChecked, boolean bThief, boolean bRemote_FrontCalled) {
        try {
            LOG_INFO("[saveVisitorPicture] eCallType [" + eCallType + "], eCallStatus [" + eCallStatus + "], strRemoteSIPID [" + strRemoteSIPID + "], bChecked [" + bChecked + "], bThief [" + bThief + "], bRemote_FrontCalled [" + bRemote_FrontCalled + "]");
            if (Global.ConfigValues.eWallPadType == Global.WALLPADTYPE.MAIN) {
                String strName = null;
                // The path field is cleared first, so a failure to create the directory leaves no
                // previous path behind.
                strVisitorPicturePath = null;

                File fileDir = new File(Declare.DBInfo.DIRECTORY_URI_VISITORPICTURE);

                if (!fileDir.exists()) {
                    if (!fileDir.mkdirs()) {
                        android.util.Log.e(TAG, "[saveVisitorPicture] failed to create directory");
                        return null;
                    }
                }

                // History names have the form "<type>:<remote id>", for example "LOBBY:" followed
                // by the SIP id. A front call is named as a stranger only for a manual capture.
                if(eCallType == CALLTYPE.PSTN){
                    strName = eCallType.toString() + ":" + strRemoteSIPID;
                }
                else if(eCallType == CALLTYPE.LOBBY){
                    strName = eCallType.toString() + ":" + strRemoteSIPID;
                }
                else if(eCallType == CALLTYPE.FRONT){
                    if(eCallStatus == CALLSTATUS.TAKINGPIC){  // 수동 현관카메라 촬영
                        strName = Declare.DEVICENAME.strType_Front_Stranger + ":" + strRemoteSIPID;
                    }
                    else{
                        strName = Declare.DEVICENAME.strType_Front + ":" + strRemoteSIPID;
                    }
                }
                else{
                    strName = Global.makeCallHistoryName(strRemoteSIPID);
                }
                android.util.Log.d(TAG, "[saveVisitorPicture] strName [" + strName + "]");


                DataClasses.VisitorPictureHistoryUnit mVisitorPictureHistoryUnit = new DataClasses.VisitorPictureHistoryUnit();

                // The path is set before any capture is tried. A failed capture returns null, but
                // the field keeps this path.
                strVisitorPicturePath = Declare.DBInfo.DIRECTORY_URI_VISITORPICTURE + makeVisitorPictureName(eCallType);
                // Lobby and front calls have three paths. A manual capture (TAKINGPIC) calls
                // saveFrontPicture without checking mFrontCamera. A remote front call saves a MoIP
                // picture to the generated path. Any other call needs mFrontCamera non-null before
                // saveFrontPicture.
                if(eCallType == CALLTYPE.LOBBY || eCallType == CALLTYPE.FRONT){
                    if(eCallStatus == CALLSTATUS.TAKINGPIC){
                        if(!((MainActivity)mContext).saveFrontPicture()) {       // if front camera error, don't save picture
                            return null;
                        }
                    }
                    else if(bRemote_FrontCalled){
                        // if front camera error, don't save picture
                        if((((MainActivity)mContext).mFrontCamera) == null){
                            android.util.Log.w(TAG, "[saveVisitorPicture] mFrontCamera is null!!");
                            return null;
                        }
                        else{
                            if(!saveMoIPPicture(eCallType, strVisitorPicturePath)){
                                return null;
                            }
                        }
                    }
                    else{
                        if((((MainActivity)mContext).mFrontCamera) == null){
                            android.util.Log.w(TAG, "[saveVisitorPicture] mFrontCamera is null!!");
                            return null;
                        }
                        else{
                            if(!((MainActivity)mContext).saveFrontPicture()){
                                return null;
                            }
                        }
                    }
                }
                else if(eCallType == CALLTYPE.GUARD ||eCallType == CALLTYPE.RESIDENCE  ){
                    if(!saveMoIPPicture(eCallType, strVisitorPicturePath)){
                        return null;
                    }
                }

                if(strVisitorPicturePath != null){
                    String strThief = (bThief == true) ? "TRUE" : "FALSE";
                    android.util.Log.d(TAG, "[saveVisitorPicture] strThief [" + strThief + "]");

                    if(bChecked == true){
                        // Every field is stored as a string: the third is always "FALSE", the
                        // thief flag is "TRUE" or "FALSE", and the last two are the literal text
                        // "null".
                        mVisitorPictureHistoryUnit.setValue(strName, strRemoteSIPID, "FALSE", strThief, strVisitorPicturePath, "null", "null");
                    }
                    else{
                        mVisitorPictureHistoryUnit.setValue(strName, strRemoteSIPID, "FALSE", strThief, strVisitorPicturePath, "null", "null");
                    }

                    // A negative result means the insert failed. The table is re-initialised once
                    // and the insert retried once; a second failure falls through to return null.
                    if(MainActivity.mVisitorPictureHistoryManager.addVisitorPictureHistory(mVisitorPictureHistoryUnit) >= 0)
                    {
                        return strVisitorPicturePath;
                    }
                    else{
                        // DB 재초기화 후 다시 저장 시도
                        if(MainActivity.mVisitorPictureHistoryManager.initVisitorPictureDB(Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE, Declare.DBInfo.VALUE_NAME_HISTORY_VISITORPICTURE)){
                            if(MainActivity.mVisitorPictureHistoryManager.addVisitorPictureHistory(mVisitorPictureHistoryUnit) >= 0) {
                                return strVisitorPicturePath;
                            }
                        }
                    }
                }
            }
            else{
                android.util.Log.w(TAG, "[saveVisitorPicture] Only main-wallpad supports visitor picture! no visitor picture!!");
            }
        } catch (Exception e) {
            android.util.Log.e(TAG, "[Exception] saveVisitorPicture(CALLTYPE eCallType, String strRemoteSIPID)");
            e.printStackTrace();
        }

        return null;
    }
    /**
     * Same capture as saveVisitorPicture but writes no history row. It has no manual-capture case
     * and no mFrontCamera null check.
     */
    public String saveVisitorPictureFile(CALLTYPE eCallType, String strRemoteSIPID, boolean bChecked, boolean bRemote_FrontCalled){
        try {
            LOG_INFO("[saveVisitorPictureFile] eCallType [" + eCallType + "], strRemoteSIPID [" + strRemoteSIPID + "], bRemote_FrontCalled [" + bRemote_FrontCalled + "]");
            if (Global.ConfigValues.eWallPadType == Global.WALLPADTYPE.MAIN) {
                strVisitorPicturePath = null;
                File fileDir = new File(Declare.DBInfo.DIRECTORY_URI_VISITORPICTURE);
                if (!fileDir.exists()) {
                    if (!fileDir.mkdirs()) {
                        android.util.Log.e(TAG, "[saveVisitorPictureFile] failed to create directory");
                        return null;
                    }
                }

                strVisitorPicturePath = Declare.DBInfo.DIRECTORY_URI_VISITORPICTURE + makeVisitorPictureName(eCallType);
                if(eCallType == CALLTYPE.FRONT || eCallType == CALLTYPE.LOBBY){
                    if(bRemote_FrontCalled){
                        if(!saveMoIPPicture(eCallType, strVisitorPicturePath)){
                            return null;
                        }
                    }
                    else{
                        if(!((MainActivity)mContext).saveFrontPicture()){
                            return null;
                        }
                    }
                }
                else if(eCallType == CALLTYPE.GUARD ||eCallType == CALLTYPE.RESIDENCE  ){
                    if(!saveMoIPPicture(eCallType, strVisitorPicturePath)){
                        return null;
                    }
                }

                if(strVisitorPicturePath != null){
                    return strVisitorPicturePath;
                }
            }
            else{
                android.util.Log.w(TAG, "[saveVisitorPictureFile] Only main-wallpad supports visitor picture! no visitor picture!!");
            }
        } catch (Exception e) {
            android.util.Log.e(TAG, "[Exception] saveVisitorPictureFile(CALLTYPE eCallType, String strRemoteSIPID)");
            e.printStackTrace();
        }

        return null;
    }

    /**
     * class : CallController
     * Function : sendHandlerMsg
     * Description : CallControllerHandler로 메세지 전송하는 함수
     */
    public void sendHandlerMsg(int nID/*what*/, int nCallType, int nCallEvent) {
        try {
            LOG("[sendHandlerMsg] what [" + nID + "], arg1 [" + nCallType + "], arg2 [" + nCallEvent + "]");
            // arg1 carries the call type and arg2 the event. If CallControllerHandler is null, the
            // exception is caught and the message is dropped.
            Message msg = CallControllerHandler.obtainMessage();
            msg.what = nID;
            msg.arg1 = nCallType;
            msg.arg2 = nCallEvent;
            CallControllerHandler.sendMessage(msg);
        } catch (Exception e) {
            android.util.Log.e(TAG, "[Exception] sendHandlerMsg(msg)");
            e.printStackTrace();
        }
    }

    /**
     * class : CallController
     * Function : sendHandlerMsgDelayed
     * Description : CallControllerHandler로 delayTimeMillis 만큼 기다린 후 메세지 전송하는 함수
     */
    public void sendHandlerMsgDelayed(int nID/*what*/, int nCallType, int nCallEvent, long delayTimeMillis) {
        try {
            LOG("[sendHandlerMsgDelayed] what [" + nID + "], arg1 [" + nCallType + "], arg2 [" + nCallEvent + "], delay [" + delayTimeMillis + "]");
            Message msg = CallControllerHandler.obtainMessage();
            msg.what = nID;
            msg.arg1 = nCallType;
            msg.arg2 = nCallEvent;
            // The delay is measured on the uptime clock, so time in deep sleep does not count
            // toward it.
            CallControllerHandler.sendMessageDelayed(msg, delayTimeMillis);
        } catch (Exception e) {
            android.util.Log.e(TAG, "[Exception] sendHandlerMsgDelayed(msg)");
            e.printStackTrace();
        }
    }

    /**
     * class : CallController
     * Function : sendBlockSIPCallBR
     * Description : SIP콜 연결 Block BR 전송하는 함수
     */
    private void sendBlockSIPCallBR() {
        try {
            android.util.Log.i(TAG, "[sendBlockSIPCallBR] ===== START =====");
            Intent mintent = new Intent();
            // An action-only broadcast reaches every receiver registered for this action.
            mintent.setAction("kr.co.evnoto.wallpad.BR_BLOCK_SIPCALL");
            mContext.sendBroadcast(mintent);
        } catch (Exception e) {
            android.util.Log.e(TAG, "[Exception] sendBlockSIPCallBR()");
            e.printStackTrace();
        }
    }
    /**
     * class : CallController
     * Function : setSubWallPadAudioGPIO
     * Description : SIP콜 연결 Block BR 전송하는 함수
     */
    public void setSubWallPadAudioGPIO() {
        try {
            android.util.Log.i(TAG, "[setSubWallPadAudioGPIO] ===== START =====");
            Intent mintent = new Intent();
            // Sends the same broadcast action as sendBlockSIPCallBR.
            mintent.setAction("kr.co.evnoto.wallpad.BR_BLOCK_SIPCALL");
            mContext.sendBroadcast(mintent);
        } catch (Exception e) {
            android.util.Log.e(TAG, "[Exception] setSubWallPadAudioGPIO()");
            e.printStackTrace();
        }
    }

    /**
     * class : CallController
     * Function : setSubWallPadAudioPath
     * Description : 서브 월패드 오디오 Path 설정 (지원하지 않음, 로그만 남긴다)
     */
    public void setSubWallPadAudioPath() {
        try {
            android.util.Log.i(TAG, "[setSubWallPadAudioPath] doesn't work!!!");
        } catch (Exception e) {
            android.util.Log.e(TAG, "[Exception] setSubWallPadAudioPath()");
            e.printStackTrace();
        }
    }

    /**
     * class : CallController
     * Function : execBashShellCmd
     * Description : Shell 명령어를 전달하고 결과를 받는 함수
     */
    private String execBashShellCmd(String strCmd) throws RuntimeException {
        try {
            android.util.Log.i(TAG,  "[execBashShellCmd] strCmd [" + strCmd + "]");

            // Runtime.exec splits the string on whitespace and runs no shell, so pipes,
            // redirection and quoting are not interpreted.
            Process process = Runtime.getRuntime().exec(strCmd);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));

            char[] buff = new char[4096];
            int readCount = 0;
            StringBuffer buffout = new StringBuffer();
            // stdout is drained before waitFor so the child cannot block on a full pipe. stderr is
            // never read.
            while ((readCount = in.read(buff))>0) {
                buffout.append(buff, 0 , readCount);
            }
            in.close();
            process.waitFor();

            String resFromProcess = buffout.toString();

            return resFromProcess;
        } catch (IOException e) {
            android.util.Log.e(TAG, "[IOException] execBashShellCmd(String strCmd)");
            // IO and interrupt failures are rethrown wrapped. Any other exception returns the
            // literal "Exception", which callers cannot tell apart from command output.
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            android.util.Log.e(TAG, "[RuntimeException] execBashShellCmd(String strCmd)");
            throw new RuntimeException(e);
        } catch (Exception e) {
            android.util.Log.e(TAG, "[Exception] execBashShellCmd(String strCmd)");
            e.printStackTrace();
            return "Exception";
        }
    }
    /**********************************************************************************************/
    /*********************************************************************** start : Analog Call */
    // 아날로그콜 이벤트 Intent를 받아 콜 시나리오로 전달한다.
    public void onAnalogCallEvent(Intent mIntent) {
        try {
            int nDeviceType     = mIntent.getIntExtra("DEVICE"          , 0);
            int nEventType      = mIntent.getIntExtra("TYPE_CALL"       , 0);
            int nDong           = mIntent.getIntExtra("ID_DONG"         , 0);
            int nHo             = mIntent.getIntExtra("ID_HO"           , 0);
            m_iCallDeviceType   = nDeviceType;
            android.util.Log.i(TAG, "[onAnalogCallEvent] nDeviceType [" + nDeviceType + "], nEventType [" + nEventType + "], nDong ["
                    + nDong + "], nHo [" + nHo + "]");

            if (nEventType == 1) {      // 1:recv

                // A non-maximum idle count means at least one slot is busy. With fewer than
                // IDLECNT_MAX - 1 idle slots, two or more are busy and the call is refused. With a
                // maximum of 4, an idle count of 2 is refused and 3 goes on to the per-slot check
                // below.
                if(mCallInfo.getIDLECnt() != mCallInfo.IDLECNT_MAX){   // 콜이 한개라도 존재할때
                    if(mCallInfo.getIDLECnt() < mCallInfo.IDLECNT_MAX - 1){
                        sendNACKRequestCall(getAnalogEnumCallType(nDeviceType), nDong, nHo);
                        return;
                    }
                    else{
                        // Exactly one slot is busy here. The call is refused only if that slot is
                        // guard, lobby, residence or front; any other busy slot lets the new call
                        // through.
                        if( (mCallInfo.getGUARD ()   != CALLSTATUS.IDLE)
                                ||(mCallInfo.getLOBBY ()   != CALLSTATUS.IDLE)
                                ||(mCallInfo.getRESI  ()   != CALLSTATUS.IDLE)
                                ||(mCallInfo.getFRONT ()   != CALLSTATUS.IDLE) ){

                            sendNACKRequestCall(getAnalogEnumCallType(nDeviceType), nDong, nHo);
                            return;
                        }
                    }
                }

                // RemoteIDInfo is static and shared. Events 5, 8, 9, 10, 12 and the send timeout
                // reuse these fields, so they always refer to the last call accepted here. The
                // fields are written only after the busy check, so a refused call leaves the
                // current call's identity alone.
                DataClasses.RemoteIDInfo.strDong   = Integer.toString(nDong);
                DataClasses.RemoteIDInfo.strHo     = Integer.toString(nHo);
                DataClasses.RemoteIDInfo.strIP     = Global.makeIPAddress(getDeviceType(nDeviceType), DataClasses.RemoteIDInfo.strDong, DataClasses.RemoteIDInfo.strHo);
                DataClasses.RemoteIDInfo.strSIPID  = makeSIPID(DataClasses.RemoteIDInfo.strIP);

                // The ACK goes out before the scenario manager sees RECEIVE_CALL. Dong and ho are
                // parsed back from the strings just built, so they equal nDong and nHo.
                sendACKRequestCall(getAnalogEnumCallType(nDeviceType), Integer.parseInt(DataClasses.RemoteIDInfo.strDong), Integer.parseInt(DataClasses.RemoteIDInfo.strHo));
                CallScenarioManager(CallManager.CALLOWNER.NONE, CallManager.CALLEVENTTYPE.RECEIVE_CALL, getAnalogEnumCallType(nDeviceType), DataClasses.RemoteIDInfo.strIP, DataClasses.RemoteIDInfo.strSIPID, "null");
            } else if (nEventType == 5) { //5:END_CALL, 일반콜=단독, 멀티콜=멀티
                CallScenarioManager(mCallInfo.getCallOwner(), CallManager.CALLEVENTTYPE.TERMINATE_CALL, getAnalogEnumCallType(nDeviceType), DataClasses.RemoteIDInfo.strIP, DataClasses.RemoteIDInfo.strSIPID, "null");
            } else if (nEventType == 8) {        // 8: pickup
                android.util.Log.i(TAG, "[onAnalogCallEvent] RemoteIDInfo.strDong [" + DataClasses.RemoteIDInfo.strDong + "], RemoteIDInfo.strHo [" + DataClasses.RemoteIDInfo.strHo + "]");
                // A pickup is forwarded only while an outgoing call from event 7 is pending.
                // Clearing the flag first stops the 2000 ms timeout from also rejecting the call.
                if(m_bCallSendState){
                    m_bCallSendState = false;
                    CallScenarioManager(mCallInfo.getCallOwner(), CallManager.CALLEVENTTYPE.RECEIVE_CALL_ACK, getAnalogEnumCallType(nDeviceType), DataClasses.RemoteIDInfo.strIP, DataClasses.RemoteIDInfo.strSIPID, "null");
                }
            } else if (nEventType == 9) {   // 9:call fail
                CallScenarioManager(mCallInfo.getCallOwner(), CallManager.CALLEVENTTYPE.REJECT_BUSY_CALL, getAnalogEnumCallType(nDeviceType), DataClasses.RemoteIDInfo.strIP, DataClasses.RemoteIDInfo.strSIPID, "null");
            } else if (nEventType == 10) {       // 10: talking
                CallScenarioManager(mCallInfo.getCallOwner(), CallManager.CALLEVENTTYPE.CONNECT_CALL, getAnalogEnumCallType(nDeviceType), DataClasses.RemoteIDInfo.strIP, DataClasses.RemoteIDInfo.strSIPID, "null");
            } else if (nEventType == 12) { //12: 현관문열림
                CallScenarioManager(mCallInfo.getCallOwner(), CallManager.CALLEVENTTYPE.DOOR_OPEN, getAnalogEnumCallType(nDeviceType), DataClasses.RemoteIDInfo.strIP, DataClasses.RemoteIDInfo.strSIPID, "null");
            }
            else if (nEventType == 3) { //3: 멀티콜 발생

                // create multi call data
                DataClasses.MultiCallInfo mMulticallInfo = new DataClasses.MultiCallInfo();

                if(nDeviceType == 1){

                    mMulticallInfo.setMulticallInfo(CALLTYPE.NONE, CALLTYPE.GUARD,  CALLSTATUS.BUSY, CALLOWNER.NONE, "", "", "", "경비실", "");
                }
                else if(nDeviceType == 2){

                    mMulticallInfo.setMulticallInfo(CALLTYPE.NONE, CALLTYPE.LOBBY,  CALLSTATUS.BUSY, CALLOWNER.NONE, "", "", "", "로비", "");
                }
                else if(nDeviceType == 3){

                    // For multi-calls, device type 3 is recorded as RENTRESIDENCE, while
                    // getAnalogEnumCallType maps 3 to RESIDENCE. Any other device type stores the
                    // info with the fields it was created with and still opens the popup.
                    mMulticallInfo.setMulticallInfo(CALLTYPE.NONE, CALLTYPE.RENTRESIDENCE,  CALLSTATUS.BUSY, CALLOWNER.NONE, "", "", "", (String.valueOf(nDong) + "동 " + String.valueOf(nHo) + "호"), "");
                }

                MainActivity.mCallController.mCallInfo.setMultiCallInfo(mMulticallInfo);

                ((MainActivity)mContext).startMultiCallPopup(23000);
            } else if(nEventType == 7){ // 7(send) :전화걸때
                // Event 7 marks an outgoing call as pending. If no pickup (event 8) clears the
                // flag within 2000 ms, the call is rejected. The timeout reads m_iCallDeviceType
                // when it fires, not when it was posted, so a later event with another device type
                // changes the reported call type.
                m_bCallSendState = true;
                // new Handler() binds to the calling thread's Looper, so this branch must run on a
                // thread that has one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(m_bCallSendState == true){
                            // time out
                            m_bCallSendState = false;
                            CallScenarioManager(mCallInfo.getCallOwner(), CallManager.CALLEVENTTYPE.REJECT_CALL, getAnalogEnumCallType(m_iCallDeviceType), DataClasses.RemoteIDInfo.strIP, DataClasses.RemoteIDInfo.strSIPID, "null");
                        }
                    }
                }, 2000);
            } else {
                LOG_WARN("[onAnalogCallEvent] nEventType is unavailable!! nEventType [" + nEventType + "]");
            }
        } catch (Exception e) {
            android.util.Log.e(TAG, "[Exception] onAnalogCallEvent(Intent mIntent)");
            e.printStackTrace();
        }
    }

    public void onAnalogCallEvent(int nDeviceType, int nEventType, int nDong, int nHo) {
        try {
            // Unlike the Intent overload, this one overwrites RemoteIDInfo before the busy check
            // and for every event type. It also sends no ACK on accept and forwards a pickup
            // without checking m_bCallSendState.
            DataClasses.RemoteIDInfo.strDong = Integer.toString(nDong);
            DataClasses.RemoteIDInfo.strHo     = Integer.toString(nHo);
            DataClasses.RemoteIDInfo.strIP     = Global.makeIPAddress(getDeviceType(nDeviceType), DataClasses.RemoteIDInfo.strDong, DataClasses.RemoteIDInfo.strHo);
            DataClasses.RemoteIDInfo.strSIPID  = makeSIPID(DataClasses.RemoteIDInfo.strIP);

            android.util.Log.i(TAG, "[onAnalogCallEvent1] nDeviceType [" + nDeviceType + "], nEventType [" + nEventType + "], nDong [" + nDong + "], nHo [" + nHo + "]");

            if (nEventType == 1) {      // 1:recv
                if(mCallInfo.getIDLECnt() != mCallInfo.IDLECNT_MAX){   // 콜이 한개라도 존재할때
                    if(mCallInfo.getIDLECnt() < mCallInfo.IDLECNT_MAX - 1){
                        sendNACKRequestCall(getAnalogEnumCallType(nDeviceType), Integer.parseInt(DataClasses.RemoteIDInfo.strDong), Integer.parseInt(DataClasses.RemoteIDInfo.strHo));
                        return;
                    }
                    else{
                        if( (mCallInfo.getGUARD ()   != CALLSTATUS.IDLE)
                                ||(mCallInfo.getLOBBY ()   != CALLSTATUS.IDLE)
                                ||(mCallInfo.getRESI  ()   != CALLSTATUS.IDLE)
                                ||(mCallInfo.getFRONT ()   != CALLSTATUS.IDLE) ){

                            sendNACKRequestCall(getAnalogEnumCallType(nDeviceType), nDong, nHo);
                            return;
                        }
                    }
                }

                CallScenarioManager(CALLOWNER.NONE, CallManager.CALLEVENTTYPE.RECEIVE_CALL, getAnalogEnumCallType(nDeviceType), DataClasses.RemoteIDInfo.strIP, DataClasses.RemoteIDInfo.strSIPID, "null");
            } else if (nEventType == 5) { //5:END_CALL, 일반콜=단독, 멀티콜=멀티
                CallScenarioManager(mCallInfo.getCallOwner(), CallManager.CALLEVENTTYPE.TERMINATE_CALL, getAnalogEnumCallType(nDeviceType), DataClasses.RemoteIDInfo.strIP, DataClasses.RemoteIDInfo.strSIPID, "null");
            } else if (nEventType == 8) {        // 8: pickup
                CallScenarioManager(mCallInfo.getCallOwner(), CallManager.CALLEVENTTYPE.RECEIVE_CALL_ACK, getAnalogEnumCallType(nDeviceType), DataClasses.RemoteIDInfo.strIP, DataClasses.RemoteIDInfo.strSIPID, "null");
            } else if (nEventType == 9) {   // 9:call fail
                CallScenarioManager(mCallInfo.getCallOwner(), CallManager.CALLEVENTTYPE.REJECT_BUSY_CALL, getAnalogEnumCallType(nDeviceType), DataClasses.RemoteIDInfo.strIP, DataClasses.RemoteIDInfo.strSIPID, "null");
            } else if (nEventType == 10) {       // 10: talking
                CallScenarioManager(mCallInfo.getCallOwner(), CallManager.CALLEVENTTYPE.CONNECT_CALL, getAnalogEnumCallType(nDeviceType), DataClasses.RemoteIDInfo.strIP, DataClasses.RemoteIDInfo.strSIPID, "null");
            } else if (nEventType == 12) { //12: 현관문열림
                CallScenarioManager(mCallInfo.getCallOwner(), CallManager.CALLEVENTTYPE.DOOR_OPEN, getAnalogEnumCallType(nDeviceType), DataClasses.RemoteIDInfo.strIP, DataClasses.RemoteIDInfo.strSIPID, "null");
            } else {
                LOG_WARN("[onAnalogCallEvent] nEventType is unavailable!! nEventType [" + nEventType + "]");
            }
        } catch (Exception e) {
            android.util.Log.e(TAG, "[Exception] onAnalogCallEvent(Intent mIntent)");
            e.printStackTrace();
        }
    }
    /**
     * Maps analog device codes 1, 2, 3 to GUARD, LOBBY, RESIDENCE; any other code gives NONE. Null
     * is returned only after an exception.
     */
    public CALLTYPE getAnalogEnumCallType(int nCallType){
        try{
            if (nCallType == 1){
                return CALLTYPE.GUARD;
            }
            else if(nCallType == 2){
                return CALLTYPE.LOBBY;
            }
            else if(nCallType == 3){
                return CALLTYPE.RESIDENCE;
            }
            return CALLTYPE.NONE;
        }
        catch(Exception e){
            android.util.Log.e(TAG, "[Exception] getAnalogEnumCallType(int nDeviceType)");
            e.printStackTrace();
        }

        return null;
    }
    /**
     * Inverse of getAnalogEnumCallType. Any other type, including null, gives 0.
     */
    public int getAnalogIntCallType(CALLTYPE nCallType){
        try{
            if (nCallType == CALLTYPE.GUARD){
                return 1;
            }
            else if(nCallType == CALLTYPE.LOBBY){
                return 2;
            }
            else if(nCallType == CALLTYPE.RESIDENCE){
                return 3;
            }
        }
        catch(Exception e){
            android.util.Log.e(TAG, "[Exception] getAnalogIntCallType(int nDeviceType)");
            e.printStackTrace();
        }

        return 0;
    }
    /************************************************************************* end : Analog Call */
}
