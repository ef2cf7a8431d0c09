/*
 * Drives the lobby call screen: it lays out the video area, the volume slider and the talk, end,
 * photo and door buttons (plus two filter buttons in relief-call mode), registers itself as the
 * call controller's and MainActivity's event listener, and turns lobby call state changes into
 * button, LED, audio-path, video and call-history updates. Lobby events arrive through
 * onCallEvent, calls of any other type are passed on to onMultiCallEvent, and sub devices report
 * through onSubPhoneEvent. Most follow-up work is posted to TalkLobbyHandler on the main looper,
 * often with a delay, so unblocking buttons, taking visitor pictures, blinking the LED and ending
 * the call all run on timers. mPathCheckHandler polls the controller's talk path after an answer
 * or a door open, and only then applies the volume or plays the door-open announcement. State is
 * shared through MainActivity's static controllers and this screen's flags, and onClose resets
 * several of them before it releases both listeners.
 */
package kr.co.evnoto.wallpadcall.screen;

import android.content.Context;
import android.content.Intent;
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

import com.braletor.wallpadimap.RetProci;

import kr.co.evnoto.callengine.engine.AutoSaveVisitorPicture;
import kr.co.evnoto.callengine.engine.CallController;
import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.callengine.engine.MissedCallVisitorPicture;
import kr.co.evnoto.callengine.remotecall.RemoteCallManager;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadcall.imap.Request_lobby_open;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScale;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

/**
 * The constructor registers this object through Initialize as the call controller's listener and
 * as MainActivity's main-event listener. From then until onClose releases both registrations,
 * call, sub-device, video and top-button events arrive in the overridden methods below.
 */
public class TalkLobby extends WpadScreen implements CallController.CallEventListener, MainActivity.MainEventListener
{
    private final String  TAG = "TalkLobby";
    /**
     * Per-level switches read by the LOG helpers. With bLOG_DEBUG false, LOG_DEBUG writes nothing,
     * while the verbose, info and warn helpers write as long as their flags stay true.
     */
    boolean bLOG       = true;
    boolean bLOG_DEBUG = false;
    boolean bLOG_INFO  = true;
    boolean bLOG_WARN  = true;
    /**
     * Every MainActivity cast below uses this context, so the screen relies on being built with a
     * MainActivity. Any other context makes those casts throw, and the surrounding catch blocks
     * only log the exception.
     */
    Context mContext;

    WpadImageView SCREEN_BG; //SCREEN

    WpadImageView IMG_LOBBY_BACKGROUND; //로비카메라 이미지 배경
    WpadImageView IMG_VIDEO_MODULE; //캡쳐이미지


    WpadImageView IMG_VOLUME; //볼륨 아이콘
    WpadTextView  TXT_VOLUME_LEVEL; //볼륨 텍스트
    /**
     * Lobby volume level. getCtrlLevel keeps slider results in 1 to 10. getVolume loads it from
     * the lobby volume table, ctrlVolume stores and applies it, and ctrlSeekBarThumb turns it back
     * into a slider position.
     */
    int nCurrentVolume = 0;//볼륨 값

    boolean bMultiCallAccept = false;


    /**
     * True from a talk press until the RELEASE_TALK_KEY message posted by setBlockTalkKey is
     * handled 2 s later. During that window onKeyDown ignores the talk keys, so a held or bouncing
     * key cannot answer a call and then end it at once.
     */
    boolean bTalkKeyBlock = false;

    SeekBar SEEKBAR_VOLUME; //볼륨모듈 SeekBar


    WpadImageView BTN_TALK; //통화시작 버튼
    WpadImageView BTN_END; //통화종료 버튼
    WpadImageView BTN_SAVE_PICTURE; //사진촬영 버튼
    WpadImageView BTN_DOOROPEN; //도어오픈 버튼

    /**
     * Set when a door-open command has been sent and not yet finished. Poll message 3,
     * checkDoorCtrlACK and a new ring in setBTNStatus clear it. While it is true, the door button,
     * the door key and lobby-type sub-device door requests are ignored.
     */
    boolean bSentiMAP = false;

    //Relief Call 사용시 BTN Object
    WpadImageView BTN_RELIEF_FILTER_01; //중분 필터 01 버튼
    /**
     * Both filter buttons exist only in relief-call mode and are set to null otherwise. The code
     * reaches them only through branches gated by bReliefCall or through taps on the filter
     * buttons themselves.
     */
    WpadImageView BTN_RELIEF_FILTER_02; //중분 필터 02 버튼

    /**
     * Mic gain read at the start of each door-open attempt. Poll message 4 writes it back after
     * the announcement has played.
     */
    int nCurrentMicGain = 0; // 현재 MIC GAIN 값
    boolean bEnableVisitorPic = false; // 세대현관카메라 자동/부재 사진촬영 사용 가능 여부 -> 시작하면 true / 종료하면 false로 전환

    String strForwardingIP = "ERROR"; //착신전환 IP

    /**
     * Selected relief filter: 0 means none, and 1 or 2 mean the first or second filter button
     * (button id minus 12204, plus one). sendReliefFilterSelectBR broadcasts it, and it goes back
     * to 0 at call end, reject, busy, cancel, timeout and close.
     */
    int nSelectedFilter = 0;
    /**
     * Makes sure VRSoftInit runs at most once per call, on the first nonzero filter selection.
     * Every call-ending branch and onClose clear it, so the next call initialises again.
     */
    boolean bReliefCallInit = false;


    /**
     * The order matters: Initialize registers the listeners and reads the volume before any view
     * exists, then the views are registered, then the filter state is broadcast, then
     * displayScreenValues sets the initial slider and button states, and finally PROC_ADDCALL is
     * queued. An exception anywhere here is only logged, so a partly built screen can remain.
     */
    public TalkLobby(Context context, RelativeLayout relativeLayout)
    {
        super(context, relativeLayout);
        try
        {
            mContext = context;

            // Runs before any view is created. Later steps depend on the listener registrations
            // and the menu-button state set there, and on nCurrentVolume being loaded.
            Initialize();

            // 스크린 백그라운드 이미지.
            ViewRegistration(relativeLayout,
            SCREEN_BG= new WpadImageView(mContext
                        ,WpadImageView.TYPE_IMAGE
                        ,1280, 690
                        ,R.drawable.bg_body, R.drawable.bg_body
                        ,12100),
                        0, 0 );

            // The 722x544 background frame at (93,110) sits behind the 720x540 video view at
            // (95,112), so both end at x 815. The video view shows the still lobby image until
            // ctrlAlphaBlending clears it to let the camera layer show through. Ids 12101 and
            // 12102 lie outside the 12200–12205 button range that onTouchEvent acts on.
            if(Global.ConfigValues.DEVICE_BOARDTYPE != 4 && Global.ConfigValues.DEVICE_BOARDTYPE != 3) {
                ViewRegistration(relativeLayout,  // LOBBY 카메라 배경 이미지
                        IMG_LOBBY_BACKGROUND = new WpadImageView(mContext
                                , WpadImageView.TYPE_IMAGE
                                , 722, 544
                                , R.drawable.bg_lobby, 0
                                , 12101),
                        Common.ImgPosition.GetX(93), Common.ImgPosition.GetY(110));


                ViewRegistration(relativeLayout,  // LOBBY 비디오 화면
                        IMG_VIDEO_MODULE = new WpadImageView(mContext
                                , WpadImageView.TYPE_IMAGE
                                , 720, 540
                                , R.drawable.image_lobby, 0
                                , 12102),
                        Common.ImgPosition.GetX(95), Common.ImgPosition.GetY(112));
            }
            else
            {
                ViewRegistration(relativeLayout,  // LOBBY 카메라 배경 이미지
                        IMG_LOBBY_BACKGROUND = new WpadImageView(mContext
                                , WpadImageView.TYPE_IMAGE
                                , 722, 544
                                , R.drawable.bg_lobby, 0
                                , 12101),
                        Common.ImgPosition.GetX(93), Common.ImgPosition.GetY(110));


                ViewRegistration(relativeLayout,  // LOBBY 비디오 화면
                        IMG_VIDEO_MODULE = new WpadImageView(mContext
                                , WpadImageView.TYPE_IMAGE
                                , 720, 540
                                , R.drawable.image_lobby, 0
                                , 12102),
                        Common.ImgPosition.GetX(95), Common.ImgPosition.GetY(112));
            }

            ViewRegistration(relativeLayout,  // 볼륨 아이콘
                            IMG_VOLUME = new WpadImageView(mContext
                                    ,WpadImageView.TYPE_IMAGE
                                    ,40,40
                                    ,R.drawable.bar_icon_sound, 0
                                    ,12103),
                            Common.ImgPosition.GetX(454), Common.ImgPosition.GetY(707));

            // Text view for the numeric level that showVolume writes. It shows 1 to 10 while the
            // level comes from the slider.
            ViewRegistration(relativeLayout,  // 볼륨 모듈
                            TXT_VOLUME_LEVEL = new WpadTextView(mContext
                                    ,false
                                    ,40,40
                                    ,Gravity.CENTER
                                    ,Color.WHITE
                                    ,30
                                    ,false
                                    ,12300),
                            Common.ImgPosition.GetX(785), Common.ImgPosition.GetY(705));

            // The seek bar layout depends on screen width. At the default width the 1280 layout is
            // placed at (507,707), and otherwise the generic layout is placed at (502,703). Both
            // variants get max 100 and the same listener, so the mapping from progress to level is
            // the same for both.
            if(WpadScale.getWidthPixels() == WpadScale.DEFAULT_WIDTH_PIXELS) {
                LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout Volumelayout = (LinearLayout) mInflater.inflate(R.layout.volume_seekbar_1280, null);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(WpadScale.getWidth(Common.ImgPosition.GetX(507)), WpadScale.getHeight(Common.ImgPosition.GetY(707)), 0, 0); //고정
                Volumelayout.setLayoutParams(params);

                SEEKBAR_VOLUME = (SeekBar) Volumelayout.findViewById(R.id.volumeSeekBar);
                // A maximum of 100 is what getCtrlLevel and ctrlSeekBarThumb assume. Progress
                // 0–100 maps to levels 1–10, and levels map back to progress 1, 11, 22 … 88 and
                // 100.
                SEEKBAR_VOLUME.setMax(100);
                SEEKBAR_VOLUME.setOnSeekBarChangeListener(mOnVolumeChangeListener);
                relativeLayout.addView(Volumelayout);
            } else {
                LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout Volumelayout = (LinearLayout) mInflater.inflate(R.layout.volume_seekbar, null);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(WpadScale.getWidth(Common.ImgPosition.GetX(502)), WpadScale.getHeight(Common.ImgPosition.GetY(703)), 0, 0); //고정
                Volumelayout.setLayoutParams(params);

                SEEKBAR_VOLUME = (SeekBar) Volumelayout.findViewById(R.id.volumeSeekBar);
                SEEKBAR_VOLUME.setMax(100);
                SEEKBAR_VOLUME.setOnSeekBarChangeListener(mOnVolumeChangeListener);
                relativeLayout.addView(Volumelayout);
            }

            // In relief-call mode the four buttons are 186x210, so two rows end at y 530 (110 +
            // 210 + 210), and the 186x124 filter row fits down to y 654. Without relief call the
            // buttons are 186x272, and two rows reach the same y 654 (110 + 272 + 272).
            if(Global.ConfigValues.bReliefCall == true)
            {
                ViewRegistration(relativeLayout, //통화시작
                        BTN_TALK = new WpadImageView(mContext
                                , WpadImageView.TYPE_BUTTON
                                , 186, 210
                                , R.drawable.btn_call_normal, R.drawable.btn_call_pressed
                                , 12200),
                        Common.ImgPosition.GetX(815), Common.ImgPosition.GetY(110));
                // Starts the talk button blocked. In this screen, setButtonEventOffEnable(image)
                // blocks a button and shows the given image, while setButtonEventOffDisable
                // unblocks it. The enable helpers below switch between the two.
                BTN_TALK.setButtonEventOffEnable(R.drawable.btn_call_disabled);


                ViewRegistration(relativeLayout, // 통화종료
                        BTN_END = new WpadImageView(mContext
                                , WpadImageView.TYPE_BUTTON
                                , 186, 210
                                , R.drawable.btn_endl_normal, R.drawable.btn_endl_pressed
                                , 12201),
                        Common.ImgPosition.GetX(815), Common.ImgPosition.GetY(320));
                BTN_END.setButtonEventOffEnable(R.drawable.btn_endl_disabled);

                // The photo button gets no disabled image at construction. displayScreenValues
                // blocks it right afterwards through enableSavePicBTN(false), and a call or video
                // event unblocks it.
                ViewRegistration(relativeLayout, //사진촬영
                        BTN_SAVE_PICTURE = new WpadImageView(mContext
                                , WpadImageView.TYPE_BUTTON
                                , 186, 210
                                , R.drawable.btn_photo_normal, R.drawable.btn_photo_pressed
                                , 12202),
                        Common.ImgPosition.GetX(1001), Common.ImgPosition.GetY(110));


                ViewRegistration(relativeLayout, //도어열림
                        BTN_DOOROPEN = new WpadImageView(mContext
                                , WpadImageView.TYPE_BUTTON
                                , 186, 210
                                , R.drawable.btn_open_normal, R.drawable.btn_open_pressed
                                , 12203),
                        Common.ImgPosition.GetX(1001), Common.ImgPosition.GetY(320));
                BTN_DOOROPEN.setButtonEventOffEnable(R.drawable.btn_open_disabled);

                // Each filter button takes a front pair (normal, pressed) and a rear pair that
                // shows the selected image in both states. setFilterBTNStatus marks the chosen
                // filter by switching that button to its rear images.
                int[] nBtnNormal = {R.drawable.btn_big_filter_1_normal, R.drawable.btn_big_filter_1_pressed};
                int[] nBtnSelect = {R.drawable.btn_big_filter_1_selected, R.drawable.btn_big_filter_1_selected};
                ViewRegistration(relativeLayout, //중분 필터 1
                        BTN_RELIEF_FILTER_01 = new WpadImageView(mContext
                                        , WpadImageView.TYPE_BUTTON
                                        , 186, 124
                                        , nBtnNormal, nBtnSelect
                                        , 12204),
                        Common.ImgPosition.GetX(815), Common.ImgPosition.GetY(530));


                int[] nBtnNormal02 = {R.drawable.btn_big_filter_2_normal, R.drawable.btn_big_filter_2_pressed};
                int[] nBtnSelect02 = {R.drawable.btn_big_filter_2_selected, R.drawable.btn_big_filter_2_selected};
                ViewRegistration(relativeLayout, //중분 필터 2
                        BTN_RELIEF_FILTER_02 = new WpadImageView(mContext
                                        , WpadImageView.TYPE_BUTTON
                                        , 186, 124
                                        , nBtnNormal02, nBtnSelect02
                                        , 12205),
                        Common.ImgPosition.GetX(1001), Common.ImgPosition.GetY(530));
            }
            else
            {
                ViewRegistration(relativeLayout, //통화시작
                        BTN_TALK = new WpadImageView(mContext
                                , WpadImageView.TYPE_BUTTON
                                , 186, 272
                                , R.drawable.btn_lobby_call_normal, R.drawable.btn_lobby_call_pressed
                                , 12200),
                        Common.ImgPosition.GetX(815), Common.ImgPosition.GetY(110));
                BTN_TALK.setButtonEventOffEnable(R.drawable.btn_lobby_call_disabled);


                ViewRegistration(relativeLayout, // 통화종료
                        BTN_END = new WpadImageView(mContext
                                , WpadImageView.TYPE_BUTTON
                                , 186, 272
                                , R.drawable.btn_lobby_end_normal, R.drawable.btn_lobby_end_pressed
                                , 12201),
                        Common.ImgPosition.GetX(815), Common.ImgPosition.GetY(382));
                BTN_END.setButtonEventOffEnable(R.drawable.btn_lobby_end_disabled);

                ViewRegistration(relativeLayout, //사진촬영
                        BTN_SAVE_PICTURE = new WpadImageView(mContext
                                , WpadImageView.TYPE_BUTTON
                                , 186, 272
                                , R.drawable.btn_lobby_photo_normal, R.drawable.btn_lobby_photo_pressed
                                , 12202),
                        Common.ImgPosition.GetX(1001), Common.ImgPosition.GetY(110));


                ViewRegistration(relativeLayout, //도어열림
                        BTN_DOOROPEN = new WpadImageView(mContext
                                , WpadImageView.TYPE_BUTTON
                                , 186, 272
                                , R.drawable.btn_lobby_open_normal, R.drawable.btn_lobby_open_pressed
                                , 12203),
                        Common.ImgPosition.GetX(1001), Common.ImgPosition.GetY(382));
                BTN_DOOROPEN.setButtonEventOffEnable(R.drawable.btn_lobby_open_disabled);

                // Null in the standard layout. The filter-related calls elsewhere are reached only
                // when bReliefCall is true or when a filter id is tapped, so these nulls are not
                // dereferenced on those paths.
                BTN_RELIEF_FILTER_01 = null;
                BTN_RELIEF_FILTER_02 = null;
            }

            // Broadcasts filter 0 at start-up, so receivers of the lobby filter action begin with
            // no filter. Initialize has already set nSelectedFilter to 0.
            sendReliefFilterSelectBR(nSelectedFilter);

            displayScreenValues();

            // Posted rather than called, so procAddCall runs on the main looper after construction
            // has finished. It picks up a lobby call that was pending as a second call when this
            // screen was opened, and otherwise it just clears the pending info.
            sendHandlerMsg(HANDLERMSG.PROC_ADDCALL, 0, 0, null); //콜인 or 콜백 인터럽트시 동작
        }
        catch(Exception e)
        {
            Log.e(TAG, "[Exception] ScreenTalkLobby(Context context, RelativeLayout layout)");
            e.printStackTrace();
        }
    }

////////////////////////////////////////////////////////////////////////////////////
// Member Function ( Private or Base )

