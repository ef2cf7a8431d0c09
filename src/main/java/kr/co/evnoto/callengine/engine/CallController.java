package kr.co.evnoto.callengine.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.braletor.wallpadapi.Sdb_LivingRoomLightAPI;
import com.braletor.wallpadapi.WallPadAPI;
import java.util.Timer;
import kr.co.evnoto.callengine.sip.SIPController;
import kr.co.evnoto.homeautomation.HomeAutomation_Call;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Global;

public class CallController extends CallManager implements SIPInterface.SIPEventListener
{
    String TAG = "CallController";
    boolean bLOG = true;
    boolean bLOG_DEBUG = false;
    boolean bLOG_INFO = true;
    boolean bLOG_WARN = true;

    Context mContext = null;

    private void LOG(String strLog)
    {
        if (bLOG == true)
            Log.v(TAG, strLog);
    }

    private void LOG_DEBUG(String strDebugLog)
    {
        if (bLOG_DEBUG == true)
            Log.d(TAG, strDebugLog);
    }

    private void LOG_INFO(String strInfoLog)
    {
        if (bLOG_INFO == true)
            Log.i(TAG, strInfoLog);
    }

    private void LOG_WARN(String strWarnLog)
    {
        if (bLOG_WARN == true)
            Log.w(TAG, strWarnLog);
    }

    /**
     * Static, so one delay timer and the multi-call flag are shared by every controller instance.
     */
    static Timer DelayQuitMoIPCallTimer = null;
    public static boolean bMultiCall = false;
    private static int nDelayQuitMoIPCallSec;

    public DataClasses.MultiCallInfo mMultiCallInfo;

