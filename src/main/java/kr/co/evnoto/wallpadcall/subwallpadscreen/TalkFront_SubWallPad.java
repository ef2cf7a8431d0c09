/*
 * Runs the sub-wallpad screen for a front-camera call: it lays out the video area, talk, end and
 * door-open buttons and a volume bar, and keeps them in step with the call state held in
 * MainActivity.mCallController.mCallInfo. Touches on the three buttons and the hardware keys go
 * out as call events or door-open requests to the controllers. The controller reports back through
 * onSubWallPadCallEvent, which drives the camera, melody, call timers and talk path for FRONT
 * calls and hands other call types to onMultiCallEvent. onMultiCallEvent manages a single held
 * second call and its popup. Delayed work runs through MainHandler on the main looper: the video
 * layout, the door-open announcement, the end of a call after a door open, the door button
 * re-enable and the volume apply. onClose releases the listeners registered in Initialize and
 * resets the camera, timers and talk path.
 */
package kr.co.evnoto.wallpadcall.subwallpadscreen;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import kr.co.evnoto.callengine.engine.CallController;
import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.callengine.engine.CallManager.CALLEVENTTYPE;
import kr.co.evnoto.callengine.engine.CallManager.CALLOWNER;
import kr.co.evnoto.callengine.engine.CallManager.CALLPATH;
import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.MainActivity.MAINEVENT;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScale;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

/**
 * Acts as the sub-wallpad event listener of MainActivity.mCallController and as the main event
 * listener of MainActivity; Initialize registers both and onClose releases both, so every opened
 * screen has to pass through onClose to detach.
 */
public class TalkFront_SubWallPad extends WpadScreen implements CallController.SubWallPadEventListener, MainActivity.MainEventListener
{
    static String TAG = "TalkFront_SubWallPad";

    // Interface BetWeen Threads
    public final class HANDLERMSG
    {
        /**
         * Message codes for MainHandler, each one a case in its switch. PROC_ADDCALL is posted
         * once from the constructor, END_CALL and PLAYMENT_OPENDOOR by doDoorOpenACK,
         * INIT_FRONTVIDEO by showFrontCam, ENABLE_OPEN_DOOR by setBTNStatus and SET_VOLUME_TABLE
         * by mPathCheckHandler.
         */
        public static final int PROC_ADDCALL = 100;
        public static final int END_CALL = 110;
        public static final int DOOR_OPEN = 120;
        public static final int INIT_FRONTVIDEO = 130;
        public static final int PLAYMENT_OPENDOOR = 140;
        public static final int ENABLE_OPEN_DOOR = 150;
        public static final int SET_VOLUME_TABLE = 160;
        public static final int SET_TALKPATH_DINGDONG = 170;
    }

    /**
     * Cast to MainActivity throughout the class, so the screen has to be created with a
     * MainActivity context.
     */
    Context mContext;

    WpadImageView SCREEN_BG;
    WpadImageView IMG_FRONT_BACKGROUND;
    WpadImageView IMG_VIDEO_MODULE;

    WpadImageView IMG_VOLUME;
    WpadTextView TXT_VOLUME_LEVEL;
    WpadImageView BTN_TALK;
    WpadImageView BTN_END;
    WpadImageView BTN_DOOROPEN;
    SeekBar SEEKBAR_VOLUME;

    int nCurrentBrightness = 0;
    /**
     * Front volume as a level from 1 to 10, read by getVolume and replaced from the seek bar.
     * drawVolume turns it into bar progress through ctrlSeekBarThumb, and getCtrlLevel turns
     * progress back, so levels 1 to 10 survive the round trip unchanged.
     */
    int nCurrentVolume = 0;


    public TalkFront_SubWallPad(Context context, RelativeLayout layout)
    {
        super(context, layout);

        // Field initializers (MainHandler, mPathCheckHandler, mOnVolumeChangeListener) have
        // already run when this body starts, so the listener and handler used below are not null.
        try
        {
            Log.d(TAG, "[TalkFront_SubWallPad] ========= START =========");

            // Must be set before Initialize, which casts it to MainActivity.
            mContext = context;
            Initialize(); // Call First

            // Call Background
            SCREEN_BG = new WpadImageView(context, WpadImageView.TYPE_IMAGE,
                    1280,
                    690,
                    R.drawable.bg_body,
                    R.drawable.bg_body,
                    30100);
            // Each view is placed at a design position passed through Common.ImgPosition. The last
            // constructor argument is the view id, and onTouchEvent dispatches on that id.
            ViewRegistration(layout, SCREEN_BG, 0, 0);

            IMG_FRONT_BACKGROUND = new WpadImageView(context, WpadImageView.TYPE_IMAGE,
                    724, 544,
                    R.drawable.bg_viewer,
                    0,
                    30101);
            ViewRegistration(layout, IMG_FRONT_BACKGROUND,
                    Common.ImgPosition.GetX(93), Common.ImgPosition.GetY(110));

            IMG_VIDEO_MODULE = new WpadImageView(context, WpadImageView.TYPE_IMAGE,
                    720, 540,
                    R.drawable.image_front,
                    0,
                    30104);
            ViewRegistration(layout, IMG_VIDEO_MODULE,
                    Common.ImgPosition.GetX(95), Common.ImgPosition.GetY(112));

            IMG_VOLUME = new WpadImageView(context, WpadImageView.TYPE_IMAGE,
                    40, 40,
                    R.drawable.bar_icon_sound,
                    0,
                    30103);
            ViewRegistration(layout, IMG_VOLUME,
                    Common.ImgPosition.GetX(123),
                    Common.ImgPosition.GetY(707));

            TXT_VOLUME_LEVEL = new WpadTextView(context, false,
                    40, 40,
                    Gravity.CENTER,
                    Color.WHITE,
                    30,
                    false,
                    30300);
            ViewRegistration(layout, TXT_VOLUME_LEVEL,
                    Common.ImgPosition.GetX(454),
                    Common.ImgPosition.GetY(705));

            // The talk, end and door-open buttons use ids 30200, 30201 and 30202, the exact range
            // onTouchEvent checks; changing an id here needs the matching change there.
            BTN_TALK = new WpadImageView(context, WpadImageView.TYPE_BUTTON,
                    230, 181,
                    R.drawable.btn_pstn_call_normal, R.drawable.btn_pstn_call_pressed,
                    30200);
            ViewRegistration(layout, BTN_TALK, Common.ImgPosition.GetX(908),
                    Common.ImgPosition.GetY(110));

            BTN_END = new WpadImageView(context, WpadImageView.TYPE_BUTTON,
                    230, 182,
                    R.drawable.btn_pstn_end_normal, R.drawable.btn_pstn_end_pressed,
                    30201);
            ViewRegistration(layout, BTN_END, Common.ImgPosition.GetX(908),
                    Common.ImgPosition.GetY(291));


            BTN_DOOROPEN = new WpadImageView(context, WpadImageView.TYPE_BUTTON,
                    230, 181,
                    R.drawable.btn3_open_normal, R.drawable.btn3_open_pressed,
                    30202);
            ViewRegistration(layout, BTN_DOOROPEN, Common.ImgPosition.GetX(908),
                    Common.ImgPosition.GetY(473));


            LayoutInflater inflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated with a null parent, so the layout parameters set below are the ones in
            // force when it is added to layout.
            LinearLayout volumeLayout = (LinearLayout) inflater.inflate(R.layout.volume_seekbar, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The margins turn the design point (171, 703) into screen pixels, first through
            // Common.ImgPosition and then through WpadScale.
            params.setMargins(WpadScale.getWidth(Common.ImgPosition.GetX(171)), WpadScale.getHeight(Common.ImgPosition.GetY(703)), 0, 0);
            volumeLayout.setLayoutParams(params);

            SEEKBAR_VOLUME = (SeekBar)volumeLayout.findViewById(R.id.volumeSeekBar);
            // A maximum of 100 matches getCtrlLevel, which rounds progress up to tens and so
            // yields levels 1 to 10.
            SEEKBAR_VOLUME.setMax(100);
            // The listener is attached before drawVolume first calls setProgress, so that first
            // draw already goes through onProgressChanged.
            SEEKBAR_VOLUME.setOnSeekBarChangeListener(mOnVolumeChangeListener);


            layout.addView(volumeLayout);

            // Reads the volume again and draws it, and starts the door-open button inactive;
            // setBTNStatus changes the buttons once a FRONT event arrives.
            applyInitValues();
            // Queued rather than called, so procAddCall runs from MainHandler on the main looper
            // when the message is handled, not inside this constructor.
            sendHandlerMsg(HANDLERMSG.PROC_ADDCALL, 0, 0);
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] TalkFront_SubWallPad(Context context, RelativeLayout layout)");
            e.printStackTrace();
        }

    }