    /******************************************************************************/
    /** @brief  LOG
     */
     /******************************************************************************/
    private void LOG(String strMessage)
    {
        if(bLOG)  { Log.v(TAG, strMessage); }
    }
    private void LOG_DEBUG(String strMessage)
    {
        if(bLOG_DEBUG)  { Log.d(TAG, strMessage); }
    }
    private void LOG_INFO(String strMessage)
    {
        if(bLOG_INFO)  { Log.i(TAG, strMessage); }
    }
    private void LOG_WARN(String strMessage)
    {
        if(bLOG_WARN)  { Log.i(TAG, strMessage); }
    }


    /******************************************************************************/
    /** @brief   모든 데이터 및 변수 Initialize
     */
     /******************************************************************************/
    protected void Initialize()
    {
        try
        {
            LOG_INFO("[Initialize]");

            //MainActivity 메뉴버튼 상태 값 설정
            if(MainActivity.mCallController.mCallInfo.getLOBBY() != CallManager.CALLSTATUS.IDLE)
            {
                ((MainActivity)mContext).setMenuBTNEnable(false);
            }
            else
            {
                ((MainActivity)mContext).setMenuBTNEnable(true);
            }

            //통화 콜백 등록
            MainActivity.mCallController.setCallEventListener(this);

            //메인 이벤트(MainActivity에서 Top 버튼 이벤트) 콜백 등록
            ((MainActivity)mContext).setMainEventListener(this);

            //main Activity manual Button Enable
            int nManualBtnXpos = 893;
            // The manual button goes to x 893 while the top back button is visible and moves right
            // to x 1019 when it is hidden. Whether it is shown at all comes from getManualUse.
            if( ((MainActivity)mContext).TopBackBtn.getVisibility() == View.VISIBLE)
            {
                nManualBtnXpos = 893;
            }
            else
            {
                nManualBtnXpos = 1019;
            }
            ((MainActivity)mContext).setManualBtnVisible( ((MainActivity)mContext).getManualUse() , nManualBtnXpos );
            ((MainActivity)mContext).setTopHideBtnVisible(true);

            //지정한 시간 후 화면이 종료됩니다.
            super.setFinishTimerCreate(30);

            //LOBBY Volume Table 값 가져오기
            getVolume();

            // With the FFMPEG video path enabled, the remote video surface starts hidden.
            // onShowRemoteVideo shows it again when the controller reports lobby video.
            if(MainActivity.bFFMPEGEnable)
            {
                ((MainActivity)mContext).showRemoteVideo(false, false);
            }

            MainActivity.mCallController.mVideoJNI.setDecoderInfo_V40(76, 85, 576, 405);

            // Lets the delayed SAVE_VISITORPICTURE, TAKE_VISITORPICTURE and CALL_FORWARD messages
            // take effect. onClose, the end button and each call-ending state clear it, so
            // pictures queued at ring time are dropped after the call is over.
            bEnableVisitorPic = true;
            nSelectedFilter = 0;
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] Initialize()");
            e.printStackTrace();
        }
    }

    /**
     * Resets the per-call data: the filter index, the shared remote-id info and the lobby call
     * status (set back to IDLE). onClose and the first-call timeout branch use it.
     */
    private void initCallVariables()
    {
        try
        {
            nSelectedFilter = 0;
            DataClasses.RemoteIDInfo.InitVariables();
            MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.LOBBY, CallManager.CALLSTATUS.IDLE);
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] initCallVariables()");
            e.printStackTrace();
        }
    }