    public interface CallEventListener
    {
        public void onCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strHeadID, String strTailID, String strName);
        public void onVideoSet(boolean bUse, String strCID);
        public void onShowRemoteVideo(boolean bShow);
        public void onSubPhoneEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strHeadID, String strTailID);
    }
    CallEventListener mCallEventListener = null;

    public interface PopupEventListener
    {
        public void onShowPopupRemoteVideo(boolean bShowPopup);
        public void onCallerID(String strCallerID);
        public void onMulticallChange(CALLTYPE calltype, CALLSTATUS callstatus, String str);
    }
    public PopupEventListener mPopupEventListener = null;

    public interface SubWallPadEventListener
    {
        public void onSubWallPadCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strHeadID, String strTailID);
    }
    SubWallPadEventListener mSubWallPadEventListener = null;

    public interface DTMFEventListener
    {
        public void onDTMFEvent(String DTMFNUM);
    }
    DTMFEventListener mDTMFEventListener = null;

    WallPadAPI mWallPadAPI = null;

    Sdb_LivingRoomLightAPI sdbLivingRoomLightAPI = null;

    int apiHandlerCnt1 = 0;
    int apiHandlerCnt2 = 0;

    // what 0/1: wait for the API connection, then take the light API
    // what 2/3: wait for the API connection, then switch the WiFi module off
    protected Handler mWallPadApiCheckHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (msg.what == 0)
            {
                apiHandlerCnt1++;

                // Polls every 10 ms and gives up once the count passes 1000, roughly ten seconds.
                // The counters are never reset, so later polls on this instance share the same
                // budget.
                if (apiHandlerCnt1 > 1000)
                {
                    Log.w(TAG, "[mWallPadApiCheckHandler] apiHandlerCnt1 is over!! [" + apiHandlerCnt1 + "]");
                    mWallPadApiCheckHandler.removeMessages(0);
                    mWallPadApiCheckHandler.removeMessages(1);
                }
                else
                {
                    // With no API object, nothing is posted again and the poll ends quietly.
                    if (mWallPadAPI != null)
                    {
                        if (mWallPadAPI.Check_Connect())
                            mWallPadApiCheckHandler.sendEmptyMessageDelayed(1, 10);
                        else
                            mWallPadApiCheckHandler.sendEmptyMessageDelayed(0, 10);
                    }
                }
            }
            else if (msg.what == 1)
            {
                sdbLivingRoomLightAPI = mWallPadAPI.Get_Sdb_LivingRoomLightAPI();
                Log.d(TAG, "[mWallPadApiCheckHandler.handleMessage] sdbLivingRoomLightAPI is connected !!!");
            }
            else if (msg.what == 2)
            {
                apiHandlerCnt2++;

                if (apiHandlerCnt2 > 1000)
                {
                    Log.w(TAG, "[mWallPadApiCheckHandler] apiHandlerCnt2 is over!! [" + apiHandlerCnt2 + "]");
                    mWallPadApiCheckHandler.removeMessages(2);
                    mWallPadApiCheckHandler.removeMessages(3);
                }
                else
                {
                    if (mWallPadAPI != null)
                    {
                        if (mWallPadAPI.Check_Connect())
                            mWallPadApiCheckHandler.sendEmptyMessageDelayed(3, 10);
                        else
                            mWallPadApiCheckHandler.sendEmptyMessageDelayed(2, 10);
                    }
                }
            }
            else if (msg.what == 3)
            {
                sdbLivingRoomLightAPI = mWallPadAPI.Get_Sdb_LivingRoomLightAPI();
                Log.d(TAG, "[mWallPadApiCheckHandler] sdbLivingRoomLightAPI.SetWifiModuleOnOff [FALSE]");
                // Reaching what 3 switches the WiFi module off as soon as the API reports a
                // connection.
                sdbLivingRoomLightAPI.SetWifiModuleOnOff(false);
            }
        }
    };

    public VideoJNI mVideoJNI = null;
    public CallInfo mCallInfo = null;
    public CTT mCTT = null;
    String strCID = "NONE";
    int AUDIO_MODE_NORMAL = 0;
    int AUDIO_MODE_RINGTONE = 1;
    int AUDIO_MODE_MOIP = 2;
    int AUDIO_MODE_FRONT = 3;
    int AUDIO_MODE_IN_CALL_PSTN = 4;
    int AUDIO_MODE_SUBPHONE = 5;
    int AUDIO_MODE_PSTN_SUBPHONE = 6;
    int AUDIO_MODE_FRONT_SUBPHONE = 7;
    int AUDIO_MODE_IN_MIC_PSTN = 8;
    int AUDIO_MODE_IN_ARS_PSTN = 9;
    /**
     * Several names share one value and so select the same audio mode, e.g. 9, 10, 12 and 15 each
     * serve two names.
     */
    int AUDIO_MODE_MOIP_IHN750_RESIDENCE = 9;
    int AUDIO_MODE_IN_VOICE_DOOR = 10;
    int AUDIO_MODE_IN_DOORWALLPADMUSIC = 10;
    int AUDIO_MODE_MOIP_RESIDENCE = 11;
    int AUDIO_MODE_MOIP_LOBBY_GUARD_IHN1010 = 12;
    int AUDIO_MODE_MOIP_LOBBY_IHND101 = 12;
    int AUDIO_MODE_MOIP_GUARD_IHND101 = 13;
    int AUDIO_MODE_IN_DOOR_COMMUNICATION_V40 = 15;
    int AUDIO_MODE_IN_DTMF_PHONEOUT = 18;
    int AUDIO_MODE_IN_DOOR_RELIEFCALL_V40 = 19;
    int AUDIO_MODE_IN_DOOR_REMOTECALL_V40 = AUDIO_MODE_SUBPHONE;
    int AUDIO_MODE_ANALOG_GUARD_IHN1000 = AUDIO_MODE_MOIP_GUARD_IHND101;
    int AUDIO_MODE_ANALOG_LOBBY_IHN1000 = AUDIO_MODE_MOIP_LOBBY_IHND101;
    int AUDIO_MODE_ANALOG_RESIDENCE_IHN1000 = AUDIO_MODE_MOIP_RESIDENCE;

    /**
     * Same value as AUDIO_MODE_IN_DOOR_COMMUNICATION_V40.
     */
    int AUDIO_MODE_SUBWALLPAD = 15;
    int AUDIO_MODE_V40_SUBWALLPAD_FRONT = 20;
    int AUDIO_MODE_V40_SUBWALLPAD_MOIP = 21;
    public int SEC_DOOROPEN_DELAYQUITCALL = 3;

    /**
     * Field initializers run before the constructor body, so these timers always receive a null
     * context.
     */
    HDCTimer CallTimer_1st = new HDCTimer(mContext);
    HDCTimer CallTimer_2nd = new HDCTimer(mContext);
    HDCTimer CallTimer_3rd = new HDCTimer(mContext);

    public HomeAutomation_Call mAnalogCallAPI = null;

    //####################################################################################################################
    //############################################# 전화번호 PREFIX - START #############################################
    //####################################################################################################################
    String[] astrPhoneNoPrefix = {"001", "002", "003", "003XX", "004", "005", "007XX", "008", "009", "010", "011", "012", "013", "015", "016", "017", "018", "019", "020", "030", "040", "050", "060", "070", "080", "090", "02", "031", "032", "033", "041", "042", "043", "044", "051", "052", "053", "054", "055", "061", "062", "063", "064", "081", "082", "083", "084", "085", "086", "087", "088", "089", "1588", "1577", "1899", "1544", "1644", "1661", "1566", "1600", "1670", "1688", "1666", "1599", "1877", "1855", "1800", "1541", "1633", "08217", "1655", "1677", "1682"};
    //####################################################################################################################
    //############################################# 전화번호 PREFIX -   END #############################################
    //####################################################################################################################

    public String strVisitorPicturePath = null;

    // audio mode, talk path and video selection requests, run on the main thread
    public Handler CallControllerHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 100:
                    Log.d(TAG, "[CallControllerHandler] SETMODE_AUDIO_FRONT_WALLPAD");
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_IN_DOOR_COMMUNICATION_V40);
                    break;

                case 101:
                    Log.d(TAG, "[CallControllerHandler] SETMODE_AUDIO_FRONT_SUBPHONE");
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_FRONT_SUBPHONE);
                    break;

                case 102:
                    Log.d(TAG, "[CallControllerHandler] SETMODE_AUDIO_FRONT_VOICE");
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_IN_VOICE_DOOR);
                    break;

                case 103:
                    Log.d(TAG, "[CallControllerHandler] SETMODE_AUDIO_MOIP_RESIDENCE_WALLPAD");
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_MOIP_RESIDENCE);
                    break;

                case 104:
                    Log.d(TAG, "[CallControllerHandler] SETMODE_AUDIO_MOIP_LOBBY_WALLPAD");
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_MOIP_LOBBY_IHND101);
                    break;

                case 105:
                    Log.d(TAG, "[CallControllerHandler] SETMODE_AUDIO_MOIP_GUARD_WALLPAD");
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_MOIP_GUARD_IHND101);
                    break;

                case 106:
                    Log.d(TAG, "[CallControllerHandler] SETMODE_AUDIO_MOIP_SUBPHONE");
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_SUBPHONE);
                    break;

                // This case alone logs nothing.
                case 107:
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_IN_CALL_PSTN);
                    break;

                case 108:
                    Log.d(TAG, "[CallControllerHandler] SETMODE_AUDIO_PSTN_ARS");
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_IN_ARS_PSTN);
                    break;

                case 109:
                    Log.d(TAG, "[CallControllerHandler] SETMODE_AUDIO_PSTN_SUBPHONE");
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_PSTN_SUBPHONE);
                    break;

                case 110:
                    Log.d(TAG, "[CallControllerHandler] SETMODE_AUDIO_PSTN_MIC");
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_IN_MIC_PSTN);
                    break;

                case 111:
                    Log.d(TAG, "[CallControllerHandler] SETMODE_AUDIO_NORMAL");
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_NORMAL);
                    break;

                case 300:
                    Log.d(TAG, "[CallControllerHandler] SELECT_VIDEO_FRONT");
                    MainActivity.mIOInterface.interfaceIGW300(5001);
                    break;

                case 400:
                    Log.d(TAG, "[CallControllerHandler] SETTALKPATH_DOORMUSIC");
                    setTalkPath(CALLPATH.DOORMUSIC);
                    break;

                case 500:
                    Log.d(TAG, "[CallControllerHandler] SET_V40_NOUGAT_SUBWALLPAD_TALKPATH");
                    // Skipped without notice when the IO interface is not yet created.
                    if (MainActivity.mIOInterface != null)
                        MainActivity.mIOInterface.ctrlSubWallPadTalkPath(true);
                    break;

                case 501:
                    Log.d(TAG, "[CallControllerHandler] UNSET_V40_NOUGAT_SUBWALLPAD_TALKPATH");
                    if (MainActivity.mIOInterface != null)
                        MainActivity.mIOInterface.ctrlSubWallPadTalkPath(false);
                    break;

                default:
                    LOG("CallControllerHandler : " + msg.what);
                    break;
            }
        }
    };

    boolean m_bCallSendState = false;
    int m_iCallDeviceType = 0;

    public CallController(Context context, WallPadAPI wallpadapi)
    {
        try
        {
            LOG_INFO("[CallController]");
            mContext = context;

            // Only board types 1 and 3 keep the WallPad API; on other boards it and the light API
            // stay null.
            switch (Global.ConfigValues.DEVICE_BOARDTYPE)
            {
                case 1:
                case 3:
                    mWallPadAPI = wallpadapi;
                    initAPI();
                    break;
            }
            mAnalogCallAPI = new HomeAutomation_Call(mContext);

            mVideoJNI = new VideoJNI();
            setCallManagerContext(mContext);
            mCallInfo = new CallInfo();
            mCallInfo.resetCallStatus();
            mCTT = new CTT();
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] CallController(context)");
            e.printStackTrace();
        }
    }
    public void releaseCallController()
    {
        try
        {
            LOG_INFO("[releaseCallController]");

            // The talk path goes back to normal before the call is quit and rejected, and call
            // info is reset before mCallInfo is dropped.
            setTalkPath(CALLPATH.NORMAL);
            quitMoIPCall();

            rejectMoIPCall();
            rejectMoIPMultiCall();

            // If mCallInfo is already null, as after a second release, this throws and the
            // remaining steps, including video deallocation and releaseAPI, are skipped.
            mCallInfo.resetAllCallInfo();
            stop1stCallTimer();
            stop2ndCallTimer();
            mCallInfo = null;
            mCTT = null;

            if (mVideoJNI != null)
            {
                mVideoJNI.deallocate();
                mVideoJNI = null;
            }

            // Only the light-API poll messages are removed here.
            if (mWallPadApiCheckHandler != null)
            {
                mWallPadApiCheckHandler.removeMessages(0);
                mWallPadApiCheckHandler.removeMessages(1);
            }

            releaseAPI();
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] releaseCallController()");
            e.printStackTrace();
        }
    }

    private void initAPI()
    {
        try
        {
            // With an API present, the light API is taken at once and no poll is started.
            if (mWallPadAPI != null)
            {
                Log.w(TAG, "[initAPI] --------------- sdbLivingRoomLightAPI is connected!! ---------------");
                sdbLivingRoomLightAPI = mWallPadAPI.Get_Sdb_LivingRoomLightAPI();
            }
            else
            {
                Log.w(TAG, "[initAPI] --------------- mWallPadAPI is null ---------------");
                mWallPadApiCheckHandler.sendEmptyMessage(0);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] initAPI()");
            e.printStackTrace();
        }
    }

    private void releaseAPI()
    {
        try
        {
            // Only drops the reference; the API object itself is left as it is.
            if (sdbLivingRoomLightAPI != null)
            {
                sdbLivingRoomLightAPI = null;
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] releaseAPI()");
            e.printStackTrace();
        }
    }

    /**
     * A single listener is held; setting a new one replaces the previous one.
     */
    public void setCallEventListener(CallEventListener listener)
    {
        mCallEventListener = listener;
    }

    public void releaseCallEventListener()
    {
        mCallEventListener = null;
    }

    public void setSubWallPadEventListener(SubWallPadEventListener listener)
    {
        mSubWallPadEventListener = listener;
    }

    public void releaseSubWallPadEventListener()
    {
        mSubWallPadEventListener = null;
    }

    public void setDTMFEventListener(DTMFEventListener listener)
    {
        mDTMFEventListener = listener;
    }

    public void releaseDTMFEventListener()
    {
        mDTMFEventListener = null;
    }
    public boolean tryMoIPCall(CALLTYPE eCallType, String strHeadID, String strTailID)
    {
        try
        {
            // Returns true only for residence, rent residence and guard; any other type leaves the
            // call state untouched and returns false. After release, mCallInfo is null and this
            // path ends in the catch, also returning false.
            if (eCallType == CALLTYPE.RESIDENCE || eCallType == CALLTYPE.RENTRESIDENCE)
            {
                // A rent residence call is recorded under RESIDENCE status, so later status checks
                // cannot tell the two apart.
                mCallInfo.setCallStatus(CALLTYPE.RESIDENCE, CALLSTATUS.WAITNG_INVITE_ACK);
                set1stCallTimer(eCallType, mCTT.WAITNG_INVITE_ACK);
                return true;
            }
            else if (eCallType == CALLTYPE.GUARD)
            {
                LOG("[tryMoIPCall] eCallOwner [" + MainActivity.mCallController.mCallInfo.getCallOwner() + "]");
                LOG("[tryMoIPCall] bMobileCall [" + SIPController.bMobileCall + "]");

                mCallInfo.setCallStatus(CALLTYPE.GUARD, CALLSTATUS.WAITNG_INVITE_ACK);
                set1stCallTimer(eCallType, mCTT.WAITNG_INVITE_ACK);
                return true;
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] tryMoIPCall(eCallType, strHeadID, strTailID)");
            e.printStackTrace();
        }

        return false;
    }

    public CALLTYPE tryAutoCall(String strTargetIP, String strName)   // 현관/ARS 에서 자동 수신연결, 인터폰 수신시 상대 홈네트워크 기기를 자동으로 찾아서 통화 연결하는 루틴.
    {
        String strHeadID = "";
        String strTailID = "";
        int nHeadID = -1;
        int nTailID = -1;

        try
        {
            LOG_INFO("[tryAutoCall] strTargetIP [" + strTargetIP + "], strName [" + strName + "]");

            // "FRONT" must match exactly, while any target containing "PSTN" is taken as a PSTN
            // call. FRONT is tested first.
            if (strTargetIP.equals("FRONT"))
            {
                DataClasses.RemoteIDInfo.bAutoCall = true;
                ((MainActivity)mContext).changeMenuNScreen(130011);
                return CALLTYPE.FRONT;
            }
            else if (strTargetIP.contains("PSTN"))
            {
                DataClasses.RemoteIDInfo.bAutoCall = true;
                DataClasses.RemoteIDInfo.strPSTNInfo = strName;
                ((MainActivity)mContext).changeMenuNScreen(130051);
                return CALLTYPE.PSTN;
            }
            else
            {
                // The target must be a dotted string with at least four parts; fewer parts, a
                // non-numeric part or a null target ends in the catch below, which clears
                // RemoteIDInfo and returns NONE.
                String arrAddr[] = strTargetIP.split("\\.");
                if (Global.ConfigValues.bIPExpansion)   //IP Expansion 사용시 복잡한 루틴을 타지 않고 그대로 변환한다.
                {
                    if (arrAddr[1].equals("0")){
                        strHeadID = "100";
                    }else{
                        strHeadID = Integer.toString(Integer.parseInt(arrAddr[0]) * 100 + Integer.parseInt(arrAddr[1]));
                    }
                }
                else
                {
                    // Keeps the hundreds of the local dong and takes the units from the second
                    // part. Example: dong "1203" with "10.5.x.x" gives 1200 + 5 = 1205. The dong
                    // string must parse as an integer.
                    strHeadID = Integer.toString((((Integer.parseInt(Global.getDongString())) / 100) * 100) + Integer.parseInt(arrAddr[1]));
                }
                LOG_INFO("[tryAutoCall] strHeadID [" + strHeadID + "]");

                // A third part of 128, 0 or 201 marks a guard, lobby or IHUB device, whose tail is
                // the fourth part as is. Any other value is a household, whose tail is the third
                // part followed by the fourth padded to two digits.
                if(arrAddr[2].equals("128")){
                    strTailID = arrAddr[3];
                } else if(arrAddr[2].equals("0")){
                    strTailID = arrAddr[3];
                } else if(arrAddr[2].equals("201")) {
                    strTailID = arrAddr[3];
                } else{ // 호수 저장
                    if(Global.ConfigValues.bEnableHouseDivision){   //임대방 호수는 200을 빼서 저장.
                        nTailID = Integer.parseInt(arrAddr[3]);

                        if(nTailID > 200){
                            DataClasses.RemoteIDInfo.bRentRoomSelected = true;  //임대방 버튼 변수 Set.
                            nTailID = nTailID-200;
                        }
                        strTailID = arrAddr[2] + Global.ZeroPadding_Head(2, Integer.toString(nTailID));

                    } else{ /* 일반적인 호수 처리 */
                        strTailID = arrAddr[2] + Global.ZeroPadding_Head(2, arrAddr[3]);
                    }
                }

                if(arrAddr[2].equals("128")){
                    DataClasses.RemoteIDInfo.strDong = strHeadID;
                    DataClasses.RemoteIDInfo.strHo = strTailID;
                    DataClasses.RemoteIDInfo.strIP = strTargetIP;
                    DataClasses.RemoteIDInfo.strName = strName;
                    DataClasses.RemoteIDInfo.bAutoCall = true;
                    ((MainActivity)mContext).changeMenuNScreen(130031);

                    return CALLTYPE.GUARD;
                }
                else if(arrAddr[2].equals("0")){    //로비 장치의 경우
                    return CALLTYPE.LOBBY;
                }
                else if(arrAddr[2].equals("201")) { //IHUB 장치의 경우
                    return CALLTYPE.IHUB;
                } else{
                    nHeadID = Integer.parseInt(arrAddr[2]);

                    // Only a third part from 1 to 99 is taken as a residence. Larger values still
                    // run the tail step above, which may already have set the rent room flag,
                    // before RemoteIDInfo is cleared here.
                    if((nHeadID > 0) && (nHeadID < 100)){
                        DataClasses.RemoteIDInfo.strDong = strHeadID;
                        DataClasses.RemoteIDInfo.strHo = strTailID;
                        DataClasses.RemoteIDInfo.strIP = strTargetIP;
                        DataClasses.RemoteIDInfo.strName = strName;
                        DataClasses.RemoteIDInfo.bAutoCall = true;
                        ((MainActivity)mContext).changeMenuNScreen(130041);

                        return CALLTYPE.RESIDENCE;
                    }
                    else{   //그밖의 경우 전송된 데이터가 예외
                        DataClasses.RemoteIDInfo.InitVariables();
                        return CALLTYPE.NONE;
                    }
                }
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "[Exception] tryAutoCall(strTargetIP, strName)");
            e.printStackTrace();
            DataClasses.RemoteIDInfo.InitVariables();
            return CALLTYPE.NONE;
        }
    }
}