    @Override
    protected void onClose()
    {
        super.onClose();

        try
        {
            Log.d(TAG, "========== [onClose] ==========");
            MainActivity.mCallController.releaseSubWallPadEventListener();
            ((MainActivity) mContext).releaseMainEventListener();
            // The video layout and the end of a door-open call, still pending, would run for a
            // closed screen.
            MainHandler.removeMessages(HANDLERMSG.INIT_FRONTVIDEO);
            MainHandler.removeMessages(HANDLERMSG.END_CALL);
            Global.stopMelodyRepeat();
            showFrontCam(false, false);

            // Both the first-call and second-call timers are stopped, so no call timer started
            // from this screen outlives it.
            MainActivity.mCallController.stop1stCallTimer();

            MainActivity.mCallController.stop2ndCallTimer();
            MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
            DataClasses.RemoteIDInfo.InitVariables();
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] onClose()");
            e.printStackTrace();
        }
    }

    protected void Initialize()
    {
        try
        {
            Log.d(TAG, "[Initialize]");

            MainActivity.mCallController.setSubWallPadEventListener(this);
            ((MainActivity) mContext).setMainEventListener(this);
            // The finish timer is created with 30. The CALLING and CALLED branches of
            // onSubWallPadCallEvent and both branches of procAddCall destroy it, so it only runs
            // while no call has reached those states.
            super.setFinishTimerCreate(30);

            getVolume();

            CALLSTATUS eCallStatus;
            eCallStatus = MainActivity.mCallController.mCallInfo.getFRONT();
            Log.d(TAG, "[Initialize] eCallStatus [" + eCallStatus + "]");

            // Any FRONT state other than IDLE keeps the main menu buttons off. setBTNStatus turns
            // them back on for states outside CALLING, CALLED and TALKING.
            if(eCallStatus != CALLSTATUS.IDLE)
                ((MainActivity)mContext).setMenuBTNEnable(false);
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] Initialize()");
            e.printStackTrace();
        }
    }

    private void applyInitValues()
    {
        try
        {
            getVolume();
            drawVolume();
            // The door-open button starts inactive and becomes live only through setBTNStatus or
            // its delayed ENABLE_OPEN_DOOR.
            enableDoorOpenBTN(false);
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] applyInitValues()");
            e.printStackTrace();
        }
    }

    @Override
    protected void onKeyDown(int KeyCode, KeyEvent event)
    {
        super.onKeyDown(KeyCode, event);

        // Hardware keys use doTalkByBTN, which also ends a TALKING call, so the talk key toggles
        // between answering and hanging up. The on-screen talk button goes through doTalk, which
        // does nothing during a talk.
        try
        {
            // Talk keys
            if (KeyCode == 222 || KeyCode == 266)
                doTalkByBTN(CALLOWNER.SUB_WALLPAD);
            // Door open keys
            else if (KeyCode == 223 || KeyCode == 267)
                doDoorOpen();
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] onKeyDown(int keyCode, KeyEvent event)");
            e.printStackTrace();
        }
    }

    @Override
    protected void onTouchEvent(View view, MotionEvent MEvent)
    {
        super.onTouchEvent(view, MEvent);

        try
        {
            // Only the up action is acted on, so a touch fires its button once, on release.
            int Action = MEvent.getAction();
            int nClick;

            nClick = view.getId();
            if (Action == 1)
            { // MotionEvent.ACTION_UP
                if ((30200 <= nClick) && (nClick <= 30202))
                {
                    // The click sound plays for every button in the range before its action runs,
                    // even when that action then only logs an invalid state.
                    MainActivity.mSound.Play(101);
                    if (nClick == 30200)
                        doTalk(CALLOWNER.SUB_WALLPAD);
                    else if (nClick == 30201)
                        doEnd();
                    else if (nClick == 30202)
                        doDoorOpen();
                }
            }

        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] onTouchEvent(View v, MotionEvent event)");
            e.printStackTrace();
        }
    }

    @Override
    public void onMainTouchEvent(MAINEVENT eEvent)
    {
        try
        {
            Log.d(TAG, "[onMainTouchEvent] eEvent [" + eEvent + "]");

            // Only the home button is handled. It ends the FRONT call and closes the screen unless
            // a PSTN call is on hold (see finishWallPadCallApp).
            if (eEvent == MAINEVENT.BTN_HOME)
                finishWallPadCallApp();
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] onMainTouchEvent(MAINEVENT eEvent)");
            e.printStackTrace();
        }
    }

    @Override
    protected void onOutSideTouchExit()
    {
        super.onOutSideTouchExit();
    }

    /*****************************************************
     *
     * CallManager Interface
     *
     *****************************************************/
    @Override
    public void onSubWallPadCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType,
            String strTargetID, String strMessage)
    {
        try
        {
            Log.d(TAG, "[onSubWallpadCallEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus
                    + "], eCallType [" + eCallType + "], strTargetID [" + strTargetID + "], strMessage [" + strMessage+ "]");

            // NONE events are dropped before any button, camera or timer change.
            if (eCallType == CALLTYPE.NONE)
                return;

            // Call Type Filtering
            if (eCallType == CALLTYPE.FRONT)
            {
                // setBTNStatus reads the FRONT state held in mCallInfo at this moment. For the end
                // states that is still before the branches below set FRONT to IDLE.
                setBTNStatus();

                // A door-open acknowledgement plays the announcement after 1 s and ends the call
                // after 3 s (see doDoorOpenACK).
                if (eCallStatus == CALLSTATUS.DOOR_OPEN)
                {
                    doDoorOpenACK();
                }
                else if (eCallStatus == CALLSTATUS.CALLING)
                {
                    // CALLING turns the camera on with the bell off, stops the idle finish timer
                    // and starts the first call timer with mCTT.CALLING.
                    showFrontCam(true, false);

                    super.setFinishTimerDestroy();

                    MainActivity.mCallController.set1stCallTimer(eCallType,
                            MainActivity.mCallController.mCTT.CALLING);
                }
                else if (eCallStatus == CALLSTATUS.CALLED)
                {
                    showFrontCam(true, true);
                    Global.playMelodyRepeat(eCallType);

                    super.setFinishTimerDestroy();

                    // The ringing timer is mCTT.CALLED minus 5, so a CALLED value of 30 gives 25.
                    // procAddCall uses mCTT.CALLED unchanged when it rings a FRONT call taken over
                    // from the second-call slot.
                    MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLED
                            - 5);
                }
                else if (eCallStatus == CALLSTATUS.TALKING)
                {
                    // The bell that was switched on while CALLED is switched off here, while the
                    // camera stays on for the talk.
                    MainActivity.mIOInterface.ctrlFrontCamBell(false);
                    Global.stopMelodyRepeat();
                    // The talk path moves to SUB_FRONT_SUBWALLPAD and MainActivity gets message
                    // 400. The first timer then restarts with mCTT.RESIDENCEnFRONT for the length
                    // of the talk.
                    MainActivity.mCallController.setTalkPath(CALLPATH.SUB_FRONT_SUBWALLPAD);
                    ((MainActivity) mContext).sendHandlerMsg(400, 0, 0);

                    MainActivity.mCallController.set1stCallTimer(eCallType,
                            MainActivity.mCallController.mCTT.RESIDENCEnFRONT);

                    // Starts the path poll in mPathCheckHandler. The poll applies the volume
                    // through SET_VOLUME_TABLE once getTalkPath reports SUB_FRONT_SUBWALLPAD.
                    mPathCheckHandler.sendEmptyMessage(0);
                }
                else if (eCallStatus == CALLSTATUS.END)
                {
                    Global.stopMelodyRepeat();
                    showFrontCam(false, false);

                    // Of the end branches, only END returns the talk path to NORMAL here. REJECT,
                    // BUSY, CANCEL and the timeout leave the path to onClose, which also sets
                    // NORMAL.
                    MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);

                    // Each end branch sets FRONT to IDLE and stops the first timer before
                    // MultiCallScenarioManager runs, so the manager runs with the first call
                    // already cleared.
                    MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.FRONT, CALLSTATUS.IDLE);

                    MainActivity.mCallController.stop1stCallTimer();

                    MainActivity.mCallController.MultiCallScenarioManager();
                }
                else if (eCallStatus == CALLSTATUS.REJECT)
                {
                    // REJECT, BUSY and CANCEL take the same steps as each other: melody off,
                    // camera and bell off, FRONT IDLE, first timer stopped, then the multi-call
                    // manager.
                    Global.stopMelodyRepeat();
                    showFrontCam(false, false);
                    MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.FRONT, CALLSTATUS.IDLE);
                    MainActivity.mCallController.stop1stCallTimer();
                    MainActivity.mCallController.MultiCallScenarioManager();
                }
                else if (eCallStatus == CALLSTATUS.BUSY)
                {
                    Global.stopMelodyRepeat();
                    showFrontCam(false, false);
                    MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.FRONT, CALLSTATUS.IDLE);
                    MainActivity.mCallController.stop1stCallTimer();
                    MainActivity.mCallController.MultiCallScenarioManager();
                }
                else if (eCallStatus == CALLSTATUS.CANCEL)
                {
                    Global.stopMelodyRepeat();
                    showFrontCam(false, false);
                    MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.FRONT, CALLSTATUS.IDLE);
                    MainActivity.mCallController.stop1stCallTimer();
                    MainActivity.mCallController.MultiCallScenarioManager();
                }
                else if (eCallStatus == CALLSTATUS.TIMEOUT_1STCALL)
                {
                    // A first-call timeout also closes popups 90000 and 70000, which the other end
                    // states leave as they are.
                    Global.stopMelodyRepeat();
                    showFrontCam(false, false);
                    ((MainActivity) this.mContext).finishPopUp(90000);
                    ((MainActivity) mContext).finishManual(70000);
                    MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.FRONT, CALLSTATUS.IDLE);
                    MainActivity.mCallController.stop1stCallTimer();
                    MainActivity.mCallController.MultiCallScenarioManager();
                }
                else
                    Log.w(TAG, "[onSubWallPadCallEvent] Incorrect eCallStatus!! eCallStatus [" + eCallStatus + "]");
            }
            else
                onMultiCallEvent(eCallOwner, eCallStatus, eCallType, strTargetID, strMessage);

        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] onSubWallPadCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage)");
            e.printStackTrace();
        }
    }

    public void onMultiCallEvent(CallManager.CALLOWNER eCallOwner, CallManager.CALLSTATUS eCallStatus,
            CallManager.CALLTYPE eCallType, String strTargetID, String strMessage)
    {
        try
        {
            Log.d(TAG, "[onMultiCallEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus
                    + "], eCallType [" + eCallType + "], strTargetID [" + strTargetID + "], strMessage [" + strMessage +"]");

            MainActivity.mCallController.mCallInfo.printCallStatus();
            MainActivity.mCallController.mCallInfo.printMultiCallStatus();

            // A ringing second call is held in the single multi-call slot, and the later states
            // release it. CALLED from any type other than LOBBY, GUARD, RESIDENCE or PSTN falls
            // through both branches and is ignored.
            if (eCallStatus == CallManager.CALLSTATUS.CALLED)
            {
                // Call Type Filtering
                if (eCallType == CallManager.CALLTYPE.LOBBY || eCallType == CallManager.CALLTYPE.GUARD
                        || eCallType == CallManager.CALLTYPE.RESIDENCE)
                {
                    // Only one second call can be held at a time. A new one is recorded and shown
                    // in popup 23000 only while the slot is IDLE; a further one is rejected.
                    if (MainActivity.mCallController.mCallInfo.getMultiCallStatus() == CALLSTATUS.IDLE)
                    {
                        DataClasses.MultiCallInfo MultiCallInfo = new DataClasses.MultiCallInfo();
                        // For LOBBY, GUARD and RESIDENCE the caller id goes in the fifth argument
                        // and Global.getMultiCallInfo(eCallType) in the eighth. FRONT is recorded
                        // as the first call type.
                        MultiCallInfo.setMulticallInfo(CALLTYPE.FRONT, eCallType, eCallStatus, CALLOWNER.NONE,
                                strTargetID, null, null, Global.getMultiCallInfo(eCallType), null);
                        MainActivity.mCallController.mCallInfo.setMultiCallInfo(MultiCallInfo);
                        ((MainActivity) getContext())
                            .startMultiCallPopup(23000);
                    }
                    else
                    {
                        MainActivity.mCallController.rejectMoIPMultiCall();
                        // Only the rejected call's own state goes to IDLE; the held call and its
                        // popup stay as they are.
                        MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                    }
                }
                else if (eCallType == CALLTYPE.PSTN)
                {
                    if (MainActivity.mCallController.mCallInfo.getMultiCallStatus() == CALLSTATUS.IDLE)
                    {
                        DataClasses.MultiCallInfo MultiCallInfo = new DataClasses.MultiCallInfo();
                        // For PSTN, empty strings and "NONE" take the places where the other types
                        // store the caller id, and strTargetID goes in the last argument instead.
                        MultiCallInfo.setMulticallInfo(CALLTYPE.FRONT, eCallType, eCallStatus, CALLOWNER.NONE,
                                "", "", "", "NONE", strTargetID);
                        MainActivity.mCallController.mCallInfo.setMultiCallInfo(MultiCallInfo);
                        ((MainActivity) getContext())
                            .startMultiCallPopup(23000);
                    }
                    else
                    {
                        // PSTN is rejected through mPSTNController rather than
                        // rejectMoIPMultiCall.
                        MainActivity.mPSTNController.sendReject();
                        MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                    }
                }
            }
            else if(eCallStatus == CALLSTATUS.END)
            {
                // END sets the type to IDLE in every case. It clears the slot, the second-call
                // timer and popup 23000 only when that type is the held one; any other type is
                // just logged.
                MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                if (MainActivity.mCallController.mCallInfo.getMultiCallType()  == eCallType)
                {
                    MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
                    MainActivity.mCallController.stop2ndCallTimer();
                    ((MainActivity) this.mContext).finishPopUp(23000);
                }
                else
                    Log.w(TAG, "[onMultiCallEvent] Invalid CallType [" + eCallType + "]");
            }
            else if(eCallStatus == CALLSTATUS.CANCEL)
            {
                CALLTYPE eMultiCallType = MainActivity.mCallController.mCallInfo.getMultiCallType();
                CALLSTATUS eMultiCallStatus = MainActivity.mCallController.mCallInfo.getMultiCallStatus();

                Log.d(TAG, "[onMultiCallEvent] eCallType [" + eCallType+ "], eMultiCallType [" + eMultiCallType
                        + "], eMultiCallStatus [" + eMultiCallStatus + "]");

                // A cancel for any call but the held second call (a GUARD cancel while a FRONT call
                // is held, too) only marks that call IDLE and keeps the slot.
                if (eCallType != eMultiCallType)
                {
                    MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                    return;
                }

                MainActivity.mCallController.mCallInfo.resetMultiCallInfo();

                MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                MainActivity.mCallController.stop2ndCallTimer();
                ((MainActivity) this.mContext).finishPopUp(23000);
            }
            else if (eCallStatus == CALLSTATUS.TIMEOUT_2NDCALL)
            {
                // doMultiCallReject reads the type stored in the slot, so it has to run before
                // resetMultiCallInfo clears that type.
                doMultiCallReject();
                MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
                // doMultiCallReject has already set the held type to IDLE; this line sets the
                // reported eCallType to IDLE as well.
                MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                ((MainActivity) this.mContext).finishPopUp(23000);
            }
            else
                Log.w(TAG, "[onMultiCallEvent] Invalid CallStatus [" + eCallStatus + "]");

        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] onMultiCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage)");
            e.printStackTrace();
        }
    }

    private void procAddCall()
    {
        try
        {
            Log.d(TAG, "[procAddCall] ========= START =========");
            // If the slot holds a FRONT call in CALLED state, this screen takes it over as its
            // first call.
            CallManager.CALLTYPE eCallType = MainActivity.mCallController.mCallInfo.getMultiCallType();
            CallManager.CALLSTATUS eCallStatus = MainActivity.mCallController.mCallInfo.getMultiCallStatus();

            Log.d(TAG, "[procAddCall] eCallType [" + eCallType + "], eCallStatus [" + eCallStatus + "]");

            if (eCallType == CallManager.CALLTYPE.FRONT && eCallStatus == CallManager.CALLSTATUS.CALLED)
            {
                // When getMultiCallAccept is set, the call is answered at once: camera on without
                // bell, talk timer, then doTalk. doTalk sends CONNECT_CALL from CALLED or CALLING,
                // or RECEIVE_CALL_ACK from IDLE. Otherwise the call rings the same way as the
                // CALLED branch of onSubWallPadCallEvent.
                if (MainActivity.mCallController.mCallInfo.getMultiCallAccept())
                {
                    showFrontCam(true, false);

                    super.setFinishTimerDestroy();

                    MainActivity.mCallController.set1stCallTimer(eCallType,
                            MainActivity.mCallController.mCTT.RESIDENCEnFRONT);

                    doTalk(CallManager.CALLOWNER.SUB_WALLPAD);
                }
                else
                {
                    setBTNStatus();

                    showFrontCam(true, true);
                    Global.playMelodyRepeat(eCallType);

                    super.setFinishTimerDestroy();

                    MainActivity.mCallController
                        .set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLED);
                }
                // The slot is cleared in both branches, after its type and accept flag have been
                // used.
                MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
            }
            else if (DataClasses.RemoteIDInfo.bAutoCall)
            {
                MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
                doAutoCall();
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] procAddCall()");
            e.printStackTrace();
        }
    }

    private void doTalk(CALLOWNER eCallOwner)
    {
        try
        {
            Log.d(TAG, "[doTalk] MainActivity.mCallController.mCallInfo.getFRONT() ["
                    + MainActivity.mCallController.mCallInfo.getFRONT() + "]");

            // From IDLE the screen originates the call: it sets the owner and moves FRONT to
            // TRYING_CALL before sending RECEIVE_CALL_ACK. From CALLED or CALLING it answers with
            // CONNECT_CALL. TALKING and any other state only log, so pressing talk during a talk
            // does nothing.
            if ((MainActivity.mCallController.mCallInfo.getFRONT() == CallManager.CALLSTATUS.IDLE))
            {
                MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
                MainActivity.mCallController.mCallInfo
                        .setCallStatus(CallManager.CALLTYPE.FRONT, CallManager.CALLSTATUS.TRYING_CALL);
                MainActivity.mCallController.onSubWallPadEvent(eCallOwner,
                        CALLEVENTTYPE.RECEIVE_CALL_ACK, CALLTYPE.FRONT, null, null);
            }
            else if ((MainActivity.mCallController.mCallInfo.getFRONT() == CALLSTATUS.CALLED)
                    || (MainActivity.mCallController.mCallInfo.getFRONT() == CALLSTATUS.CALLING))
            {
                MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
                MainActivity.mCallController.onSubWallPadEvent(eCallOwner, CALLEVENTTYPE.CONNECT_CALL, CALLTYPE.FRONT,
                        null, null);
            }
            else
                Log.w(TAG, "[doTalk] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getFRONT() + "]");
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] doTalk(CALLOWNER eCallOwner)");
            e.printStackTrace();
        }
    }

    private void doAutoCall()
    {
        try
        {
            Log.w(TAG, "[doAutoCall] RemoteIDInfo.bAutoCall [" + DataClasses.RemoteIDInfo.bAutoCall + "]");
            if (DataClasses.RemoteIDInfo.bAutoCall)
            {
                // The flag is cleared before doTalk, so each setting of bAutoCall starts at most
                // one call.
                DataClasses.RemoteIDInfo.bAutoCall = false;
                doTalk(CallManager.CALLOWNER.SUB_WALLPAD);
            }
            else
                Log.w(TAG, "[doAutoCall] AutoCall is not activated!!");
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] doAutoCall()");
            e.printStackTrace();
        }
    }

    private void doEnd()
    {
        try
        {
            // While getIDLECnt differs from IDLECNT_MAX, every FRONT state sends TERMINATE_CALL,
            // and CALLED also stops the repeating sound first. When the two are equal, no
            // terminate is sent; the status is printed and MultiCallScenarioManager runs.
            if (MainActivity.mCallController.mCallInfo.getIDLECnt() != MainActivity.mCallController.mCallInfo.IDLECNT_MAX)
            {
                if (MainActivity.mCallController.mCallInfo.getFRONT() == CallManager.CALLSTATUS.CALLED)
                {
                    MainActivity.mSound.StopRepeat();
                    MainActivity.mCallController.onSubWallPadEvent(CallManager.CALLOWNER.SUB_WALLPAD,
                            CallManager.CALLEVENTTYPE.TERMINATE_CALL, CallManager.CALLTYPE.FRONT, null, null);
                }
                else if ((MainActivity.mCallController.mCallInfo.getFRONT() == CallManager.CALLSTATUS.TALKING)
                        || (MainActivity.mCallController.mCallInfo.getFRONT() == CallManager.CALLSTATUS.CALLING))
                {
                    MainActivity.mCallController.onSubWallPadEvent(CallManager.CALLOWNER.SUB_WALLPAD,
                            CallManager.CALLEVENTTYPE.TERMINATE_CALL, CallManager.CALLTYPE.FRONT, null, null);
                }
                else
                {
                    Log.w(TAG, "[doEnd] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getFRONT() + "]");
                    MainActivity.mCallController.onSubWallPadEvent(CallManager.CALLOWNER.SUB_WALLPAD,
                            CallManager.CALLEVENTTYPE.TERMINATE_CALL, CallManager.CALLTYPE.FRONT, null, null);
                }
            }
            else
            {
                Log.w(TAG, "[doEnd] IDLE Cnt is not MAX [" + MainActivity.mCallController.mCallInfo.IDLECNT_MAX + "]");
                MainActivity.mCallController.mCallInfo.printCallStatus();

                MainActivity.mCallController.MultiCallScenarioManager();
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] doEnd()");
            e.printStackTrace();
        }
    }

    private void doTalkByBTN(CALLOWNER eCallOwner)
    {
        try
        {
            Log.d(TAG, "[doTalkByBTN] MainActivity.mCallController.mCallInfo.getFRONT() ["
                    + MainActivity.mCallController.mCallInfo.getFRONT() + "]");

            if ((MainActivity.mCallController.mCallInfo.getFRONT() == CallManager.CALLSTATUS.IDLE))
            {
                MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
                MainActivity.mCallController.mCallInfo
                    .setCallStatus(CALLTYPE.FRONT, CallManager.CALLSTATUS.TRYING_CALL);
                MainActivity.mCallController.onSubWallPadEvent(eCallOwner,
                    CALLEVENTTYPE.RECEIVE_CALL_ACK, CALLTYPE.FRONT, null, null);
            }
            else if ((MainActivity.mCallController.mCallInfo.getFRONT() == CALLSTATUS.CALLED)
                    || (MainActivity.mCallController.mCallInfo.getFRONT() == CALLSTATUS.CALLING))
            {
                MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
                MainActivity.mCallController.onSubWallPadEvent(eCallOwner, CALLEVENTTYPE.CONNECT_CALL, CALLTYPE.FRONT,
                        null, null);
            }
            else
            {
                // Unlike doTalk, a TALKING state ends the call here, which is what makes the
                // hardware talk key toggle.
                if (MainActivity.mCallController.mCallInfo.getFRONT() == CALLSTATUS.TALKING)
                    MainActivity.mCallController.onSubWallPadEvent(CallManager.CALLOWNER.SUB_WALLPAD,
                            CallManager.CALLEVENTTYPE.TERMINATE_CALL, CALLTYPE.FRONT, null, null);
                else
                    Log.w(TAG,
                            "[doTalkByBTN] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getFRONT()
                                    + "]");
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] doTalkByBTN(CALLOWNER eCallOwner)");
            e.printStackTrace();
        }
    }

    private void doDoorOpen()
    {
        try
        {
            // Before a talk (CALLING or CALLED), both the door and talk buttons go inactive and
            // the melody stops. During TALKING only the door button goes inactive. Any other state
            // sends no request. The door button comes back only through setBTNStatus.
            if (MainActivity.mCallController.mCallInfo.getFRONT() == CallManager.CALLSTATUS.CALLING)
            {
                enableDoorOpenBTN(false);
                enableTalkBTN(false);
                Global.stopMelodyRepeat();

                MainActivity.mSubWallPadController.sendRequestDoorOpen(CallManager.CALLOWNER.SUB_WALLPAD,
                        CallManager.CALLTYPE.FRONT);
            }
            else if (MainActivity.mCallController.mCallInfo.getFRONT() == CallManager.CALLSTATUS.CALLED)
            {
                enableDoorOpenBTN(false);
                enableTalkBTN(false);
                Global.stopMelodyRepeat();

                MainActivity.mSubWallPadController.sendRequestDoorOpen(CallManager.CALLOWNER.SUB_WALLPAD,
                        CallManager.CALLTYPE.FRONT);
            }
            else if (MainActivity.mCallController.mCallInfo.getFRONT() == CallManager.CALLSTATUS.TALKING)
            {
                enableDoorOpenBTN(false);

                MainActivity.mSubWallPadController.sendRequestDoorOpen(CallManager.CALLOWNER.SUB_WALLPAD,
                        CallManager.CALLTYPE.FRONT);
            }
            else
                Log.w(TAG, "[doDoorOpen] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getFRONT()
                        + "]");
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] doDoorOpen()");
            e.printStackTrace();
        }
    }

    private boolean doDoorOpenACK()
    {
        try
        {
            Log.d(TAG, "[doDoorOpenACK] CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getFRONT() + "]");

            // The announcement plays 1 s after the acknowledgement, and doEnd runs 2 s after that,
            // at 3 s.
            sendHandlerMsgDelayed(HANDLERMSG.PLAYMENT_OPENDOOR, 0, 0, 1000L);
            sendHandlerMsgDelayed(HANDLERMSG.END_CALL, 0, 0, 3000L);
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] doDoorOpenACK()");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void doMultiCallReject()
    {
        try
        {
            CALLTYPE eMultiCallType = MainActivity.mCallController.mCallInfo.getMultiCallType();
            Log.d(TAG, "[doMultiCallReject] eMultiCallType [" + eMultiCallType + "]");

            // Rejects the held call according to its type. A FRONT call only has camera power and
            // bell switched off; LOBBY, GUARD and RESIDENCE get TERMINATE_CALL; PSTN gets
            // sendReject plus a CANCEL_CALL event. Each branch then sets that type IDLE, and the
            // caller clears the slot afterwards.
            if (eMultiCallType == CALLTYPE.FRONT)
            {
                playFrontCamBell(false);
                MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CALLSTATUS.IDLE);
            }
            else if (eMultiCallType == CALLTYPE.LOBBY || eMultiCallType == CALLTYPE.GUARD
                    || eMultiCallType == CALLTYPE.RESIDENCE)
            {
                MainActivity.mCallController.onSubWallPadEvent(CallManager.CALLOWNER.SUB_WALLPAD,
                        CallManager.CALLEVENTTYPE.TERMINATE_CALL, eMultiCallType, null, null);
                MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CALLSTATUS.IDLE);
            }
            else if (eMultiCallType == CALLTYPE.PSTN)
            {
                MainActivity.mPSTNController.sendReject();
                MainActivity.mCallController.onPSTNEvent(CALLEVENTTYPE.CANCEL_CALL, null, null);
                MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CALLSTATUS.IDLE);
            }
            else
                Log.w(TAG, "[doMultiCallReject] Invalid eMultiCallType [" + eMultiCallType + "]");
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] doMultiCallReject()");
            e.printStackTrace();
        }

    }

    private void showFrontCam(boolean bOn, boolean bBell)
    {
        try
        {
            Log.d(TAG, "[showFrontCam] bOn [" + bOn + "], bBell [" + bBell + "]");

            // Camera power follows bOn for every model. The camera is selected only on the three
            // listed model types; other models log and get power only.
            MainActivity.mIOInterface.ctrlFrontCamPower(bOn);

            if ((Global.ConfigValues.DEVICE_MODELTYPE == 31110)
             || (Global.ConfigValues.DEVICE_MODELTYPE == 31510)
             || (Global.ConfigValues.DEVICE_MODELTYPE == 31630))
            {
                MainActivity.mIOInterface.selectFrontCam(bOn);
            }
            else
                Log.w(TAG, "[showFrontCam] Not Supported MODEL_TYPE [" + Global.ConfigValues.DEVICE_MODELTYPE + "]");

            // Power-on builds the video layout 1 s later through INIT_FRONTVIDEO, while power-off
            // removes the layout at once.
            if (bOn)
                sendHandlerMsgDelayed(HANDLERMSG.INIT_FRONTVIDEO, 0, 0, 1000L);

            else
                ((MainActivity) mContext).removeFrontVideoLayout();

            // The bell is set last and does not depend on bOn, so showFrontCam(true, false)
            // switches off a ringing bell while keeping the camera on.
            MainActivity.mIOInterface.ctrlFrontCamBell(bBell);
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] showFrontCam(bOn, bBell)");
            e.printStackTrace();
        }
    }

    private void playFrontCamBell(boolean bBell)
    {
        try
        {
            // Power and bell follow one flag, so false switches the camera off as well.
            // doMultiCallReject uses this to silence a held FRONT call.
            MainActivity.mIOInterface.ctrlFrontCamPower(bBell);
            MainActivity.mIOInterface.ctrlFrontCamBell(bBell);
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] playFrontCamBell(boolean bBell)");
            e.printStackTrace();
        }
    }

    private void setBTNStatus()
    {
        try
        {
            Log.d(TAG, "[setBTNStatus] MainActivity.mCallController.mCallInfo.getFRONT() ["
                    + MainActivity.mCallController.mCallInfo.getFRONT() + "]");

            // setButtonEventOffDisable makes a button live, and setButtonEventOffEnable with a
            // disabled image makes it inactive, as enableTalkBTN shows. CALLING and CALLED: all
            // three buttons live, menu off. TALKING: end live, talk inactive, door inactive for 1
            // s and then live through ENABLE_OPEN_DOOR. Any other state: all three inactive and
            // the menu back on.
            if ((MainActivity.mCallController.mCallInfo.getFRONT() == CALLSTATUS.CALLING)
                    || (MainActivity.mCallController.mCallInfo.getFRONT() == CALLSTATUS.CALLED))
            {
                ((MainActivity) mContext).setMenuBTNEnable(false);

                BTN_TALK.setButtonEventOffDisable();
                BTN_END.setButtonEventOffDisable();
                BTN_DOOROPEN.setButtonEventOffDisable();
            }
            else if ((MainActivity.mCallController.mCallInfo.getFRONT() == CALLSTATUS.TALKING))
            {
                ((MainActivity) mContext).setMenuBTNEnable(false);

                BTN_TALK.setButtonEventOffEnable(R.drawable.btn_pstn_call_disabled);
                BTN_END.setButtonEventOffDisable();
                enableDoorOpenBTN(false);

                sendHandlerMsgDelayed(HANDLERMSG.ENABLE_OPEN_DOOR, 0, 0, 1000L);
            }
            else
            {
                ((MainActivity) mContext).setMenuBTNEnable(true);

                BTN_TALK.setButtonEventOffEnable(R.drawable.btn_pstn_call_disabled);
                BTN_END.setButtonEventOffEnable(R.drawable.btn_pstn_end_disabled);
                BTN_DOOROPEN.setButtonEventOffEnable(R.drawable.btn3_open_disabled);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] setBTNStatus()");
            e.printStackTrace();
        }
    }

    private void enableTalkBTN(boolean bEnable)
    {
        try
        {
            Log.d(TAG, "[enableTalkBTN] bEnable [" + bEnable + "]");

            if (bEnable)
                BTN_TALK.setButtonEventOffDisable();
            else
                BTN_TALK.setButtonEventOffEnable(R.drawable.btn_pstn_call_disabled);
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] enableTalkBTN(boolean bEnable)");
            e.printStackTrace();
        }
    }

    private void enableDoorOpenBTN(boolean bEnable)
    {
        try
        {
            if (bEnable)
                BTN_DOOROPEN.setButtonEventOffDisable();
            else
                BTN_DOOROPEN.setButtonEventOffEnable(R.drawable.btn3_open_disabled);
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] enableDoorOpenBTN(boolean bEnable)");
            e.printStackTrace();
        }
    }

    /*****************************************************
     *
     * Common Part
     *
     *****************************************************/
    private void getVolume()
    {
        try
        {
            // The level is taken as it is; drawVolume round-trips it to the bar exactly only for
            // levels 1 to 10.
            nCurrentVolume = Global.getFrontVolume();
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] getVolume()");
            e.printStackTrace();
        }
    }

    private void setVolume(int nValue)
    {
        try
        {
            Log.d(TAG, "[setVolume]");
            // A false result is only logged; nCurrentVolume keeps the new level either way.
            if (!Global.setFrontVolume(nValue))
                Log.d(TAG, "[setVolume] Fail to set Volume!! nValue: " + nValue);
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] setVolume(nValue)");
            e.printStackTrace();
        }
    }

    private void ctrlVolume()
    {
        try
        {
            setVolume(nCurrentVolume);

            CALLSTATUS eCallStatus;
            eCallStatus = MainActivity.mCallController.mCallInfo.getFRONT();
            Log.d(TAG, "[ctrlVolume] eCallStatus: " + eCallStatus);

            // Outside TALKING the level is only stored. During a talk it is also applied at once
            // through setV40WallPadVolume.
            if (eCallStatus == CALLSTATUS.TALKING)
                Global.setV40WallPadVolume(nCurrentVolume);
        }
        catch (Exception e)
        {
            Log.d(TAG, "[Exception] ctrlVolume()");
            e.printStackTrace();
        }
    }

    private void drawVolume()
    {
        try
        {
            // For example, level 5 becomes progress 44 on the bar, and showVolume turns 44 back
            // into level 5.
            SEEKBAR_VOLUME.setProgress(ctrlSeekBarThumb(nCurrentVolume));
            showVolume(ctrlSeekBarThumb(nCurrentVolume));
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] drawVolume");
            e.printStackTrace();
        }
    }

    private void showVolume(int nValue)
    {
        try
        {
            // Shows the level, not the raw progress passed in.
            TXT_VOLUME_LEVEL.setText(String.valueOf(getCtrlLevel(nValue)));
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] showVolume(nValue)");
        }
    }

    private int getCtrlLevel(int nData)
    {
        int nLevel;

        if (nData == 0)
            return 1;
        try
        {
            // Rounds progress up to the next ten: 44 gives 4 plus 1 = 5, 40 gives 4, 100 gives 10,
            // and 0 is raised to 1 above. Progress 0 to 100 therefore yields levels 1 to 10.
            nLevel = nData / 10;

            if(nData % 10 != 0)
                nLevel++;

            Log.d(TAG, "[getCtrlLevel] result: " + nLevel);
            return nLevel;

        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] getCtrlLevel(nValue)");
            e.printStackTrace();
            return 1;
        }
    }

    OnSeekBarChangeListener mOnVolumeChangeListener = new OnSeekBarChangeListener()
    {
        public void onStartTrackingTouch(SeekBar seekBar)
        {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            // Releasing the bar recomputes the level from its final position and applies it again,
            // repeating the last onProgressChanged.
            nCurrentVolume = getCtrlLevel(seekBar.getProgress());
            ctrlVolume();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser)
        {
            // fromUser is not checked, so the setProgress call in drawVolume also passes here and
            // writes the level back through ctrlVolume and Global.setFrontVolume.
            showVolume(progress);

            nCurrentVolume = getCtrlLevel(progress);
            ctrlVolume();
        }
    };
    /*****************************************************
     *
     * Handler Msg Interface
     *
     *****************************************************/
    public void sendHandlerMsg(int nWhat, int nArg1, int nArg2)
    {
        try
        {
            Log.d(TAG,
                    "[sendHandlerMsg] what [" + nWhat + "], arg1 [" + nArg1 + "], arg2 [" + nArg2 + "]");

            Message msg = MainHandler.obtainMessage();

            msg.what = nWhat;
            msg.arg1 = nArg1;
            msg.arg2 = nArg2;
            // Handled on the main looper, whichever thread calls this method.
            MainHandler.sendMessage(msg);
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] sendHandlerMsg(msg)");
            e.printStackTrace();
        }
    }

    public void sendHandlerMsgDelayed(int nWhat, int nArg1, int nArg2,
            long lDelayTime)
    {
        try
        {
            Log.d(TAG, "[sendHandlerMsgDelayed] what [" + nWhat
                    + "], arg1 [" + nArg1 + "], arg2 [" + nArg2
                    + "], delay [" + lDelayTime + "]");

            Message msg = MainHandler.obtainMessage();
            msg.what = nWhat;
            msg.arg1 = nArg1;
            msg.arg2 = nArg2;
            // The delay is in milliseconds. Every delayed message goes to MainHandler and can be
            // removed by its what value, as onClose does.
            MainHandler.sendMessageDelayed(msg, lDelayTime);
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] sendHandlerMsgDelayed(msg)");
            e.printStackTrace();
        }
    }

    /**
     * Bound to the main looper, so every step it dispatches, including the view changes, runs on
     * the UI thread.
     */
    public Handler MainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg)
        {
            Log.d(TAG, "[MainHandler] MainHandler : what ["
                    + msg.what + "], arg1 [" + msg.arg1 + "], arg2 ["
                    + msg.arg2 + "]");

            switch (msg.what)
            {
            case HANDLERMSG.PROC_ADDCALL:
                procAddCall();
                break;

            case HANDLERMSG.END_CALL:
                doEnd();
                break;

            case HANDLERMSG.DOOR_OPEN:
                doDoorOpen();
                break;

            // Runs 1 s after showFrontCam powered the camera on.
            case HANDLERMSG.INIT_FRONTVIDEO:
                ((MainActivity) mContext).initFrontVideoLayout();
                break;

            case HANDLERMSG.ENABLE_OPEN_DOOR:
                // Makes the door-open button live 1 s after setBTNStatus saw TALKING.
                BTN_DOOROPEN.setButtonEventOffDisable();
                break;

            case HANDLERMSG.PLAYMENT_OPENDOOR:
                MainActivity.mSound.PlayMent(711);
                break;

            case HANDLERMSG.SET_VOLUME_TABLE:
                // Applies the level to the talk once mPathCheckHandler has seen the talk path
                // switch.
                Global.setV40WallPadVolume(nCurrentVolume);
                break;

            case HANDLERMSG.SET_TALKPATH_DINGDONG:
                MainActivity.mCallController.setTalkPath(CALLPATH.DOORMUSIC);
                break;

            default:
                break;
            }
        }
    };

    /***************************************************
     *
     * Check Path Handler
     *
     ***************************************************/
    // Polls the talk path every 10 ms until it becomes SUB_FRONT_SUBWALLPAD, then applies the volume.
    protected Handler mPathCheckHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 0)
            {
                if (MainActivity.mCallController.getTalkPath() == CALLPATH.SUB_FRONT_SUBWALLPAD)
                    mPathCheckHandler.sendEmptyMessageDelayed(1, 10);
                else
                    mPathCheckHandler.sendEmptyMessageDelayed(0, 10);
            }
            else if (msg.what == 1)
            {

                Log.d(TAG,
                        "[mPathCheckHandler.handleMessage] Handler finish!! PATH [SUBWALLPAD_SUB_FRONT]");
                // Drops any queued poll before the volume is applied, so each poll ends with a
                // single SET_VOLUME_TABLE.
                mPathCheckHandler.removeMessages(0);
                sendHandlerMsg(HANDLERMSG.SET_VOLUME_TABLE, 0, 0);
            }
        }
    };

    /***************************************************
     *
     * Screen Close Method
     *
     ***************************************************/

    private void finishWallPadCallApp()
    {
        try
        {
            // doEnd ends the FRONT call first. The screen then stays open if a PSTN call is on
            // hold.
            doEnd();

            if (!MainActivity.mCallController.mCallInfo.getPSTNCallHold())
                super.finish();
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] finishWallPadCallApp()");
            e.printStackTrace();
        }
    }

    /*****************************************************
     *
     * Private Method
     *
     *****************************************************/
    private int ctrlSeekBarThumb(int i_nLevel)
    {
        // Levels 2 to 9 map to (level - 1) * 11, giving 11 to 88, and each of those lands in the
        // band of ten that getCtrlLevel rounds back to the same level. Level 1 gives 1 and level
        // 10 gives 100.
        if(i_nLevel == 1)
            return i_nLevel;
        else if(i_nLevel == 10)
            return 100;
        else
            return (i_nLevel-1) * 11;
    }
}