////////////////////////////////////////////////////////////////////////////////////
// Member Function ( Event )

     /******************************************************************************/
    /** @brief   화면 종료 관련 작업.
     */
     /******************************************************************************/
    @Override
    protected void onClose()
    {
        // Runs the base close first, then turns the LED off, clears the filter and pending timers,
        // hands the video back, resets call data and only then releases both listeners. Events
        // that arrive during teardown still reach this object.
        super.onClose();

        try
        {
            LOG_INFO("[onClose]");

            if (MainActivity.mIOInterface != null)
            {
                // Turns the call LED off on every board type here, while setOffCallLED only acts
                // on boards 2 and 4.
                MainActivity.mIOInterface.ctrlWallPadLED_Call(false);
            }
            nSelectedFilter = 0;            //배경이미지 정보 초기화
            sendReliefFilterSelectBR(0);


            //핸들러 메시지 remove
            if(TalkLobbyHandler != null)
            {
                // Only the three picture messages are removed from TalkLobbyHandler.
                // bEnableVisitorPic is cleared below as well, so a CALL_FORWARD or picture message
                // that is still queued returns without acting.
                TalkLobbyHandler.removeMessages(HANDLERMSG.ENABLE_SAVE_VISITORPICTURE);
                TalkLobbyHandler.removeMessages(HANDLERMSG.SAVE_VISITORPICTURE);
                TalkLobbyHandler.removeMessages(HANDLERMSG.TAKE_VISITORPICTURE);
            }
            if(mPathCheckHandler != null)
            {
                mPathCheckHandler.removeMessages(0);
                mPathCheckHandler.removeMessages(1);
            }


            bEnableVisitorPic = false;
            bReliefCallInit = false;

            //LOBBY 영상 반환
            MainActivity.mCallController.selectVideoSourceToSubPhone(CallManager.CALLTYPE.NONE, true);

            // initCallVariables sets the lobby status to IDLE. The relief filter reset that
            // follows passes nSelectedFilter, which is 0: selectReliefCallFilter computes (0 −
            // 12204) + 1, clamps it to 0, finds it equal to the current 0 and keeps 0. It then
            // queues SEND_BROADCAST_FILTER, which redraws both filter buttons unselected and
            // broadcasts 0 again.
            initCallVariables();


            //Relief call 필터 초기화
            if(Global.ConfigValues.bReliefCall == true)
                selectReliefCallFilter(nSelectedFilter); //Selected 버튼 세팅

            //콜백 제거
            MainActivity.mCallController.releaseCallEventListener();

            //메인 이벤트(MainActivity에서 Top 버튼 이벤트) 콜백 제거
            ((MainActivity)mContext).releaseMainEventListener();


            //최종 통화 기록 저장
            Global.add1stCallHistoryInfoFinal();
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] onClose()");
            e.printStackTrace();
        }
    }

    /******************************************************************************/
    /** @brief    특정 인텐트를 받았을 때 콜백 함수
     *   @param    Intent 	IntentData 		인텐트 정보
     */
     /******************************************************************************/
    @Override
    protected void onBrReceive(Intent IntentData)
    {
        // Only the base class handles the intent. This screen itself logs the intent and takes no
        // action on any broadcast.
        super.onBrReceive(IntentData);

        try
        {
            LOG_INFO("[onBrReceive] intent : " + IntentData);

        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] onBrReceive()");
            e.printStackTrace();
        }
    }


     /******************************************************************************/
    /** @brief     터치 이벤트 관련 작업.
     *   @return      void      없음
     */
     /******************************************************************************/
    @Override
    protected void onTouchEvent(View v, MotionEvent event)
    {
        try
        {
            int nEvent =  event.getAction();
            int nID = v.getId();
            // Only ACTION_UP acts, so a tap fires once, on release. Down and move events only log
            // a warning.
            if(nEvent == MotionEvent.ACTION_UP)
            {
                LOG("[onTouchEvent] nID [" + nID + "], nEvent [" + nEvent + "]");
                // Ids 12200–12205 are the six buttons registered in the constructor. Click sound
                // 101 plays for each of them except while the lobby call is TALKING.
                if(12200 <= nID && nID <= 12205)
                {
                    if(MainActivity.mCallController.mCallInfo.getLOBBY() != CallManager.CALLSTATUS.TALKING)
                    {
                        MainActivity.mSound.Play(101);
                    }

                    // Talk button: the end button and the top home button are blocked, and the
                    // talk key is blocked, each for 2 s (ENABLE_END_BTN and RELEASE_TALK_KEY are
                    // both posted with 2000 ms), before doTalk answers. A quick second tap
                    // therefore cannot end the call it just answered.
                    if(nID == 12200) //통화시작
                    {
                        enableEndBTN(false);
                        setBlockTalkKey();
                        sendHandlerMsgDelayed(HANDLERMSG.ENABLE_END_BTN, 0, 0, null, 2000);
                        doTalk(CallManager.CALLOWNER.WALLPAD);
                    }
                    else if(nID == 12201) //통화종료
                    {
                        // bEnableVisitorPic is cleared before ending, so any automatic picture or
                        // forward message still queued from the ring does nothing.
                        bEnableVisitorPic = false;
                        doEnd();
                    }
                    else if(nID == 12202) //사진촬영
                    {
                        // Manual capture for the lobby call, using the current lobby status and
                        // the remote SIP id. The three boolean flags are passed through as given,
                        // and the result string is only logged.
                        String strResult = MainActivity.mCallController.saveVisitorPicture(CallManager.CALLTYPE.LOBBY, MainActivity.mCallController.mCallInfo.getLOBBY(), DataClasses.RemoteIDInfo.strSIPID, true, false, false);
                        LOG_INFO("[onTouchEvent] strVisitorPicResult [" + strResult + "]");

                        // The photo button is blocked, then unblocked 3 s later, but only if the
                        // lobby call is still ringing or talking at that moment.
                        enableSavePicBTN(false);
                        sendHandlerMsgDelayed(HANDLERMSG.ENABLE_SAVE_VISITORPICTURE, 0, 0, null, 3000);
                    }
                    else if(nID == 12203) //도어열림
                    {
                        // When no door command is already in progress: the still image replaces
                        // the live video, doDoorOpen sends the command if the call is ringing or
                        // talking, and CALL_END is queued to end the call 1 s later. CALL_END is
                        // queued even when doDoorOpen finds another state and sends nothing.
                        if(!bSentiMAP)
                        {
                            // HIDE_LOBBYVIDEO also asks the IO interface to show the popup GUI
                            // layer.
                            sendHandlerMsg(HANDLERMSG.HIDE_LOBBYVIDEO, 0, 0, null);

                            doDoorOpen();

                            DelayedSendHandlerMsg(HANDLERMSG.CALL_END, 0, 0, null, 1000);

                        }

                    }
                    else if( (12204 <= nID) && (nID <= 12207) ) //중분 필터
                    {
                        // Filter buttons: id 12204 gives filter 1 and id 12205 gives filter 2, and
                        // tapping the selected one again clears it. doTalk then connects only if
                        // the call is still ringing, so a filter tap on a ringing call also
                        // answers it.
                        LOG_INFO("[onTouchEvent] [RELIEF_FILTER] BUTTON");
                        selectReliefCallFilter(nID);
                        doTalk(CallManager.CALLOWNER.WALLPAD);
                    }

                }
                else
                {
                    Log.w(TAG, "[onTouchEvent] The touch event is not supported!! nID -> nID");
                }
            }
            else
            {
                Log.w(TAG, "[onTouchEvent] The touch event is not supported!! nEvent -> nEvent");
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] onTouchEvent(View v, MotionEvent event)");
            e.printStackTrace();
        }
    }

    /******************************************************************************/
    /** @brief    메인 이벤트 콜백 함수.
     *   @param   MAINEVENT 	eEvent 		콜 : 이벤트 종류
     */
     /******************************************************************************/
    @Override
    public void onMainTouchEvent(MainActivity.MAINEVENT eEvent)
    {
        try
        {
            LOG_INFO("[onMainTouchEvent] eEvent [" + eEvent + "]");
            // The home button ends the lobby call and closes the app unless a PSTN call is on
            // hold, with click sound 101 unless the call is TALKING. The mobile home event does
            // the same without the sound.
            if(eEvent == MainActivity.MAINEVENT.BTN_HOME)
            {
                if(MainActivity.mCallController.mCallInfo.getLOBBY() != CallManager.CALLSTATUS.TALKING)
                {
                    Sound().Play(101);
                }
                finishWallpadCallApp();
            }
            else if(eEvent == MainActivity.MAINEVENT.BTN_HOME_MOBILE)
            {
                finishWallpadCallApp();
            }

        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] onMainTouchEvent(MAINEVENT eEvent)");
            e.printStackTrace();
        }
    }

    /******************************************************************************/
    /** @brief    하드웨어 키 이벤트 처리.
     *   @param   int 	    keyCode 		키 코드
     *   @param   KeyEvent 	event 			키 이벤트
     */
     /******************************************************************************/
    @Override
    protected void onKeyDown(int keyCode, KeyEvent event)
    {
        LOG_INFO("[onKeyDown] keyCode [" + keyCode + "], event.getAction() [" + event.getAction() + "]");

        // Each action accepts two key codes. The talk keys are ignored during the 2 s block.
        // doTalkByBTN toggles: it answers a ringing call and ends a call in TALKING, and in any
        // other state it only logs.
        if(keyCode == 222 || keyCode == 266) //통화 키
        {
            if(!bTalkKeyBlock)
            {
                setBlockTalkKey();
                doTalkByBTN(CallManager.CALLOWNER.WALLPAD);
            }
        }
        else if(keyCode == 223 || keyCode == 267) //문열림 키
        {
            // Unlike the door button, the door key neither hides the video nor queues CALL_END. It
            // only sends the door command when the call is ringing or talking.
            if(!bSentiMAP)
            {
                doDoorOpen();
            }
        }
        else if(keyCode == 231 || keyCode == 281)
        {
            // This key only turns the overlay on: the still image is cleared and the popup GUI is
            // switched off. Nothing in onKeyDown turns it back off.
            ctrlAlphaBlending(true);
        }

        // The base class receives every key after this screen's own handling, including the keys
        // handled above.
        super.onKeyDown(keyCode, event);
    }


    /******************************************************************************/
    /** @brief       핸들러 메시지를 처리한다.
     */
     /******************************************************************************/
    public Handler TalkLobbyHandler = new Handler(Looper.getMainLooper()) {
        // Bound to the main looper, so the UI work requested by controller callbacks, delayed
        // timers, the path poll and the picture threads all runs here in queue order. The message
        // codes are the HANDLERMSG constants, and most cases forward to a helper method.
        @Override
        public void handleMessage(Message msg)
        {
            LOG("[TalkLobbyHandler] TalkLobbyHandler : what [" + msg.what + "], arg1 [" + msg.arg1 + "], arg2 [" + msg.arg2 + "], obj [" + msg.obj + "]");

            switch(msg.what)
            {
                case HANDLERMSG.PROC_ADDCALL:
                    procAddCall();
                    break;
                case HANDLERMSG.DOOR_OPEN:
                    doDoorOpen();
                    break;
                case HANDLERMSG.SAVE_VISITORPICTURE:
                    // The picture and forward cases only act while bEnableVisitorPic is true.
                    // Timers posted when the call rang are therefore dropped once the call ends or
                    // the screen closes.
                    if(bEnableVisitorPic)
                    {
                        startSaveVisitorPicture(CallManager.CALLTYPE.LOBBY, MainActivity.mCallController.mCallInfo.getLOBBY());
                    }
                    break;

                case HANDLERMSG.TAKE_VISITORPICTURE:
                    if(bEnableVisitorPic)
                    {
                        // msg.obj carries the SIP id captured when the ring was handled, not the
                        // remote info current at the moment of capture.
                        startTakeVisitorPicture((String) msg.obj);
                    }
                    break;

                case HANDLERMSG.CALL_FORWARD:
                    if(bEnableVisitorPic)
                    {
                        runCallForward();
                    }
                    break;

                case HANDLERMSG.ENABLE_SAVE_VISITORPICTURE:
                    // Unblocks the photo button only if a lobby call is still ringing or talking
                    // when the delay expires. In every other state the button stays blocked.
                    if ((MainActivity.mCallController != null) && (MainActivity.mCallController.mCallInfo != null))
                    {
                        if ((MainActivity.mCallController.mCallInfo.getLOBBY() == CallManager.CALLSTATUS.CALLED) ||
                                (MainActivity.mCallController.mCallInfo.getLOBBY() == CallManager.CALLSTATUS.TALKING))
                        {
                            BTN_SAVE_PICTURE.setButtonEventOffDisable();
                        }
                    }
                    break;
                // ctrlCallLED reposts this message every second while it blinks, so a single post
                // keeps the blink loop running.
                case HANDLERMSG.FLICKER_LED_CALL:
                    ctrlCallLED();
                    break;

                case HANDLERMSG.REFRESH_BTNLED_STATUS:
                    setBTNLEDStatus();
                    break;
                case HANDLERMSG.SET_BTN_STATUS:
                    setBTNStatus();
                    break;
                case HANDLERMSG.ENABLE_TALK_BTN:
                    enableTalkBTN(true);
                    break;
                case HANDLERMSG.ENABLE_END_BTN:
                    enableEndBTN(true);
                    break;
                case HANDLERMSG.ENABLE_OPENDOOR_BTN:
                    enableOpenDoorBTN(true);
                    break;
                case HANDLERMSG.DO_TALK:
                    doTalk((CallManager.CALLOWNER)msg.obj);
                    break;
                case HANDLERMSG.OFF_FRONT:
                    playFrontCamBell(false);
                    break;
                // Reached through poll message 1 once the answer path is in place. It applies the
                // stored level to the live lobby path.
                case HANDLERMSG.SET_VOLUME_TABLE:
                    Global.setV40WallPadVolume_LOBBY(nCurrentVolume);
                    break;

                //릴리프 콜을 위한 부분 핸들러 메시지
                case HANDLERMSG.SEND_BROADCAST_FILTER:
                    // Redraws the filter buttons and broadcasts the selection using the field's
                    // value when the message is handled, not when it was posted.
                    Log.d(TAG, "[TalkLobbyHandler] SEND_BROADCAST_FILTER -> nSelectedFilter [" + nSelectedFilter + "]");
                    setFilterBTNStatus(nSelectedFilter);
                    sendReliefFilterSelectBR(nSelectedFilter);
                    break;

                // Restores the still lobby image over the video area and asks the IO interface to
                // show the popup GUI layer.
                case HANDLERMSG.HIDE_LOBBYVIDEO:
                    if(IMG_VIDEO_MODULE != null)
                    {
                        IMG_VIDEO_MODULE.setImageResource(R.drawable.image_lobby);
                    }
                    if(MainActivity.mIOInterface != null)
                    {
                        MainActivity.mIOInterface.ctrlPopupGUI(true);
                    }
                    break;

                case HANDLERMSG.HIDE_ANALOG_LOBBYVIDEO:
                {
                    ((MainActivity) mContext).showFrontVideo(false);
                    break;
                }
                case HANDLERMSG.SHOW_ANALOG_LOBBYVIDEO:
                    ((MainActivity) mContext).showFrontVideo(true);
                    break;

                // Posted 3 s after a door open during a talk. If bSentiMAP is still set, the
                // buttons are unblocked and an error sound plays.
                case  HANDLERMSG.CHECK_DOOROPEN_REPLY:
                    checkDoorCtrlACK();
                    break;

                case HANDLERMSG.CALL_END:
                    doEnd();
                    break;

                // Sends the call-start message with the remote dong and ho. doTalk posts it 1 s
                // after raising CONNECT_CALL.
                case HANDLERMSG.SEND_TALK_START:
                    MainActivity.mCallController.sendCallStart(CallManager.CALLTYPE.LOBBY, DataClasses.RemoteIDInfo.nDong, DataClasses.RemoteIDInfo.nHo);
                    break;

                case HANDLERMSG.RELEASE_TALK_KEY:
                    bTalkKeyBlock = false;
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Message codes for TalkLobbyHandler. They only have to differ from each other within this
     * handler, and the numeric order has no effect because delivery follows post time.
     * mPathCheckHandler uses its own codes 0–4 in a separate handler.
     */
    public final class HANDLERMSG
    {
        public static final int PROC_ADDCALL = 100; //콜인 or 콜백 Interrupt 시 처리
        public static final int DOOR_OPEN = 110; //출입문 열림 예약
        public static final int SAVE_VISITORPICTURE = 120; //세대현관 자동촬영 예약
        public static final int CALL_FORWARD = 130; //착신 전환
        /**
         * Unblocks the photo button if the call is still live. It is posted 3 s after a ring, a
         * manual capture or the arrival of video.
         */
        public static final int ENABLE_SAVE_VISITORPICTURE = 140;
        public static final int FLICKER_LED_CALL = 160; //통화 버튼 Led Flickering 동작
        public static final int REFRESH_BTNLED_STATUS = 170; //통화 버튼 led 동작
        public static final int SET_BTN_STATUS = 175; //버튼 객체 상태 변경
        public static final int ENABLE_TALK_BTN = 176; //통화시작 버튼 객체 enable
        public static final int ENABLE_END_BTN = 177; //통화종료 버튼 객체 enable
        public static final int ENABLE_OPENDOOR_BTN = 178; //도어열림 버튼 객체 enable
        public static final int DO_TALK = 180; //통화 시작 내부동작
        public static final int OFF_FRONT = 200; //현관 벨 끄기
        public static final int SET_VOLUME_TABLE = 300; //지정한 볼륨 값 테이블에 세팅
        public static final int SEND_BROADCAST_FILTER = 400; //릴리프 콜 필터 브로드캐스트 전송
        public static final int TAKE_VISITORPICTURE = 125; //부재중 캡쳐
        public static final int HIDE_LOBBYVIDEO = 500; //로비 비디오 레이어 숨김
        public static final int HIDE_ANALOG_LOBBYVIDEO = 510; //로비 레이어 아날로그 카메라 숨김
        public static final int SHOW_ANALOG_LOBBYVIDEO = 520; //로비 레이어 아날로그 카메라 보임
        /**
         * Door-reply check, posted only by the talking branch of doDoorOpen.
         */
        public static final int CHECK_DOOROPEN_REPLY = 600;
        /**
         * Ends the lobby call through doEnd. It is posted 1 s after a door-button press or a
         * controller DOOR_OPEN event.
         */
        public static final int CALL_END = 610;
        public static final int SEND_TALK_START = 620; //통화 시작 전송
        public static final int RELEASE_TALK_KEY = 630; //통화 키 차단 해제
    }



    /******************************************************************************/
    /** @brief  Host에서 받은 콜이벤트를 처리한다.
     *   @param   CALLOWNER 	eCallOwner 		Map : 콜 오너 정보
     *   @param   CALLSTATUS 	eCallStatus 	Map : 콜 상태
     *   @param   CALLTYPE 	    eCallType 		Map : 콜 타입
     *   @param   String 	    strRemoteIP 	Map : IP
     *   @param   String 	    strRemoteSIPID 	Map : SIPID
     *   @param   String 	    strMessage 		Map : 콜 메시지
     */
     /******************************************************************************/
    @Override
    public void onCallEvent(CallManager.CALLOWNER eCallOwner, CallManager.CALLSTATUS eCallStatus, CallManager.CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage)
    {
        try
        {
            LOG_INFO("[onCallEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType [" + eCallType + "], " +
                    "strRemoteIP [" + strRemoteIP + "], strRemoteSIPID [" + strRemoteSIPID + "], strMessage [" + strMessage + "]");
            // Dispatch by call type: NONE is ignored, LOBBY runs this screen's own state handling,
            // and every other type is treated as a second call and goes to onMultiCallEvent.
            if(eCallType == CallManager.CALLTYPE.NONE)
            {
                return;
            }
            else if(eCallType == CallManager.CALLTYPE.LOBBY)
            {
                // Remote info is updated for every lobby status. The button refresh is posted, so
                // setBTNStatus runs on the main looper and reads the call status current at that
                // time.
                MainActivity.mCallController.setRemoteInfo(strRemoteSIPID, strRemoteIP);

                sendHandlerMsg(HANDLERMSG.SET_BTN_STATUS, 0, 0, null);

                if(eCallStatus == CallManager.CALLSTATUS.CALLED)
                {
                    // A fresh ring clears the accepted-second-call flag, so setBTNStatus will
                    // again schedule the talk button to unblock after 2 s.
                    bMultiCallAccept = false;
                    // While the call rings, the lobby video is routed to the sub phones so they
                    // can show it too.
                    MainActivity.mCallController.selectVideoSourceToSubPhone(CallManager.CALLTYPE.LOBBY, false);

                    // A recording that is running is stopped and saved, and popup 12000 is closed,
                    // before the ring melody starts.
                    if(MainActivity.bRecordingStatus)
                    {
                        LOG_WARN("[onCallEvent] STRANGER RECORDING IS RUNNING!!");
                        ((MainActivity)mContext).finishPopUp(12000);
                        ((MainActivity)getContext()).stopNSaveRecordingFile(true, false);
                    }

                    Global.playMelodyRepeat(eCallType);

                    // The screen's auto-close timer is destroyed, so a ringing call keeps the
                    // screen open. The first-call timer in CALLED mode then limits the ring
                    // instead.
                    super.setFinishTimerDestroy();
                    MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLED);
                    ((MainActivity)mContext).displayRemoteID(DataClasses.RemoteIDInfo.strName);

                    // The history entry starts as an incoming miss. TALK, DOOR, REJECT, BUSY or
                    // CANCEL rewrite its action later through change1stCallLogAction.
                    Global.make1stCallHistoryInfo(strRemoteIP, strRemoteSIPID, Global.CALLDIRECTION.IN, Global.CALLACTION.MISS, Global.CALLRESULT.IN_MISS);

                    // In unoccupied mode, automatic pictures are queued at 5 s and at 10 s and a
                    // call forward at 15 s. Otherwise a single missed-call picture is queued at 5
                    // s. Each of them is skipped if bEnableVisitorPic has been cleared by the time
                    // it runs.
                    if(Global.ConfigValues.bUnoccupiedMode)
                    {
                        sendHandlerMsgDelayed(HANDLERMSG.SAVE_VISITORPICTURE, 0, 0, null, 5000);
                        sendHandlerMsgDelayed(HANDLERMSG.SAVE_VISITORPICTURE, 0, 0, null, 10000);
                        sendHandlerMsgDelayed(HANDLERMSG.CALL_FORWARD, 0, 0, null, 15000);
                    }
                    else
                    {
                        sendHandlerMsgDelayed(HANDLERMSG.TAKE_VISITORPICTURE , 0, 0, strRemoteSIPID,5000);

                    }
                    ((MainActivity) mContext).initFrontVideoLayout();
                    ((MainActivity) mContext).setCameraLobby();
                    ((MainActivity) mContext).showFrontVideo(false);

                    // The analog lobby video stays hidden while the camera layout is rebuilt and
                    // the lobby camera selected, and it is shown 1 s later. The 0 passed as obj is
                    // not read.
                    sendHandlerMsgDelayed(HANDLERMSG.SHOW_ANALOG_LOBBYVIDEO, 0, 0, 0, 1000);

                    // The photo button unblocks 3 s after the ring, provided the call is still
                    // ringing or talking.
                    sendHandlerMsgDelayed(HANDLERMSG.ENABLE_SAVE_VISITORPICTURE, 0, 0, null, 3000);
                }
                else if(eCallStatus == CallManager.CALLSTATUS.TALKING)
                {
                    Global.stopMelodyRepeat();
                    // Answered from a mobile device: the remote-call notice is shown, the MoIP
                    // call is accepted and the owner is recorded. This branch starts no path poll,
                    // so the stored volume is not applied by it.
                    if(eCallOwner == CallManager.CALLOWNER.MOBILE)
                    {
                        RemoteCallManager.bMobileTalk = true;
                        ((MainActivity) mContext).showRemoteCallNoticeText(true);
                        MainActivity.mCallController.acceptMoIPCall(true);
                        MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
                    }
                    else
                    {
                        // When remote calling is configured, any answer that is not mobile clears
                        // the mobile-talk flag.
                        if(Global.ConfigValues.bRemoteCall)
                            RemoteCallManager.bMobileTalk = false;
                        //팝업 실행 및 AudioPath 변경
                        if(eCallOwner != CallManager.CALLOWNER.WALLPAD)
                        {
                            ((MainActivity)mContext).StartPopup(11000);
                            // Answered on a sub device: notice popup 11000 opens and the audio
                            // goes to the sub-phone path, with an extra audio-path step for a sub
                            // wall pad.
                            MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.SUBPHONE_MOIP);
                            if(eCallOwner == CallManager.CALLOWNER.SUB_WALLPAD)
                            {
                                MainActivity.mCallController.setSubWallPadAudioPath();
                            }
                        }
                        else
                        {
                            ((MainActivity)mContext).sendHandlerMsg(400, 0, 0);
                            // Answered on this wall pad: message 400 goes to MainActivity, the
                            // lobby video is taken back from the sub phones, and the talk path is
                            // chosen by board type. Boards 1 and 3 use one lobby path, boards 2
                            // and 4 another, and any other board the plain MOIP path.
                            MainActivity.mCallController.selectVideoSourceToSubPhone(CallManager.CALLTYPE.NONE, false);

                            if(Global.ConfigValues.DEVICE_BOARDTYPE == 1 || Global.ConfigValues.DEVICE_BOARDTYPE == 3)
                            {
                                MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.MOIP_IHND101_LOBBY);
                            }
                            else if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4)
                            {
                                MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.MOIP_IHN1000_LOBBY);
                            }
                            else
                            {
                                MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.MOIP);
                            }
                        }
                        // Resetting nCheckCnt1 gives this answer a full budget of 200 polls. On
                        // boards other than 1–4, poll 0 neither matches nor reposts, so it stops
                        // after a single pass.
                        nCheckCnt1 = 0;
                        mPathCheckHandler.sendEmptyMessage(0);
                    }
                    // The first-call timer switches to its talking duration, and the history entry
                    // is marked TALK and written immediately.
                    MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.RESIDENCEnLOBBY);
                    Global.change1stCallLogAction(Global.CALLACTION.TALK);
                    Global.add1stCallHistoryInfoFinal();

                }
                else if(eCallStatus == CallManager.CALLSTATUS.END)
                {
                    // Shared start of END, REJECT, BUSY, CANCEL and the first-call timeout:
                    // picture timers and the filter init flag are cleared and the melody stops.
                    // The branches then differ in announcements, in which timers they stop and in
                    // the history action they record.
                    bEnableVisitorPic = false;
                    bReliefCallInit = false;

                    Global.stopMelodyRepeat();

                    MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
                    ((MainActivity)mContext).finishPopUp(90000);
                    ((MainActivity)mContext).finishManual(70000);
                    ((MainActivity)mContext).displayRemoteID(null);
                    // The MoIP call is quit only when a mobile device owned the call.
                    if(eCallOwner == CallManager.CALLOWNER.MOBILE)
                    {
                        MainActivity.mCallController.quitMoIPCall();
                    }
                    MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.LOBBY, CallManager.CALLSTATUS.IDLE);
                    MainActivity.mCallController.stop1stCallTimer();
                    MainActivity.mCallController.stop2ndCallTimer();
                    MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);

                    nSelectedFilter = 0;//배경이미지 정보 초기화
                    sendReliefFilterSelectBR(0);

                    //다음 콜 이벤트 처리
                    MainActivity.mCallController.MultiCallScenarioManager();

                    ((MainActivity) mContext).removeFrontVideoLayout();
                }
                else if(eCallStatus == CallManager.CALLSTATUS.REJECT)
                {
                    bEnableVisitorPic = false;
                    bReliefCallInit = false;

                    Global.stopMelodyRepeat();

                    MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
                    ((MainActivity)mContext).displayRemoteID(null);
                    // A reject plays announcement 205 and writes the history entry as REJECT
                    // immediately. BUSY and CANCEL only change the entry's action in this method.
                    MainActivity.mSound.PlayMent(205);
                    MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.LOBBY, CallManager.CALLSTATUS.IDLE);
                    MainActivity.mCallController.stop1stCallTimer();
                    MainActivity.mCallController.stop2ndCallTimer();
                    ((MainActivity)mContext).finishPopUp(11000);
                    Global.change1stCallLogAction(Global.CALLACTION.REJECT);
                    Global.add1stCallHistoryInfoFinal();
                    nSelectedFilter = 0;//배경이미지 정보 초기화
                    sendReliefFilterSelectBR(0);
                    // After the call's state has been cleared, the controller's next-call logic
                    // decides what runs next.
                    MainActivity.mCallController.MultiCallScenarioManager();
                }
                else if(eCallStatus == CallManager.CALLSTATUS.BUSY)
                {
                    bEnableVisitorPic = false;
                    bReliefCallInit = false;

                    Global.stopMelodyRepeat();

                    MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
                    ((MainActivity)mContext).displayRemoteID(null);
                    // Busy plays announcement 408 and stops only the first-call timer.
                    MainActivity.mSound.PlayMent(408);
                    MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.LOBBY, CallManager.CALLSTATUS.IDLE);
                    MainActivity.mCallController.stop1stCallTimer();
                    ((MainActivity)mContext).finishPopUp(11000);
                    Global.change1stCallLogAction(Global.CALLACTION.BUSY);
                    nSelectedFilter = 0;//배경이미지 정보 초기화
                    sendReliefFilterSelectBR(0);
                    MainActivity.mCallController.MultiCallScenarioManager();
                }
                else if(eCallStatus == CallManager.CALLSTATUS.CANCEL)
                {
                    bEnableVisitorPic = false;
                    bReliefCallInit = false;

                    Global.stopMelodyRepeat();

                    MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
                    ((MainActivity)mContext).displayRemoteID(null);
                    MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.LOBBY, CallManager.CALLSTATUS.IDLE);
                    MainActivity.mCallController.stop1stCallTimer();
                    MainActivity.mCallController.stop2ndCallTimer();
                    ((MainActivity)mContext).finishPopUp(11000);
                    Global.change1stCallLogAction(Global.CALLACTION.CANCEL);
                    nSelectedFilter = 0;//배경이미지 정보 초기화
                    sendReliefFilterSelectBR(0);
                    MainActivity.mCallController.MultiCallScenarioManager();
                    ((MainActivity) mContext).removeFrontVideoLayout();
                }
                else if(eCallStatus == CallManager.CALLSTATUS.TIMEOUT_1STCALL)
                {
                    bEnableVisitorPic = false;
                    bReliefCallInit = false;

                    Global.stopMelodyRepeat();

                    MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);

                    // Timeout: popup 11000 closes only when the call was not owned by this wall
                    // pad, but the MoIP call is quit for every owner.
                    if(eCallOwner != CallManager.CALLOWNER.WALLPAD)
                    {
                        ((MainActivity)mContext).finishPopUp(11000);
                    }

                    MainActivity.mCallController.quitMoIPCall();
                    MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.LOBBY, CallManager.CALLSTATUS.IDLE);
                    MainActivity.mCallController.stop1stCallTimer();
                    ((MainActivity)mContext).finishPopUp(90000);
                    ((MainActivity)mContext).finishManual(70000);
                    // Also clears the shared remote-id info, which the other ending branches leave
                    // untouched.
                    initCallVariables();
                    ((MainActivity)mContext).displayRemoteID(null);

                    // A first-call timeout is recorded as CANCEL and written immediately.
                    Global.change1stCallLogAction(Global.CALLACTION.CANCEL);
                    Global.add1stCallHistoryInfoFinal();
                    nSelectedFilter = 0;//배경이미지 정보 초기화
                    sendReliefFilterSelectBR(0);
                    MainActivity.mCallController.MultiCallScenarioManager();
                    ((MainActivity) mContext).removeFrontVideoLayout();
                }
                else if(eCallStatus == CallManager.CALLSTATUS.DOOR_OPEN)
                {
                    ((MainActivity) mContext).removeFrontVideoLayout();
                    // A controller DOOR_OPEN removes the front video layout and ends the call 1 s
                    // later through CALL_END.
                    sendHandlerMsgDelayed(HANDLERMSG.CALL_END,0,0,null,1000);
                }
                else
                {
                    Log.w(TAG, "[onCallEvent] Incorrect eCallStatus!!! eCallStatus = " + eCallStatus);
                }
            }
            else
            {
                // FRONT, GUARD, RESIDENCE, PSTN and other types arrive here while the lobby screen
                // is active.
                onMultiCallEvent(eCallOwner, eCallStatus, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] onCallEvent(CALLSTATUS eCallStatus, CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage)");
            e.printStackTrace();
        }

    }

    /******************************************************************************/
    /** @brief  MULTI CALLEVENT
     *  @param   CALLOWNER 	Map : 멀티콜 오너 정보
     *  @param   CALLSTATUS 	Map : 멀티콜 상태 정보
     *  @param   CALLTYPE 	Map : 멀티콜 콜타입 정보
     *  @param   String 	Map : 멀티콜 IP 정보
     *  @param   String 	Map : 멀티콜 SIPID 정보
     *  @param   String 	Map : 멀티콜 Message
     */
     /******************************************************************************/
    public void onMultiCallEvent(final CallManager.CALLOWNER eCallOwner, final CallManager.CALLSTATUS eCallStatus, final CallManager.CALLTYPE eCallType, final String strRemoteIP, final String strRemoteSIPID, final String strMessage)
    {
        try
        {
            LOG_INFO("[onMultiCallEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType [" + eCallType + "], " +
                    "strRemoteIP [" + strRemoteIP + "], strRemoteSIPID [" + strRemoteSIPID + "], strMessage [" + strMessage + "]");
            // Both call tables are logged first. The method then branches on status: CALLED
            // registers or refuses a second call, CALLERID names it, END, CANCEL and
            // TIMEOUT_2NDCALL clear it, and RECORDING offers a recording.
            MainActivity.mCallController.mCallInfo.printCallStatus();
            MainActivity.mCallController.mCallInfo.printMultiCallStatus();
            if(eCallStatus == CallManager.CALLSTATUS.CALLED)
            {
                if(eCallType == CallManager.CALLTYPE.FRONT)
                {
                    // The front camera bell is switched on for every front ring. If a second call
                    // is already pending, the bell only sounds until OFF_FRONT runs 2 s later, and
                    // the front call is set back to IDLE.
                    playFrontCamBell(true);
                    if(MainActivity.mCallController.mCallInfo.getMultiCallStatus() != CallManager.CALLSTATUS.IDLE)
                    {
                        //현관 BELL만 울림
                        sendHandlerMsgDelayed(HANDLERMSG.OFF_FRONT, 0, 0, null, 2000);
                        MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
                    }
                    else
                    {
                        // Otherwise the front call becomes the pending second call with a fixed
                        // display name and empty dong and id, and a second-call history entry
                        // starts as a miss.
                        DataClasses.MultiCallInfo MultiCallInfo = new DataClasses.MultiCallInfo();
                        MultiCallInfo.setMulticallInfo(CallManager.CALLTYPE.LOBBY, eCallType, eCallStatus, CallManager.CALLOWNER.NONE, strRemoteSIPID, "", "", "\uc138\ub300\ud604\uad00", strRemoteIP);
                        MainActivity.mCallController.mCallInfo.setMultiCallInfo(MultiCallInfo);
                        Global.make2ndCallHistoryInfo(eCallType.toString(), "NONE", Global.CALLDIRECTION.IN, Global.CALLACTION.MISS, Global.CALLRESULT.IN_MISS);
                        CallManager.CALLSTATUS eLobbyCallStatus = MainActivity.mCallController.mCallInfo.getLOBBY();

                        // The second call is offered only while the lobby call is calling, ringing
                        // or talking. If this wall pad or no one owns the lobby call, notice popup
                        // 23000 opens. If another device owns it, the second call is refused at
                        // once and the LEDs are refreshed 1 s later.
                        if(eLobbyCallStatus == CallManager.CALLSTATUS.CALLING || eLobbyCallStatus == CallManager.CALLSTATUS.CALLED || eLobbyCallStatus == CallManager.CALLSTATUS.TALKING)
                        {
                            if(eCallOwner == CallManager.CALLOWNER.WALLPAD || eCallOwner == CallManager.CALLOWNER.NONE)
                            {
                                ((MainActivity)getContext()).startMultiCallPopup(23000);
                            }
                            else
                            {
                                if(MainActivity.mPSTNController != null) {MainActivity.mPSTNController.stopPSTNRingCntThread();}
                                MainActivity.mCallController.stop2ndCallTimer();
                                MainActivity.mCallController.mCallInfo.setCallStatus(MainActivity.mCallController.mCallInfo.getMultiCallType(), CallManager.CALLSTATUS.IDLE);
                                doMultiCallReject();
                                sendHandlerMsgDelayed(HANDLERMSG.REFRESH_BTNLED_STATUS, 0, 0, null, 1000);
                            }
                        }
                        else
                        {
                            LOG_WARN("[onMultiCallEvent] Invalid eLobbyCallStatus [" + eLobbyCallStatus + "]");
                        }
                    }
                }
                else if(eCallType == CallManager.CALLTYPE.LOBBY || eCallType == CallManager.CALLTYPE.GUARD || eCallType == CallManager.CALLTYPE.RESIDENCE)
                {
                    // Lobby, guard and residence second calls follow the same pattern, with dong,
                    // id and name looked up from the SIP id. If a second call is already pending,
                    // the new one is rejected over MoIP and set IDLE.
                    if(MainActivity.mCallController.mCallInfo.getMultiCallStatus() == CallManager.CALLSTATUS.IDLE)
                    {
                        int nMultiDong = MainActivity.mCallController.getRemoteDong(strRemoteSIPID);
                        int nMultiID = MainActivity.mCallController.getRemoteID(strRemoteSIPID);
                        String strMultiName = MainActivity.mCallController.getRemoteName(strRemoteSIPID, strRemoteIP);
                        DataClasses.MultiCallInfo MultiCallInfo = new DataClasses.MultiCallInfo();
                        MultiCallInfo.setMulticallInfo(CallManager.CALLTYPE.LOBBY, eCallType, eCallStatus, CallManager.CALLOWNER.NONE, strRemoteSIPID, Integer.toString(nMultiDong), Integer.toString(nMultiID), strMultiName, strRemoteIP);
                        MainActivity.mCallController.mCallInfo.setMultiCallInfo(MultiCallInfo);
                        Global.make2ndCallHistoryInfo(strRemoteIP, strRemoteSIPID, Global.CALLDIRECTION.IN, Global.CALLACTION.MISS, Global.CALLRESULT.IN_MISS);

                        CallManager.CALLSTATUS eLobbyCallStatus = MainActivity.mCallController.mCallInfo.getLOBBY();
                        if(eLobbyCallStatus == CallManager.CALLSTATUS.CALLING || eLobbyCallStatus == CallManager.CALLSTATUS.CALLED || eLobbyCallStatus == CallManager.CALLSTATUS.TALKING)
                        {
                            if(eCallOwner == CallManager.CALLOWNER.WALLPAD || eCallOwner == CallManager.CALLOWNER.NONE)
                            {
                                ((MainActivity)getContext()).startMultiCallPopup(23000);
                            }
                            else
                            {
                                if(MainActivity.mPSTNController != null) {MainActivity.mPSTNController.stopPSTNRingCntThread();}
                                MainActivity.mCallController.stop2ndCallTimer();
                                MainActivity.mCallController.mCallInfo.setCallStatus(MainActivity.mCallController.mCallInfo.getMultiCallType(), CallManager.CALLSTATUS.IDLE);
                                doMultiCallReject();
                                sendHandlerMsgDelayed(HANDLERMSG.REFRESH_BTNLED_STATUS, 0, 0, null, 1000);
                            }
                        }
                        else
                        {
                            LOG_WARN("[onMultiCallEvent] Invalid eLobbyCallStatus [" + eLobbyCallStatus + "]");
                        }
                    }

                    else
                    {
                        MainActivity.mCallController.rejectMoIPMultiCall();
                        MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
                    }
                }
                else if(eCallType == CallManager.CALLTYPE.PSTN)
                {
                    // The PSTN flag on TalkPSTN is set for every PSTN ring, before any other
                    // check.
                    TalkPSTN.bPSTNCalled = true;
                    if(MainActivity.mCallController.mCallInfo.getMultiCallStatus() == CallManager.CALLSTATUS.IDLE)
                    {
                        // With nothing pending, a mobile-owned PSTN ring is passed to the remote
                        // call service with command 1 and refused here. Any other PSTN ring
                        // becomes the pending call and opens multi-call popup 21000.
                        if(eCallOwner == CallManager.CALLOWNER.MOBILE)
                        {
                            MainActivity.mRemoteCallController.sendCmdToRemoteCall(1, strRemoteSIPID, strRemoteIP, eCallType);
                            doMultiCallReject();
                        }
                        else
                        {
                            DataClasses.MultiCallInfo MultiCallInfo = new DataClasses.MultiCallInfo();
                            MultiCallInfo.setMulticallInfo(CallManager.CALLTYPE.LOBBY, eCallType, eCallStatus, CallManager.CALLOWNER.NONE, strRemoteSIPID, "", "", "NONE", strRemoteIP);
                            MainActivity.mCallController.mCallInfo.setMultiCallInfo(MultiCallInfo);
                            Global.make2ndCallHistoryInfo(eCallType.toString(), "NONE", Global.CALLDIRECTION.IN, Global.CALLACTION.MISS, Global.CALLRESULT.IN_MISS);
                            ((MainActivity) getContext()).startMultiCallPopup(21000);
                        }
                    }
                    else
                    {
                        // PSTN displaces a pending front, lobby, guard or residence call: that
                        // call is dropped (bell off or MoIP reject), its status and timer are
                        // cleared, and its history is closed as a miss. The PSTN call then takes
                        // its place through onMulticallChange.
                        CallManager.CALLTYPE eMultiCallType = MainActivity.mCallController.mCallInfo.getMultiCallType();
                        if(eMultiCallType == CallManager.CALLTYPE.FRONT)
                        {
                            playFrontCamBell(false);
                        }
                        else if(eMultiCallType == CallManager.CALLTYPE.LOBBY || eMultiCallType == CallManager.CALLTYPE.GUARD || eMultiCallType == CallManager.CALLTYPE.RESIDENCE)
                        {
                            MainActivity.mCallController.rejectMoIPMultiCall();
                        }
                        else
                        {
                            LOG_WARN("[onMultiCallEvent] Invalid eMultiCallType [" + eMultiCallType + "]");
                        }
                        MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CallManager.CALLSTATUS.IDLE);
                        MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
                        MainActivity.mCallController.stop2ndCallTimer();
                        Global.add2ndCallHistoryInfo(Global.CALLRESULT.IN_MISS);

                        //Change to PSTN multicall
                        LOG_WARN("[onMultiCallEvent] Another multicall is processing. Change multicall to PSTN multicall!!");
                        DataClasses.MultiCallInfo MultiCallInfo = new DataClasses.MultiCallInfo();
                        MultiCallInfo.setMulticallInfo(CallManager.CALLTYPE.LOBBY, eCallType, eCallStatus, CallManager.CALLOWNER.NONE, strRemoteSIPID, "", "", "NONE", strRemoteIP);
                        MainActivity.mCallController.mCallInfo.setMultiCallInfo(MultiCallInfo);
                        Global.make2ndCallHistoryInfo(eCallType.toString(), "NONE", Global.CALLDIRECTION.IN, Global.CALLACTION.MISS, Global.CALLRESULT.IN_MISS);
                        MainActivity.mCallController.mPopupEventListener.onMulticallChange(eCallType, eCallStatus, "");
                    }

                }
                else
                {
                    LOG_WARN("[onMultiCallEvent] Invalid CallType [" + eCallType + "]");
                }
            }
            else if(eCallStatus == CallManager.CALLSTATUS.CALLERID)
            {
                // Caller id for the pending call: its name is updated and the second-call history
                // SIP id is rewritten as "PSTN:" followed by the received id.
                MainActivity.mCallController.mCallInfo.updateMultiCallName(strRemoteSIPID);
                Global.change2ndCallLogSIPID(CallManager.CALLTYPE.PSTN.toString() + ":" + strRemoteSIPID);
            }
            else if(eCallStatus == CallManager.CALLSTATUS.END)
            {
                // END sets the given type IDLE. The pending info, the timer and popup 21000 are
                // cleared only when that type is the pending call.
                MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
                if(MainActivity.mCallController.mCallInfo.getMultiCallType() == eCallType)
                {
                    MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
                    MainActivity.mCallController.stop2ndCallTimer();
                    Global.add2ndCallHistoryInfo(Global.CALLRESULT.IN_MISS);
                    ((MainActivity)mContext).finishPopUp(21000);
                }
                else
                {
                    LOG_WARN("[onMultiCallEvent] Invalid CallType [" + eCallType + "]");
                }
            }
            else if(eCallStatus == CallManager.CALLSTATUS.CANCEL)
            {
                // A cancel for any call but the pending one only sets that call back to IDLE.
                if(MainActivity.mCallController.mCallInfo.getMultiCallType() != eCallType)
                {
                    MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
                    return;
                }
                MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
                MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
                MainActivity.mCallController.stop2ndCallTimer();
                // A cancel of the pending call is logged as IN_REJECT, while END logs IN_MISS.
                Global.add2ndCallHistoryInfo(Global.CALLRESULT.IN_REJECT);
                ((MainActivity)mContext).finishPopUp(21000);
            }
            else if(eCallStatus == CallManager.CALLSTATUS.TIMEOUT_2NDCALL)
            {
                // Second-call timeout: doMultiCallReject refuses the pending call and resets its
                // info, then the miss is logged, the event's type is set IDLE and popup 21000
                // closes.
                doMultiCallReject();
                Global.add2ndCallHistoryInfo(Global.CALLRESULT.IN_MISS);
                MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
                MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
                ((MainActivity)mContext).finishPopUp(21000);
            }
            else if(eCallStatus == CallManager.CALLSTATUS.RECORDING)
            {
                LOG("[onMultiCallEvent] MainActivity.mCallController.mCallInfo.getMultiCallStatus() = " + MainActivity.mCallController.mCallInfo.getMultiCallStatus());
                // Accepted only when nothing is pending. The request is stored as the pending
                // call, and the record-wait timer and popup 23000 start only if the lobby call is
                // ringing or talking. In any other lobby state the stored request remains without
                // a popup.
                if(MainActivity.mCallController.mCallInfo.getMultiCallStatus() == CallManager.CALLSTATUS.IDLE)
                {
                    DataClasses.MultiCallInfo MultiCallInfo = new DataClasses.MultiCallInfo();
                    MultiCallInfo.setMulticallInfo(CallManager.CALLTYPE.LOBBY, eCallType, eCallStatus, CallManager.CALLOWNER.NONE, strRemoteSIPID, "", "", "\uc138\ub300\ud604\uad00", strRemoteIP);
                    MainActivity.mCallController.mCallInfo.setMultiCallInfo(MultiCallInfo);

                    CallManager.CALLSTATUS eLobbyCallStatus = MainActivity.mCallController.mCallInfo.getLOBBY();
                    LOG("[onMultiCallEvent] eLobbyCallStatus [" + eLobbyCallStatus + "]");

                    if(eLobbyCallStatus == CallManager.CALLSTATUS.CALLED || eLobbyCallStatus == CallManager.CALLSTATUS.TALKING)
                    {
                        MainActivity.mCallController.set2ndCallTimer(eCallType, MainActivity.mCallController.mCTT.WAIT_RECORD);
                        ((MainActivity)getContext()).startMultiCallPopup(23000);
                    }
                    else
                    {
                        LOG_WARN("[onMultiCallEvent] Invalid eLobbyCallStatus [" + eLobbyCallStatus + "]");
                    }
                }
            }
            else
            {
                LOG_WARN("[onMultiCallEvent] Invalid CallStatus [" + eCallStatus + "]");
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] onMultiCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage)");
            e.printStackTrace();
        }
    }

    /******************************************************************************/
    /** @brief   부속 장치에서 콜 이벤트를 받았을 때 처리.
     *   @param   CALLOWNER 	eCallOwner 			부속장치에서 받은 CallOwner 정보
     *   @param   CALLSTATUS 	eCallStatus 		부속장치에서 받은 콜 상태 정보
     *   @param   CALLTYPE 	    eCallType 			부속장치에서 받은 콜 타입 정보
     *   @param   String 	    strTargetID 		부속장치에서 받은 TargetID 정보
     *   @param   String 	    strMessage 			부속장치에서 받은 메시지 정보
     */
     /******************************************************************************/
    @Override
    public void onSubPhoneEvent(final CallManager.CALLOWNER eCallOwner, final CallManager.CALLSTATUS eCallStatus, final CallManager.CALLTYPE eCallType, final String strTargetID, final String strMessage)
    {
        try
        {
            LOG_INFO("[onSubPhoneEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType [" + eCallType + "], " +
                    "strTargetID [" + strTargetID + "], strMessage [" + strMessage + "]");

            // A universal device may open the lobby door whatever call type it sends. When it
            // sends a lobby DOOR_OPEN, this block opens the door and sets bSentiMAP, so the lobby
            // branch below skips a second open.
            if(eCallOwner == CallManager.CALLOWNER.UNIVERSAL_DEVICE)
            {
                if(eCallStatus == CallManager.CALLSTATUS.DOOR_OPEN)
                {
                    if(doSubPhoneDoorOpen(eCallOwner, CallManager.CALLTYPE.LOBBY))
                    {
                        MainActivity.mSubPhoneController.sendACKDoorOpen(eCallOwner, CallManager.CALLTYPE.LOBBY);
                    }
                }
            }

            if(eCallType == CallManager.CALLTYPE.NONE)
            {
                return;
            }
            else if(eCallType == CallManager.CALLTYPE.LOBBY)
            {
                // TALKING from another device answers through doTalk with that device as owner,
                // which only takes effect while the call rings. TALKING from this wall pad only
                // switches to the sub-phone audio path.
                if(eCallStatus == CallManager.CALLSTATUS.TALKING)
                {
                    if(eCallOwner != CallManager.CALLOWNER.WALLPAD)
                    {
                        doTalk(eCallOwner);
                    }
                    else
                    {
                        MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.SUBPHONE_MOIP);
                    }
                }
                else if(eCallStatus == CallManager.CALLSTATUS.END)
                {
                    // END from another device ends the call. END reported for this wall pad itself
                    // is ignored.
                    if(eCallOwner != CallManager.CALLOWNER.WALLPAD)
                    {
                        doEnd();
                    }
                }
                else if(eCallStatus == CallManager.CALLSTATUS.DOOR_OPEN)
                {
                    if(!bSentiMAP && doSubPhoneDoorOpen(eCallOwner, eCallType))
                    {
                        //CHECK DOOR OPEN 송신 보내기
                        MainActivity.mSubPhoneController.sendACKDoorOpen(eCallOwner, eCallType);
                    }
                }
                else
                {
                    Log.w(TAG, "[onSubPhoneEvent] Incorrect eCallStatus!!! eCallStatus = " + eCallStatus);
                }
            }
            else
            {
                Log.w(TAG, "[onSubPhoneEvent] Incorrect eCallType!!! eCallType = " + eCallType);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] onSubPhoneEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strMessage)");
            e.printStackTrace();
        }
    }

    /******************************************************************************/
    /** @brief   비디오 SET 관련 콜 백 함수
     *   @param    bool 	bSet 					비디오 set 정보
     *   @param    String strRemoteSIPID 			비디오 SIPID 정보
     */
     /******************************************************************************/
    @Override
    public void onVideoSet(boolean bSet, String strRemoteSIPID)
    {
        try
        {
            LOG_INFO("[onVideoSet] bSet [" + bSet + "], strRemoteSIPID [" + strRemoteSIPID + "]");

            // A set from a SIP id that does not contain the lobby device type is ignored, and a
            // null SIP id with bSet true throws and is only logged. A clear always turns the
            // overlay off, which restores the still image and shows the popup GUI.
            if(bSet && !strRemoteSIPID.contains(Declare.DEVICENAME.strType_Lobby))
            {
                Log.e(TAG, "[onVideoSet] Device name is not matched!!!");
                return;
            }
            if(!bSet)
            {
                ctrlAlphaBlending(bSet); //overlay ON/OFF
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] onVideoSet(boolean bSet, String strRemoteSIPID)");
            e.printStackTrace();
        }
    }

    /******************************************************************************/
    /** @brief   LOBBY Video IN/OUT
     *   @param    bRemoteVideoOn 	bool 	"true" = in / "false" = out
     */
     /******************************************************************************/
    @Override
    public void onShowRemoteVideo(boolean bRemoteVideoOn)
    {
        try
        {
            LOG_INFO("[onShowRemoteVideo] bShow [" + bRemoteVideoOn + "]");

            // In FFMPEG mode the remote video surface is shown or hidden. In every mode the photo
            // button follows the video: it unblocks 3 s after video arrives if the call is still
            // live, and it is blocked at once when the video goes.
            if(MainActivity.bFFMPEGEnable)
            {
                ((MainActivity) mContext).showRemoteVideo(bRemoteVideoOn, false);
            }

            // 카메라 VIDEO 화면 on/off 처리
            if(bRemoteVideoOn == true)
                sendHandlerMsgDelayed(HANDLERMSG.ENABLE_SAVE_VISITORPICTURE, 0, 0, null, 3000); //3000ms
            else
                enableSavePicBTN(false);
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] onShowRemoteVideo(boolean bShow)");
            e.printStackTrace();
        }
    }

    /******************************************************************************/
    /** @brief    팝업 결과가 왔을 때 처리
     *   @params   Intent   data		인텐트 정보
     */
     /******************************************************************************/
    @Override
    protected void onPopupResult (Intent data)
    {
        try
        {
            // Missing extras give -1 for the ids and false for the flag, which match no branch, so
            // the result is ignored.
            int nScreen = data.getIntExtra("SCREEN", -1);
            int nID = data.getIntExtra("POPUP_BTN", -1);
            boolean bFinish = data.getBooleanExtra("FINISH_FLAG", false);
            Log.d(TAG, "[onPopupResult] nScreen: " + nScreen + ", nID: " + nID + ", bFinish: " + bFinish);

            if(nScreen == 21000) //멀티콜 팝업
            {
                // 21200 accepts the second call: the accept flag is set and the lobby call is
                // ended, and procAddCall checks the flag through getMultiCallAccept when that call
                // reaches this screen. 21201 refuses it and refreshes the LEDs 1 s later.
                if(nID == 21200)
                {
                    LOG_INFO("[onPopupResult] ID.POPUP.MUTICALL.ELEMENT.BUTTON.ACCEPT");
                    MainActivity.mCallController.stop2ndCallTimer();
                    doMultiCallAccept();
                }
                else if(nID == 21201)
                {
                    LOG_INFO("[onPopupResult] ID.POPUP.MUTICALL.ELEMENT.BUTTON.REJECT");
                    if(MainActivity.mPSTNController != null) {MainActivity.mPSTNController.stopPSTNRingCntThread();} //Call count stop thread
                    MainActivity.mCallController.stop2ndCallTimer();
                    MainActivity.mCallController.mCallInfo.setCallStatus(MainActivity.mCallController.mCallInfo.getMultiCallType(), CallManager.CALLSTATUS.IDLE);

                    doMultiCallReject();
                    MainActivity.mIOInterface.ctrlPopupGUI(false);

                    sendHandlerMsgDelayed(HANDLERMSG.REFRESH_BTNLED_STATUS, 0, 0, null, 1000);
                }

                if(bFinish) {MainActivity.mIOInterface.ctrlPopupGUI(false);}
            }
            else if(nScreen == 11000) //부속장치 통화 알림 팝업
            {
                // 11200 on the sub-device notice ends the lobby call from this wall pad.
                if(nID == 11200)
                {
                    LOG_INFO("[onPopupResult] ID.POPUP.NOTICE_SUBPHONETALK.ELEMENT.BUTTON.END");
                    MainActivity.mCallController.stop2ndCallTimer();
                    doEnd();
                }
            }
            else if(nScreen == 23000) //멀티콜 알림 팝업
            {
                // Confirming the multi-call notice refuses the pending second call, so the lobby
                // call continues.
                if(nID == 23200)
                {
                    LOG_INFO("[onPopupResult] ID.POPUP.POPUP_MULTICALL_NOTICE.ELEMENT.BUTTON.CONFIRM");
                    MainActivity.mIOInterface.ctrlPopupGUI(false);

                    if(MainActivity.mPSTNController != null) {MainActivity.mPSTNController.stopPSTNRingCntThread();} //Call count stop thread
                    MainActivity.mCallController.stop2ndCallTimer();
                    MainActivity.mCallController.mCallInfo.setCallStatus(MainActivity.mCallController.mCallInfo.getMultiCallType(), CallManager.CALLSTATUS.IDLE);

                    doMultiCallReject();
                    sendHandlerMsgDelayed(HANDLERMSG.REFRESH_BTNLED_STATUS, 0, 0, null, 1000);

                }
            }
            else if(nScreen == 25000) //멀티콜 녹화 팝업
            {
                // 25200 accepts the pending recording request the same way as a second call. 25201
                // refuses it and sets the smart camera LED and status modes to 0.
                if(nID == 25200)
                {
                    LOG_INFO("[onPopupResult] ID.POPUP.MULTICALL_RECORD.ELEMENT.BUTTON.OK");
                    MainActivity.mCallController.stop2ndCallTimer();
                    doMultiCallAccept();
                }
                else if(nID == 25201)
                {
                    LOG_INFO("[onPopupResult] ID.POPUP.MULTICALL_RECORD.ELEMENT.BUTTON.CANCEL");
                    MainActivity.mCallController.stop2ndCallTimer();
                    doMultiCallReject();
                    MainActivity.mIOInterface.ctrlPopupGUI(false);

                    sendHandlerMsgDelayed(HANDLERMSG.REFRESH_BTNLED_STATUS, 0, 0, null, 1000);
                    ((MainActivity)mContext).ctrlSmartIOTCamLEDMode((byte) 0);
                    ((MainActivity)mContext).ctrlSmartIOTCamStatusMode((byte) 0);
                }
            }
            else if(nScreen == 13000) //원격 통화 알림 팝업
            {
                // 13200 closes the remote call and quits the MoIP call.
                if(nID == 13200)
                {
                    LOG_INFO("[onPopupResult] ID.POPUP.NOTICE_REMOTECALL.ELEMENT.BUTTON.END");
                    MainActivity.mRemoteCallController.sendCloseRemoteCall();
                    MainActivity.mCallController.quitMoIPCall();
                }
            }

        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] onPopupResult(Intent data)");
            e.printStackTrace();
        }
    }
