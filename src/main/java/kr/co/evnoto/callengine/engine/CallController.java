/*
 * Handles the wallpad's calls. Events from SIP, the PSTN line, the front door, analog intercom
 * intents, sub-phones and sub-wallpads are turned into CALLEVENTTYPE values and passed to
 * CallScenarioManager or to its sub-phone and sub-wallpad counterparts. These record a status per
 * call type in mCallInfo, switch the activity's screen and report a CALLSTATUS to the registered
 * listener. Single versus multi call is read from mCallInfo's idle count, and most branches fall
 * back to IDLE or a full reset when no listener is set, so listeners must be registered before
 * calls arrive. Audio routing goes through setTalkPath, which mixes direct AudioManager mode
 * changes with messages posted to CallControllerHandler on the main looper, and getTalkPath reads
 * the mode back. Helpers build and parse underscore-separated SIP IDs, save visitor pictures as
 * JPEG files with history rows, send analog call commands and poll the wallpad API for the light
 * API that switches the WiFi module around a talk.
 */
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
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;
import kr.co.evnoto.callengine.remotecall.RemoteCallMSG;
import kr.co.evnoto.callengine.subphone.SubPhoneCmds;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.screen.TalkFront;

public class CallController extends CallManager implements SIPInterface.SIPEventListener
{
    String TAG = "CallController";
    /**
     * These four flags gate only the private LOG helpers below, so verbose output is on and debug
     * output is off by default. Several methods call Log.d, Log.w or Log.e directly, and those
     * lines always print whatever the flags say.
     */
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
     * Static, so every CallController instance shares it. setDelayQuitMoIPCall creates it only
     * while it is null. DelayQuitMoIPCallCntDN cancels it and sets it back to null when the
     * countdown reaches zero, which lets the next delayed quit create a fresh Timer.
     */
    static Timer DelayQuitMoIPCallTimer = null;
    /**
     * Set to true by MultiCallScenarioManager only when the pending multi call is a lobby call.
     * Nothing in this class sets it back to false.
     */
    public static boolean bMultiCall = false;
    /**
     * Seconds left before the delayed MoIP quit. It is static and written from two threads: by
     * setDelayQuitMoIPCall on the caller's thread and by the countdown task on the Timer's own
     * thread.
     */
    private static int nDelayQuitMoIPCallSec;

    public DataClasses.MultiCallInfo mMultiCallInfo;