////////////////////////////////////////////////////////////////////////////////////
// Member Function ( Do something )
    /******************************************************************************/
    /** @brief   호출 중인 로비 콜 통화 연결
     *   @param   CALLOWNER 	eCallOwner 		통화 주체
     */
     /******************************************************************************/
    private void doTalk(CallManager.CALLOWNER eCallOwner)
    {
        try
        {
            LOG_INFO("[doTalk] doTalk ConfigValues.strDong " + Global.ConfigValues.strDong + " " + Global.ConfigValues.strHo);
            LOG_INFO("[doTalk] doTalk ConfigValues.strDong1  " + DataClasses.RemoteIDInfo.strDong + " " + DataClasses.RemoteIDInfo.strHo);

            // Acts only while the lobby call is ringing: it records the owner, raises
            // CONNECT_CALL, queues the call-start message for 1 s later and unblocks the photo
            // button. In any other state it only logs, so taps on filters or talk during a call do
            // not reconnect.
            if(MainActivity.mCallController.mCallInfo.getLOBBY() ==  CallManager.CALLSTATUS.CALLED)
            {
                MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
                MainActivity.mCallController.onLobbyEvent(CallManager.CALLEVENTTYPE.CONNECT_CALL, CallManager.CALLTYPE.LOBBY);

                sendHandlerMsgDelayed(HANDLERMSG.SEND_TALK_START, 0, 0, null, 1000);

                enableSavePicBTN(true);
            }
            else
            {
                LOG_INFO("[doTalk] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getLOBBY() + "]");
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] doTalk(CALLOWNER eCallOwner)");
            e.printStackTrace();
        }
    }


    /******************************************************************************/
    /** @brief   로비 콜 종료
     */
     /******************************************************************************/
    private void doEnd()
    {
        try
        {
            // Proceeds only when the controller's idle count differs from IDLECNT_MAX. At the
            // maximum it only prints the status and lets MultiCallScenarioManager choose the next
            // call.
            if(MainActivity.mCallController.mCallInfo.getIDLECnt() != MainActivity.mCallController.mCallInfo.IDLECNT_MAX)
            {
                LOG_INFO("[doEnd] CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getLOBBY() + "]");

                // When ringing, the melody stops, the end message goes out before TERMINATE_CALL,
                // and the entry is logged as REJECT. When talking or in any other state,
                // TERMINATE_CALL goes first. Every branch parses ConfigValues.strDong, so a
                // non-numeric value throws NumberFormatException, which the catch only logs.
                if(MainActivity.mCallController.mCallInfo.getLOBBY() ==  CallManager.CALLSTATUS.CALLED)
                {
                    Global.stopMelodyRepeat();

                    MainActivity.mCallController.sendCallEnd(CallManager.CALLTYPE.LOBBY, Integer.parseInt(Global.ConfigValues.strDong), DataClasses.RemoteIDInfo.nHo);
                    MainActivity.mCallController.onLobbyEvent(CallManager.CALLEVENTTYPE.TERMINATE_CALL, CallManager.CALLTYPE.LOBBY);
                    Global.change1stCallLogAction(Global.CALLACTION.REJECT);
                }
                else if(MainActivity.mCallController.mCallInfo.getLOBBY() ==  CallManager.CALLSTATUS.TALKING)
                {
                    MainActivity.mCallController.onLobbyEvent(CallManager.CALLEVENTTYPE.TERMINATE_CALL, CallManager.CALLTYPE.LOBBY);
                    MainActivity.mCallController.sendCallEnd(CallManager.CALLTYPE.LOBBY, Integer.parseInt(Global.ConfigValues.strDong), DataClasses.RemoteIDInfo.nHo);
                }
                else
                {
                    LOG_INFO("[doEnd] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getLOBBY() + "]");
                    MainActivity.mCallController.onLobbyEvent(CallManager.CALLEVENTTYPE.TERMINATE_CALL, CallManager.CALLTYPE.LOBBY);
                    MainActivity.mCallController.sendCallEnd(CallManager.CALLTYPE.LOBBY, Integer.parseInt(Global.ConfigValues.strDong), DataClasses.RemoteIDInfo.nHo);
                }
            }
            else
            {
                LOG_INFO("[doEnd] IDLE Cnt is not MAX [" + MainActivity.mCallController.mCallInfo.IDLECNT_MAX + "]");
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

    /******************************************************************************/
    /** @brief   통화 키 입력 처리 (호출 중이면 통화, 통화 중이면 종료)
     */
     /******************************************************************************/
    private void doTalkByBTN(CallManager.CALLOWNER eCallOwner)
    {
        try
        {
            LOG_INFO("[doTalkByBTN] CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getLOBBY() + "]");

            if(MainActivity.mCallController.mCallInfo.getLOBBY() ==  CallManager.CALLSTATUS.CALLED)
            {
                doTalk(CallManager.CALLOWNER.WALLPAD);

            }
            else if(MainActivity.mCallController.mCallInfo.getLOBBY() ==  CallManager.CALLSTATUS.TALKING)
            {
                doEnd();
            }
            else
            {
                LOG_INFO("[doTalkByBTN] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getLOBBY() + "]");
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] doTalkByBTN(CALLOWNER eCallOwner)");
            e.printStackTrace();
        }
    }

    /******************************************************************************/
    /** @brief   로비 문열림
     */
     /******************************************************************************/
    private void doDoorOpen()
    {
        try
        {

            LOG_INFO("[doDoorOpen] ");
            // The mic gain is read on every call, even when no door command follows. Poll message
            // 4 restores the value read most recently.
            nCurrentMicGain = MainActivity.mIOInterface.getMICGain();

            // Ringing and talking share the same steps: the flag is set, the path switches to
            // NORMAL, poll 2 starts, all buttons are blocked and the door command is sent. Ringing
            // also stops the melody and logs DOOR. Talking logs TALK_DOOR and adds the 3 s reply
            // check.
            if(MainActivity.mCallController.mCallInfo.getLOBBY() ==  CallManager.CALLSTATUS.CALLED)
            {
                Global.stopMelodyRepeat();

                bSentiMAP = true;

                MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
                // Poll 2 waits for the NORMAL path. Its chain then plays the door-open
                // announcement, clears bSentiMAP and finally restores the mic gain.
                mPathCheckHandler.sendEmptyMessage(2);

                enableTalkBTN(false);
                enableEndBTN(false);
                enableOpenDoorBTN(false);
                enableSavePicBTN(false);
                if(Global.ConfigValues.bReliefCall == true)
                {
                    // setButtonEventOffEnable with the normal image blocks both filter buttons
                    // while showing them unselected.
                    BTN_RELIEF_FILTER_01.setButtonEventOffEnable(R.drawable.btn_big_filter_1_normal);
                    BTN_RELIEF_FILTER_02.setButtonEventOffEnable(R.drawable.btn_big_filter_2_normal);
                }
                MainActivity.mCallController.sendDoorOpen(CallManager.CALLTYPE.LOBBY, DataClasses.RemoteIDInfo.nDong, DataClasses.RemoteIDInfo.nHo);
                Global.change1stCallLogAction(Global.CALLACTION.DOOR);
            }
            else if(MainActivity.mCallController.mCallInfo.getLOBBY() ==  CallManager.CALLSTATUS.TALKING)
            {
                bSentiMAP = true;

                MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
                mPathCheckHandler.sendEmptyMessage(2);

                enableTalkBTN(false);
                enableEndBTN(false);
                enableOpenDoorBTN(false);
                enableSavePicBTN(false);
                if(Global.ConfigValues.bReliefCall == true)
                {
                    BTN_RELIEF_FILTER_01.setButtonEventOffEnable(R.drawable.btn_big_filter_1_normal);
                    BTN_RELIEF_FILTER_02.setButtonEventOffEnable(R.drawable.btn_big_filter_2_normal);
                }
                MainActivity.mCallController.sendDoorOpen(CallManager.CALLTYPE.LOBBY, DataClasses.RemoteIDInfo.nDong, DataClasses.RemoteIDInfo.nHo);
                Global.change1stCallLogAction(Global.CALLACTION.TALK_DOOR);

                // Only a door open during a talk schedules the reply check. If the flag is still
                // set after 3 s, checkDoorCtrlACK unblocks the buttons and plays an error sound.
                sendHandlerMsgDelayed(HANDLERMSG.CHECK_DOOROPEN_REPLY, 0, 0, null, 3000);

            }
            else
            {
                LOG_INFO("[doDoorOpen] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getLOBBY() + "]");
            }

        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] doDoorOpen() : " + e);
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the lobby call is ringing or talking and the requester is a known
     * kitchen TV, bath TV or bath phone (index 0 or above), a sub wall pad or a universal device,
     * in which case it opens the door. Callers send the door-open ACK only on true, and any
     * exception gives false.
     */
    private boolean doSubPhoneDoorOpen(CallManager.CALLOWNER eCallOwner, CallManager.CALLTYPE eCallType)
    {
        try
        {
            LOG_WARN("[doSubPhoneDoorOpen] eCallOwner [" + eCallOwner + "], eCallType [" + eCallType + "]");

            if(eCallType != CallManager.CALLTYPE.LOBBY)
            {
                LOG_WARN("[doSubPhoneDoorOpen] eCallType is wrong eCallType [" + eCallType + "]");
                return false;
            }

            if(MainActivity.mCallController.mCallInfo.getLOBBY() ==  CallManager.CALLSTATUS.CALLED)
            {
                if(Global.getKitchenTVIdx(eCallOwner)>=0 || Global.getBathTVIdx(eCallOwner)>=0|| Global.getBathPhoneIdx(eCallOwner) >=0 || eCallOwner == CallManager.CALLOWNER.SUB_WALLPAD || eCallOwner == CallManager.CALLOWNER.UNIVERSAL_DEVICE)
                {
                    Global.stopMelodyRepeat();

                    doDoorOpen();

                    return true;
                }
                else
                {
                    return false;
                }
            }
            else if(MainActivity.mCallController.mCallInfo.getLOBBY() ==  CallManager.CALLSTATUS.TALKING)
            {
                if(Global.getKitchenTVIdx(eCallOwner)>=0 || Global.getBathTVIdx(eCallOwner)>=0|| Global.getBathPhoneIdx(eCallOwner) >=0 || eCallOwner == CallManager.CALLOWNER.SUB_WALLPAD || eCallOwner == CallManager.CALLOWNER.UNIVERSAL_DEVICE)
                {
                    doDoorOpen();
                    return true;
                }
                else
                {
                    return false;
                }
            }
            else
            {
                LOG_INFO("[doDoorOpen] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getLOBBY() + "]");
                return false;
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] doSubPhoneDoorOpen(CALLOWNER eCallOwner, CALLTYPE eCallType)");
            e.printStackTrace();
            return false;
        }

    }


    /******************************************************************************/
    /** @brief       멀티콜 중 호실 콜 수락하는 경우.
     */
     /******************************************************************************/
    private void doMultiCallAccept()
    {
        try
        {
            LOG("[doMultiCallAccept]");
            // The accept flag set here is read through getMultiCallAccept in procAddCall. doEnd
            // then ends the current lobby call.
            MainActivity.mCallController.mCallInfo.setMultiCallAcceptFlag(true);
            doEnd();
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] doMultiCallAccept()");
            e.printStackTrace();
        }
    }


    /******************************************************************************/
    /** @brief       멀티콜 거부
     */
     /******************************************************************************/
    private void doMultiCallReject()
    {
        try
        {
            // The refusal depends on the pending type: front switches the bell off, lobby, guard
            // and residence reject over MoIP, and PSTN sends a reject and a CANCEL_CALL event.
            // Each known type is set IDLE, and the pending info is reset in every case, unknown
            // types included.
            CallManager.CALLTYPE eMultiCallType = MainActivity.mCallController.mCallInfo.getMultiCallType();
            Log.d(TAG, "[doMultiCallReject] eMultiCallType [" + eMultiCallType + "]");

            if(eMultiCallType == CallManager.CALLTYPE.FRONT)
            {
                playFrontCamBell(false);
                MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CallManager.CALLSTATUS.IDLE);
            }
            else if(eMultiCallType == CallManager.CALLTYPE.LOBBY || eMultiCallType == CallManager.CALLTYPE.GUARD || eMultiCallType == CallManager.CALLTYPE.RESIDENCE)
            {
                MainActivity.mCallController.rejectMoIPMultiCall();
                MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CallManager.CALLSTATUS.IDLE);
            }
            else if(eMultiCallType == CallManager.CALLTYPE.PSTN)
            {
                MainActivity.mPSTNController.sendReject();
                MainActivity.mCallController.onPSTNEvent(CallManager.CALLEVENTTYPE.CANCEL_CALL, null, null);
                MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CallManager.CALLSTATUS.IDLE);
            }
            else
            {
                LOG_WARN("[doMultiCallReject] Invalid eMultiCallType [" + eMultiCallType + "]");
            }
            MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] doMultiCallReject()");
            e.printStackTrace();
        }
    }

    /******************************************************************************/
    /** @brief   멀티콜 통화 처리.
     */
     /******************************************************************************/
    private void procAddCall()
    {
        try
        {
            LOG("[procAddCall]");
            CallManager.CALLTYPE eMultiCallType = MainActivity.mCallController.mCallInfo.getMultiCallType();
            CallManager.CALLSTATUS eMultiCallStatus = MainActivity.mCallController.mCallInfo.getMultiCallStatus();
            CallManager.CALLOWNER CallOwner = MainActivity.mCallController.mCallInfo.getMultiCallOwner();

            LOG("[procAddCall] eMType [" + eMultiCallType + "], eMStatus [" + eMultiCallStatus + "], CallOwner [" + CallOwner + "]");

            // Acts only when the pending call is a ringing lobby call: its IP becomes the remote
            // IP and the second-call history replaces the first. Any other pending call is
            // discarded by resetMultiCallInfo.
            if(eMultiCallType == CallManager.CALLTYPE.LOBBY && eMultiCallStatus == CallManager.CALLSTATUS.CALLED)
            {
                DataClasses.RemoteIDInfo.strIP = MainActivity.mCallController.mCallInfo.getMultiCall_IP();

                Global.replace1stBy2ndCallHistory();

                // doTalk connects only if the lobby status is CALLED at this point. Otherwise it
                // only logs, and the call stays as set up by the timers above.
                if(MainActivity.mCallController.mCallInfo.getMultiCallAccept())
                {
                    // bMultiCallAccept keeps setBTNStatus from unblocking the talk button, since
                    // the call is answered straight away below. A new lobby call ringing on this
                    // screen sets it back to false.
                    bMultiCallAccept = true;
                    LOG("[procAddCall] bMultiCallAccept [" + bMultiCallAccept + "]");
                    if(MainActivity.mCallController.mCallInfo.getCallOwner() != CallManager.CALLOWNER.WALLPAD)
                    {
                        // The video goes to the sub phones unless this wall pad owns the call.
                        MainActivity.mCallController.selectVideoSourceToSubPhone(CallManager.CALLTYPE.LOBBY, false);
                    }

                    super.setFinishTimerDestroy();
                    MainActivity.mCallController.set1stCallTimer(eMultiCallType, MainActivity.mCallController.mCTT.RESIDENCEnLOBBY);
                    doTalk(CallOwner);
                }
                else
                {
                    if(MainActivity.mCallController.mCallInfo.getCallOwner() != CallManager.CALLOWNER.WALLPAD)
                    {
                        MainActivity.mCallController.selectVideoSourceToSubPhone(CallManager.CALLTYPE.LOBBY, false);
                    }

                    // Not yet accepted: a ring owned by this wall pad turns the overlay on, and
                    // then the melody and the ringing timer start as for a fresh CALLED event.
                    if(CallOwner == CallManager.CALLOWNER.WALLPAD)
                    {
                        ctrlAlphaBlending(true);
                    }

                    Global.playMelodyRepeat(eMultiCallType);

                    super.setFinishTimerDestroy();
                    MainActivity.mCallController.set1stCallTimer(eMultiCallType, MainActivity.mCallController.mCTT.CALLED);
                }
                // The name is read before resetMultiCallInfo clears the pending info, which is why
                // the reset comes last.
                sendHandlerMsg(HANDLERMSG.SET_BTN_STATUS, 0, 0, null);
                ((MainActivity)mContext).displayRemoteID(MainActivity.mCallController.mCallInfo.getMultiCall_Name());
                MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
            }
            else
            {
                LOG("[procAddCall] No MultiCall!!");
                MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] procAddCall()");
            e.printStackTrace();
        }
    }

    /******************************************************************************/
    /** @brief   전면 카메라 벨 제어
     *   @param    bool 	bBell		"true" = 켬 / "false" = 끔
     */
     /******************************************************************************/
    private void playFrontCamBell(boolean bBell)
    {
        try
        {
            // Power and bell are switched together. On boards 1 and 3 the smart camera status and
            // LED modes follow as well, 1 for on and 0 for off.
            MainActivity.mIOInterface.ctrlFrontCamPower(bBell);

            MainActivity.mIOInterface.ctrlFrontCamBell(bBell);

            if(Global.ConfigValues.DEVICE_BOARDTYPE == 1 || Global.ConfigValues.DEVICE_BOARDTYPE == 3)
            {
                if(bBell)
                {
                    ((MainActivity)mContext).ctrlSmartIOTCamStatusMode((byte) 1);
                    ((MainActivity)mContext).ctrlSmartIOTCamLEDMode((byte) 1);
                }
                else
                {
                    ((MainActivity)mContext).ctrlSmartIOTCamStatusMode((byte) 0);
                    ((MainActivity)mContext).ctrlSmartIOTCamLEDMode((byte) 0);
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] playFrontCamBell(boolean bBell)");
            e.printStackTrace();
        }

    }

    /******************************************************************************/
    /** @brief   LOBBY Background OVERLAY ON/OFF
     *   @param    bool 	bON		"true" = 켬 / "false" = 끔
     */
     /******************************************************************************/
    private void ctrlAlphaBlending(boolean bON)
    {
        try
        {
            LOG_INFO("[ctrlAlphaBlending] bON [" + bON + "]");

            int nBoardType = Global.ConfigValues.DEVICE_BOARDTYPE;
            // Boards 1–4 only. On removes the still image and makes the view's background
            // transparent, so whatever lies beneath shows, and turns the popup GUI off. Off puts
            // the still image back and turns the popup GUI on.
            if(nBoardType == 1 || nBoardType == 2 || nBoardType == 3 || nBoardType == 4)
            {
                if(bON)
                {
                    IMG_VIDEO_MODULE.setImageResource(0);
                    IMG_VIDEO_MODULE.setBackgroundColor(Color.argb(0, 0, 0, 0));
                }
                else
                    IMG_VIDEO_MODULE.setImageResource(R.drawable.image_lobby);

                MainActivity.mIOInterface.ctrlPopupGUI(!bON);
            }
            else
            {
                Log.w(TAG, "[ctrlAlphaBlending] Not supported BOARDTYPE!! [" + nBoardType + "]");
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] ctrlAlphaBlending(boolean bON)");
            e.printStackTrace();
        }

    }


    /******************************************************************************/
    /** @brief    화면별 초기 세팅
     */
     /******************************************************************************/
    private void displayScreenValues()
    {
        try
        {
            //볼륨 값
            getVolume();
            // Draws the slider and the number from the stored level. The filter buttons are set
            // only in relief mode, and the photo button starts blocked.
            drawVolume();
            if(Global.ConfigValues.bReliefCall == true)
                selectReliefCallFilter(nSelectedFilter); //Selected 버튼 세팅

            enableSavePicBTN(false); //사진촬영 버튼 객체 상태 Disable
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] displayScreenValues()");
            e.printStackTrace();
        }
    }


    /******************************************************************************/
    /** @brief       콜상태에 따른 버튼 상태 및 led값을 처리한다.
     */
     /******************************************************************************/
    private void setBTNStatus()
    {
        try
        {
            // Ringing: the menu and the call buttons are blocked at once, and the end and door
            // buttons unblock 2 s later. The talk button also unblocks then, unless a second call
            // was accepted. The filter buttons are unblocked, any pending door flag is cleared and
            // the LED starts blinking.
            if(MainActivity.mCallController.mCallInfo.getLOBBY() == CallManager.CALLSTATUS.CALLED)
            {
                ((MainActivity) mContext).setMenuBTNEnable(false);
                enableTalkBTN(false);
                enableEndBTN(false);
                enableOpenDoorBTN(false);

                LOG("[setBTNStatus] bMultiCallAccept [" + bMultiCallAccept + "]");
                if(!bMultiCallAccept)
                    sendHandlerMsgDelayed(HANDLERMSG.ENABLE_TALK_BTN, 0, 0, null, 2000);

                sendHandlerMsgDelayed(HANDLERMSG.ENABLE_END_BTN, 0, 0, null, 2000);
                sendHandlerMsgDelayed(HANDLERMSG.ENABLE_OPENDOOR_BTN, 0, 0, null, 2000);

                if (Global.ConfigValues.bReliefCall == true)
                {
                    BTN_RELIEF_FILTER_01.setButtonEventOffDisable();
                    BTN_RELIEF_FILTER_02.setButtonEventOffDisable();
                }
                bSentiMAP = false;
                runFlickerCallLED();
            }
            else if(MainActivity.mCallController.mCallInfo.getLOBBY() == CallManager.CALLSTATUS.TALKING)
            {
                ((MainActivity) mContext).setMenuBTNEnable(false);
                // Talking: only the talk button is blocked, and the end, door and photo buttons
                // keep their state. Under a mobile owner the photo and door buttons are blocked
                // too.
                enableTalkBTN(false);

                if (MainActivity.mCallController.mCallInfo.getCallOwner() == CallManager.CALLOWNER.MOBILE) // 모바일 통화 중에는 기존 기능 막음.
                {
                    enableSavePicBTN(false);
                    enableOpenDoorBTN(false);
                }
                setOnCallLED();
            }
            else
            {
                ((MainActivity) mContext).setMenuBTNEnable(true);

                // Idle or any other state: the menu unblocks, all call buttons are blocked, the
                // filter buttons are blocked with their normal image, and the LED goes off.
                enableTalkBTN(false);
                enableEndBTN(false);
                enableOpenDoorBTN(false);
                enableSavePicBTN(false);

                if (Global.ConfigValues.bReliefCall == true)
                {
                    BTN_RELIEF_FILTER_01.setButtonEventOffEnable(R.drawable.btn_big_filter_1_normal);
                    BTN_RELIEF_FILTER_02.setButtonEventOffEnable(R.drawable.btn_big_filter_2_normal);
                }
                setOffCallLED();
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] setBTNStatus()");
            e.printStackTrace();
        }
    }

    /******************************************************************************/
    /** @brief       콜상태에 따른 led상태 처리.
     */
     /******************************************************************************/
    private void setBTNLEDStatus()
    {
        try
        {
            // Makes the same LED choice as setBTNStatus without touching any button. It is posted
            // 1 s after a second call is refused.
            if(MainActivity.mCallController.mCallInfo.getLOBBY() == CallManager.CALLSTATUS.CALLED)
            {
                runFlickerCallLED();
            }
            else if(MainActivity.mCallController.mCallInfo.getLOBBY() ==  CallManager.CALLSTATUS.TALKING)
            {
                setOnCallLED();
            }
            else
            {
                setOffCallLED();
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] setBTNLEDStatus()");
            e.printStackTrace();
        }
    }


    /******************************************************************************/
    /** @brief   통화 시작 버튼 상태 변경
     *   @param    bool 	bEnable		"true" = 활성화 / "false" = 비활성화
     */
     /******************************************************************************/
    private void enableTalkBTN(boolean bEnable)
    {
        try
        {
            LOG("[enableTalkBTN] bEnable [" + bEnable + "]");

            // Enabling sets the normal image for the current layout and unblocks the button.
            // Disabling blocks it behind the layout's disabled image. The end, door and photo
            // helpers below follow the same pattern.
            if(bEnable)
            {
                if(Global.ConfigValues.bReliefCall)
                    BTN_TALK.setImageResource(R.drawable.btn_call_normal);
                else
                    BTN_TALK.setImageResource(R.drawable.btn_lobby_call_normal);
                BTN_TALK.setButtonEventOffDisable();
            }
            else
            {
                if(Global.ConfigValues.bReliefCall) {
                    BTN_TALK.setButtonEventOffEnable(R.drawable.btn_call_disabled);
                } else {
                    BTN_TALK.setButtonEventOffEnable(R.drawable.btn_lobby_call_disabled);
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] enableTalkBTN(boolean bEnable)");
            e.printStackTrace();
        }
    }


    /******************************************************************************/
    /** @brief   통화종료 버튼 상태 변경
     *   @param    bool 	bEnable		"true" = 활성화 / "false" = 비활성화
     */
     /******************************************************************************/
    private void enableEndBTN(boolean bEnable)
    {
        try
        {
            LOG("[enableEndBTN] bEnable [" + bEnable + "]");

            if(bEnable)
            {
                if(Global.ConfigValues.bReliefCall){
                    BTN_END.setImageResource(R.drawable.btn_endl_normal);
                } else {
                    BTN_END.setImageResource(R.drawable.btn_lobby_end_normal);
                }
                // The top home button follows the end button, unblocked and blocked together with
                // it, so BTN_HOME cannot reach finishWallpadCallApp while ending is held back.
                BTN_END.setButtonEventOffDisable();

                ((MainActivity)mContext).TopHomeBtn.setButtonEventOffDisable();
            }
            else
            {
                if(Global.ConfigValues.bReliefCall) {
                    BTN_END.setButtonEventOffEnable(R.drawable.btn_endl_disabled);
                } else {
                    BTN_END.setButtonEventOffEnable(R.drawable.btn_lobby_end_disabled);
                }

                ((MainActivity)mContext).TopHomeBtn.setButtonEventOffEnable();
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] setEndBtnStatus(boolean bEnable)");
            e.printStackTrace();
        }
    }

    /******************************************************************************/
    /** @brief   도어열림 버튼 상태 변경
     *   @param    bool 	bEnable		"true" = 활성화 / "false" = 비활성화
     */
     /******************************************************************************/
    private void enableOpenDoorBTN(boolean bEnable)
    {
        try
        {
            LOG("[enableOpenDoorBTN] bEnable [" + bEnable + "]");

            if(bEnable)
            {
                if(Global.ConfigValues.bReliefCall) {
                    BTN_DOOROPEN.setImageResource(R.drawable.btn_open_normal);
                } else {
                    BTN_DOOROPEN.setImageResource(R.drawable.btn_lobby_open_normal);
                }
                BTN_DOOROPEN.setButtonEventOffDisable();
            }
            else
            {
                if(Global.ConfigValues.bReliefCall) {
                    BTN_DOOROPEN.setButtonEventOffEnable(R.drawable.btn_open_disabled);
                } else {
                    BTN_DOOROPEN.setButtonEventOffEnable(R.drawable.btn_lobby_open_disabled);
                }

            }

        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] enableOpenDoorBTN(boolean bEnable)");
            e.printStackTrace();
        }
    }

    /******************************************************************************/
    /** @brief   사진촬영 버튼 상태 변경
     *   @param    bool 	bEnable		"true" = 활성화 / "false" = 비활성화
     */
     /******************************************************************************/
    private void enableSavePicBTN(boolean bEnable)
    {
        try
        {
            if(bEnable)
            {
                if(Global.ConfigValues.bReliefCall) {
                    BTN_SAVE_PICTURE.setImageResource(R.drawable.btn_photo_normal);
                } else {
                    BTN_SAVE_PICTURE.setImageResource(R.drawable.btn_lobby_photo_normal);
                }
                BTN_SAVE_PICTURE.setButtonEventOffDisable();
            }
            else
            {
                if(Global.ConfigValues.bReliefCall) {
                    BTN_SAVE_PICTURE.setButtonEventOffEnable(R.drawable.btn_photo_disabled);
                } else {
                    BTN_SAVE_PICTURE.setButtonEventOffEnable(R.drawable.btn_lobby_photo_disabled);
                }

            }

        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] enableSavePicBTN(boolean bEnable)");
            e.printStackTrace();
        }
    }

    /******************************************************************************/
    /** @brief   iMAP 로비 문열림 요청 전송
     *   @param    String 	strTargetIP		대상 IP
     *   @return   boolean  요청 전송 여부
     */
     /******************************************************************************/
    private boolean send_lobby_open_request(String strTargetIP)
    {
        LOG_INFO("[send_lobby_open_request] strTargetIP [" + strTargetIP + "]");

        // The gain is read before the request, and poll message 4 restores it after the
        // announcement.
        nCurrentMicGain = MainActivity.mIOInterface.getMICGain();

        try
        {
            bSentiMAP = true;
            Request_lobby_open check_lobby_open = new Request_lobby_open(mContext);

            if(check_lobby_open.send_lobby_open(strTargetIP, null))
            {
                check_lobby_open.setResultCtrl(new RetProci()
                {
                    @Override
                    public void ProcSuccess()
                    {
                        LOG_INFO("[send_lobby_open_request] ProcSuccess()");

                        MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
                        mPathCheckHandler.sendEmptyMessage(2);

                        enableTalkBTN(false);
                        enableEndBTN(false);
                        enableOpenDoorBTN(false);
                        enableSavePicBTN(false);
                        if(Global.ConfigValues.bReliefCall)
                        {
                            BTN_RELIEF_FILTER_01.setButtonEventOffEnable(R.drawable.btn_big_filter_1_normal);
                            BTN_RELIEF_FILTER_02.setButtonEventOffEnable(R.drawable.btn_big_filter_2_normal);
                        }
                    }
                    @Override
                    public void ProcError()
                    {
                        LOG_INFO("[send_check_sip_activation_request] ProcError()");
                        bSentiMAP = false;
                        MainActivity.mSound.Play(205);
                    }
                    @Override
                    public void ProcDoing() {
                        LOG_INFO("[send_check_sip_activation_request] ProcDoing()");
                        bSentiMAP = false;
                    }
                });
                return true;
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] send_check_sip_activation_request(String strTargetIP, String strMessage)");
            e.printStackTrace();
        }

        return false;
    }

    private void startSaveVisitorPicture(CallManager.CALLTYPE eCallType, CallManager.CALLSTATUS eCallStatus)
    {
        try
        {
            Log.d(TAG, "[startSaveVisitorPicture] eCallType: " + eCallType);

            DataClasses.AutoPictureInfo mAutoPictureInfo = new DataClasses.AutoPictureInfo();
            mAutoPictureInfo.setData(Global.ConfigValues.strDong, Global.ConfigValues.strHo, eCallType, eCallStatus, DataClasses.RemoteIDInfo.strSIPID, "null");
            new AutoSaveVisitorPicture.startAutoSaveVisitorPicture(mContext, mAutoPictureInfo, false).start();

        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] startSaveVisitorPicture()");
            e.printStackTrace();
        }
    }

    private void startTakeVisitorPicture(String strSIPID)
    {
        try
        {
            DataClasses.AutoPictureInfo mAutoPictureInfo = new DataClasses.AutoPictureInfo();
            mAutoPictureInfo.setData(Global.ConfigValues.strDong, Global.ConfigValues.strHo, CallManager.CALLTYPE.LOBBY, MainActivity.mCallController.mCallInfo.getLOBBY(), strSIPID, "null");

            new MissedCallVisitorPicture.startMissedCallVisitorPicture(mContext, mAutoPictureInfo, false).start();

        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] startTakeVisitorPicture()");
            e.printStackTrace();
        }
    }

    private void runCallForward()
    {
    }


    //같은 필터를 다시 누르면 해제되고, 다른 필터를 누르면 그 필터로 교체된다.

    private void selectReliefCallFilter(int nID)
    {
        // Maps a button id to a filter number: 12204 gives 1 and 12205 gives 2. Any value of 12203
        // or below, such as the 0 passed on reset, gives a result of 0 or less, which is clamped
        // to 0.
        int nFilter = (nID - 12204)+1;
        if(nFilter<0) nFilter= 0;

        try
        {
            Log.d(TAG, "[selectReliefCallFilter] nID [" + nID + "], nFilter [" + nFilter + "], nSelectedFilter [" + nSelectedFilter + "]");

            // Choosing the selected filter again clears it to 0, so the buttons toggle. Passing 0
            // while nothing is selected also leaves 0.
            if(nFilter == nSelectedFilter)
                nSelectedFilter = 0;
            else
            {
                nSelectedFilter = nFilter;
                LOG("[selectReliefCallFilter] nSelectedFilter [" + nSelectedFilter + "], bReliefCallInit [" + bReliefCallInit + "]");
                // mReliefCallIF.VRSoftInit runs once per call, on the first nonzero selection and
                // only if the interface exists. Its two arguments are passed as given, and its
                // result is only logged.
                if(nSelectedFilter > 0)
                {
                    if (!bReliefCallInit && MainActivity.mReliefCallIF != null) {
                        Log.d(TAG, "[selectReliefCallFilter] VRSoftInit = " + MainActivity.mReliefCallIF.VRSoftInit("HDC_EvnoTo", 768));
                        bReliefCallInit = true;
                    }
                }

            }
            // Both the button redraw and the broadcast happen later on the main looper, with
            // nSelectedFilter as it is when the message is handled.
            sendHandlerMsg(HANDLERMSG.SEND_BROADCAST_FILTER, 0, 0, null);
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] selectReliefCallFilter(int nID)");
            e.printStackTrace();
        }
    }

    private void setFilterBTNStatus(int nFilter)
    {
        try
        {
            Log.d(TAG, "[setFilterBTNStatus] nFilter [" + nFilter + "]");

            // The rear image marks the selected filter: 1 marks the first button, 2 the second,
            // and every other value shows both unselected.
            switch(nFilter)
            {
                case 1:
                    BTN_RELIEF_FILTER_01.setButtonRearImage();
                    BTN_RELIEF_FILTER_02.setButtonFrontImage();
                    break;

                case 2:
                    BTN_RELIEF_FILTER_01.setButtonFrontImage();
                    BTN_RELIEF_FILTER_02.setButtonRearImage();
                    break;

                case 3:
                    BTN_RELIEF_FILTER_01.setButtonFrontImage();
                    BTN_RELIEF_FILTER_02.setButtonFrontImage();
                    break;

                case 4:
                    BTN_RELIEF_FILTER_01.setButtonFrontImage();
                    BTN_RELIEF_FILTER_02.setButtonFrontImage();
                    break;

                default:
                    BTN_RELIEF_FILTER_01.setButtonFrontImage();
                    BTN_RELIEF_FILTER_02.setButtonFrontImage();
                    break;
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] setFilterBTNStatus()");
            e.printStackTrace();
        }
    }


////////////////////////////////////////////////////////////////////////////////////
// Volume 설정

    /******************************************************************************/
    /** @brief  볼륨 테이블 값 가져오기
     *   @return      void      없음
     */
     /******************************************************************************/
    private void getVolume()
    {
        try
        {
            nCurrentVolume = Global.getLobbyVolume();
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] getVolume()");
            e.printStackTrace();
        }
    }


    /******************************************************************************/
    /** @brief  볼륨테이블에 지정한 값 세팅
     *   @param    int      nValue      설정하고자 하는 값
     *   @return      void      없음
     */
     /******************************************************************************/
    private void setVolume(int nValue)
    {
        try
        {
            // A false result is only logged, and nCurrentVolume keeps the new level anyway.
            boolean bResult = Global.setLobbyVolume(nValue);
            if(!bResult)
            {
                LOG_WARN("[setVolume] Fail to set volume!! nValue [" + nValue + "]");
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] setVolume()");
            e.printStackTrace();
        }
    }


    /******************************************************************************/
    /** @brief     현재 볼륨 값을 테이블에 저장하고 통화 중이면 적용.
     *   @param    bool     bSet        테이블 저장 여부
     *   @return  	void 		없음
     */
     /******************************************************************************/
    private void ctrlVolume(boolean bSet)
    {
        try
        {
            //테이블에 볼륨값 세팅
            if(bSet)
            {
                setVolume(nCurrentVolume);
            }

            // The level is stored only when bSet is true, and it is applied to the live path only
            // while TALKING. For a ringing call, SET_VOLUME_TABLE applies the stored level after
            // the answer path is ready.
            CallManager.CALLSTATUS eCallStatus = MainActivity.mCallController.mCallInfo.getLOBBY();
            LOG("[ctrlVolume] eCallStatus [" + eCallStatus + "]");

            if(eCallStatus == CallManager.CALLSTATUS.TALKING)
            {
                Global.setV40WallPadVolume_LOBBY(nCurrentVolume);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] ctrlVolume()");
            e.printStackTrace();
        }
    }


    /******************************************************************************/
    /** @brief     Volume 텍스트 표시.
     * @param    int            nValue        표시할 값
     *   @return      void      없음
     */
     /******************************************************************************/
    private void showVolume(int nValue)
    {
        try
        {
            if(TXT_VOLUME_LEVEL != null)
            {
                TXT_VOLUME_LEVEL.setText(Integer.toString(nValue));
            }
            else
            {
                Log.w(TAG, "[showVolume] TXT_VOLUME_LEVEL is null!!");
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] showVolume(nValue)");
        }
    }


    /******************************************************************************/
    /** @brief     Volume 값을 SeekBar와 텍스트에 표시
     *   @return      void      없음
     */
     /******************************************************************************/
    private void drawVolume()
    {
        try
        {
            if(SEEKBAR_VOLUME != null)
            {
                // Level 5 becomes progress (5 − 1) × 11 = 44. setProgress then fires
                // onProgressChanged, which maps 44 back to level 5, so nCurrentVolume stays the
                // same.
                int nProgress = ctrlSeekBarThumb(nCurrentVolume);
                SEEKBAR_VOLUME.setProgress(nProgress);
                showVolume(nCurrentVolume);
            }
            else
            {
                Log.w(TAG, "[drawVolume] SEEKBAR_VOLUME is null!!");
            }

        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] drawVolume()");
            e.printStackTrace();
        }
    }



    /******************************************************************************/
    /** @brief        SeekBar 진행값(0~100)을 볼륨 레벨로 변환
     *   @param       int      nValue        SeekBar 진행값
     *   @return      int      볼륨 레벨
     */
     /******************************************************************************/
    private int getCtrlLevel(int nValue)
    {
        // Rounds progress up to the next tenth: 0 to 10 give 1, 11 to 20 give 2, and 91 to 100
        // give 10. For example, 44 gives 44 / 10 = 4, plus 1 for the remainder 4, so 5.
        if(nValue == 0)
            return 1;

        try
        {
            int nCtrlLevel = nValue/10;
            return (nValue%10 != 0) ? nCtrlLevel + 1 : nCtrlLevel;
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] getCtrlLevel(nValue)");
            e.printStackTrace();
            return 1;
        }
    }



    /**
     * onProgressChanged only refreshes the shown number while the thumb moves. The level is stored
     * and applied once, when the touch ends.
     */
    SeekBar.OnSeekBarChangeListener mOnVolumeChangeListener = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            int nTempVolume = getCtrlLevel(progress);
            if(nCurrentVolume != nTempVolume)
            {
                nCurrentVolume = nTempVolume;
                showVolume(nCurrentVolume);
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            // Recomputed from the final progress, so the stored level matches where the thumb was
            // released.
            nCurrentVolume = getCtrlLevel(seekBar.getProgress());
            ctrlVolume(true);
        }
    };

    /**
     * Inverse of getCtrlLevel for levels 1 to 10: 1 maps to 1, 10 to 100, and 2 to 9 to (level −
     * 1) × 11. For example, 3 maps to 22, which getCtrlLevel turns back into 2 + 1 = 3.
     */
    private int ctrlSeekBarThumb(int nValue)
    {
        switch(nValue)
        {
        case 1:
            nValue = 1;
            break;

        case 10:
            nValue = 100;
            break;

        default:
            nValue = (nValue-1)*11;

        }
        return nValue;
    }