    /**
     * Main callback towards the call UI. CallScenarioManager reports each status change through
     * onCallEvent. onVideoSet and onShowRemoteVideo are relayed from the SIP side, and
     * onSubPhoneEvent receives the states produced by the method of the same name. Most branches
     * treat a missing listener as a reason to drop the call back to IDLE or to reset every status.
     */
    public interface CallEventListener
    {
        public void onCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage);
        public void onVideoSet(boolean bSet, String strRemoteSIPID);
        public void onShowRemoteVideo(boolean bShow);
        public void onSubPhoneEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage);
    }
    CallEventListener mCallEventListener = null;

    /**
     * In this class only onCallerID is invoked, from onPSTNEvent with the cached caller number.
     * The field is public, so it can also be assigned directly, not only through
     * setPopupEventListener.
     */
    public interface PopupEventListener
    {
        public void onShowPopupRemoteVideo(boolean bShowPopup);
        public void onCallerID(String strCallerID);
        public void onMulticallChange(CALLTYPE calltype, CALLSTATUS callstatus, String str);
    }
    public PopupEventListener mPopupEventListener = null;

    /**
     * onSubWallPadEvent reports only to this listener and never to mCallEventListener. Without it,
     * most sub-wallpad events end by setting the type IDLE or resetting every status.
     */
    public interface SubWallPadEventListener
    {
        public void onSubWallPadCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage);
    }
    SubWallPadEventListener mSubWallPadEventListener = null;

    /**
     * Receives the digit string of a PSTN_DTMF event from onPSTNEvent unchanged. Such events never
     * reach CallScenarioManager.
     */
    public interface DTMFEventListener
    {
        public void onDTMFEvent(String DTMFNUM);
    }
    DTMFEventListener mDTMFEventListener = null;

    /**
     * Assigned only on board types 1 and 3, in the constructor. On other boards it stays null, so
     * the API poll below stops at its first step and the light API is never obtained.
     */
    WallPadAPI mWallPadAPI = null;

    /**
     * Taken from mWallPadAPI once it reports a connection. CallScenarioManager uses it to switch
     * the WiFi module off on CONNECT_CALL and back on at TERMINATE_CALL, and releaseAPI drops the
     * reference.
     */
    Sdb_LivingRoomLightAPI sdbLivingRoomLightAPI = null;

    /**
     * Poll counters for the two request kinds handled by mWallPadApiCheckHandler (codes 0/1 and
     * 2/3). They are only incremented and never reset, so the cap of 1000 polls covers every poll
     * of that kind over this object's life.
     */
    int apiHandlerCnt1 = 0;
    int apiHandlerCnt2 = 0;

    // what 0/1: wait for the API connection, then take the light API
    // what 2/3: wait for the API connection, then switch the WiFi module off
    protected Handler mWallPadApiCheckHandler = new Handler()
    {
        // Each poll code re-posts itself every 10 ms until Check_Connect returns true, then posts
        // its follow-up code (0 leads to 1, 2 leads to 3). With the cap of 1000, a poll gives up
        // after roughly 10 s plus scheduling delay. A null mWallPadAPI ends the chain because
        // nothing is re-posted.
        public void handleMessage(Message msg)
        {
            if (msg.what == 0)
            {
                apiHandlerCnt1++;

                // Past the cap, both the poll and its follow-up are removed from the queue, so no
                // stale step fires later.
                if (apiHandlerCnt1 > 1000)
                {
                    Log.w(TAG, "[mWallPadApiCheckHandler] apiHandlerCnt1 is over!! [" + apiHandlerCnt1 + "]");
                    mWallPadApiCheckHandler.removeMessages(0);
                    mWallPadApiCheckHandler.removeMessages(1);
                }
                else
                {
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
                // Reached only after Check_Connect returned true on the previous poll.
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
                // CONNECT_CALL starts this path when the light API was not yet held. Once the API
                // connects, this step both keeps the API for later calls and carries out the
                // pending switch-off.
                sdbLivingRoomLightAPI = mWallPadAPI.Get_Sdb_LivingRoomLightAPI();
                Log.d(TAG, "[mWallPadApiCheckHandler] sdbLivingRoomLightAPI.SetWifiModuleOnOff [FALSE]");
                sdbLivingRoomLightAPI.SetWifiModuleOnOff(false);
            }
        }
    };

    /**
     * Native video bridge used for composite selection, decoder start and stop, and grabbing MoIP
     * frames. releaseCallController deallocates it and sets it to null, after which
     * saveMoIPPicture returns false.
     */
    public VideoJNI mVideoJNI = null;
    /**
     * Status table per call type, also reached elsewhere through
     * MainActivity.mCallController.mCallInfo. Throughout this class, getIDLECnt() equal to
     * IDLECNT_MAX is read as no call in progress, and any lower count as at least one busy slot.
     */
    public CallInfo mCallInfo = null;
    /**
     * Holds timeout values. tryMoIPCall passes its WAITNG_INVITE_ACK value as the seconds for the
     * first call timer.
     */
    public CTT mCTT = null;
    /**
     * Last PSTN caller number from a CALLERID event, or "NONE" when that event came without info.
     * It is passed as the remote SIP ID of every later PSTN event until the next CALLERID replaces
     * it.
     */
    String strCID = "NONE";
    /**
     * Raw values handed to AudioManager.setMode. Several names share a value (9, 10, 12, 15 and
     * the aliases at the end). Because of this, getTalkPath can map each value back to only one
     * CALLPATH.
     */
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
    /**
     * Aliases that reuse another mode's value. Setting one of them cannot be told apart from
     * setting its alias when the mode is read back.
     */
    int AUDIO_MODE_IN_DOOR_REMOTECALL_V40 = AUDIO_MODE_SUBPHONE;
    int AUDIO_MODE_ANALOG_GUARD_IHN1000 = AUDIO_MODE_MOIP_GUARD_IHND101;
    int AUDIO_MODE_ANALOG_LOBBY_IHN1000 = AUDIO_MODE_MOIP_LOBBY_IHND101;
    int AUDIO_MODE_ANALOG_RESIDENCE_IHN1000 = AUDIO_MODE_MOIP_RESIDENCE;

    /**
     * Same value as AUDIO_MODE_IN_DOOR_COMMUNICATION_V40. A mode set through this name is
     * therefore reported by getTalkPath as FRONT.
     */
    int AUDIO_MODE_SUBWALLPAD = 15;
    int AUDIO_MODE_V40_SUBWALLPAD_FRONT = 20;
    int AUDIO_MODE_V40_SUBWALLPAD_MOIP = 21;
    public int SEC_DOOROPEN_DELAYQUITCALL = 3;

    /**
     * One timer per stage. set1stCallTimer, set2ndCallTimer and set3rdCallTimer arm them with the
     * matching TIMEOUT event type and stage index 1, 2 or 3.
     */
    HDCTimer CallTimer_1st = new HDCTimer(mContext);
    HDCTimer CallTimer_2nd = new HDCTimer(mContext);
    HDCTimer CallTimer_3rd = new HDCTimer(mContext);

    /**
     * Carries analog call commands. Each sendXxx wrapper near the end of the class calls its
     * sendHomeAutoCallBR and differs only in the command code it passes.
     */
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
        // Only msg.what selects the action; arg1 and arg2 are filled by sendHandlerMsg, but no
        // case reads them. Messages run on the main looper, so a mode posted here by a main-thread
        // caller takes effect only after that caller returns.
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Front calls on board types 1 and 3 use the V40 door communication mode, not
                // AUDIO_MODE_FRONT. setTalkPath(FRONT) routes those boards here.
                case HANDLERMSG.SETMODE_AUDIO_FRONT_WALLPAD:
                    Log.d(TAG, "[CallControllerHandler] SETMODE_AUDIO_FRONT_WALLPAD");
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_IN_DOOR_COMMUNICATION_V40);
                    break;

                case HANDLERMSG.SETMODE_AUDIO_FRONT_SUBPHONE:
                    Log.d(TAG, "[CallControllerHandler] SETMODE_AUDIO_FRONT_SUBPHONE");
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_FRONT_SUBPHONE);
                    break;

                case HANDLERMSG.SETMODE_AUDIO_FRONT_VOICE:
                    Log.d(TAG, "[CallControllerHandler] SETMODE_AUDIO_FRONT_VOICE");
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_IN_VOICE_DOOR);
                    break;

                case HANDLERMSG.SETMODE_AUDIO_MOIP_RESIDENCE_WALLPAD:
                    Log.d(TAG, "[CallControllerHandler] SETMODE_AUDIO_MOIP_RESIDENCE_WALLPAD");
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_MOIP_RESIDENCE);
                    break;

                case HANDLERMSG.SETMODE_AUDIO_MOIP_LOBBY_WALLPAD:
                    Log.d(TAG, "[CallControllerHandler] SETMODE_AUDIO_MOIP_LOBBY_WALLPAD");
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_MOIP_LOBBY_IHND101);
                    break;

                case HANDLERMSG.SETMODE_AUDIO_MOIP_GUARD_WALLPAD:
                    Log.d(TAG, "[CallControllerHandler] SETMODE_AUDIO_MOIP_GUARD_WALLPAD");
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_MOIP_GUARD_IHND101);
                    break;

                case HANDLERMSG.SETMODE_AUDIO_MOIP_SUBPHONE:
                    Log.d(TAG, "[CallControllerHandler] SETMODE_AUDIO_MOIP_SUBPHONE");
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_SUBPHONE);
                    break;

                // Posted by setTalkPath(PSTN) for board types 1 to 4. It is the one case in this
                // switch that does not log.
                case HANDLERMSG.SETMODE_AUDIO_PSTN_WALLPAD:
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_IN_CALL_PSTN);
                    break;

                case HANDLERMSG.SETMODE_AUDIO_PSTN_ARS:
                    Log.d(TAG, "[CallControllerHandler] SETMODE_AUDIO_PSTN_ARS");
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_IN_ARS_PSTN);
                    break;

                case HANDLERMSG.SETMODE_AUDIO_PSTN_SUBPHONE:
                    Log.d(TAG, "[CallControllerHandler] SETMODE_AUDIO_PSTN_SUBPHONE");
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_PSTN_SUBPHONE);
                    break;

                case HANDLERMSG.SETMODE_AUDIO_PSTN_MIC:
                    Log.d(TAG, "[CallControllerHandler] SETMODE_AUDIO_PSTN_MIC");
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_IN_MIC_PSTN);
                    break;

                case HANDLERMSG.SETMODE_AUDIO_NORMAL:
                    Log.d(TAG, "[CallControllerHandler] SETMODE_AUDIO_NORMAL");
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_NORMAL);
                    break;

                // Sends the same interfaceIGW300 code that selectVideoSourceToSubPhone uses on
                // boards 1 and 3 for a front camera that is not SMARTIOT.
                case HANDLERMSG.SELECT_VIDEO_FRONT:
                    Log.d(TAG, "[CallControllerHandler] SELECT_VIDEO_FRONT");
                    MainActivity.mIOInterface.interfaceIGW300(5001);
                    break;

                // Goes through setTalkPath rather than calling setMode directly, so this message
                // and a direct setTalkPath(DOORMUSIC) end in the same routing.
                case HANDLERMSG.SETTALKPATH_DOORMUSIC:
                    Log.d(TAG, "[CallControllerHandler] SETTALKPATH_DOORMUSIC");
                    setTalkPath(CALLPATH.DOORMUSIC);
                    break;

                // Posted by setTalkPath 2000 ms after a sub-wallpad mode is set. The IO call is
                // skipped when mIOInterface is null.
                case HANDLERMSG.SET_V40_NOUGAT_SUBWALLPAD_TALKPATH:
                    Log.d(TAG, "[CallControllerHandler] SET_V40_NOUGAT_SUBWALLPAD_TALKPATH");
                    if (MainActivity.mIOInterface != null)
                        MainActivity.mIOInterface.ctrlSubWallPadTalkPath(true);
                    break;

                // Posted by every reset to the normal path, so the sub-wallpad talk path is
                // released even on boards where it was never set.
                case HANDLERMSG.UNSET_V40_NOUGAT_SUBWALLPAD_TALKPATH:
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

    /**
     * True between an analog send event (7) and either a pickup (8) or the 2 s timeout in
     * onAnalogCallEvent. Whichever comes first clears the flag, so only one of RECEIVE_CALL_ACK or
     * REJECT_CALL is raised per send.
     */
    boolean m_bCallSendState = false;
    /**
     * Device type of the most recent intent-based analog event. The send timeout reads it when it
     * fires, so it sees the latest type, not necessarily the one current at send time.
     */
    int m_iCallDeviceType = 0;

    /**
     * Board types 1 and 3 receive the wallpad API and start the light-API lookup; other boards
     * skip it. An exception here is only logged, leaving any later fields null, so methods that
     * read mCallInfo or mCTT afterwards fail inside their own try blocks.
     */
    public CallController(Context context, WallPadAPI wallpadapi)
    {
        try
        {
            LOG_INFO("[CallController]");
            mContext = context;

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
            // Resets the status table before any event can read its idle count.
            mCallInfo.resetCallStatus();
            mCTT = new CTT();
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] CallController(context)");
            e.printStackTrace();
        }
    }
    /**
     * Tears down in order: audio back to the normal path, then the MoIP quit and rejects, then the
     * status table and the first two call timers, then video and the light API. Once mCallInfo and
     * mCTT are null, entry points that read them only log the resulting exception.
     */
    public void releaseCallController()
    {
        try
        {
            LOG_INFO("[releaseCallController]");

            // Done first, while mCallInfo still exists. setTalkPath posts the normal mode to the
            // main looper, so that part runs after this method returns.
            setTalkPath(CALLPATH.NORMAL);
            quitMoIPCall();

            rejectMoIPCall();
            rejectMoIPMultiCall();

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

            // Removes queued poll steps 0 and 1 so the light API is not fetched again after
            // release.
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

    /**
     * Called from the constructor on board types 1 and 3 only.
     */
    private void initAPI()
    {
        try
        {
            // With a connected API, the light API is taken at once; else the poll waits for the connection.
            if (mWallPadAPI != null && mWallPadAPI.Check_Connect())
            {
                Log.w(TAG, "[initAPI] --------------- sdbLivingRoomLightAPI is connected!! ---------------");
                sdbLivingRoomLightAPI = mWallPadAPI.Get_Sdb_LivingRoomLightAPI();
            }
            else
            {
                Log.w(TAG, "[initAPI] --------------- mWallPadAPI is null ---------------");
                // Starts the code-0 poll in mWallPadApiCheckHandler, which fetches the light API
                // once Check_Connect succeeds. The log text also appears when the API exists but
                // is not yet connected.
                mWallPadApiCheckHandler.sendEmptyMessage(0);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] initAPI()");
            e.printStackTrace();
        }
    }

    /**
     * Only drops the reference; the light API object itself is not closed here.
     */
    private void releaseAPI()
    {
        try
        {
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
    /**
     * Handles only residence, rented residence and guard. It marks the type as waiting for the
     * INVITE acknowledgement, arms the first call timer with mCTT.WAITNG_INVITE_ACK, and returns
     * true. Other types, or an exception, return false with no state change.
     */
    public boolean tryMoIPCall(CALLTYPE eCallType, String strHeadID, String strTailID)
    {
        try
        {
            if (eCallType == CALLTYPE.RESIDENCE || eCallType == CALLTYPE.RENTRESIDENCE)
            {
                // A rented residence is recorded under RESIDENCE in the status table, while the
                // timer still receives the original type.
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

    /** The screen id UpdateInfo reads to tell the wallpad's text from the lobby phone's (14000 or 12000). */
    public int mCurrentScreenId_update = 0;
    /** Talk test mode: a household call is not placed for real. */
    public boolean bTalkTestModeEnable = false;

    /**
     * Builds the SIP ID "<site>_<device>_<dong>_<ho>_01" of the device at strIP, the address
     * scheme tryAutoCall reads: the third part 128 is a guard room, 0 a lobby, 201 an IHUB (their
     * number is the fourth part); any other is a household, whose ho is the third part followed by
     * the fourth padded to two digits (a fourth part over 200 is a rented room).
     */
    public String makeSIPID(String strIP)
    {
        try
        {
            String arrAddr[] = strIP.split("\\.");
            // Without IP expansion, the hundreds of the dong come from this wallpad's own dong and
            // only the units from the second octet. For example, own dong 105 and second octet 3
            // give (105/100)*100 + 3 = 103.
            int nDong = Global.ConfigValues.bIPExpansion ? Integer.parseInt(arrAddr[0]) * 100 + Integer.parseInt(arrAddr[1])
                    : (Integer.parseInt(Global.getDongString()) / 100) * 100 + Integer.parseInt(arrAddr[1]);
            String strDevice = Declare.DEVICENAME.strType_Resi;
            String strHo;
            if (arrAddr[2].equals("128") || arrAddr[2].equals("0") || arrAddr[2].equals("201"))
            {
                // Special third octets keep the fourth octet unchanged as the number. For example,
                // third octet 128 with fourth octet 7 gives a guard ID whose fourth part is 7
                // padded to 0007.
                strDevice = arrAddr[2].equals("128") ? Declare.DEVICENAME.strType_Guard : arrAddr[2].equals("0") ? Declare.DEVICENAME.strType_Lobby : "IHUB";
                strHo = arrAddr[3];
            }
            else
            {
                int nTail = Integer.parseInt(arrAddr[3]);
                if (nTail > 200)
                {
                    strDevice = Declare.DEVICENAME.strType_RentResi;
                    nTail -= 200;
                }
                strHo = arrAddr[2] + Global.ZeroPadding_Head(2, Integer.toString(nTail));
            }
            return Global.getSitecodeString() + "_" + strDevice + "_" + Global.ZeroPadding_Head(4, Integer.toString(nDong)) + "_" + Global.ZeroPadding_Head(4, strHo) + "_01";
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] makeSIPID(strIP) : " + strIP);
            return "NONE";
        }
    }

    /**
     * Returns the call type that the target maps to. For front, PSTN, guard and residence it also
     * fills DataClasses.RemoteIDInfo with bAutoCall set and switches the screen. Lobby and IHUB
     * return their type with RemoteIDInfo untouched. An address that matches nothing, or any parse
     * error, clears RemoteIDInfo and returns NONE.
     */
    public CALLTYPE tryAutoCall(String strTargetIP, String strName)   // 현관/ARS 에서 자동 수신연결, 인터폰 수신시 상대 홈네트워크 기기를 자동으로 찾아서 통화 연결하는 루틴.
    {
        String strHeadID = "";
        String strTailID = "";
        int nHeadID = -1;
        int nTailID = -1;

        try
        {
            LOG_INFO("[tryAutoCall] strTargetIP [" + strTargetIP + "], strName [" + strName + "]");

            // The literal "FRONT" must match exactly, while any target that contains "PSTN" counts
            // as PSTN. strName is then kept as strPSTNInfo.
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
                String arrAddr[] = strTargetIP.split("\\.");
                if (Global.ConfigValues.bIPExpansion)   //IP Expansion 사용시 복잡한 루틴을 타지 않고 그대로 변환한다.
                {
                    // In expansion mode, a second octet of 0 gives head ID "100". Otherwise, for
                    // example, "2.5.x.x" gives 2*100+5 = 205.
                    if (arrAddr[1].equals("0")){
                        strHeadID = "100";
                    }else{
                        strHeadID = Integer.toString(Integer.parseInt(arrAddr[0]) * 100 + Integer.parseInt(arrAddr[1]));
                    }
                }
                else
                {
                    strHeadID = Integer.toString((((Integer.parseInt(Global.getDongString())) / 100) * 100) + Integer.parseInt(arrAddr[1]));
                }
                LOG_INFO("[tryAutoCall] strHeadID [" + strHeadID + "]");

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

                // The classification repeats the third-octet test made above. Only guard
                // addresses, and households whose third octet is 1 to 99, write RemoteIDInfo and
                // change the screen.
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
                    // The third octet is the leading part of the ho built above. Values of 100 and
                    // over fall to the NONE branch, which clears RemoteIDInfo even though a tail
                    // was computed.
                    nHeadID = Integer.parseInt(arrAddr[2]);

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


	/**
	 * Classifies by the device-type part of an underscore-separated SIP URI. For guard and
	 * residence it copies the URI's third and fourth parts as dong and ho. The display name passes
	 * them through parseInt to drop leading zeros, so "0102" and "0503" give "102동 503호". Lobby is
	 * reported but RemoteIDInfo is cleared. A URI that matches nothing gives NONE and a parse
	 * error gives ERROR, both after clearing.
	 */
	public CALLTYPE tryAutoMoIPCall(String strTargetIP, String strTargetURI) { // auto answer로 제어되는 모드
		try {
			LOG_INFO("[tryAutoMoIPCall] strTargetIP [" + strTargetIP + "], strTargetURI [" + strTargetURI + "]");
			String[] arrURI = strTargetURI.split("_");
			// Matching uses contains on the whole URI. The guard test runs first, so a URI holding
			// several markers is taken as the first one found in this order.
			if(strTargetURI.contains("_Guard_")) { // 경비실 auto answer
				DataClasses.RemoteIDInfo.strDong = arrURI[2];
				DataClasses.RemoteIDInfo.strHo = arrURI[3];
				DataClasses.RemoteIDInfo.strIP = strTargetIP;
				DataClasses.RemoteIDInfo.strName = Integer.toString(Integer.parseInt(DataClasses.RemoteIDInfo.strDong)) + "동 " + Integer.toString(Integer.parseInt(DataClasses.RemoteIDInfo.strHo)) + "번";
				DataClasses.RemoteIDInfo.bAutoCall = true;
				return CALLTYPE.GUARD;
			}
			else if(strTargetURI.contains("_Lobby_")) { // 로비콜 auto answer
				LOG_WARN("[tryAutoMoIPCall] Not supported Target -> Lobby");
				DataClasses.RemoteIDInfo.InitVariables();
				return CALLTYPE.LOBBY;
			}
			else if(strTargetURI.contains("_Resi_")) { // 실동/실호 auto answer
				DataClasses.RemoteIDInfo.strDong = arrURI[2];
				DataClasses.RemoteIDInfo.strHo = arrURI[3];
				DataClasses.RemoteIDInfo.strIP = strTargetIP;
				DataClasses.RemoteIDInfo.strName = Integer.toString(Integer.parseInt(DataClasses.RemoteIDInfo.strDong)) + "동 " + Integer.toString(Integer.parseInt(DataClasses.RemoteIDInfo.strHo)) + "호";
				DataClasses.RemoteIDInfo.bAutoCall = true;
				return CALLTYPE.RESIDENCE;
			}
			DataClasses.RemoteIDInfo.InitVariables();
			return CALLTYPE.NONE;
		} 
		catch(Exception e){
			Log.e(TAG, "[Exception] tryAutoMoIPCall(String strTargetIP, String strTargetURI)");
			e.printStackTrace();
			DataClasses.RemoteIDInfo.InitVariables();
			return CALLTYPE.ERROR;
		}
	}

	public boolean quitMoIPCall() {
		try{
			Log.d(TAG, "[quitMoIPCall]");
			return true;
		}
		catch(Exception e) {
			Log.e(TAG, "[Exception] quitMoIPCall()");
			e.printStackTrace();
			return false;
		}
	}



    /**
     * 콜이벤트 분석 및 콜 UI 및 데이터 전송 관리 로직
     *
     */
	
	/**
	 * 외부 콜 이벤트를 처리하는 함수.<br>
	 *	콜 UI 화면 출력을 위한 인터페이스와 모바일 연결, 서브콜 전환, 블록콜, UI 데이터 전환 등 다양한 로직 제어를 포함.<br>
	 *
	 * @param eCallOwner	콜 소유자
	 * @param eEventType	"SIPAPI Event Type"
	 * @param eCallType		"FRONT, LOBBY, GUARD, RESIDENCE, PSTN"
	 * @param strRemoteIP
	 * @param strRemoteSIPID
	 * @param strMessage
	 */
	public void CallScenarioManager(CALLOWNER eCallOwner, CALLEVENTTYPE eEventType, CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage) {
		// Branches on the event type. Most branches follow one pattern: set the status for
		// eCallType in mCallInfo, report it to mCallEventListener, or, with no listener, return
		// the type to IDLE or reset every status. Any exception is only logged, so a failure
		// halfway leaves the statuses already written in place.
		try {
			LOG_INFO("[CallScenarioManager] eCallOwner ["+eCallOwner+"], eEventType ["+eEventType+"], eCallType ["+eCallType+"]"
					+", strRemoteIP ["+strRemoteIP+"], strRemoteSIPID ["+strRemoteSIPID+"], strMessage ["+strMessage+"]");
			
			// Caller ID only informs the listener. The status stays unchanged unless there is no
			// listener, in which case this type drops to IDLE.
			if (eEventType == CALLEVENTTYPE.CALLERID) {
				if (mCallEventListener != null) {
					mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.CALLERID, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
				} else {
					LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
					mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
				}
			} else if (eEventType == CALLEVENTTYPE.REQUEST_FRONT_MONITORING) {
				// Monitoring is accepted only when no call is in progress. Otherwise the requester
				// gets a busy reply and the requested type is forced to IDLE.
				if (mCallInfo.getIDLECnt() == mCallInfo.IDLECNT_MAX) {
					if (eCallType == CALLTYPE.FRONT) {
						((MainActivity) mContext).changeMenuNScreen(130011);
						// The screen has already switched at this point, so it changes even when
						// the request then ends as busy for lack of a listener.
						if (mCallEventListener != null) {
							RemoteCallMSG.REMOTE_CALLOWNER = eCallOwner;
							mCallInfo.setCallStatus(eCallType, CALLSTATUS.CALLING);

							// A mobile requester also starts the shared data sender; other owners
							// do not.
							if (eCallOwner == CALLOWNER.MOBILE) {
								LOG("[CallScenarioManager] CALLOWNER [" + eCallOwner + "]");
								if (MainActivity.mDataSender != null)
									MainActivity.mDataSender.start();
							}
							// The ACK goes to the sub-phone controller only after the listener has
							// seen CALLING.
							mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.CALLING, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
							// 현관 모니터링 수신 ACK 결과 전송을 위한 명령
							MainActivity.mSubPhoneController.sendACKFrontMonitoring(eCallOwner, eCallType);
						} else {
							LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
							MainActivity.mSubPhoneController.sendBusyCall(eCallOwner, eCallType);
							mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
						}
					} else if (eCallType == CALLTYPE.RESIDENCE) {
						// Residence monitoring is served for the mobile owner only. Any other
						// owner passes through this branch with no reply and no status change.
						if(eCallOwner==CALLOWNER.MOBILE) {
							((MainActivity) mContext).changeMenuNScreen(130041);
							if (MainActivity.mDataSender != null)
								MainActivity.mDataSender.start();
							if (mCallEventListener != null) {
								mCallInfo.setCallStatus(eCallType, CALLSTATUS.HOMEVIEW);
								mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.HOMEVIEW, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
							} else {
								LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
								MainActivity.mSubPhoneController.sendBusyCall(eCallOwner, eCallType);
								mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
							}
						}
					} else {
						LOG_WARN("[CallScenarioManager] Incorrect eCallType!! [" + eCallType + "]");
						MainActivity.mSubPhoneController.sendBusyCall(eCallOwner, eCallType);
						mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
					}
				} else {
					MainActivity.mSubPhoneController.sendBusyCall(eCallOwner, eCallType);
					mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
				}
			} else if (eEventType == CALLEVENTTYPE.TRYING_CALL) {		// 호신호
				// An outgoing attempt is accepted only when idle. Guard and residence report
				// TRYING_CALL. PSTN does the same, but with no listener it returns to IDLE without
				// sending busy to the sub-phone controller.
				if (mCallInfo.getIDLECnt() == mCallInfo.IDLECNT_MAX) {
					if (eCallType == CALLTYPE.GUARD || eCallType == CALLTYPE.RESIDENCE) {
						if (mCallEventListener != null) {
							mCallInfo.setCallStatus(eCallType, CALLSTATUS.TRYING_CALL);
							mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.TRYING_CALL, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
						} else {
							LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
							MainActivity.mSubPhoneController.sendBusyCall(eCallOwner, eCallType);
							mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
						}
					} else if (eCallType == CALLTYPE.PSTN) {
						if (mCallEventListener != null) {
							mCallInfo.setCallStatus(eCallType, CALLSTATUS.TRYING_CALL);
		             		mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.TRYING_CALL, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
						} else {
							LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
							mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
						}
					} else {
						LOG_WARN("[CallScenarioManager] Incorrect eCallType!! [" + eCallType + "]");
						MainActivity.mSubPhoneController.sendBusyCall(eCallOwner, eCallType);
						mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
					}
				} else {
					MainActivity.mSubPhoneController.sendBusyCall(eCallOwner, eCallType);
					mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
				}
			} else if (eEventType == CALLEVENTTYPE.RECEIVE_CALL) {
				boolean bCall = Global.ConfigValues.bUnoccupiedMode;
				// Single call, with nothing busy: the screen switches for the type. For front,
				// lobby and guard with remote call enabled, the remote-call notice opens and the
				// data sender starts. Multi call: a second RECEIVE_CALL for a type that is already
				// busy is dropped by the early returns below, while types not listed fall through.
				if (mCallInfo.getIDLECnt() == mCallInfo.IDLECNT_MAX) {			// SINGLE CALL
					LOG("[CallScenarioManager] ===== SINGLE CALL =====");
					if (eCallType == CALLTYPE.FRONT) {
						// On board types 2 and 4 the talk button is disabled while a front call
						// rings. The image used depends on the relief-call setting.
						if((Global.ConfigValues.DEVICE_BOARDTYPE==2 || Global.ConfigValues.DEVICE_BOARDTYPE==4) && TalkFront.BTN_TALK != null)
						{
							if (Global.ConfigValues.bReliefCall) {
								TalkFront.BTN_TALK.setButtonEventOffEnable(R.drawable.btn_call_disabled);
							}else{
								TalkFront.BTN_TALK.setButtonEventOffEnable(R.drawable.btn_front_call_disabled);
							}
						}
						((MainActivity) mContext).changeMenuNScreen(130011);

						// 사용자 알림 수신팝업
						if (Global.ConfigValues.bRemoteCall) {
							RemoteCallMSG.REMOTE_CALLTYPE = eCallType;
							RemoteCallMSG.REMOTE_CALLSTATUS = CALLSTATUS.CALLED;
							MainActivity.mRemoteCallController.sendOpenRemoteCall(RemoteCallMSG.REMOTE_CALLTYPE, RemoteCallMSG.REMOTE_CALLSTATUS);
							if (MainActivity.mDataSender != null)
								MainActivity.mDataSender.start();
						}
					} else if (eCallType == CALLTYPE.LOBBY) {
						((MainActivity) mContext).changeMenuNScreen(130021);

						// 사용자 알림 수신팝업
						if (Global.ConfigValues.bRemoteCall) {
							RemoteCallMSG.REMOTE_CALLTYPE = eCallType;
							RemoteCallMSG.REMOTE_CALLSTATUS = CALLSTATUS.CALLED;
							MainActivity.mRemoteCallController.sendOpenRemoteCall(RemoteCallMSG.REMOTE_CALLTYPE, RemoteCallMSG.REMOTE_CALLSTATUS);
							if (MainActivity.mDataSender != null)
								MainActivity.mDataSender.start();
						}
					} else if (eCallType == CALLTYPE.GUARD) {
						((MainActivity) mContext).changeMenuNScreen(130031);

						// 사용자 알림 수신팝업
						if (Global.ConfigValues.bRemoteCall) {
							// Guard passes the remote SIP ID and IP to sendOpenRemoteCall instead
							// of a status, and leaves REMOTE_CALLSTATUS as it was.
							RemoteCallMSG.REMOTE_CALLTYPE = eCallType;
							MainActivity.mRemoteCallController.sendOpenRemoteCall(RemoteCallMSG.REMOTE_CALLTYPE, strRemoteSIPID, strRemoteIP);
							if (MainActivity.mDataSender != null)
								MainActivity.mDataSender.start();
						}
					} else if (eCallType == CALLTYPE.RESIDENCE) {
						((MainActivity) mContext).changeMenuNScreen(130041);
					} else if (eCallType == CALLTYPE.PSTN) {
						((MainActivity) mContext).changeMenuNScreen(130051);
					} else {
						// An unsupported type in single-call mode returns here, before the SIP
						// block broadcast below is sent.
						LOG_WARN("[CallScenarioManager] Incorrect eCallType!! [" + eCallType + "]");
						mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
						return;
					}
				} else {	// MULTI CALL
					LOG("[CallScenarioManager] ===== MULTI CALL =====");
					if (eCallType == CALLTYPE.FRONT) {
						if (mCallInfo.getFRONT() != CALLSTATUS.IDLE) {
							return;
						}
					} else if (eCallType == CALLTYPE.LOBBY) {
						if (mCallInfo.getLOBBY() != CALLSTATUS.IDLE) {
							return;
						}
					} else if (eCallType == CALLTYPE.GUARD) {
						if (mCallInfo.getGUARD() != CALLSTATUS.IDLE) {
							return;
						}
					} else if (eCallType == CALLTYPE.RESIDENCE) {
						if (mCallInfo.getRESI() != CALLSTATUS.IDLE) {
							return;
						}
					} else if (eCallType == CALLTYPE.PSTN) {
						if (mCallInfo.getPSTN() != CALLSTATUS.IDLE) {
							return;
						}
					}
				}
				
				// Every accepted incoming call broadcasts the SIP block, marks the front call as
				// blocked, then records CALLED. Sub-phones are told with the owner currently
				// stored in mCallInfo, not with eCallOwner.
				sendBlockSIPCallBR();
				((MainActivity) mContext).setBlockFrontCall();

				mCallInfo.setCallStatus(eCallType, CALLSTATUS.CALLED);
				if (mCallEventListener != null) {
					mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.CALLED, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
					procSubPhoneScenario(mCallInfo.getCallOwner(), eEventType, eCallType, strRemoteIP);
				} else {
					LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
					mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
				}
			} else if (eEventType == CALLEVENTTYPE.RECEIVE_CALL_ACK) {
				// An ACK counts only while some call is in progress, that is, with the idle count
				// below the maximum. With nothing in progress it just sets the type IDLE.
				if (mCallInfo.getIDLECnt() < mCallInfo.IDLECNT_MAX) {
					mCallInfo.setCallStatus(eCallType, CALLSTATUS.CALLING);
					if (mCallEventListener != null) {

						// A guard call answered from mobile starts the data sender when remote
						// call is enabled.
						if (eCallType == CALLTYPE.GUARD && eCallOwner == CALLOWNER.MOBILE) {
							if (Global.ConfigValues.bRemoteCall) {
								if (MainActivity.mDataSender != null)
									MainActivity.mDataSender.start();
							}
						}

						mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.CALLING, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
					} else {
						// Without a listener, the ringing melody stops and every type's status is
						// reset, not only eCallType's.
						Global.stopMelodyRepeat();
						mCallInfo.resetCallStatus();
						quitMoIPCall();
					}
				} else {
					LOG_WARN("[CallScenarioManager] Undefined scenario!!");
					mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
				}
			} else if (eEventType == CALLEVENTTYPE.CONNECT_CALL) {
				// Sets TALKING and switches the living-room module's WiFi off. When the light API
				// is not yet held, poll code 2 starts; it fetches the API and turns WiFi off once
				// the wallpad API connects.
				if (mCallInfo.getIDLECnt() < mCallInfo.IDLECNT_MAX) {
					mCallInfo.setCallStatus(eCallType, CALLSTATUS.TALKING);

					if(sdbLivingRoomLightAPI != null){
						Log.d(TAG,"[CallScenarioManager] sdbLivingRoomLightAPI.SetWifiModuleOnOff [FALSE]");
						sdbLivingRoomLightAPI.SetWifiModuleOnOff(false);
					} else {
						mWallPadApiCheckHandler.sendEmptyMessage(2);
					}
					if (mCallEventListener != null) {
						RemoteCallMSG.REMOTE_CALLOWNER = eCallOwner;
						mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.TALKING, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
					} else {
						LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
						Global.stopMelodyRepeat();
						mCallInfo.resetCallStatus();
						quitMoIPCall();
					}
				} else {
					LOG_WARN("[CallScenarioManager] Undefined scenario!!");
					mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
				}

				// Runs after either outcome above, including the undefined-scenario case, so
				// sub-phones can still be told that a call started.
				procSubPhoneScenario(mCallInfo.getCallOwner(), eEventType, eCallType, strRemoteIP);
			} else if (eEventType == CALLEVENTTYPE.TERMINATE_CALL) {
				((MainActivity)mContext).setBlockFrontCall();
				// This branch orders its steps differently from the others: sub-phones are told
				// before the listener, and activity message 410 is sent whether or not a listener
				// exists. WiFi is switched back on only when the light API is already held; no
				// poll starts here.
				mCallInfo.setCallStatus(eCallType, CALLSTATUS.END);

				if(sdbLivingRoomLightAPI != null) {
					Log.d(TAG,"[CallScenarioManager] sdbLivingRoomLightAPI.SetWifiModuleOnOff [TRUE]");
					sdbLivingRoomLightAPI.SetWifiModuleOnOff(true);
				}
				if (mCallEventListener != null) {
					procSubPhoneScenario(mCallInfo.getCallOwner(), eEventType, eCallType, strRemoteIP);
					mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.END, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
				} else {
					LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
					mCallInfo.resetCallStatus();
					quitMoIPCall();
				}
				((MainActivity)mContext).sendHandlerMsg(410, 0, 0);
			} else if (eEventType == CALLEVENTTYPE.CANCEL_CALL) {
				((MainActivity)mContext).setBlockFrontCall();
				// Cancel and reject report to the listener first and then notify sub-phones. Busy,
				// forward and the second and third timeouts below report to the listener only.
				mCallInfo.setCallStatus(eCallType, CALLSTATUS.CANCEL);
				if (mCallEventListener != null) {
					mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.CANCEL, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
				} else {
					LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
					mCallInfo.resetCallStatus();
					quitMoIPCall();
				}

				procSubPhoneScenario(mCallInfo.getCallOwner(), eEventType, eCallType, strRemoteIP);
			} else if (eEventType == CALLEVENTTYPE.REJECT_CALL) {
				((MainActivity)mContext).setBlockFrontCall();
				mCallInfo.setCallStatus(eCallType, CALLSTATUS.REJECT);
				if (mCallEventListener != null) {
					mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.REJECT, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
				} else {
					LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
					mCallInfo.resetCallStatus();
					quitMoIPCall();
				}

				procSubPhoneScenario(mCallInfo.getCallOwner(), eEventType, eCallType, strRemoteIP);
			} else if (eEventType == CALLEVENTTYPE.REJECT_BUSY_CALL) {
				((MainActivity) mContext).setBlockFrontCall();
				mCallInfo.setCallStatus(eCallType, CALLSTATUS.BUSY);
				if (mCallEventListener != null) {
					mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.BUSY, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
				} else {
					LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
					mCallInfo.resetCallStatus();
					quitMoIPCall();
				}
			} else if (eEventType == CALLEVENTTYPE.FORWARD_CALL) {
				// Forward is the only end-type state here that does not also mark the front call
				// as blocked.
				mCallInfo.setCallStatus(eCallType, CALLSTATUS.FORWARD);
				if (mCallEventListener != null) {
					mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.FORWARD, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
				} else {
					LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
					mCallInfo.resetCallStatus();
					quitMoIPCall();
				}
			} else if (eEventType == CALLEVENTTYPE.TIMEOUT_1STCALL) {
				// Closes the remote-call notice when remote call is enabled, reports the timeout,
				// then tells sub-phones the call ended.
				mCallInfo.setCallStatus(eCallType, CALLSTATUS.TIMEOUT_1STCALL);
				if (mCallEventListener != null) {
					if (Global.ConfigValues.bRemoteCall) {
						MainActivity.mRemoteCallController.sendCloseRemoteCall();
					}
					mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.TIMEOUT_1STCALL, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
				} else {
					LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
					mCallInfo.resetCallStatus();
					quitMoIPCall();
				}

				procSubPhoneScenario(mCallInfo.getCallOwner(), eEventType, eCallType, strRemoteIP);
			} else if (eEventType == CALLEVENTTYPE.TIMEOUT_2NDCALL) {
				((MainActivity)mContext).setBlockFrontCall();
				mCallInfo.setCallStatus(eCallType, CALLSTATUS.TIMEOUT_2NDCALL);
				if (mCallEventListener != null) {
					mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.TIMEOUT_2NDCALL, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
				} else {
					LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
					mCallInfo.resetCallStatus();
					quitMoIPCall();
				}
			} else if (eEventType == CALLEVENTTYPE.TIMEOUT_3RDCALL) {
				((MainActivity)mContext).setBlockFrontCall();
				mCallInfo.setCallStatus(eCallType, CALLSTATUS.TIMEOUT_3RDCALL);
				if (mCallEventListener != null) {
					mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.TIMEOUT_3RDCALL, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
				} else {
					LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
					mCallInfo.resetCallStatus();
					quitMoIPCall();
				}
			} else if (eEventType == CALLEVENTTYPE.MOIP_VIDEO_SET) {
			} else if (eEventType == CALLEVENTTYPE.DOOR_OPEN) {
				// Door open is reported to the listener without changing the stored status.
				if (mCallEventListener != null) {
					mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.DOOR_OPEN, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
				} else {
					LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
					mCallInfo.resetCallStatus();
					quitMoIPCall();
				}
			} else if (eEventType == CALLEVENTTYPE.PSTN_RING) {
				// PSTN ring is only forwarded. A missing listener is logged and nothing is reset.
				if (mCallEventListener != null) {
					mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.PSTN_RING, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
				} else {
					LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
				}
			} else if (eEventType == CALLEVENTTYPE.DETECT_STRANGER) {
				// The screen changes only when nothing else is in progress. The status is written
				// in either case for the two camera groups handled below, and other camera types
				// do nothing further.
				if (mCallInfo.getIDLECnt() == mCallInfo.IDLECNT_MAX) {			// SINGLE CALL
					LOG("[CallScenarioManager] ========== SINGLE CALL ==========");
					((MainActivity) mContext).changeMenuNScreen(130011);
				} else {	// MULTI CALL
					LOG("[CallScenarioManager] ========== MULTI CALL ==========");
				}

				if (Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMARTIOT || Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMART_HS) {
					// The status is stored on FRONT whatever eCallType is.
					mCallInfo.setCallStatus(CallManager.CALLTYPE.FRONT, CALLSTATUS.RECORDING);
					if (mCallEventListener != null) {
						LOG_INFO("[CallScenarioManager] ========== DETECT_STRANGER [RECORDING] ==========");
						mCallInfo.printCallStatus();
						mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.RECORDING, eCallType, strRemoteIP, strRemoteSIPID, strMessage);

						if (Global.ConfigValues.bRemoteCall) {
							// 사용자 알림 수신팝업
							RemoteCallMSG.REMOTE_CALLTYPE = eCallType;
							RemoteCallMSG.REMOTE_CALLSTATUS = CALLSTATUS.RECORDING;
							MainActivity.mRemoteCallController.sendOpenRemoteCall(RemoteCallMSG.REMOTE_CALLTYPE, RemoteCallMSG.REMOTE_CALLSTATUS);
							if (MainActivity.mDataSender != null)
								MainActivity.mDataSender.start();
						}
					}
					else {
						LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
						mCallInfo.setCallStatus(CallManager.CALLTYPE.FRONT, CALLSTATUS.IDLE);
					}
				} else if (Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMART_DW) {
					// SMART_DW cameras take a picture rather than record, and no remote-call
					// notice is sent for them.
					mCallInfo.setCallStatus(CallManager.CALLTYPE.FRONT, CALLSTATUS.TAKINGPIC);
					if (mCallEventListener != null) {
						LOG_INFO("[CallScenarioManager] ========== DETECT_STRANGER [TAKINGPIC] ==========");
						mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.TAKINGPIC, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
					}
					else {
						LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
						mCallInfo.setCallStatus(CallManager.CALLTYPE.FRONT, CALLSTATUS.IDLE);
					}
				}
			} else {
				// MOIP_VIDEO_SET matches an empty branch above, so it never reaches this warning.
				LOG_WARN("[CallScenarioManager] = ERROR = Unknown eEventType!! [" + eEventType + "]");
			}
        } catch (Exception e) {
            Log.e(TAG, "[Exception] CallScenarioManager(eEventType, eCallType, strRemoteIP, strRemoteSIPID, strMessage)");
            e.printStackTrace();
        }
	}



    /**
     * Reads the pending multi-call type, closes popup 90000 and manual 70000, then posts activity
     * message 260 with a distinct arg1 per type, from 261 for front to 265 for PSTN. With no multi
     * call, a held PSTN call is brought back through 265. Otherwise message 130 is sent and the
     * call owner is cleared.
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
                // Lobby is the only type that raises the static bMultiCall flag here.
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


    /**
     * Turns PSTN line events into CallScenarioManager calls for CALLTYPE.PSTN, with an empty IP
     * and the cached caller number as remote ID. DTMF is the exception: it goes only to the DTMF
     * listener.
     */
    public void onPSTNEvent(CALLEVENTTYPE eEventType, DataClasses.PSTNInfo Info, String strMessage){
        try {
            LOG("[onPSTNEvent] eEventType [" + eEventType + "]");
            if (eEventType == CALLEVENTTYPE.RECEIVE_CALL) {  // 외부전화 수신
                if (strMessage != null) {
                    LOG("[onPSTNEvent] strMessage [" + strMessage + "]");
                }

                // While the multi-call PSTN reject flag is set, an incoming PSTN call is not shown
                // at all. The null check on mCallInfo covers only this branch.
                if(mCallInfo!=null && !mCallInfo.getMultiCallPSTNReject()){
                    CallScenarioManager(mCallInfo.getCallOwner(), eEventType, CALLTYPE.PSTN, "", strCID, strMessage);
                }
            } else if (eEventType == CALLEVENTTYPE.TERMINATE_CALL) {  // 외부전화 종료, 거부
                // The terminate that follows a multi-call reject clears the flag and is swallowed,
                // so the scenario never sees it. The next terminate is processed normally.
                if (mCallInfo.getMultiCallPSTNReject()) {  // 다중호 reject
                    mCallInfo.setPSTNRejectFlag(false);
                } else {
                    CallScenarioManager(mCallInfo.getCallOwner(), eEventType, CALLTYPE.PSTN, "", strCID, strMessage);
                }
            }else if (eEventType == CALLEVENTTYPE.CALLERID) {
                if(Info!=null){
                    Info.printValue();
                    // strCID is cached before the popup and the scenario see it, so every later
                    // PSTN event carries the same number.
                    strCID = Info.getPSTN_CID();
                }else{
                    strCID = "NONE";
                }
                if (strMessage != null) {
                    LOG("[onPSTNEvent] strMessage [" + strMessage + "]");
                }

                // The popup hears the number before the scenario. A missing popup listener is only
                // logged, and the event still reaches CallScenarioManager below.
                if(mPopupEventListener!=null){
                    mPopupEventListener.onCallerID(strCID);
                }else{
                    LOG_WARN("[onPSTNEvent] mPopupEventListener is null!!");
                }

                CallScenarioManager(mCallInfo.getCallOwner(), eEventType, CALLTYPE.PSTN, "", strCID, strMessage);
            }else if (eEventType == CALLEVENTTYPE.PSTN_DTMF) {
                if(mDTMFEventListener!=null){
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


    /**
     * SIP events pass through unchanged, with the call owner stored in mCallInfo.
     */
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


    /**
     * Front and lobby events carry no remote address, so IP, SIP ID and message are passed as
     * null.
     */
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


    /**
     * Guard and residence events take the remote IP and SIP ID from DataClasses.RemoteIDInfo. That
     * record must already have been filled for the current call, for example by tryAutoCall,
     * setRemoteInfo or onAnalogCallEvent.
     */
    public void onGuardEvent(CALLEVENTTYPE eEventType, CALLTYPE eCallType) {
        try {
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


    /**
     * Handles events that start on a sub-phone and reports them through
     * mCallEventListener.onSubPhoneEvent. Unlike CallScenarioManager, it does not store CALLING or
     * TALKING in mCallInfo; it only sets IDLE on a refusal and END on terminate. Refusals are
     * answered with sendBusyCall.
     */
    public void onSubPhoneEvent(CALLOWNER eCallOwner, CALLEVENTTYPE eEventType, CALLTYPE eCallType, String strTargetID, String strMessage) {
        try {
            LOG_INFO("[onSubPhoneEvent] eCallOwner ["+eCallOwner+"], eEventType ["+eEventType+"], eCallType ["+eCallType+"], strTargetID ["+strTargetID+"], strMessage ["+strMessage+"]");

            if(eEventType == CALLEVENTTYPE.REQUEST_FRONT_MONITORING){
                if(mCallInfo.getIDLECnt() == mCallInfo.IDLECNT_MAX){
                    if(eCallType == CALLTYPE.FRONT){
                        if(mCallEventListener!=null) {
                            mCallEventListener.onSubPhoneEvent(eCallOwner, CALLSTATUS.CALLING, eCallType, strTargetID, strMessage);
                            MainActivity.mSubPhoneController.sendACKFrontMonitoring(eCallOwner, eCallType);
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
                    LOG_WARN("[onSubPhoneEvent] CallStatus is NOT IDLE!!");
                    // Any monitoring request made during a call is refused, and the requested type
                    // is also forced to IDLE.
                    mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                    MainActivity.mSubPhoneController.sendBusyCall(eCallOwner, eCallType);
                }
            }
            else if(eEventType == CALLEVENTTYPE.TRYING_CALL){
                if(mCallInfo.getIDLECnt() == mCallInfo.IDLECNT_MAX){
                    // Only guard calls can be tried from a sub-phone; any other type is refused as
                    // busy.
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
                // Connect is accepted only while some call is in progress, and the stored status
                // stays as it was.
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
                // Terminate always sets END, whether or not a listener exists.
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




    /*********************************************************************************************************************************************
     * onSubWallPadEvent
     * 서브월패드 이벤트를 처리하는 메소드.
     *********************************************************************************************************************************************/
    public void onSubWallPadEvent(CALLOWNER eCallOwner, CALLEVENTTYPE eEventType, CALLTYPE eCallType, String strTargetID, String strMessage) {
        // Applies the main scenario's steps for a sub-wallpad, but reports only to
        // mSubWallPadEventListener. It sends no SIP block broadcast and no remote-call notice.
        // Replies to the other wallpad go through MainActivity.mSubWallPadController.
        try {
            LOG_INFO("[onSubWallPadEvent] eCallOwner [" + eCallOwner + "], eEventType [" + eEventType + "], eCallType [" + eCallType + "], strTargetID [" + strTargetID + "], strTargetID [" + strMessage + "]");

            // FRONT_MONITORING.
            if (eEventType == CALLEVENTTYPE.REQUEST_FRONT_MONITORING) {
                if(mCallInfo.getIDLECnt() == mCallInfo.IDLECNT_MAX) {
                    // A non-front monitoring request while idle is ignored, with no status change
                    // and no reply. The ACK is sent only when this unit is configured as the main
                    // wallpad.
                    if (eCallType == CALLTYPE.FRONT) {
                        if(mSubWallPadEventListener != null) {
                            MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.CALLING);
                            mSubWallPadEventListener.onSubWallPadCallEvent(eCallOwner, CALLSTATUS.CALLING, eCallType, strTargetID, strMessage);

                            if(Global.ConfigValues.eWallPadType == Global.WALLPADTYPE.MAIN) {
                                MainActivity.mSubWallPadController.sendACKFrontMonitoring(eCallOwner, eCallType);
                            }
                        }
                        else {
                            LOG_WARN("[onSubWallPadEvent] mSubWallPadEventListener is null!!");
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
                // bCalledAvailable takes the place of early returns. It turns false for an
                // unsupported type while idle, or for a type that is already busy during another
                // call, and then CALLED is not set. A type not listed in the multi-call checks
                // stays available.
                boolean bCalledAvailable = true;
                if(mCallInfo.getIDLECnt() == mCallInfo.IDLECNT_MAX) {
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
                // The ACK is taken without checking the idle count, unlike the main scenario.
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
                if(mCallInfo.getIDLECnt() < mCallInfo.IDLECNT_MAX) {
                    if (mSubWallPadEventListener != null) {
                        mCallInfo.setCallStatus(eCallType, CALLSTATUS.TALKING);
                        mSubWallPadEventListener.onSubWallPadCallEvent(eCallOwner, CALLSTATUS.TALKING, eCallType, strTargetID, strMessage);
                        // Once the listener has seen TALKING, the other wallpad is told that the
                        // call started.
                        MainActivity.mSubWallPadController.notifyStartCall(eCallOwner, eCallType);
                    } else {
                        LOG_WARN("[onSubWallPadEvent] mSubWallPadEventListener is null!!");
                    }
                }
                else {
                    LOG_WARN("[onSubWallPadEvent] Undefined scenario!!");
                    mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                }
            }
            else if (eEventType == CALLEVENTTYPE.TERMINATE_CALL) {
                mCallInfo.setCallStatus(eCallType, CALLSTATUS.END);
                if(mSubWallPadEventListener != null) {
                    mSubWallPadEventListener.onSubWallPadCallEvent(eCallOwner, CALLSTATUS.END, eCallType, strTargetID, strMessage);

                    // End is relayed to the other wallpad only when the sub-wallpad owns the call.
                    // Reject and cancel below relay it for any owner.
                    if(eCallOwner == CALLOWNER.SUB_WALLPAD) {
                        MainActivity.mSubWallPadController.notifyEndCall(eCallOwner, eCallType);
                    }
                }
                else {
                    LOG_WARN("[onSubWallPadEvent] mSubWallPadEventListener is null!!");
                }
            }
            else if (eEventType == CALLEVENTTYPE.DOOR_OPEN) {
                // Unlike the main scenario, a sub-wallpad door open is stored as a DOOR_OPEN
                // status.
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
                if(mSubWallPadEventListener != null) {
                    mSubWallPadEventListener.onSubWallPadCallEvent(eCallOwner, CALLSTATUS.CALLERID, eCallType, strTargetID, strMessage);
                }
                else {
                    LOG_WARN("[onSubWallPadEvent] mSubWallPadEventListener is null!!");
                    mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                }
            }
            else if (eEventType == CALLEVENTTYPE.INITIALIZE_ALLCALL) {
                // Reports IDLE to the listener but leaves mCallInfo unchanged unless the listener
                // is missing.
                if(mSubWallPadEventListener != null) {
                    mSubWallPadEventListener.onSubWallPadCallEvent(eCallOwner, CALLSTATUS.IDLE, eCallType, strTargetID, strMessage);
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
        // Runs only when sub-phones are enabled, PSTN support for sub-phones is on for PSTN calls,
        // and the sub-phone controller exists. For wallpad-owned calls, sub-phones hear only of
        // the connect. For other owners they hear of new calls and of every kind of ending handled
        // here.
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
                // A new call owned by the wallpad itself is not announced to sub-phones.
                if(eCallOwner != CALLOWNER.WALLPAD) {
                    // 2통 이상의 호가 수신 중이면 알리지 않음
                    if(mCallInfo.getCalledCnt() >= 2) {
                        return;
                    }

                    if (eCallType == CALLTYPE.GUARD) {
                        // Guard calls send a key derived from the guard's configured name, and
                        // residence calls send the caller's IP. Both also pass the guard-video
                        // setting.
                        String strGuardType = getGuardType(strRemoteIP);
                        MainActivity.mSubPhoneController.notifyNewCallGuard(eCallOwner, eCallType, strGuardType, Global.ConfigValues.bGuardVideoEnable);
                    }
                    else if (eCallType == CALLTYPE.RESIDENCE)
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
                // On connect, sub-phones hear of wallpad calls, of mobile front and lobby calls,
                // and of guard calls picked up by a kitchen TV, bath phone, bath TV or
                // sub-wallpad. A non-negative index from the Global helpers is taken as a match.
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
        // Worked example: a SIP ID whose second part equals strType_Resi and whose third and
        // fourth parts are "0102" and "0503" gives "102동 503호", because parseInt strips the zeros.
        // Guards use their configured name when the IP is listed, with two exact names widened to
        // longer labels. An unknown type leaves "NONE" and a parse error returns "ERROR".
        try {
            LOG("[getRemoteName] strSIPID [" + strSIPID + "], strIP [" + strIP + "]");
            String strResult = "NONE";
            String[] words = strSIPID.split("_");
            String strType = words[1];
            String strDong = Integer.toString( Integer.parseInt(words[2]) );
            String strID = Integer.toString( Integer.parseInt(words[3]) );

            if (strType.equalsIgnoreCase(Declare.DEVICENAME.strType_Resi)) {
                strResult = strDong + "동 " + strID + "호";
            } else if (strType.equalsIgnoreCase(Declare.DEVICENAME.strType_RentResi)) {
                strResult = strDong + "동 " + strID + "-1호";
            } else if (strType.equalsIgnoreCase(Declare.DEVICENAME.strType_Guard)) {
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
     * Returns the third underscore part as a number, e.g. 102 for a part "0102"; the round trip
     * through a string only strips zeros. Returns -1 for a short ID or a non-numeric part.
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
     * Same as getRemoteDong, for the fourth part; for example "0503" gives 503, and -1 on error.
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


    /**
     * On the main wallpad it checks both strings, stores them, and derives dong, ho and a display
     * name in DataClasses.RemoteIDInfo. On a sub-wallpad it only sets the name to the SIP ID and
     * returns true. Null, empty or "null" inputs return false before anything is written. A parse
     * error clears RemoteIDInfo and returns false.
     */
    public boolean setRemoteInfo(String strSIPID, String strIP)
    {
        try
        {
            LOG("[setRemoteInfo] strSIPID = [" + strSIPID + "], strRemoteIP = [" + strIP + "]");

            if (Global.ConfigValues.eWallPadType == Global.WALLPADTYPE.MAIN)
            {
                if (strSIPID == null || strSIPID.equals("null") || strSIPID.equals("") || strIP == null || strIP.equals("null") || strIP.equals(""))
                {
                    return false;
                }

                DataClasses.RemoteIDInfo.strSIPID = strSIPID;
                DataClasses.RemoteIDInfo.strIP = strIP;

                String strSipid_list[] = DataClasses.RemoteIDInfo.strSIPID.split("_");
                String strDeviceType = strSipid_list[1];
                DataClasses.RemoteIDInfo.nDong = Integer.parseInt(strSipid_list[2]);
                DataClasses.RemoteIDInfo.nHo = Integer.parseInt(strSipid_list[3]);

                DataClasses.RemoteIDInfo.strDong = Integer.toString(DataClasses.RemoteIDInfo.nDong);
                DataClasses.RemoteIDInfo.strHo = Integer.toString(DataClasses.RemoteIDInfo.nHo);

                DataClasses.RemoteIDInfo.strName = "NONE";

                if (strDeviceType.equalsIgnoreCase(Declare.DEVICENAME.strType_Resi))
                {
                    DataClasses.RemoteIDInfo.strName = (DataClasses.RemoteIDInfo.strDong + "동 " + DataClasses.RemoteIDInfo.strHo + "호");
                }
                else if (strDeviceType.equalsIgnoreCase(Declare.DEVICENAME.strType_RentResi))
                {
                    // A rented residence is always shown with extension 1, e.g. "102동 503-1호".
                    DataClasses.RemoteIDInfo.nHo_Extension = 1;
                    DataClasses.RemoteIDInfo.strName = (DataClasses.RemoteIDInfo.strDong + "동 " + DataClasses.RemoteIDInfo.strHo + "-" + DataClasses.RemoteIDInfo.nHo_Extension + "호");
                }
                else if (strDeviceType.equalsIgnoreCase(Declare.DEVICENAME.strType_Guard))
                {
                    DataClasses.RemoteIDInfo.strName = getGuardName(DataClasses.RemoteIDInfo.strIP);

                    if (DataClasses.RemoteIDInfo.strName.equals("NONE") || DataClasses.RemoteIDInfo.strName.equals("ERROR"))
                    {
                        // A dong that is a multiple of 100 is shown with the 관리동 label. For
                        // example, dong 100 with ho 3 gives "관리동 3번 경비", while dong 102 gives
                        // "102동 3번 경비".
                        if (Integer.parseInt(DataClasses.RemoteIDInfo.strDong) % 100 == 0)
                        {
                            DataClasses.RemoteIDInfo.strName = "관리동 " + DataClasses.RemoteIDInfo.strHo + "번 경비";
                        }
                        else
                        {
                            DataClasses.RemoteIDInfo.strName = (DataClasses.RemoteIDInfo.strDong + "동 " + DataClasses.RemoteIDInfo.strHo + "번 경비");
                        }

                    }

                    if(DataClasses.RemoteIDInfo.strName.equals("경비실"))
                    {
                        DataClasses.RemoteIDInfo.strName = "관할 경비실";
                    }
                    else if(DataClasses.RemoteIDInfo.strName.equals("관리실"))
                    {
                        DataClasses.RemoteIDInfo.strName = "관리사무소";
                    }
                }
                else if (strDeviceType.equalsIgnoreCase(Declare.DEVICENAME.strType_Lobby))
                {
                    if (Integer.parseInt(DataClasses.RemoteIDInfo.strDong) % 100 == 0)
                    {
                        DataClasses.RemoteIDInfo.strName = "관리동 " + DataClasses.RemoteIDInfo.strHo + "번 로비";
                    }
                    else
                    {
                        DataClasses.RemoteIDInfo.strName = (DataClasses.RemoteIDInfo.strDong + "동 " + DataClasses.RemoteIDInfo.strHo + "번 로비");
                    }
                }
            }
            else
            {
                DataClasses.RemoteIDInfo.strName = strSIPID;
            }

            return true;
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] setRemoteInfo(String strSIPID, String strRemoteIP)");
            e.printStackTrace();
            DataClasses.RemoteIDInfo.InitVariables();
        }
        return false;
    }

    /**
     * Linear search of the configured guard list by exact IP, where the first match wins. "NONE"
     * means the IP is not listed and "ERROR" means the lookup threw; callers test for both.
     */
    public String getGuardName(String strGuardIP)
    {
        try
        {
            LOG("[getGuardName] strGuardIP [" + strGuardIP + "]");
            int nGuardCnt = Global.ConfigValues.mGuardListTable.getCnt();

            for (int i = 0; i < nGuardCnt; i++)
            {
                if (Global.ConfigValues.mGuardListTable.getGuardInfo(i).IP().equals(strGuardIP))
                {
                    return Global.ConfigValues.mGuardListTable.getGuardInfo(i).NAME();
                }
            }
            return "NONE";
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] getGuardName(String strGuardIP)");
            e.printStackTrace();
            return "ERROR";
        }
    }

    /**
     * The tests run in order, so a name that holds both a guard-room word and a gate word maps to
     * GUARD_01. "관리실" must match the whole name. A lookup result of "NONE" or "ERROR" contains
     * none of the words and yields "NONE"; only an exception here returns "ERROR".
     */
    private String getGuardType(String strGuardIP)
    {
        try
        {
            LOG("[getGuardType] strGuardIP [" + strGuardIP + "]");
            String strGuardName = getGuardName(strGuardIP);

            if (strGuardName.contains("관할") || strGuardName.contains("경비실"))
            {
                return SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_01;
            }
            else if (strGuardName.contains("정문"))
            {
                return SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_02;
            }
            else if (strGuardName.contains("후문"))
            {
                return SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_03;
            }
            else if (strGuardName.equals("관리실"))
            {
                return SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_04;
            }
            else
            {
                return "NONE";
            }

        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] getGuardType(strGuardIP)");
            e.printStackTrace();
            return "ERROR";
        }
    }

    private void checkCallForward(String strRemoteIP)
    {
        try
        {
            LOG("[checkCallForward] strRemoteIP [" + strRemoteIP + "], ConfigValues.bOccupiedMode [" + Global.ConfigValues.bUnoccupiedMode + "]");

            if (Global.ConfigValues.bUnoccupiedMode)
            {
                for (int i = 0; i < Global.ConfigValues.mGuardListTable.getCnt(); i++)
                {
                    if (Global.ConfigValues.mGuardListTable.getGuardInfo(i).NAME().equals("경비실"))
                    {
                        String strForwardingIP = Global.ConfigValues.mGuardListTable.getGuardInfo(i).IP();

                        LOG("[checkCallForward] strRemoteIP [" + strRemoteIP + "], strForwardingIP [" + strForwardingIP + "]");

                        if (!strForwardingIP.equals(strRemoteIP) && !strForwardingIP.equals("ERROR"))
                        {
                            return;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] checkCallForward(String strRemoteIP)");
            e.printStackTrace();
        }

    }

    /**
     * Chooses the audio routing for a call path by board type. Some branches call
     * AudioManager.setMode and the IO interface directly; others post a SETMODE message that
     * CallControllerHandler applies later on the main thread. NORMAL and any path not listed reach
     * the final branch, which restores normal routing and default speaker gain and releases the
     * sub-wallpad talk path.
     */
    public void setTalkPath(CallManager.CALLPATH eCallPath)
    {
        try
        {
            LOG("[setTalkPath] eCallPath [" + eCallPath + "]");

            if (eCallPath == CALLPATH.FRONT)
            {
                // Boards 1 and 3 send activity message 6004 and post the mode. Boards 2 and 4 set
                // the door path and the V40 mode directly. Other boards use AUDIO_MODE_FRONT.
                if ((Global.ConfigValues.DEVICE_BOARDTYPE == 1) || (Global.ConfigValues.DEVICE_BOARDTYPE == 3))
                {
                    ((MainActivity) mContext).sendHandlerMsg(6004, 0, 0);
                    sendHandlerMsg(HANDLERMSG.SETMODE_AUDIO_FRONT_WALLPAD, 0, 0);
                    // Because the mode above is posted, a main-thread caller sees the audio switch
                    // set before the mode changes.
                    MainActivity.mIOInterface.ctrlAudioSwitch34118(true);
                }
                else if((Global.ConfigValues.DEVICE_BOARDTYPE == 2) || (Global.ConfigValues.DEVICE_BOARDTYPE == 4))
                {
                    MainActivity.mIOInterface.ctrlSetTalkPathDoor();
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_IN_DOOR_COMMUNICATION_V40);
                    MainActivity.mIOInterface.ctrlAudioSwitch34118(true);
                }
                else
                {
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_FRONT);
                    MainActivity.mIOInterface.ctrlAudioSwitch34118(true);
                }
            }
            else if (eCallPath == CALLPATH.MOIP)
            {
                MainActivity.mAudioManager.setMode(AUDIO_MODE_MOIP);
                MainActivity.mIOInterface.ctrlAudioSwitch34118(false);
            }
            else if (eCallPath == CALLPATH.MOIP_IHN750_RESIDENCE)
            {
                MainActivity.mAudioManager.setMode(AUDIO_MODE_MOIP_IHN750_RESIDENCE);
                MainActivity.mIOInterface.ctrlAudioSwitch34118(false);
            }
            else if (eCallPath == CALLPATH.MOIP_V40_RESIDENCE)
            {
                // The V40 residence path uses the IHN1000 residence alias, whose value is that of
                // AUDIO_MODE_MOIP_RESIDENCE (11).
                MainActivity.mIOInterface.ctrlSetTalkPathGuard();
                MainActivity.mAudioManager.setMode(AUDIO_MODE_ANALOG_RESIDENCE_IHN1000);
                MainActivity.mIOInterface.ctrlAudioSwitch34118(true);
            }
            else if (eCallPath == CALLPATH.MOIP_IHND101_LOBBY)
            {
                // The IHND101 lobby and guard paths set the audio switch first and post the mode
                // afterwards.
                MainActivity.mIOInterface.ctrlAudioSwitch34118(true);
                sendHandlerMsg(HANDLERMSG.SETMODE_AUDIO_MOIP_LOBBY_WALLPAD, 0, 0);
            }
            else if (eCallPath == CALLPATH.MOIP_IHND101_GUARD)
            {
                MainActivity.mIOInterface.ctrlAudioSwitch34118(true);
                sendHandlerMsg(HANDLERMSG.SETMODE_AUDIO_MOIP_GUARD_WALLPAD, 0, 0);
            }
            else if (eCallPath == CALLPATH.MOIP_IHN1000_GUARD)
            {
                MainActivity.mIOInterface.ctrlSetTalkPathGuard();
                MainActivity.mAudioManager.setMode(AUDIO_MODE_ANALOG_GUARD_IHN1000);
                MainActivity.mIOInterface.ctrlAudioSwitch34118(true);
            }
            else if (eCallPath == CALLPATH.MOIP_IHN1000_LOBBY)
            {
                MainActivity.mIOInterface.ctrlSetTalkPathGuard();
                MainActivity.mAudioManager.setMode(AUDIO_MODE_ANALOG_LOBBY_IHN1000);
                MainActivity.mIOInterface.ctrlAudioSwitch34118(true);
            }
            else if (eCallPath == CALLPATH.MOIP_IHN1010_LOBBY_GUARD)
            {
                MainActivity.mIOInterface.ctrlSetTalkPathGuard();
                MainActivity.mAudioManager.setMode(AUDIO_MODE_MOIP_LOBBY_GUARD_IHN1010);
                MainActivity.mIOInterface.ctrlAudioSwitch34118(true);
            }
            else if (eCallPath == CALLPATH.PSTN)
            {
                // Every listed board type (1 to 4) posts the wallpad PSTN mode; only other board
                // types set the mic mode directly.
                if ((Global.ConfigValues.DEVICE_BOARDTYPE == 1) || (Global.ConfigValues.DEVICE_BOARDTYPE == 3) || (Global.ConfigValues.DEVICE_BOARDTYPE == 4) || (Global.ConfigValues.DEVICE_BOARDTYPE == 2))
                {
                    sendHandlerMsg(HANDLERMSG.SETMODE_AUDIO_PSTN_WALLPAD, 0, 0);
                }
                else
                {
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_IN_MIC_PSTN);
                }
            }
            else if (eCallPath == CALLPATH.PSTN_MIC)
            {
                MainActivity.mAudioManager.setMode(AUDIO_MODE_IN_MIC_PSTN);
            }
            else if (eCallPath == CALLPATH.PSTN_SPEAKER)
            {
                MainActivity.mAudioManager.setMode(AUDIO_MODE_IN_CALL_PSTN);
            }
            else if (eCallPath == CALLPATH.PSTN_ARS)
            {
                if ((Global.ConfigValues.DEVICE_BOARDTYPE == 1))
                {
                    sendHandlerMsg(HANDLERMSG.SETMODE_AUDIO_PSTN_ARS, 0, 0);
                }
                else
                {
                    // Two setMode calls in a row: first the mic PSTN mode, then the ARS mode,
                    // which is the one left in effect.
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_IN_MIC_PSTN);
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_IN_ARS_PSTN);
                }
            }
            else if (eCallPath == CALLPATH.SUBPHONE_FRONT)
            {
                if ((Global.ConfigValues.DEVICE_BOARDTYPE == 1) || (Global.ConfigValues.DEVICE_BOARDTYPE == 3))
                {
                    ((MainActivity) mContext).sendHandlerMsg(6005, 0, 0);
                    // Boards 1 and 3 send activity message 6005 and turn the audio switch off,
                    // without setting a mode here.
                    MainActivity.mIOInterface.ctrlAudioSwitch34118(false);
                }
                else if((Global.ConfigValues.DEVICE_BOARDTYPE == 2) || (Global.ConfigValues.DEVICE_BOARDTYPE == 4))
                {
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_FRONT_SUBPHONE);
                    MainActivity.mIOInterface.ctrlSetTalkPathDoor_SubPhone();
                    MainActivity.mIOInterface.ctrlAudioSwitch34118(false);
                }
                else
                {
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_FRONT_SUBPHONE);
                    MainActivity.mIOInterface.ctrlAudioSwitch34118(false);
                }
            }
            else if (eCallPath == CALLPATH.SUBPHONE_MOIP)
            {
                if ((Global.ConfigValues.DEVICE_BOARDTYPE == 1) || (Global.ConfigValues.DEVICE_BOARDTYPE == 3))
                {
                    ((MainActivity) mContext).sendHandlerMsg(6006, 0, 0);
                    sendHandlerMsg(HANDLERMSG.SETMODE_AUDIO_MOIP_SUBPHONE, 0, 0);
                    MainActivity.mIOInterface.ctrlAudioSwitch34118(true);
                }
                else if((Global.ConfigValues.DEVICE_BOARDTYPE == 2) || (Global.ConfigValues.DEVICE_BOARDTYPE == 4))
                {
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_FRONT_SUBPHONE);
                    MainActivity.mIOInterface.ctrlSetTalkPathGuard_SubPhone();
                    MainActivity.mIOInterface.ctrlAudioSwitch34118(false);
                }
                else
                {
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_SUBPHONE);
                    MainActivity.mIOInterface.ctrlAudioSwitch34118(true);
                }
            }
            else if (eCallPath == CALLPATH.SUBPHONE_PSTN)
            {
                if ((Global.ConfigValues.DEVICE_BOARDTYPE == 1) || (Global.ConfigValues.DEVICE_BOARDTYPE == 3))
                {
                    ((MainActivity) mContext).sendHandlerMsg(6003, 0, 0);
                    sendHandlerMsg(HANDLERMSG.SETMODE_AUDIO_PSTN_SUBPHONE, 0, 0);
                    MainActivity.mIOInterface.ctrlAudioSwitch34118(false);
                }
                else if((Global.ConfigValues.DEVICE_BOARDTYPE == 2) || (Global.ConfigValues.DEVICE_BOARDTYPE == 4))
                {
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_PSTN_SUBPHONE);
                    MainActivity.mIOInterface.ctrlSetTalkPathPSTN_SubPhone();
                    MainActivity.mIOInterface.ctrlAudioSwitch34118(true);
                }
                else
                {
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_IN_MIC_PSTN);
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_PSTN_SUBPHONE);
                    MainActivity.mIOInterface.ctrlAudioSwitch34118(true);
                }
            }
            else if (eCallPath == CALLPATH.SUBWALLPAD)
            {
                // SUBWALLPAD is applied only on a main wallpad of board type 1 or 3. On a
                // sub-wallpad the request passes with no change and no log.
                if ((Global.ConfigValues.eWallPadType == Global.WALLPADTYPE.MAIN)) // Only MainWP-> SubWP
                {
                    if ((Global.ConfigValues.DEVICE_BOARDTYPE == 1) || (Global.ConfigValues.DEVICE_BOARDTYPE == 3))
                    {
                        MainActivity.mAudioManager.setMode(AUDIO_MODE_SUBWALLPAD);
                    }
                    else
                    {
                        LOG_WARN("[setTalkPath] Not Supported MainWallPad BOARDTYPE!! BOARDTYPE [" + Global.ConfigValues.DEVICE_BOARDTYPE + "]");
                    }
                }
            }
            else if (eCallPath == CALLPATH.SUB_FRONT_SUBWALLPAD)
            {
                if ((Global.ConfigValues.eWallPadType == Global.WALLPADTYPE.SUB)) // WallPadType -> SubWallPad
                {
                    if ((Global.ConfigValues.DEVICE_BOARDTYPE == 2) || (Global.ConfigValues.DEVICE_BOARDTYPE == 4))
                    {
                        LOG("[setTalkPath] setMode [" + AUDIO_MODE_V40_SUBWALLPAD_FRONT + "]");
                        MainActivity.mAudioManager.setMode(AUDIO_MODE_V40_SUBWALLPAD_FRONT);
                        // The IO talk path switches 2000 ms after the mode, through
                        // SET_V40_NOUGAT_SUBWALLPAD_TALKPATH on the main looper.
                        sendHandlerMsgDelayed(HANDLERMSG.SET_V40_NOUGAT_SUBWALLPAD_TALKPATH, 0, 0, 2000L);
                    }
                    else
                    {
                        LOG_WARN("[setTalkPath] Not Supported SubWallPad BOARDTYPE!! BOARD_TYPE [" + Global.ConfigValues.DEVICE_BOARDTYPE + "]");
                    }
                }
                else
                {
                    Log.w(TAG, "[setTalkPath] This talk-paht is only for sub-wallpad!!");
                }
            }
            else if (eCallPath == CALLPATH.SUB_MOIP_SUBWALLPAD)
            {
                if ((Global.ConfigValues.eWallPadType == Global.WALLPADTYPE.SUB)) // WallPadType -> SubWallPad
                {
                    if ((Global.ConfigValues.DEVICE_BOARDTYPE == 2) || (Global.ConfigValues.DEVICE_BOARDTYPE == 4))
                    {
                        LOG("[setTalkPath] setMode [" + AUDIO_MODE_V40_SUBWALLPAD_MOIP + "]");
                        MainActivity.mAudioManager.setMode(AUDIO_MODE_V40_SUBWALLPAD_MOIP);
                        sendHandlerMsgDelayed(HANDLERMSG.SET_V40_NOUGAT_SUBWALLPAD_TALKPATH, 0, 0, 2000L);
                    }
                    else
                    {
                        LOG_WARN("[setTalkPath] Not Supported SubWallPad BOARDTYPE!! BOARD_TYPE [" + Global.ConfigValues.DEVICE_BOARDTYPE + "]");
                    }
                }
                else
                {
                    Log.w(TAG, "[setTalkPath] This talk-paht is only for sub-wallpad!!");
                }
            }
            else if (eCallPath == CALLPATH.DTMF)
            {
                // Board type 1, and any board type not listed, leave the mode unchanged for DTMF.
                if ((Global.ConfigValues.DEVICE_BOARDTYPE == 2) || (Global.ConfigValues.DEVICE_BOARDTYPE == 3) || (Global.ConfigValues.DEVICE_BOARDTYPE == 4))
                {
                    LOG("[setTalkPath] setMode [" + AUDIO_MODE_IN_DTMF_PHONEOUT + "]");
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_IN_DTMF_PHONEOUT);
                }
            }
            else if (eCallPath == CALLPATH.DOORMUSIC)
            {
                LOG("[setTalkPath] setMode [" + AUDIO_MODE_IN_DOORWALLPADMUSIC + "]");
                MainActivity.mAudioManager.setMode(AUDIO_MODE_IN_DOORWALLPADMUSIC);
            }
            else if (eCallPath == CALLPATH.DOOR_RELIEFCALL)
            {
                LOG("[setTalkPath] setMode [" + AUDIO_MODE_IN_DOOR_RELIEFCALL_V40 + "]");
                MainActivity.mAudioManager.setMode(AUDIO_MODE_IN_DOOR_RELIEFCALL_V40);
                ((MainActivity) mContext).sendHandlerMsg(6004, 0, 0);
                MainActivity.mIOInterface.ctrlSetTalkPathDoor();
            }
            else if (eCallPath == CALLPATH.DOOR_REMOTECALL)
            {
                // This mode shares value 5 with AUDIO_MODE_SUBPHONE.
                MainActivity.mAudioManager.setMode(AUDIO_MODE_IN_DOOR_REMOTECALL_V40);
                LOG("[setTalkPath] setMode [" + AUDIO_MODE_IN_DOOR_REMOTECALL_V40 + "]");
                ((MainActivity) mContext).sendHandlerMsg(6004, 0, 0);
                MainActivity.mIOInterface.ctrlSetTalkPathDoor();
            }
            else
            {
                // Reset path: boards 1 and 3 send activity message 6001 with arg1 1, and boards 2
                // and 4 reset the IO path directly. Every board then posts the normal mode.
                if (Global.ConfigValues.DEVICE_BOARDTYPE == 1)
                {
                    ((MainActivity) mContext).sendHandlerMsg(6001, 1, 0);
                }
                else if (Global.ConfigValues.DEVICE_BOARDTYPE == 3)
                {
                    ((MainActivity) mContext).sendHandlerMsg(6001, 1, 0);
                }
                else if ((Global.ConfigValues.DEVICE_BOARDTYPE == 2) || (Global.ConfigValues.DEVICE_BOARDTYPE == 4))
                {
                    MainActivity.mIOInterface.ctrlSetTalkPathNormal();
                }

                sendHandlerMsg(HANDLERMSG.SETMODE_AUDIO_NORMAL, 0, 0);

                if (MainActivity.mIOInterface != null)
                {
                    MainActivity.mIOInterface.ctrlAudioSwitch34118(true);
                    MainActivity.mIOInterface.setWallPadSpeakerDefaultGain();
                }
                else
                {
                    Log.w(TAG, "[setTalkPath] MainActivity.mIOInterface is null!!");
                }
                // Posted on every reset, whatever path was active before.
                sendHandlerMsg(HANDLERMSG.UNSET_V40_NOUGAT_SUBWALLPAD_TALKPATH, 0, 0);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] setTalkPath(eCallPath)");
            e.printStackTrace();
        }
    }



    /**
     * Maps the current AudioManager mode back to a CALLPATH by comparing it with the constants in
     * the order written; the first equal constant decides. Mode 9 belongs to both
     * AUDIO_MODE_IN_ARS_PSTN and AUDIO_MODE_MOIP_IHN750_RESIDENCE and reads back as PSTN_ARS.
     * Modes 4 and 8 both read as PSTN. An unknown mode gives NONE and an exception gives ERROR.
     */
    public CALLPATH getTalkPath(){
        try{
            int nMode = MainActivity.mAudioManager.getMode();
            LOG("[getTalkPath] nMode [" + nMode + "]");

            if(nMode == AUDIO_MODE_NORMAL){
                return CALLPATH.NORMAL;
            }
            else if(nMode == AUDIO_MODE_MOIP){
                return CALLPATH.MOIP;
            }
            else if(nMode == AUDIO_MODE_FRONT){
                return CALLPATH.FRONT;
            }
            else if(nMode == AUDIO_MODE_IN_CALL_PSTN){
                return CALLPATH.PSTN;
            }
            else if(nMode == AUDIO_MODE_SUBPHONE){
                return CALLPATH.SUBPHONE_MOIP;
            }
            else if(nMode == AUDIO_MODE_PSTN_SUBPHONE){
                return CALLPATH.SUBPHONE_PSTN;
            }
            else if(nMode == AUDIO_MODE_FRONT_SUBPHONE){
                return CALLPATH.SUBPHONE_FRONT;
            }
            else if(nMode == AUDIO_MODE_IN_ARS_PSTN){
                return CALLPATH.PSTN_ARS;
            }
            else if(nMode == AUDIO_MODE_IN_MIC_PSTN){
                return CALLPATH.PSTN;
            }
            else if(nMode == AUDIO_MODE_IN_DOORWALLPADMUSIC){
                return CALLPATH.DOORMUSIC;
            }
            else if(nMode == AUDIO_MODE_MOIP_RESIDENCE){
                return CALLPATH.MOIP_V40_RESIDENCE;
            }
            else if(nMode == AUDIO_MODE_MOIP_LOBBY_GUARD_IHN1010){
                // Mode 12 depends on the board: 1 and 3 report the IHND101 lobby path, 2 and 4 the
                // IHN1010 lobby-guard path, and others NONE.
                if(Global.ConfigValues.DEVICE_BOARDTYPE == 1 ||
                        Global.ConfigValues.DEVICE_BOARDTYPE == 3){
                    return CALLPATH.MOIP_IHND101_LOBBY;
                }
                else if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 ||
                        Global.ConfigValues.DEVICE_BOARDTYPE == 4){
                    return CALLPATH.MOIP_IHN1010_LOBBY_GUARD;
                }
                else{
                    return CALLPATH.NONE;
                }
            }
            else if(nMode == AUDIO_MODE_MOIP_GUARD_IHND101){
                // Mode 13 reports the IHND101 guard path on boards 1 and 3, and the IHN1000 guard
                // path on every other board.
                if(Global.ConfigValues.DEVICE_BOARDTYPE == 1 || Global.ConfigValues.DEVICE_BOARDTYPE == 3){
                    return CALLPATH.MOIP_IHND101_GUARD;
                }
                return CALLPATH.MOIP_IHN1000_GUARD;
            }
            else if(nMode == AUDIO_MODE_IN_DOOR_COMMUNICATION_V40){
                return CALLPATH.FRONT;
            }
            else if(nMode == AUDIO_MODE_IN_DTMF_PHONEOUT) {
                return CALLPATH.DTMF;
            }
            else if(nMode == AUDIO_MODE_IN_DOOR_RELIEFCALL_V40){
                return CALLPATH.DOOR_RELIEFCALL;
            }
            else if( nMode == AUDIO_MODE_IN_DOOR_REMOTECALL_V40){
                return CALLPATH.DOOR_REMOTECALL;
            }
            else if(nMode == AUDIO_MODE_V40_SUBWALLPAD_FRONT) {
                return CALLPATH.SUB_FRONT_SUBWALLPAD;
            }
            else if(nMode == AUDIO_MODE_V40_SUBWALLPAD_MOIP) {
                return CALLPATH.SUB_MOIP_SUBWALLPAD;
            }
            else{
                Log.w(TAG, "[getTalkPath] Not supported nMode [" + nMode + "]");
                return CALLPATH.NONE;
            }
        }
        catch(Exception e){
            Log.e(TAG, "[Exception] getTalkPath()");
            e.printStackTrace();
            return CALLPATH.ERROR;
        }
    }

    /**
     * With sub-phones enabled, composite video is on for any call that is not a residence call,
     * and the front camera selection follows bFrontCam.
     */
    public void selectVideoSourceToSubPhone(boolean bFrontCam, boolean bResidence){
        try {
            LOG_INFO("[selectVideoSourceToSubPhone] bFront [" + bFrontCam + "], bResidence [" + bResidence + "]");
            if(Global.ConfigValues.bSubPhoneEnable==true) {
                mVideoJNI.setComposite(!bResidence);
                MainActivity.mIOInterface.selectFrontCam(bFrontCam);
            }
            else{
                Log.w(TAG, "[selectVideoSourceToSubPhone] ConfigValues.bSubPhoneEnable [" + Global.ConfigValues.bSubPhoneEnable + "]");
            }
        }
        catch(Exception e){
            Log.e(TAG, "[Exception] selectVideoSourceToSubPhone(boolean bFront)");
            e.printStackTrace();
        }
    }

    /**
     * Routes video for the sub-phone by board type, and boards 1 and 3 are handled identically. A
     * SMARTIOT front camera goes through the decoder with composite off, while other front cameras
     * are selected directly. Guard follows the guard-video setting, and lobby and residence force
     * composite on. Any other type deselects the front camera and, with bFinish set and a SMARTIOT
     * camera, stops the decoder.
     */
    public void selectVideoSourceToSubPhone(CallController.CALLTYPE eCallType, boolean bFinish){
        try {
            Log.d(TAG, "[selectVideoSourceToSubPhone] eCallType [" + eCallType + "], bFinish [" + bFinish + "]");
            if(Global.ConfigValues.bSubPhoneEnable==true) {
                if(Global.ConfigValues.DEVICE_BOARDTYPE==1)
                {
                    if(eCallType==CALLTYPE.FRONT)
                    {
                        if(Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMARTIOT) {
                            MainActivity.mIOInterface.selectFrontCam(false);
                            MainActivity.mIOInterface.interfaceIGW300(5002);
                            mVideoJNI.setComposite(false);
                            mVideoJNI.decoderStartOperation();
                        }
                        else{
                            MainActivity.mIOInterface.selectFrontCam(true);
                            MainActivity.mIOInterface.interfaceIGW300(5001);
                        }
                    }
                    else if(eCallType==CALLTYPE.GUARD){
                        MainActivity.mIOInterface.interfaceIGW300(5002);
                        mVideoJNI.setComposite(Global.ConfigValues.bGuardVideoEnable);
                        MainActivity.mIOInterface.selectFrontCam(false);
                    }
                    else if(eCallType == CallController.CALLTYPE.LOBBY ||
                            eCallType == CallController.CALLTYPE.RESIDENCE){
                        MainActivity.mIOInterface.interfaceIGW300(5002);
                        mVideoJNI.setComposite(true);
                        MainActivity.mIOInterface.selectFrontCam(false);
                    }
                    else{
                        if(MainActivity.mIOInterface != null) {
                            MainActivity.mIOInterface.selectFrontCam(false);
                        }
                        if(bFinish==true&&Global.ConfigValues.eFrontCameraType==Global.FRONTCAMERATYPE.SMARTIOT){
                            mVideoJNI.decoderStopOperation();
                        }
                    }
                }
                else if(Global.ConfigValues.DEVICE_BOARDTYPE==3)
                {
                    if(eCallType==CALLTYPE.FRONT)
                    {
                        if(Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMARTIOT) {
                            MainActivity.mIOInterface.selectFrontCam(false);
                            MainActivity.mIOInterface.interfaceIGW300(5002);
                            mVideoJNI.setComposite(false);
                            mVideoJNI.decoderStartOperation();
                        }
                        else{
                            MainActivity.mIOInterface.selectFrontCam(true);
                            MainActivity.mIOInterface.interfaceIGW300(5001);
                        }
                    }
                    else if(eCallType==CALLTYPE.GUARD){
                        MainActivity.mIOInterface.interfaceIGW300(5002);
                        mVideoJNI.setComposite(Global.ConfigValues.bGuardVideoEnable);
                        MainActivity.mIOInterface.selectFrontCam(false);
                    }
                    else if(eCallType == CallController.CALLTYPE.LOBBY ||
                            eCallType == CallController.CALLTYPE.RESIDENCE){
                        MainActivity.mIOInterface.interfaceIGW300(5002);
                        mVideoJNI.setComposite(true);
                        MainActivity.mIOInterface.selectFrontCam(false);
                    }
                    else{
                        if(MainActivity.mIOInterface != null) {
                            MainActivity.mIOInterface.selectFrontCam(false);
                        }
                        if(bFinish==true&&Global.ConfigValues.eFrontCameraType==Global.FRONTCAMERATYPE.SMARTIOT){
                            mVideoJNI.decoderStopOperation();
                        }
                    }
                }

                else if(Global.ConfigValues.DEVICE_BOARDTYPE==2)
                {
                    // Board 2 starts the decoder with composite off for every front camera type.
                    // Lobby turns composite on and residence turns it off. The decoder is stopped
                    // only for other types with bFinish set.
                    if(eCallType==CALLTYPE.FRONT)
                    {
                        if(Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMART_HS) {
                            mVideoJNI.setComposite(false);
                            mVideoJNI.decoderStartOperation();
                        }
                        else if(Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMART_DW) {
                            mVideoJNI.setComposite(false);
                            mVideoJNI.decoderStartOperation();
                        }
                        else{
                            mVideoJNI.setComposite(false);
                            mVideoJNI.decoderStartOperation();
                        }
                    }
                    else if(eCallType==CALLTYPE.LOBBY){
                        mVideoJNI.setComposite(true);
                    }
                    else if(eCallType==CALLTYPE.RESIDENCE){
                        mVideoJNI.setComposite(false);
                    }
                    else if(eCallType==CALLTYPE.GUARD){
                        mVideoJNI.setComposite(Global.ConfigValues.bGuardVideoEnable);
                    }

                    else if(bFinish==true){
                        mVideoJNI.decoderStopOperation();
                    }
                }

                else if(Global.ConfigValues.DEVICE_BOARDTYPE==4)
                {
                    if(eCallType==CALLTYPE.FRONT)
                    {
                        if(Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMART_HS) {
                            mVideoJNI.setComposite(false);
                            mVideoJNI.decoderStartOperation();
                        }
                        else if(Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMART_DW) {
                            mVideoJNI.setComposite(false);
                            mVideoJNI.decoderStartOperation();
                        }
                        else{
                            mVideoJNI.setComposite(false);
                            mVideoJNI.decoderStartOperation();
                        }
                    }
                    else if(eCallType==CALLTYPE.LOBBY || eCallType==CALLTYPE.RESIDENCE){
                        // Board 4 uses the secondary composite setter for lobby and residence and
                        // also starts the decoder.
                        mVideoJNI.setComposite_sub(false);
                        mVideoJNI.decoderStartOperation();
                    }
                    else if(eCallType==CALLTYPE.GUARD){
                        mVideoJNI.setComposite(Global.ConfigValues.bGuardVideoEnable);
                    }
                    else{
                        if(bFinish==true){
                            mVideoJNI.decoderStopOperation();
                        }
                    }
                }
                else{
                    Log.w(TAG, "[selectVideoSourceToSubPhone] NOT Supported DEVICE_BOARDTYPE [" + Global.ConfigValues.DEVICE_BOARDTYPE + "]");
                }
            }
            else{
                Log.w(TAG, "[selectVideoSourceToSubPhone] bSubPhoneEnable [" + Global.ConfigValues.bSubPhoneEnable + "]");
            }
        }
        catch(Exception e){
            Log.e(TAG, "[Exception] selectVideoSourceToSubPhone(CALLOWNER eCallOwner, CALLTYPE eCallType, CALLSTATUS eCallStatus)");
            e.printStackTrace();
        }
    }

    /**
     * The parameter shadows the static field, so this.nDelayQuitMoIPCallSec is the shared
     * countdown. While a countdown runs (value above zero), only the value is replaced. Otherwise
     * the Timer is created if needed and the value set. Example: setting 3 with none running,
     * ticks one second apart take it to 2, 1 and 0, and at 0 the timer is cancelled and the call
     * quit if any slot is busy.
     */
    public boolean setDelayQuitMoIPCall(int nDelayQuitMoIPCallSec){
        try {
            LOG("[setDelayQuitMoIPCall] nDelaySec [" + nDelayQuitMoIPCallSec + "]");
            if(this.nDelayQuitMoIPCallSec>0){
                this.nDelayQuitMoIPCallSec = nDelayQuitMoIPCallSec;
            }
            else{
                if(DelayQuitMoIPCallTimer == null) {
                    LOG("[setAutoScreenChange] AutoScreenChangeTimer is null!!");
                    DelayQuitMoIPCallTimer = new Timer();
                    // The first tick is scheduled with no delay and later ticks every 1000 ms.
                    DelayQuitMoIPCallTimer.schedule(new DelayQuitMoIPCallCntDN(), 0, 1000); // 1초마다 실행
                }
                this.nDelayQuitMoIPCallSec = nDelayQuitMoIPCallSec;
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] setDelayQuitMoIPCall(nDelaySec) : " + e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Arms the first-stage timer with TIMEOUT_1STCALL, eCallType and nSec. The stop methods pass
     * null event and type, -99 in place of the seconds, and the same stage index.
     */
    public void set1stCallTimer(CallController.CALLTYPE eCallType, int nSec){
        try {
            LOG_INFO("[set1stCallTimer] nSec ["+nSec+"]");
            CallTimer_1st.setCallTimer(CallManager.CALLEVENTTYPE.TIMEOUT_1STCALL, eCallType, nSec, 1);
        }
        catch(Exception e){
            Log.e(TAG, "[Exception] set1stCallTimer(int nSec)");
            e.printStackTrace();
        }
    }
    public void stop1stCallTimer(){
        try {
            CallTimer_1st.setCallTimer(null, null, -99, 1);
        }
        catch(Exception e){
            Log.e(TAG, "[Exception] stop1stCallTimer()");
            e.printStackTrace();
        }
    }

    public void set2ndCallTimer(CallController.CALLTYPE eCallType, int nSec){
        try {
            LOG_INFO("[set2ndCallTimer] nSec ["+nSec+"]");
            CallTimer_2nd.setCallTimer(CallManager.CALLEVENTTYPE.TIMEOUT_2NDCALL, eCallType, nSec, 2);
        }
        catch(Exception e){
            Log.e(TAG, "[Exception] set2ndCallTimer(int nSec)");
            e.printStackTrace();
        }
    }
    public void stop2ndCallTimer(){
        try {
            CallTimer_2nd.setCallTimer(null, null, -99, 2);
        }
        catch(Exception e){
            Log.e(TAG, "[Exception] stop2ndCallTimer()");
            e.printStackTrace();
        }
    }

    public void set3rdCallTimer(CallController.CALLTYPE eCallType, int nSec){
        try {
            LOG_INFO("[set3rdCallTimer] nSec ["+nSec+"]");
            CallTimer_3rd.setCallTimer(CallManager.CALLEVENTTYPE.TIMEOUT_3RDCALL, eCallType, nSec, 3);
        }
        catch(Exception e){
            Log.e(TAG, "[Exception] set3rdCallTimer(int nSec)");
            e.printStackTrace();
        }
    }
    public void stop3rdCallTimer(){
        try {
            CallTimer_3rd.setCallTimer(null, null, -99, 3);
        }
        catch(Exception e){
            Log.e(TAG, "[Exception] stop3rdCallTimer()");
            e.printStackTrace();
        }
    }

    public void setPopupEventListener(PopupEventListener listener){
        mPopupEventListener = listener;
    }
    public void releasePopupEventListener(){
        if(mPopupEventListener != null) {
            mPopupEventListener = null;
        }
    }

    /**
     * Grabs the current MoIP frame for the call type from the native bridge and turns it 180° when
     * the LCD is reversed. It then adjusts front and lobby frames before writing a JPEG to
     * strFilePath. Returns false when the bridge or frame is missing or any step throws.
     */
    public boolean saveMoIPPicture(CALLTYPE eCallType, String strFilePath){
        try {
            LOG_INFO("[saveMoIPPicture] eCallType [" + eCallType + "], strFilePath [" + strFilePath + "]");
            if (mVideoJNI == null) {
                Log.w(TAG, "[saveMoIPPicture] mVideoJNI is null!!");
                return false;
            }

            Bitmap mBitmap = mVideoJNI.getMoIPPicture(eCallType);
            if (mBitmap == null) {
                return false;
            }

            // Rotation runs before the front and lobby adjustments, so their crop offsets apply to
            // the rotated frame.
            if (((MainActivity) mContext).bLCDReverse) {
                Matrix matrix = new Matrix();
                matrix.postRotate(180);
                mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
            }


            if (eCallType == CALLTYPE.FRONT) {
                Matrix matrix = new Matrix();
                // A SMARTIOT front camera is mirrored horizontally by the -1 x scale; other
                // cameras keep an identity matrix.
                if(Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMARTIOT) {
                    matrix.setScale(-1, 1);
                }
                // These two model types drop the leftmost 4 pixel columns, so a 640×480 frame
                // becomes 636×480. Every other model keeps the top-left 320×240; a smaller frame
                // makes createBitmap throw, and the method returns false.
                if(Global.ConfigValues.DEVICE_MODELTYPE == 31160
                    || Global.ConfigValues.DEVICE_MODELTYPE == 31560
                ) {
                    mBitmap = Bitmap.createBitmap(mBitmap, 4, 0, mBitmap.getWidth() - 4, mBitmap.getHeight(), matrix, true);
                }
                else{
                    mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, 320, 240, matrix, true);
                }
            }
            else if (eCallType == CALLTYPE.LOBBY) {
                // Lobby frames also lose the leftmost 4 columns, with no scaling.
                Matrix matrix = new Matrix();
                mBitmap = Bitmap.createBitmap(mBitmap, 4, 0, mBitmap.getWidth() - 4, mBitmap.getHeight(), matrix, true);
            }

            if (mBitmap != null) {
                return saveBMPtoJPG(mBitmap, strFilePath);
            } else {
                Log.w(TAG, "[saveMoIPPicture] mBitmap is null!!");
            }
        }
        catch(Exception e){
            Log.e(TAG, "[Exception] saveMoIPPicture(CALLTYPE eCallType, String strFilePath)");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the name from the site code, RESIDENCE or RENTRESIDENCE by the rent-house setting,
     * the padded dong and ho, the call type name with its underscores removed, and a
     * yyyyMMdd_HHmmss stamp, then adds .jpg. Returns null on any exception.
     */
    public String makeVisitorPictureName(CALLTYPE eCallType){
        try {
            String strResult = null;
            String strDeviceType = Declare.DeviceType.RESIDENCE.toString();
            if (Global.ConfigValues.bSetRentHouse) {
                strDeviceType = Declare.DeviceType.RENTRESIDENCE.toString();
            }

            // Dong and ho are padded to four characters by ZeroPadding_Head, matching the SIP ID
            // layout built in makeSIPID.
            String strPostfix = Global.getSitecodeString() +
                    "_" +
                    strDeviceType +
                    "_" +
                    Global.ZeroPadding_Head(4, Global.ConfigValues.strDong) +
                    "_" +
                    Global.ZeroPadding_Head(4, Global.ConfigValues.strHo) +
                    "_" +
                    eCallType.toString().replace("_", "") +
                    "_";
            // SimpleDateFormat uses the device's default time zone and locale, and the stamp
            // resolves only to whole seconds.
            SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            Date mDate = new Date();
            String strDate = mFormat.format(mDate);
            strResult = strPostfix + strDate + ".jpg";
            Log.i(TAG, "[makeVisitorPictureName] strResult [" + strResult + "]");
            return strResult;
        }
        catch(Exception e){
            Log.e(TAG, "[Exception] makeVisitorPictureName(CALLTYPE eCallType)");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the bitmap as JPEG at quality 100, creating or overwriting the file. The bitmap must
     * not be null, because the log line reads its byte count before the try. Returns false when
     * compress reports failure or when opening or writing throws. The finally block closes the
     * stream on every path, including the early false return.
     */
    public boolean saveBMPtoJPG(Bitmap bitmap, String strFilePath){
        LOG_INFO("[saveBMPtoJPG] bitmap [" + bitmap.getByteCount() + "], strFilePath [" + strFilePath + "]");
        FileOutputStream out = null;
        try {
            File filename = new File(strFilePath);
            out = new FileOutputStream(filename);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out))
                return false;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] saveBMPtoJPG(Bitmap bitmap, String strFilePath)");
            e.printStackTrace();
            return false;
        } finally {
            try {
                // out stays null when the file could not be opened
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "[IOException] saveBMPtoJPG(Bitmap bitmap, String strFilePath)");
                e.printStackTrace();
            }
        }

        return true;
    }



    /**********************************************************************************************/

    /**
     * Class : CallController
     * Function : saveVisitorPicture
     * Description : 걸려온 전화에 대해 방문자 픽쳐를 저장하는 함수
     */
    public String saveVisitorPicture(CALLTYPE eCallType, CALLSTATUS eCallStatus, String strRemoteSIPID, boolean bChecked, boolean bThief, boolean bRemote_FrontCalled) {
        // Main wallpad only. It makes sure the picture directory exists, picks a history name by
        // call type, computes the file path and captures the picture by the route the call type
        // and flags select. It then adds a history row and returns the path. A failed capture
        // returns null, but strVisitorPicturePath still holds the computed path.
        try {
            LOG_INFO("[saveVisitorPicture] eCallType [" + eCallType + "], eCallStatus [" + eCallStatus + "], strRemoteSIPID [" + strRemoteSIPID + "], bChecked [" + bChecked + "], bThief [" + bThief + "], bRemote_FrontCalled [" + bRemote_FrontCalled + "]");
            if (Global.ConfigValues.eWallPadType == Global.WALLPADTYPE.MAIN) {
                String strName = null;
                strVisitorPicturePath = null;

                File fileDir = new File(Declare.DBInfo.DIRECTORY_URI_VISITORPICTURE);

                if (!fileDir.exists()) {
                    if (!fileDir.mkdirs()) {
                        Log.e(TAG, "[saveVisitorPicture] failed to create directory");
                        return null;
                    }
                }

                // PSTN and lobby names join the type name and remote ID with a colon. Front uses
                // the stranger label when the status is TAKINGPIC. Other types use the
                // call-history name built from the SIP ID.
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
                Log.d(TAG, "[saveVisitorPicture] strName [" + strName + "]");


                DataClasses.VisitorPictureHistoryUnit mVisitorPictureHistoryUnit = new DataClasses.VisitorPictureHistoryUnit();

                strVisitorPicturePath = Declare.DBInfo.DIRECTORY_URI_VISITORPICTURE + makeVisitorPictureName(eCallType);
                // For front and lobby, TAKINGPIC always uses the activity's front picture. A
                // remote front call grabs the MoIP frame into the path. Otherwise the front camera
                // must exist, and the activity saves the picture. Guard and residence always grab
                // the MoIP frame. PSTN saves no image here but still gets a history row with the
                // computed path.
                if(eCallType == CALLTYPE.LOBBY || eCallType == CALLTYPE.FRONT){
                    if(eCallStatus == CALLSTATUS.TAKINGPIC){
                        if(!((MainActivity)mContext).saveFrontPicture()) {       // if front camera error, don't save picture
                            return null;
                        }
                    }
                    else if(bRemote_FrontCalled){
                        // if front camera error, don't save picture
                        if((((MainActivity)mContext).mFrontCamera) == null){
                            Log.w(TAG, "[saveVisitorPicture] mFrontCamera is null!!");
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
                            Log.w(TAG, "[saveVisitorPicture] mFrontCamera is null!!");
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
                    Log.d(TAG, "[saveVisitorPicture] strThief [" + strThief + "]");

                    if(bChecked == true){
                        mVisitorPictureHistoryUnit.setValue(strName, strRemoteSIPID, "FALSE", strThief, strVisitorPicturePath, "null", "null");
                    }
                    else{
                        mVisitorPictureHistoryUnit.setValue(strName, strRemoteSIPID, "FALSE", strThief, strVisitorPicturePath, "null", "null");
                    }

                    // A negative result from addVisitorPictureHistory counts as a failure. The
                    // table is then re-initialised and the add retried once before the method
                    // gives up with null.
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
                Log.w(TAG, "[saveVisitorPicture] Only main-wallpad supports visitor picture! no visitor picture!!");
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] saveVisitorPicture(CALLTYPE eCallType, String strRemoteSIPID)");
            e.printStackTrace();
        }

        return null;
    }
    /**
     * Same capture steps as saveVisitorPicture, without the history row, the name or the TAKINGPIC
     * case. Front and lobby use the MoIP frame for remote front calls and the activity's front
     * picture otherwise. Returns the path, or null on a sub-wallpad or on any failure.
     */
    public String saveVisitorPictureFile(CALLTYPE eCallType, String strRemoteSIPID, boolean bChecked, boolean bRemote_FrontCalled){
        try {
            LOG_INFO("[saveVisitorPictureFile] eCallType [" + eCallType + "], strRemoteSIPID [" + strRemoteSIPID + "], bRemote_FrontCalled [" + bRemote_FrontCalled + "]");
            if (Global.ConfigValues.eWallPadType == Global.WALLPADTYPE.MAIN) {
                strVisitorPicturePath = null;
                File fileDir = new File(Declare.DBInfo.DIRECTORY_URI_VISITORPICTURE);
                if (!fileDir.exists()) {
                    if (!fileDir.mkdirs()) {
                        Log.e(TAG, "[saveVisitorPictureFile] failed to create directory");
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
                Log.w(TAG, "[saveVisitorPictureFile] Only main-wallpad supports visitor picture! no visitor picture!!");
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] saveVisitorPictureFile(CALLTYPE eCallType, String strRemoteSIPID)");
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
        // arg1 and arg2 are only logged and carried along; the handler acts on what alone. The
        // message is queued on the main looper even when this is called from the main thread, so
        // it never runs inline.
        try {
            LOG("[sendHandlerMsg] what [" + nID + "], arg1 [" + nCallType + "], arg2 [" + nCallEvent + "]");
            Message msg = CallControllerHandler.obtainMessage();
            msg.what = nID;
            msg.arg1 = nCallType;
            msg.arg2 = nCallEvent;
            CallControllerHandler.sendMessage(msg);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendHandlerMsg(msg)");
            e.printStackTrace();
        }
    }

    /**
     * class : CallController
     * Function : sendHandlerMsgDelayed
     * Description : CallControllerHandler로 delayTimeMillis 만큼 기다린 후 메세지 전송하는 함수
     */
    public void sendHandlerMsgDelayed(int nID/*what*/, int nCallType, int nCallEvent, long delayTimeMillis) {
        // Same as sendHandlerMsg, but after delayTimeMillis. setTalkPath uses 2000 ms for the
        // sub-wallpad talk path.
        try {
            LOG("[sendHandlerMsgDelayed] what [" + nID + "], arg1 [" + nCallType + "], arg2 [" + nCallEvent + "], delay [" + delayTimeMillis + "]");
            Message msg = CallControllerHandler.obtainMessage();
            msg.what = nID;
            msg.arg1 = nCallType;
            msg.arg2 = nCallEvent;
            CallControllerHandler.sendMessageDelayed(msg, delayTimeMillis);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendHandlerMsgDelayed(msg)");
            e.printStackTrace();
        }
    }

    /**
     * class : CallController
     * Function : sendBlockSIPCallBR
     * Description : SIP콜 연결 Block BR 전송하는 함수
     */
    private void sendBlockSIPCallBR() {
        // Broadcasts the block action with no extras. CallScenarioManager sends it for every
        // accepted incoming call.
        try {
            Log.i(TAG, "[sendBlockSIPCallBR] ===== START =====");
            Intent mintent = new Intent();
            mintent.setAction("kr.co.evnoto.wallpad.BR_BLOCK_SIPCALL");
            mContext.sendBroadcast(mintent);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendBlockSIPCallBR()");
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
            Log.i(TAG, "[setSubWallPadAudioGPIO] ===== START =====");
            Intent mintent = new Intent();
            mintent.setAction("kr.co.evnoto.wallpad.BR_BLOCK_SIPCALL");
            mContext.sendBroadcast(mintent);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] setSubWallPadAudioGPIO()");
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
            Log.i(TAG, "[setSubWallPadAudioPath] doesn't work!!!");
        } catch (Exception e) {
            Log.e(TAG, "[Exception] setSubWallPadAudioPath()");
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
            Log.i(TAG,  "[execBashShellCmd] strCmd [" + strCmd + "]");

            Process process = Runtime.getRuntime().exec(strCmd);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));

            char[] buff = new char[4096];
            int readCount = 0;
            StringBuffer buffout = new StringBuffer();
            while ((readCount = in.read(buff))>0) {
                buffout.append(buff, 0 , readCount);
            }
            in.close();
            process.waitFor();

            return buffout.toString();
        } catch (IOException e) {
            Log.e(TAG, "[IOException] execBashShellCmd(String strCmd)");
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            Log.e(TAG, "[RuntimeException] execBashShellCmd(String strCmd)");
            throw new RuntimeException(e);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] execBashShellCmd(String strCmd)");
            e.printStackTrace();
            return "Exception";
        }
    }
    /**********************************************************************************************/
    /*********************************************************************** start : Analog Call */
    // 아날로그콜 이벤트 Intent를 받아 콜 시나리오로 전달한다.
    public void onAnalogCallEvent(Intent mIntent) {
        // Reads device type, event code, dong and ho from the intent extras, each defaulting to 0,
        // and turns the code into a scenario event: 1 receive, 3 multi call, 5 terminate, 7
        // outgoing send, 8 pickup, 9 busy, 10 talking, 12 door open. Device types 1, 2 and 3 map
        // to guard, lobby and residence. Events after a receive reuse the remote info stored by
        // that receive.
        try {
            int nDeviceType     = mIntent.getIntExtra("DEVICE"          , 0);
            int nEventType      = mIntent.getIntExtra("TYPE_CALL"       , 0);
            int nDong           = mIntent.getIntExtra("ID_DONG"         , 0);
            int nHo             = mIntent.getIntExtra("ID_HO"           , 0);
            // Kept for the send timeout, which fires later and needs the device type.
            m_iCallDeviceType   = nDeviceType;
            Log.i(TAG, "[onAnalogCallEvent] nDeviceType [" + nDeviceType + "], nEventType [" + nEventType + "], nDong ["
                    + nDong + "], nHo [" + nHo + "]");

            if (nEventType == 1) {      // 1:recv

                // A non-maximum idle count means at least one slot is busy. With fewer than
                // IDLECNT_MAX - 1 idle slots, two or more are busy and the call is refused. With a
                // maximum of 6, an idle count of 4 is refused and 5 goes on to the per-slot check
                // below.
                if(mCallInfo.getIDLECnt() != mCallInfo.IDLECNT_MAX){   // 콜이 한개라도 존재할때
                    if(mCallInfo.getIDLECnt() < mCallInfo.IDLECNT_MAX - 1){
                        sendNACKRequestCall(getAnalogEnumCallType(nDeviceType), nDong, nHo);
                        return;
                    }
                    else{
                        // With exactly one busy slot, the new analog call is still refused when
                        // that slot is guard, lobby, residence or front. It gets through only when
                        // the busy slot is another type, such as PSTN.
                        if( (mCallInfo.getGUARD ()   != CALLSTATUS.IDLE)
                                ||(mCallInfo.getLOBBY ()   != CALLSTATUS.IDLE)
                                ||(mCallInfo.getRESI  ()   != CALLSTATUS.IDLE)
                                ||(mCallInfo.getFRONT ()   != CALLSTATUS.IDLE) ){

                            sendNACKRequestCall(getAnalogEnumCallType(nDeviceType), nDong, nHo);
                            return;
                        }
                    }
                }

                // The caller's address is rebuilt from device type, dong and ho, and its SIP ID is
                // derived from that address by makeSIPID.
                DataClasses.RemoteIDInfo.strDong   = Integer.toString(nDong);
                DataClasses.RemoteIDInfo.strHo     = Integer.toString(nHo);
                DataClasses.RemoteIDInfo.strIP     = Global.makeIPAddress(getDeviceType(nDeviceType), DataClasses.RemoteIDInfo.strDong, DataClasses.RemoteIDInfo.strHo);
                DataClasses.RemoteIDInfo.strSIPID  = makeSIPID(DataClasses.RemoteIDInfo.strIP);

                // The analog side is acknowledged before the scenario runs, and the owner is given
                // as NONE for an incoming call.
                sendACKRequestCall(getAnalogEnumCallType(nDeviceType), Integer.parseInt(DataClasses.RemoteIDInfo.strDong), Integer.parseInt(DataClasses.RemoteIDInfo.strHo));
                CallScenarioManager(CallManager.CALLOWNER.NONE, CallManager.CALLEVENTTYPE.RECEIVE_CALL, getAnalogEnumCallType(nDeviceType), DataClasses.RemoteIDInfo.strIP, DataClasses.RemoteIDInfo.strSIPID, "null");
            } else if (nEventType == 5) { //5:END_CALL, 일반콜=단독, 멀티콜=멀티
                CallScenarioManager(mCallInfo.getCallOwner(), CallManager.CALLEVENTTYPE.TERMINATE_CALL, getAnalogEnumCallType(nDeviceType), DataClasses.RemoteIDInfo.strIP, DataClasses.RemoteIDInfo.strSIPID, "null");
            } else if (nEventType == 8) {        // 8: pickup
                Log.i(TAG, "[onAnalogCallEvent] RemoteIDInfo.strDong [" + DataClasses.RemoteIDInfo.strDong + "], RemoteIDInfo.strHo [" + DataClasses.RemoteIDInfo.strHo + "]");
                // A pickup counts only after this wallpad sent a call (event 7) and before the 2 s
                // timeout; otherwise it is ignored.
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

                // Device 3 records a rented residence with a dong-ho name. Any other device type
                // outside 1 to 3 leaves the multi-call info as constructed before the popup
                // starts.
                if(nDeviceType == 1){

                    mMulticallInfo.setMulticallInfo(CALLTYPE.NONE, CALLTYPE.GUARD,  CALLSTATUS.BUSY, CALLOWNER.NONE, "", "", "", "경비실", "");
                }
                else if(nDeviceType == 2){

                    mMulticallInfo.setMulticallInfo(CALLTYPE.NONE, CALLTYPE.LOBBY,  CALLSTATUS.BUSY, CALLOWNER.NONE, "", "", "", "로비", "");
                }
                else if(nDeviceType == 3){

                    mMulticallInfo.setMulticallInfo(CALLTYPE.NONE, CALLTYPE.RENTRESIDENCE,  CALLSTATUS.BUSY, CALLOWNER.NONE, "", "", "", (String.valueOf(nDong) + "동 " + String.valueOf(nHo) + "호"), "");
                }

                MainActivity.mCallController.mCallInfo.setMultiCallInfo(mMulticallInfo);

                ((MainActivity)mContext).startMultiCallPopup(23000);
            } else if(nEventType == 7){ // 7(send) :전화걸때
                m_bCallSendState = true;
                // new Handler() binds to the calling thread's Looper, so this path needs to run on
                // a Looper thread. After 2000 ms with no pickup, the attempt is reported as
                // REJECT_CALL.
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
            Log.e(TAG, "[Exception] onAnalogCallEvent(Intent mIntent)");
            e.printStackTrace();
        }
    }

    /**
     * Variant that takes the values directly. It rewrites RemoteIDInfo for every event, not only
     * on receive. It sends no ACK before an accepted receive and raises RECEIVE_CALL_ACK on every
     * pickup without the send-state check. It does not handle multi call (3) or send (7).
     */
    public void onAnalogCallEvent(int nDeviceType, int nEventType, int nDong, int nHo) {
        try {
            DataClasses.RemoteIDInfo.strDong = Integer.toString(nDong);
            DataClasses.RemoteIDInfo.strHo     = Integer.toString(nHo);
            DataClasses.RemoteIDInfo.strIP     = Global.makeIPAddress(getDeviceType(nDeviceType), DataClasses.RemoteIDInfo.strDong, DataClasses.RemoteIDInfo.strHo);
            DataClasses.RemoteIDInfo.strSIPID  = makeSIPID(DataClasses.RemoteIDInfo.strIP);

            Log.i(TAG, "[onAnalogCallEvent1] nDeviceType [" + nDeviceType + "], nEventType [" + nEventType + "], nDong [" + nDong + "], nHo [" + nHo + "]");

            if (nEventType == 1) {      // 1:recv
                // Same busy rule as the intent variant: refused with two or more busy slots, or
                // with one busy guard, lobby, residence or front slot.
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
            Log.e(TAG, "[Exception] onAnalogCallEvent(Intent mIntent)");
            e.printStackTrace();
        }
    }
    /**
     * Inverse of getAnalogIntCallType for codes 1 to 3; any other code gives NONE.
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
            Log.e(TAG, "[Exception] getAnalogEnumCallType(int nDeviceType)");
            e.printStackTrace();
        }

        return null;
    }
    /**
     * RENTRESIDENCE and every other type map to 0, which then goes out as the device code of the
     * analog commands below.
     */
    public int getAnalogIntCallType(CALLTYPE eCallType){
        try{
            if (eCallType == CALLTYPE.GUARD){
                return 1;
            }
            else if(eCallType == CALLTYPE.LOBBY){
                return 2;
            }
            else if(eCallType == CALLTYPE.RESIDENCE){
                return 3;
            }
        }
        catch(Exception e){
            Log.e(TAG, "[Exception] getAnalogIntCallType(int nDeviceType)");
            e.printStackTrace();
        }

        return 0;
    }
    /************************************************************************* end : Analog Call */



	
	public final class HANDLERMSG{
		/**
		 * The what codes handled by CallControllerHandler. They are case labels in its switch, so
		 * each must stay a distinct compile-time constant.
		 */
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
	 * Each analog wrapper converts the call type with getAnalogIntCallType and sends one command
	 * code: 2 for ACK, 3 for NACK, 4 for call start, 6 for call end, 7 for request and 11 for door
	 * open, as the method names state. Exceptions are logged and not rethrown.
	 */
	public void sendACKRequestCall(CALLTYPE eDeviceType, int nDong, int nHo){
		try
		{
			LOG_INFO("[sendACKRequestCall] eDeviceType ["+eDeviceType+"], nDong ["+nDong+"], nHo ["+nHo+"]");
			mAnalogCallAPI.sendHomeAutoCallBR(getAnalogIntCallType(eDeviceType), 2, nDong, nHo);
		}
		catch(Exception e)
		{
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
		/**
		 * Runs on the Timer's own thread, not on the main looper. At zero or below it cancels the
		 * static timer and sets it to null before quitting, so a later setDelayQuitMoIPCall can
		 * create a new one. The quit happens only if some call slot is still busy.
		 */
		@Override
		public void run() {
			try{
				nDelayQuitMoIPCallSec--;
				LOG("[DelayQuitMoIPCallCntDN.run()] nDelayQuitMoIPCallSec = " + nDelayQuitMoIPCallSec);
				if (nDelayQuitMoIPCallSec <= 0)
				{
					LOG("[DelayQuitMoIPCallCntDN.run()] QuitMoIPCall!!");
					DelayQuitMoIPCallTimer.cancel();
					DelayQuitMoIPCallTimer = null;
					
					if (mCallInfo.getIDLECnt() != mCallInfo.IDLECNT_MAX)
						quitMoIPCall();	//자동으로 시작되었던 모뉴IP 지연종료
				}
					
			}catch(Exception e){
				Log.e(TAG, "[Exception] DelayQuitMoIPCallCntDN().run() : " + e);
				e.printStackTrace();
			}
		}
	}

	public String getPSTNPhoneNo(String szRoom) {
		return szRoom;
	}
}