////////////////////////////////////////////////////////////////////////////////////
    boolean bFlickeringCallLED = false;
    /**
     * bFlickeringCallLED marks a running blink loop. bStatusFlickeringCallLED is the state written
     * at the next blink step, and outside blinking it is the last state written.
     */
    boolean bStatusFlickeringCallLED = false;
////////////////////////////////////////////////////////////////////////////////////
    private void runFlickerCallLED()
    {
        try
        {
            LOG("[runFlickerCallLED] bFlickeringCallLED [" + bFlickeringCallLED + "]");

            // Starts at most one blink loop. While the flag is set, further calls do nothing, and
            // setOnCallLED or setOffCallLED clear it on boards 2 and 4.
            if(bFlickeringCallLED == false)
            {
                bFlickeringCallLED = true;
                sendHandlerMsg(HANDLERMSG.FLICKER_LED_CALL, 0, 0, null);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] runFlickerCallLED()");
            e.printStackTrace();
        }
    }

    private void setOnCallLED()
    {
        try
        {
            // Clearing the loop flag stops any blink step still queued from flipping the LED, so
            // the steady-on state written here stays.
            if ((Global.ConfigValues.DEVICE_BOARDTYPE == 2) || (Global.ConfigValues.DEVICE_BOARDTYPE == 4))
            {
                bFlickeringCallLED = false;
                bStatusFlickeringCallLED = true;
                MainActivity.mIOInterface.ctrlWallPadLED_Call(bStatusFlickeringCallLED);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] setOnCallLED()");
            e.printStackTrace();
        }

    }

    private void setOffCallLED()
    {
        try
        {
            LOG("[setOffCallLED] bStatusFlickeringCallLED [" + bStatusFlickeringCallLED + "]");

            if ((Global.ConfigValues.DEVICE_BOARDTYPE == 2) || (Global.ConfigValues.DEVICE_BOARDTYPE == 4))
            {
                bFlickeringCallLED = false;
                // Writes off only when the last written state was on, so repeated idle refreshes
                // do not rewrite the LED.
                if(bStatusFlickeringCallLED)
                {
                    bStatusFlickeringCallLED = false;
                    MainActivity.mIOInterface.ctrlWallPadLED_Call(bStatusFlickeringCallLED);
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] setOffCallLED()");
            e.printStackTrace();
        }

    }

    private void ctrlCallLED()
    {
        try
        {

            LOG_INFO("[ctrlCallLED] bFlickeringCallLED [" + bFlickeringCallLED + "], bStatusFlickeringCallLED [" + bStatusFlickeringCallLED + "]");
            LOG_INFO("[ctrlCallLED] MainActivity.mCallController.mCallInfo.getLOBBY() [" + MainActivity.mCallController.mCallInfo.getLOBBY() + "]");

            if ((Global.ConfigValues.DEVICE_BOARDTYPE == 2) || (Global.ConfigValues.DEVICE_BOARDTYPE == 4))
            {
                // Boards 2 and 4 only. While calling or ringing with the loop flag set, the LED is
                // written, the state flipped, and the step reposts itself every 1 s, so the LED
                // spends 1 s on and 1 s off. Talking holds it on. Any other state writes off and
                // does not repost, which ends the loop.
                if(MainActivity.mCallController.mCallInfo.getLOBBY() == CallManager.CALLSTATUS.CALLING || MainActivity.mCallController.mCallInfo.getLOBBY() == CallManager.CALLSTATUS.CALLED)
                {
                    if(bFlickeringCallLED)
                    {
                        MainActivity.mIOInterface.ctrlWallPadLED_Call(bStatusFlickeringCallLED); //blink
                        bStatusFlickeringCallLED = (bStatusFlickeringCallLED)? false: true; //on/off 반전
                        sendHandlerMsgDelayed(HANDLERMSG.FLICKER_LED_CALL, 0, 0, null, 1000);
                    }
                }
                else if(MainActivity.mCallController.mCallInfo.getLOBBY() == CallManager.CALLSTATUS.TALKING)
                {
                    bStatusFlickeringCallLED = true;
                    MainActivity.mIOInterface.ctrlWallPadLED_Call(bStatusFlickeringCallLED);
                }
                else
                {
                    bStatusFlickeringCallLED = false;
                    MainActivity.mIOInterface.ctrlWallPadLED_Call(bStatusFlickeringCallLED);
                    LOG_INFO("[ctrlCallLED] bFlickeringCallLED [" + bFlickeringCallLED + "], bStatusFlickeringCallLED [" + bStatusFlickeringCallLED + "]");
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] ctrlCallLED()");
            e.printStackTrace();
        }
    }
////////////////////////////////////////////////////////////////////////////////////
    private void setBlockTalkKey() //통화 키 중복 입력 방지 (2초 후 해제)
    {
        // Each press posts another release, and the earliest one unblocks the key: with presses 1
        // s apart, the block lifts 2 s after the first press.
        bTalkKeyBlock = true;
        sendHandlerMsgDelayed(HANDLERMSG.RELEASE_TALK_KEY, 0, 0, null, 2000);
    }
    private void checkDoorCtrlACK()
    {
        try
        {
            // If poll 3 has not cleared bSentiMAP within the 3 s, the four buttons are unblocked,
            // error sound 205 plays and the flag is cleared, so the door can be tried again.
            if(bSentiMAP)
            {
                BTN_TALK.setButtonEventOffDisable();
                BTN_END.setButtonEventOffDisable();
                BTN_SAVE_PICTURE.setButtonEventOffDisable();
                BTN_DOOROPEN.setButtonEventOffDisable();

                MainActivity.mSound.Play(205);

                bSentiMAP = false;
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] checkDoorCtrlACK()");
            e.printStackTrace();
        }
    }
////////////////////////////////////////////////////////////////////////////////////

    public void sendHandlerMsg(int nWhat, int nArg1, int nArg2, Object obj)
    {
        try
        {
            LOG("[sendHandlerMsg] what [" + nWhat + "], arg1 [" + nArg1 + "], arg2 [" + nArg2 + "], obj [" + obj + "]");

            // Posts without delay to the main-looper handler, so callbacks on other threads have
            // their UI work run on the main thread in the order of posting.
            Message msg = TalkLobbyHandler.obtainMessage();
            msg.what = nWhat;
            msg.arg1 = nArg1;
            msg.arg2 = nArg2;
            msg.obj = obj;

            TalkLobbyHandler.sendMessage(msg);
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] sendHandlerMsg(msg)");
            e.printStackTrace();
        }
    }

    /**
     * Same as sendHandlerMsgDelayed but with an int delay. It is used for the 1 s CALL_END after a
     * door-button press.
     */
    public void DelayedSendHandlerMsg(int nWhat, int nArg1, int nArg2, Object obj, int delayMilis)
    {
        try
        {
            LOG("[sendHandlerMsg] what [" + nWhat + "], arg1 [" + nArg1 + "], arg2 [" + nArg2 + "], obj [" + obj + "], DelayTime [" + delayMilis + "]");

            Message msg = TalkLobbyHandler.obtainMessage();
            msg.what = nWhat;
            msg.arg1 = nArg1;
            msg.arg2 = nArg2;
            msg.obj = obj;

            TalkLobbyHandler.sendMessageDelayed(msg, delayMilis);
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] sendHandlerMsg(msg)");
            e.printStackTrace();
        }
    }


    /**
     * Each delayed post waits independently in TalkLobbyHandler's queue. The two
     * SAVE_VISITORPICTURE posts at 5 s and 10 s both run, unless onClose removes that code first.
     */
    public void sendHandlerMsgDelayed(int nWhat, int nArg1, int nArg2, Object obj, long milis)
    {
        try
        {
            LOG("[sendHandlerMsgDelayed] what [" + nWhat + "], arg1 [" + nArg1 + "], arg2 [" + nArg2 + "], obj [" + obj + "], delay [" + milis + "]");

            Message msg = TalkLobbyHandler.obtainMessage();
            msg.what = nWhat;
            msg.arg1 = nArg1;
            msg.arg2 = nArg2;
            msg.obj = obj;

            TalkLobbyHandler.sendMessageDelayed(msg, milis);
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] sendHandlerMsgDelayed(msg)");
            e.printStackTrace();
        }

    }


    /////////////////////////////////////////////////////////////////////////////////////////
    // Relief Call 배경화면
    /////////////////////////////////////////////////////////////////////////////////////////
    /******************************************************************************/
    /** @brief  현재 설정된 필터 값을 new intent로 보내준다.
     *   @param   int   nSelectedFilter 	Map : 현재 설정된 필터 값
     */
     /******************************************************************************/
    private void sendReliefFilterSelectBR(int nSelectedFilter)
    {
        try
        {
            Log.i(TAG, "[sendReliefFilterSelectBR] nSelectedFilter = " + nSelectedFilter);

            // Broadcasts the filter number under the lobby-filter action for its receivers, with 0
            // meaning no filter.
            Intent BR = new Intent();
            BR.setAction(Declare.BR.NOTIFY_CHANGE_LOBBY_FILTER);
            BR.putExtra(Declare.BR.RELIEFCALL_FILTER, nSelectedFilter);

            getContext().sendBroadcast(BR);
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] sendReliefFilterSelectBR(int nSelectedFilter)");
            e.printStackTrace();
        }
    }

    /******************************************************************************/
    /** @brief   월패드 콜 앱 종료 관련 작업.
     */
    /******************************************************************************/
    private void finishWallpadCallApp()
    {
        try
        {
            // Ends the lobby call first. While a PSTN call is on hold, the app stays open.
            doEnd();

            if (MainActivity.mCallController.mCallInfo.getPSTNCallHold() == true)
            {
                return;
            }

            ((MainActivity)mContext).finishWallPadCall();
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] finishWallpadCallApp()");
            e.printStackTrace();
        }
    }

    private void hideLobbyVideo()
    {
        try
        {
            Log.i(TAG, "[hideLobbyVideo]");

            class hideLobbyVideo extends Thread
            {
                @Override
                public void run()
                {
                    super.run();

                    try
                    {
                        sleep(2000);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    sendHandlerMsg(HANDLERMSG.HIDE_LOBBYVIDEO, 0, 0, null);
                }
            }

            hideLobbyVideo mAnalog = new hideLobbyVideo();
            mAnalog.start();
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] hideLobbyVideo");
            e.printStackTrace();
        }

    }

    // 통화 경로 전환 완료를 폴링 (0/1: 통화 경로, 2/3: 문열림 후 NORMAL 경로)
    protected Handler mPathCheckHandler = new Handler()
    {
        // The no-argument Handler binds to the looper of the thread that builds this screen.
        // Messages 0–4 share that queue, and onClose removes only 0 and 1.
        @Override
        public void handleMessage(Message msg)
        {
            if(msg.what == 0)
            {
                // Counts the polls since the answer posted poll 0, which resets it. After more than
                // 200 polls (200 × 50 ms = 10 s) polling stops and the volume is not applied.
                nCheckCnt1++;
                if(nCheckCnt1 > 200)
                {
                    mPathCheckHandler.removeMessages(0);
                    mPathCheckHandler.removeMessages(1);
                }
                else
                {
                    // An answer counts as ready when the controller reports the board's lobby
                    // path. The poll then hands over to message 1, and otherwise it retries after
                    // 50 ms.
                    if(Global.ConfigValues.DEVICE_BOARDTYPE == 1 || Global.ConfigValues.DEVICE_BOARDTYPE == 3)
                    {
                        if(MainActivity.mCallController.getTalkPath() == CallManager.CALLPATH.MOIP_IHND101_LOBBY)
                        {
                            mPathCheckHandler.sendEmptyMessageDelayed(1, 50);
                        }
                        else
                        {
                            mPathCheckHandler.sendEmptyMessageDelayed(0, 50);
                        }
                    }
                    else if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4)
                    {
                        if(MainActivity.mCallController.getTalkPath() == CallManager.CALLPATH.MOIP_IHN1000_LOBBY)
                        {
                            mPathCheckHandler.sendEmptyMessageDelayed(1, 50);
                        }
                        else
                        {
                            mPathCheckHandler.sendEmptyMessageDelayed(0, 50);
                        }
                    }
                }
            }
            else if(msg.what == 1)
            {
                Log.d(TAG, "[mPathCheckHandler.handleMessage] Handler finish!!");
                // The volume is applied through TalkLobbyHandler's SET_VOLUME_TABLE case, not in
                // this handler.
                sendHandlerMsg(HANDLERMSG.SET_VOLUME_TABLE, 0, 0, null);
            }
            else if(msg.what == 2)
            {
                // Limited to 200 like nCheckCnt1, but it is a separate counter, and it is not reset
                // in this class.
                nCheckCnt2++;
                if(nCheckCnt2 > 200)
                {
                    mPathCheckHandler.removeMessages(2);
                    mPathCheckHandler.removeMessages(3);
                }
                else
                {
                    // The door-open poll waits in 50 ms steps until the path reads NORMAL, then
                    // waits 100 ms more before message 3.
                    if(MainActivity.mCallController.getTalkPath() == CallManager.CALLPATH.NORMAL)
                    {
                        mPathCheckHandler.sendEmptyMessageDelayed(3, 100);
                    }
                    else
                    {
                        mPathCheckHandler.sendEmptyMessageDelayed(2, 50);
                    }

                }
            }
            else if(msg.what == 3)
            {
                Log.d(TAG, "[mPathCheckHandler.handleMessage] Handler finish!! PATH [NORMAL] -> play dooropen ment!");

                bSentiMAP = false;

                int nMentDuration = MainActivity.mSound.PlayMent(711);
                Log.d(TAG, "[mPathCheckHandler.handleMessage] nMentDuration -> " + nMentDuration);

                // Message 4 comes the announcement length plus 1500 ms later; a returned 3000
                // gives 4500 ms. The looper runs on meanwhile, and the mic gain is restored only
                // then.
                mPathCheckHandler.sendEmptyMessageDelayed(4, nMentDuration + 1500);
            }
            else if(msg.what == 4)
            {
                // Restores the mic gain saved when the door-open began.
                MainActivity.mIOInterface.setMICGain(nCurrentMicGain);
            }
        }
    };

    /**
     * Both counters start at 0 for each screen. nCheckCnt1 is reset at each answer by this wall
     * pad.
     */
    int nCheckCnt1 = 0;
    int nCheckCnt2 = 0;

}
