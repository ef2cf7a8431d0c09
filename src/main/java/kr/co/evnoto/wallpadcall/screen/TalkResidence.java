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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.braletor.wallpadimap.RetProci;

import kr.co.evnoto.callengine.engine.CallController;
import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Enumeration;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadcall.imap.Request_check_sip_activation;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScale;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

/**
 * Of the overridden WpadScreen hooks, onClose, onBrReceive and onTouchEvent call the base version
 * first, onKeyDown calls it last, and onPopupResult does not call it; the two interfaces deliver
 * call-engine events and MainActivity top-bar events.
 */
public class TalkResidence extends WpadScreen
		implements CallController.CallEventListener, MainActivity.MainEventListener {
	private final String TAG = "TalkResidence";
	/**
	 * Gates for the log helpers: bLOG feeds LOG, bLOG_INFO feeds LOG_INFO and bLOG_WARN feeds
	 * LOG_WARN; with bLOG_DEBUG false, LOG_DEBUG prints nothing.
	 */
	boolean bLOG = true;
	boolean bLOG_DEBUG = false;
	boolean bLOG_INFO = true;
	boolean bLOG_WARN = true;

	/**
	 * Every use casts this to MainActivity, so the screen can only work when built with a
	 * MainActivity context; a failed cast is a ClassCastException that the surrounding try blocks
	 * log.
	 */
	Context mContext;

	/**
	 * updateInstruction picks among strInputResidenceInfo, strTryingResidence,
	 * strCallingResidence, strCalledResidence and strTalkingResidence by call status;
	 * updateResidenceInfo also uses strInputResidenceInfo as the empty-input prompt, and strDong
	 * and strHo are the unit suffixes appended once a step is passed.
	 */
	class TextResources {
		static final String strTryingResidence = "호출합니다.";
		static final String strCallingResidence = "호출중입니다.";
		static final String strCalledResidence = "호출이\n 왔습니다.";
		static final String strTalkingResidence = "통화중입니다.";
		static final String strBusyTryCallLater = "통화중입니다. 잠시후에 호출 하세요.";
		static final String strTryAgain = "다시 시도하세요.";
		static final String strPSTNCalled_01 = "전화가 왔습니다.";
		static final String strPSTNCalled_02 = "통화를 수락하시겠습니까?";
		static final String strInputResidenceInfo = "세대정보를\n 입력하세요.";

		static final String strDong = "동";
		static final String strHo = "호";
	}

	/**
	 * Each code here has exactly one case in MainHandler.handleMessage and is posted with
	 * sendHandlerMsg or sendHandlerMsgDelayed, so its work runs on the main looper whichever
	 * thread posts it.
	 */
	public final class HANDLERMSG {
		public static final int PROC_ADDCALL = 100;
		public static final int PLAYMENT_BUSY_TRY_LATER = 110;
		public static final int FLICKER_LED_CALL = 160;
		public static final int REFRESH_BTNLED_STATUS = 170;

		public static final int ENABLE_PORTRAIT = 200;
		public static final int OFF_FRONT = 300;
		public static final int SET_VOLUME_TABLE = 400;

		public static final int RELEASE_TALK_KEY = 500;
	}

	WpadImageView SCREEN_BG;
	WpadImageView IMG_RESIDENCE_BACKGROUND;
	WpadImageView IMG_VIDEO_MODULE;
	WpadImageView IMG_VOLUME;
	WpadTextView TXT_VOLUME_LEVEL;
	SeekBar SEEKBAR_VOLUME;
	WpadImageView BTN_TALK;
	WpadImageView BTN_END;
	WpadImageView BTN_PORTRAIT;
	WpadImageView BTN_DELETE;
	WpadImageView BTN_DIVISION;

	WpadTextView TXT_RESIDENCEINFO;
	WpadTextView TXT_INSTRUCTION;
	WpadTextView TXT_END;
	WpadTextView TXT_TALK;

	/**
	 * Keypad buttons in row-major order: indices 0 to 8 are digits 1 to 9, 9 is the dong key, 10
	 * is digit 0 and 11 is the ho key; the constructor gives them view IDs 14207 to 14218 in that
	 * order, which onTouchEvent and playTenkeyNo decode.
	 */
	WpadImageView BTN_TENKEY[] = new WpadImageView[12];

	/**
	 * Normal and pressed drawables per key, indexed like BTN_TENKEY; the row order here fixes
	 * which view ID each key receives.
	 */
	int TENKEYS[][] = { { R.drawable.btn_num_1_normal, R.drawable.btn_num_1_pressed },
						{ R.drawable.btn_num_2_normal, R.drawable.btn_num_2_pressed },
						{ R.drawable.btn_num_3_normal, R.drawable.btn_num_3_pressed },
						{ R.drawable.btn_num_4_normal, R.drawable.btn_num_4_pressed },
						{ R.drawable.btn_num_5_normal, R.drawable.btn_num_5_pressed },
						{ R.drawable.btn_num_6_normal, R.drawable.btn_num_6_pressed },
						{ R.drawable.btn_num_7_normal, R.drawable.btn_num_7_pressed },
						{ R.drawable.btn_num_8_normal, R.drawable.btn_num_8_pressed },
						{ R.drawable.btn_num_9_normal, R.drawable.btn_num_9_pressed },
						{ R.drawable.btn_num_dong_normal, R.drawable.btn_num_dong_pressed },
						{ R.drawable.btn_num_0_normal, R.drawable.btn_num_0_pressed },
						{ R.drawable.btn_num_ho_normal, R.drawable.btn_num_ho_pressed }		};
	
	/**
	 * Last texts written to TXT_RESIDENCEINFO and TXT_INSTRUCTION; updateResidenceInfo compares
	 * the two to decide whether the input prompt shows.
	 */
	String strTXT_RESIDENCEINFO = "";
	String strTXT_INSTRUCTION = "";

	/**
	 * A fifth digit pushes the oldest one out, so a number never exceeds four digits; fewer than
	 * three digits is rejected when the dong, ho, division or talk key is pressed.
	 */
	int MAXLENGTH_DONG = 4;
	int MAXLENGTH_HO = 4;
	/**
	 * The minimum is checked after updateResidenceInfo has dropped leading zeros, so typing 0, 1,
	 * 2 leaves "12" (the "0" is parsed away after the first key) and the dong key then rejects it.
	 */
	int MINLENGTH_DONG = 3;
	int MINLENGTH_HO = 3;
	/**
	 * Offset from a digit key's ID to its digit: 14207 minus 14206 is 1, up to 14215 minus 14206
	 * is 9; digit 0 has ID 14217 and its own branch because this subtraction would give 11.
	 */
	int KEYBALANCE = 14206;

	/**
	 * Volume level shown beside the slider; loaded from Global.getResidenceVolume, changed by the
	 * slider listener (which yields 1 to 10) and written back by ctrlVolume.
	 */
	int nCurrentVolume = 0;

	/**
	 * Whether the local camera picture is shown; toggled by the portrait button during TALKING,
	 * cleared by doEnd, and passed along with every ctrlPopupGUI_Resi call.
	 */
	boolean bshowMyVideo = false;
	/**
	 * Set for one second after a talk press by setBlockTalkKey, so further touches or talk keys in
	 * that second start no second doTalk.
	 */
	boolean bTalkKeyBlock = false;
	/**
	 * Last value from onShowRemoteVideo; popup and multi-call handlers use it to restore alpha
	 * blending after a popup, and the call-end paths clear it.
	 */
	boolean bRemoteVideoShow = false;
	/**
	 * Lets only the first of END, REJECT, BUSY or CANCEL for a call run the full cleanup; later
	 * ones only reset the status to IDLE. Cleared at TRYING_CALL, CALLING, CALLED and on a
	 * successful activation check.
	 */
	boolean bRcvEnd = false;
	/**
	 * Set by the first tryAutoCall; nothing in this class clears it, so later forwards on the same
	 * screen instance return false at once.
	 */
	boolean bAutoCallRun = false;
	/**
	 * Keeps prepareMyVideo(true) from initialising the camera surface twice; cleared when the
	 * video is finished.
	 */
	boolean bMyVideoPrepared = false;
	/**
	 * True while the call-LED blink loop is scheduled; runFlickerCallLED starts the loop only when
	 * this is false, and setOnCallLED and setOffCallLED clear it so the next ctrlCallLED tick does
	 * not reschedule.
	 */
	boolean bFlickeringCallLED = false;
	/**
	 * The LED state the blink loop writes on its next tick; the steady on and off paths set it to
	 * the state they write.
	 */
	boolean bStatusFlickeringCallLED = false;

	/**
	 * Maps the 0 to 100 slider to levels 1 to 10: dragging only updates the number shown, and
	 * releasing the thumb stores and applies the level.
	 */
	SeekBar.OnSeekBarChangeListener mOnVolumeChangeListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar seekBar) {  }			

	    public void onStopTrackingTouch(SeekBar seekBar) {
	    	// The level is recomputed from the final position, then ctrlVolume(true) persists it
	    	// and, during TALKING, pushes it to the call audio.
	    	int nLevel = getCtrlLevel(seekBar.getProgress());
	    	nCurrentVolume = nLevel;
	    	ctrlVolume(true);
	    }

		public void onProgressChanged(SeekBar seekBar, int nProgress, boolean bFromUser) {
			int nLevel = getCtrlLevel(nProgress);
			// Redraws only when the level changes; progress 31 through 40 all give level 4, so
			// moving within that band updates nothing.
			if (nCurrentVolume != nLevel) {
				nCurrentVolume = nLevel;
				showVolume(nCurrentVolume);
			}
		}
	};

/**
 * Handler
 */
	public Handler MainHandler = new Handler(Looper.getMainLooper()) {
		// All HANDLERMSG work lands here on the main looper, so UI changes and delayed tasks do
		// not depend on the thread that posted them.
		public void handleMessage(Message msg) {
			LOG("[MainHandler] MainHandler : what [" + msg.what+"], arg1 [" + msg.arg1 +"], arg2 [" + msg.arg2+"]");

			switch (msg.what) {
				case HANDLERMSG.PROC_ADDCALL:
					procAddCall();
					break;

				// Applies the current level to the MoIP call audio; posted once mPathCheckHandler
				// sees the MOIP_V40_RESIDENCE path.
				case HANDLERMSG.SET_VOLUME_TABLE:
					ctrlWallPadMoIPVolume(nCurrentVolume);
					break;

				// End of the one-second talk-key block started by setBlockTalkKey.
				case HANDLERMSG.RELEASE_TALK_KEY:
					bTalkKeyBlock = false;
					break;

				case HANDLERMSG.PLAYMENT_BUSY_TRY_LATER:
					MainActivity.mSound.PlayMent(408);
					break;

				// Posted one second after a multi-call is rejected so the call LED again matches
				// the residence call status.
				case HANDLERMSG.REFRESH_BTNLED_STATUS:
					setBTNLEDStatus();
					break;

				// One tick of the blink loop; ctrlCallLED posts this code again every second while
				// blinking continues.
				case HANDLERMSG.FLICKER_LED_CALL:
					ctrlCallLED();
					break;

				// Turns entrance-camera power and bell off two seconds after a front call that
				// arrived while another multi-call was pending.
				case HANDLERMSG.OFF_FRONT:
					playFrontCamBell(false);
					break;

				// Re-enables the portrait button three seconds after setBTNStatus sees TALKING
				// with the camera layout.
				case HANDLERMSG.ENABLE_PORTRAIT:
					BTN_PORTRAIT.setButtonEventOffDisable();
					break;
			}
		}
	};

	/**
	 * Builds the views on RL from design coordinates passed through Common.ImgPosition and
	 * WpadScale, picks button sets by camera and house-division settings, fills the texts and
	 * posts PROC_ADDCALL. Initialize runs before any view exists, so it must not touch them; an
	 * exception stops the build part-way and is only logged.
	 */
	public TalkResidence(Context context, RelativeLayout RL){
		super(context, RL);	

		try {
			mContext =  context;
			
			Initialize();
			
			SCREEN_BG = new WpadImageView(context, WpadImageView.TYPE_IMAGE, 1280, 690, R.drawable.bg_body, R.drawable.bg_body, 14100);
			ViewRegistration(RL, SCREEN_BG, 0 , 0);

			IMG_RESIDENCE_BACKGROUND = new WpadImageView(context, WpadImageView.TYPE_IMAGE, 724, 544, R.drawable.bg_residence, 0, 14101);
			ViewRegistration(RL, IMG_RESIDENCE_BACKGROUND , Common.ImgPosition.GetX(142), Common.ImgPosition.GetY(110));
			
			IMG_VIDEO_MODULE = new WpadImageView(context, WpadImageView.TYPE_IMAGE, 720, 540, R.drawable.image_neig, 0, 14102);
			ViewRegistration(RL, IMG_VIDEO_MODULE, Common.ImgPosition.GetX(144), Common.ImgPosition.GetY(112));

	        IMG_VOLUME = new WpadImageView(context, WpadImageView.TYPE_IMAGE, 40, 40, R.drawable.bar_icon_sound, 0, 14103);
	        ViewRegistration(RL, IMG_VOLUME, Common.ImgPosition.GetX(454), Common.ImgPosition.GetY(707));
	        
	        TXT_VOLUME_LEVEL = new WpadTextView(context, false, 40, 40, Gravity.CENTER, Color.WHITE, 30, false, 11300);
			ViewRegistration(RL, TXT_VOLUME_LEVEL, Common.ImgPosition.GetX(785), Common.ImgPosition.GetY(705));

			// The layout named for 1280 is used when the screen width equals
			// WpadScale.DEFAULT_WIDTH_PIXELS, the other one at slightly different margins
			// otherwise; both get the same range and listener.
			if(WpadScale.getWidthPixels() == WpadScale.DEFAULT_WIDTH_PIXELS){
				LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				LinearLayout mVolumeLayout = (LinearLayout)mInflater.inflate(R.layout.volume_seekbar_1280, null);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
																					 RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(WpadScale.getWidth(Common.ImgPosition.GetX(507)), WpadScale.getHeight(Common.ImgPosition.GetY(707)), 0, 0);
				mVolumeLayout.setLayoutParams(params);
				SEEKBAR_VOLUME = (SeekBar)mVolumeLayout.findViewById(R.id.volumeSeekBar);
				// Ten progress units per volume level, matching getCtrlLevel and ctrlSeekBarThumb.
				SEEKBAR_VOLUME.setMax(10 * 10);
				SEEKBAR_VOLUME.setOnSeekBarChangeListener(mOnVolumeChangeListener);
				RL.addView(mVolumeLayout);
			}
			else{
				LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				LinearLayout mVolumeLayout = (LinearLayout)mInflater.inflate(R.layout.volume_seekbar, null);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
																					 RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(WpadScale.getWidth(Common.ImgPosition.GetX(502)), WpadScale.getHeight(Common.ImgPosition.GetY(703)), 0, 0);
				mVolumeLayout.setLayoutParams(params);
				SEEKBAR_VOLUME = (SeekBar)mVolumeLayout.findViewById(R.id.volumeSeekBar);
				SEEKBAR_VOLUME.setMax(10 * 10);
				SEEKBAR_VOLUME.setOnSeekBarChangeListener(mOnVolumeChangeListener);
				RL.addView(mVolumeLayout);
			}

			// Four rows of three keys: 132-pixel keys on a 136-pixel pitch leave a 4-pixel gap, so
			// column 3 starts at GetX(460) plus 272 and row 2 at GetY(112) plus 136.
			int nLEFT = Common.ImgPosition.GetX(460);
			int nTOP = Common.ImgPosition.GetY(112);

			int nINDEX = 0;
			int nID = 14207;
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 3; j++) {
					// nID++ hands out 14207 to 14218 in TENKEYS order.
					BTN_TENKEY[nINDEX] = new WpadImageView(context, WpadImageView.TYPE_BUTTON, 132, 132, TENKEYS[nINDEX][0], TENKEYS[nINDEX][1], nID++);
					ViewRegistration(RL, BTN_TENKEY[nINDEX], nLEFT, nTOP);
					nINDEX++;
					nLEFT = nLEFT + 136;
				}
				nLEFT = Common.ImgPosition.GetX(460);
				nTOP = nTOP + 136;
			}

			LOG("[TalkResidence] bWallPadCameraEnable ["+Global.ConfigValues.bWallPadCameraEnable+"]");
			// With a wallpad camera there are three 181-pixel-high buttons (talk 14202, end 14203,
			// portrait 14204); without one, two 272-pixel buttons (14200, 14201) and BTN_PORTRAIT
			// stays null, so every portrait use elsewhere sits behind the camera flag or a null
			// check.
			if(Global.ConfigValues.bWallPadCameraEnable==true){
				BTN_TALK = new WpadImageView(context, WpadImageView.TYPE_BUTTON, 230, 181, R.drawable.btn_residence_call_normal3, R.drawable.btn_residence_call_pressed3, 14202);
				ViewRegistration(RL, BTN_TALK , Common.ImgPosition.GetX(908), Common.ImgPosition.GetY(110));

				BTN_END = new WpadImageView(context, WpadImageView.TYPE_BUTTON, 230, 182, R.drawable.btn_residence_end_normal3, R.drawable.btn_residence_end_pressed3, 14203);
				ViewRegistration(RL, BTN_END , Common.ImgPosition.GetX(908), Common.ImgPosition.GetY(291));

				BTN_PORTRAIT = new WpadImageView(context, WpadImageView.TYPE_BUTTON, 230, 181, R.drawable.btn_residence_me_normal3, R.drawable.btn_residence_me_pressed3, 14204);
				ViewRegistration(RL, BTN_PORTRAIT, Common.ImgPosition.GetX(908), Common.ImgPosition.GetY(473));
				// The portrait button starts disabled with its grey image; ENABLE_PORTRAIT after
				// TALKING, or procAddCall taking over an accepted call, enables it.
				BTN_PORTRAIT.setButtonEventOffEnable(R.drawable.btn_residence_me_disabled3);
			}
			else{
				BTN_TALK = new WpadImageView(context, WpadImageView.TYPE_BUTTON, 230, 272, R.drawable.btn_residence_call_normal2, R.drawable.btn_residence_call_pressed2, 14200);
				ViewRegistration(RL, BTN_TALK , Common.ImgPosition.GetX(908), Common.ImgPosition.GetY(110));

				BTN_END = new WpadImageView(context, WpadImageView.TYPE_BUTTON, 230, 272, R.drawable.btn_residence_end_normal2, R.drawable.btn_residence_end_pressed2, 14201);
				ViewRegistration(RL, BTN_END , Common.ImgPosition.GetX(908), Common.ImgPosition.GetY(382));
				
				BTN_PORTRAIT = null;
			}
			
			// House division splits the delete area into two 154-pixel keys, delete 14205 and
			// division 14206; otherwise delete is one 312-pixel key and BTN_DIVISION stays null,
			// which is why showTalkMode and onTouchEvent test the same flag.
			if(Global.ConfigValues.bEnableHouseDivision==true){
				Log.d(TAG, "[TalkResidenceScreen] bEnableHouseDivision TRUE 분리세대");

				BTN_DELETE = new WpadImageView(context, 2, 154, 132, R.drawable.btn_num_del_normal2, R.drawable.btn_num_del_pressed2, 14205);
				ViewRegistration(RL, BTN_DELETE , Common.ImgPosition.GetX(144), Common.ImgPosition.GetY(520));
				BTN_DIVISION = new WpadImageView(context, WpadImageView.TYPE_BUTTON, 154, 132, R.drawable.btn_num_separation_normal, R.drawable.btn_num_separation_pressed, 14206);
				ViewRegistration(RL, BTN_DIVISION , Common.ImgPosition.GetX(302), Common.ImgPosition.GetY(520));
			}
			else{
				BTN_DELETE = new WpadImageView(context, 2, 312, 132, R.drawable.btn_num_del_normal, R.drawable.btn_num_del_pressed, 14205);
				ViewRegistration(RL, BTN_DELETE , Common.ImgPosition.GetX(144), Common.ImgPosition.GetY(520));
			}

			TXT_RESIDENCEINFO = new WpadTextView(context, false, 292, 284, Gravity.LEFT, context.getResources().getColor(R.color.orange), 46, false, 14301);
			ViewRegistration(RL, TXT_RESIDENCEINFO, Common.ImgPosition.GetX(155), Common.ImgPosition.GetY(111));
			TXT_RESIDENCEINFO.setText(strTXT_RESIDENCEINFO);

			TXT_INSTRUCTION = new WpadTextView(context, false, 317, 364, Gravity.CENTER, context.getResources().getColor(R.color.orange), 52, true, 14302);
			ViewRegistration(RL, TXT_INSTRUCTION, Common.ImgPosition.GetX(142), Common.ImgPosition.GetY(255));
			TXT_INSTRUCTION.setText(strTXT_INSTRUCTION);
			
			// First paint from stored state: volume, keypad mode and the status prompt, before any
			// call event arrives.
			displayScreenValues();
			// Posted rather than called so procAddCall runs after the constructor has returned.
			sendHandlerMsg(HANDLERMSG.PROC_ADDCALL, 0, 0);
		} catch (Exception e) { Log.e(TAG,"[Exception] ScreenTalkResidence(Context context, RelativeLayout layout)");e.printStackTrace();}
	}

	/**
	 * Log helpers gated by the flags above; LOG_WARN writes at info level.
	 */
	private void LOG(String strLog) { if(bLOG) { Log.v(TAG, strLog); } }
	private void LOG_DEBUG(String strLog) { if(bLOG_DEBUG) { Log.d(TAG, strLog); } }
	private void LOG_INFO(String strLog) { if(bLOG_INFO) { Log.i(TAG, strLog); } }
	private void LOG_WARN(String strLog) { if(bLOG_WARN) { Log.i(TAG, strLog); } }

	/**
	 * Sets up everything outside this screen's own views; exceptions are logged and construction
	 * continues.
	 */
	protected void Initialize() {
		try {
			LOG_INFO("[Initialize]");
			// Menu buttons are enabled only when the residence call is IDLE; setBTNStatus keeps
			// them in step afterwards.
			if(MainActivity.mCallController.mCallInfo.getRESI() != CallManager.CALLSTATUS.IDLE){
				((MainActivity) mContext).setMenuBTNEnable(false);
			}
			else{
				((MainActivity) mContext).setMenuBTNEnable(true);				
			}
			
			// From here call-engine and MainActivity events reach this screen; onClose releases
			// both registrations.
			MainActivity.mCallController.setCallEventListener(this);
			((MainActivity) mContext).setMainEventListener(this);
			
			// The manual button sits at X 1019, or at 893 when the top back button is visible.
			int nManualBtnXpos = 1019;
			if(((MainActivity) mContext).TopBackBtn.getVisibility()==View.VISIBLE)
				nManualBtnXpos = 893;
			((MainActivity) mContext).setManualBtnVisible(((MainActivity) mContext).getManualUse(), nManualBtnXpos);
			((MainActivity) mContext).setTopHideBtnVisible(true);
			
			// Starts the base screen's finish timer with 30; TRYING_CALL, CALLING, CALLED and
			// procAddCall destroy it once a call is under way.
			super.setFinishTimerCreate(30);

			getVolume();
			
			if(MainActivity.bFFMPEGEnable == true)
				((MainActivity) mContext).showRemoteVideo(false, false);
			
			MainActivity.mCallController.mVideoJNI.setDecoderInfo_V40(116, 85, 576, 405);

			MainActivity.mIOInterface.ctrlPopupGUI_Resi(false, bshowMyVideo);
		} catch (Exception e) { Log.e(TAG,"[Exception] Initialize()"); e.printStackTrace(); }
	}

	/**
	 * Resets the typed target and the residence call status. RemoteIDInfo is kept when an auto
	 * call is pending so doAutoCall still finds its target.
	 */
	private void initCallVariables(){
		try {
			if(DataClasses.RemoteIDInfo.bAutoCall==false)
				DataClasses.RemoteIDInfo.InitVariables();

			// Sets RESIDENCE to IDLE directly in mCallInfo; no end or reject is sent from here.
			MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.RESIDENCE, CallManager.CALLSTATUS.IDLE);
			Global.TargetInputStep = Enumeration.TARGETINFOINPUTSTEP.DONG;
			strTXT_RESIDENCEINFO = "";
		} catch (Exception e) { Log.e(TAG,"[Exception] initCallVariables()"); e.printStackTrace(); }
	}

	/**
	 * Tear-down: LED off, path poll stopped, input reset, subphone video source cleared, listeners
	 * released, both call timers stopped and the primary call's history entry finalised.
	 */
	@Override
	protected void onClose() {
		super.onClose();

		try {
			LOG_INFO("[onClose]");
			if(MainActivity.mIOInterface != null)
				MainActivity.mIOInterface.ctrlWallPadLED_Call(false);
			
			// Both poll codes are removed so a pending tick cannot post SET_VOLUME_TABLE after the
			// screen closes.
			if(mPathCheckHandler != null){
				mPathCheckHandler.removeMessages(0);
				mPathCheckHandler.removeMessages(1);				
			}

			initCallVariables();
			
			MainActivity.mCallController.selectVideoSourceToSubPhone(CallManager.CALLTYPE.NONE, true);
			MainActivity.mCallController.releaseCallEventListener();
			((MainActivity) mContext).releaseMainEventListener();
			MainActivity.mCallController.stop1stCallTimer();
			MainActivity.mCallController.stop2ndCallTimer();
			
			Global.add1stCallHistoryInfoFinal();
		} catch (Exception e) {Log.e(TAG,"[Exception] onClose()");e.printStackTrace();}
	}

	@Override
	protected void onBrReceive(Intent intent) {
		super.onBrReceive(intent);
		
		try {
			LOG_INFO("[onBrReceive] intent : "+intent);
		} catch (Exception e) {Log.e(TAG,"[Exception] onBrReceive()"); e.printStackTrace();}
	}

	/**
	 * Handles this screen's own buttons on ACTION_UP by view ID 14200 to 14218, plus a
	 * second-finger press on delete that clears the whole entry. The key click (sound 101) is
	 * skipped while the residence call is TALKING.
	 */
	@Override
	protected void onTouchEvent(View v, MotionEvent event) {
		super.onTouchEvent(v, event);
		
		try {
			int nEvent = event.getAction(); 
			int nID = v.getId();

			if (nEvent == MotionEvent.ACTION_UP) {
				LOG("[onTouchEvent] nID ["+nID+"], nEvent ["+nEvent+"]");
				if(14200<=nID && nID<=14218){
					// Talk button (14200 without camera, 14202 with): with the target complete it
					// places or answers a call, blocked for one second; otherwise ment 206 plays
					// and the entry is cleared.
					if (nID == 14200 || nID == 14202) {
						if(MainActivity.mCallController.mCallInfo.getRESI() != CallManager.CALLSTATUS.TALKING){
							MainActivity.mSound.Play(101);
						}

						// updateInstruction sets DONE when a call is CALLED, so an incoming call
						// can be answered here even with nothing typed.
						if(Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.DONE){
							if(bTalkKeyBlock == false) {
								setBlockTalkKey();
								doTalk(CallManager.CALLOWNER.WALLPAD);
							}
						}else{
							MainActivity.mSound.PlayMent(206);
							initCallVariables();
							updateScreen();
						}
					}
					else if (nID == 14201 || nID == 14203) {
						// End button (14201 or 14203); doEnd picks cancel, reject or terminate
						// from the call status.
						if(MainActivity.mCallController.mCallInfo.getRESI() != CallManager.CALLSTATUS.TALKING){
							MainActivity.mSound.Play(101);
						}
						doEnd();
					}
					else if (nID == 14204) { 
						// Portrait button (14204, camera layout only) toggles the local picture,
						// and only while TALKING.
						if(MainActivity.mCallController.mCallInfo.getRESI() != CallManager.CALLSTATUS.TALKING){
							MainActivity.mSound.Play(101);
						}

						if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.TALKING) {
							showMyVideo(!bshowMyVideo);
						}else
							LOG_WARN("[onTouchEvent] Call Status is not TALKING!!!");
					}

					else if (nID == 14205) {
						if(MainActivity.mCallController.mCallInfo.getRESI() != CallManager.CALLSTATUS.TALKING){
							MainActivity.mSound.Play(101);
						}

						// Delete edits input only while IDLE; during a call the target text shows
						// the remote name instead.
						if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.IDLE)	{
							deleteResiInfo();
						}else
							LOG_WARN("[onTouchEvent] Call Status is not IDLE!!!");
					}

					else if (nID == 14206) { 
						if(MainActivity.mCallController.mCallInfo.getRESI() != CallManager.CALLSTATUS.TALKING){
							MainActivity.mSound.Play(101);
						}

						// Division key: digits typed in the DONG step become the ho, the dong
						// comes from Global.ConfigValues.strDong, and rented-room extension 1 is
						// selected; from HO or DONE it only selects the extension. Typing 1203
						// then division shows the config dong and "1203-1".
						if(Global.ConfigValues.bEnableHouseDivision==true){						
							if(Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.DONG){
								DataClasses.RemoteIDInfo.strHo = DataClasses.RemoteIDInfo.strDong;
								DataClasses.RemoteIDInfo.strDong = Global.ConfigValues.strDong;
								
								// Under three ho digits clears the entry and plays ment 206;
								// RemoteIDInfo was already rewritten, and initCallVariables clears
								// it unless an auto call is pending.
								if(DataClasses.RemoteIDInfo.strHo.length()<MINLENGTH_HO){
									initCallVariables();
									MainActivity.mSound.PlayMent(206);
									return;
								}

								DataClasses.RemoteIDInfo.bRentRoomSelected = true;
								DataClasses.RemoteIDInfo.nHo_Extension = 1;
								Global.TargetInputStep = Enumeration.TARGETINFOINPUTSTEP.HO;
								updateResidenceInfo();
							}else if(Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.HO||
									 Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.DONE){
								DataClasses.RemoteIDInfo.bRentRoomSelected = true;
								DataClasses.RemoteIDInfo.nHo_Extension = 1;							
								updateResidenceInfo();
							}
						}					
					}
					else if (14207<=nID && nID<=14215) {
						// Digits are appended to the number of the current step; in DONE nothing
						// is appended but the display is still refreshed.
						int nNum = (nID - KEYBALANCE);
						if(Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.DONG) {
							DataClasses.RemoteIDInfo.strDong = DataClasses.RemoteIDInfo.strDong + nNum;
							// Keeps the last four digits: "1234" plus 5 gives "12345", and
							// substring(1, 5) leaves "2345".
							if(DataClasses.RemoteIDInfo.strDong.length() > MAXLENGTH_DONG)
								DataClasses.RemoteIDInfo.strDong = DataClasses.RemoteIDInfo.strDong.substring(1, 5);
							
							playTenkeyNo(nID);
						}
						else if(Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.HO) {
							DataClasses.RemoteIDInfo.strHo = DataClasses.RemoteIDInfo.strHo + nNum;
							if(DataClasses.RemoteIDInfo.strHo.length() > MAXLENGTH_HO)
								DataClasses.RemoteIDInfo.strHo = DataClasses.RemoteIDInfo.strHo.substring(1, 5);
							
							playTenkeyNo(nID);
						}
						updateResidenceInfo();
					}
					else if (nID == 14217) {
						// Digit 0 mirrors the 1 to 9 branch with a literal "0".
						if(Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.DONG) {
							DataClasses.RemoteIDInfo.strDong = DataClasses.RemoteIDInfo.strDong + "0";							
							if(DataClasses.RemoteIDInfo.strDong.length() > MAXLENGTH_DONG)
								DataClasses.RemoteIDInfo.strDong = DataClasses.RemoteIDInfo.strDong.substring(1, 5);
							
							playTenkeyNo(nID);
						}
						else if(Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.HO) {
							DataClasses.RemoteIDInfo.strHo = DataClasses.RemoteIDInfo.strHo + "0";
							if(DataClasses.RemoteIDInfo.strHo.length() > MAXLENGTH_HO)
								DataClasses.RemoteIDInfo.strHo = DataClasses.RemoteIDInfo.strHo.substring(1, 5);

							playTenkeyNo(nID);
						}
						updateResidenceInfo();
					}
					else if (nID == 14216) {
						// Dong key: in the DONG step it needs three dong digits and then moves to
						// HO with a click; from HO or DONE it just returns to HO silently, keeping
						// both numbers.
						if(Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.DONG) {
							if(DataClasses.RemoteIDInfo.strDong.length()<MINLENGTH_DONG){
								initCallVariables();
								MainActivity.mSound.PlayMent(206);
								return;
							}
							playTenkeyNo(nID);
						}
						Global.TargetInputStep = Enumeration.TARGETINFOINPUTSTEP.HO;
						updateResidenceInfo();
					}

					else if (nID == 14218) {
						// Ho key: in the DONG step the typed digits are taken as the ho and the
						// dong comes from Global.ConfigValues.strDong; in HO the typed ho is
						// checked. Either way three digits are needed, then the entry is DONE and
						// the talk button may place the call.
						if(Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.DONG) {
							DataClasses.RemoteIDInfo.strHo = DataClasses.RemoteIDInfo.strDong;
							DataClasses.RemoteIDInfo.strDong = Global.ConfigValues.strDong;							
							if(DataClasses.RemoteIDInfo.strHo.length()<MINLENGTH_HO){
								initCallVariables();
								MainActivity.mSound.PlayMent(206);
								return;
							}
							playTenkeyNo(nID);
						}
						else if(Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.HO) {
							if(DataClasses.RemoteIDInfo.strHo.length()<MINLENGTH_HO){
								initCallVariables();
								MainActivity.mSound.PlayMent(206);
								return;
							}
							playTenkeyNo(nID);
						}
						Global.TargetInputStep = Enumeration.TARGETINFOINPUTSTEP.DONE;
						updateResidenceInfo();
					}
				}
			}

			else if (nEvent == MotionEvent.ACTION_POINTER_DOWN) { 
				LOG("[onTouchEvent] nID ["+nID+"], nEvent ["+nEvent+"]");
				// A second finger on the delete key clears dong, ho and step at once, only while
				// IDLE.
				if ( nID == 14205 ) {
					if(MainActivity.mCallController.mCallInfo.getRESI() != CallManager.CALLSTATUS.TALKING){
						MainActivity.mSound.Play(101);
					}

					if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.IDLE)	{
						initCallVariables();
						updateScreen();
					}else
						LOG_WARN("[onTouchEvent] Call Status is not IDLE!!!");
				}
			}
		} catch (Exception e) {Log.e(TAG,"[Exception] onTouchEvent(View v, MotionEvent event)");e.printStackTrace();}
	}

	/**
	 * Both home events end any residence call and close the call app through finishWallpadCallApp;
	 * only the on-screen home press plays the click, and not while TALKING.
	 */
	@Override
	public void onMainTouchEvent(MainActivity.MAINEVENT eEvent) {
		try {
			LOG_INFO("[onMainTouchEvent] eEvent ["+eEvent+"]");
			if (eEvent == MainActivity.MAINEVENT.BTN_HOME) {
				if(MainActivity.mCallController.mCallInfo.getRESI() != CallManager.CALLSTATUS.TALKING){
					Sound().Play(101);
				}

				finishWallpadCallApp();
			}
			else if (eEvent == MainActivity.MAINEVENT.BTN_HOME_MOBILE) {
				finishWallpadCallApp();
			}

		} catch (Exception e) {Log.e(TAG,"[Exception] onMainTouchEvent(MAINEVENT eEvent)");e.printStackTrace();}
	}

	/**
	 * Keys 231 and 281 (281 only with a wallpad camera) call ctrlAlphaBlending(true) when FFmpeg
	 * rendering is off; 222 and 266 act as a talk toggle with the same one-second block as the
	 * touch button.
	 */
	@Override
	protected void onKeyDown(int keyCode, KeyEvent event) {
		LOG_INFO("[onKeyDown] keyCode ["+keyCode+"], event.getAction() ["+event.getAction()+"]");
		switch(keyCode){
			case 231:
				if(MainActivity.bFFMPEGEnable==false){
					ctrlAlphaBlending(true);
				}
				break;

			case 281:
				if(Global.ConfigValues.bWallPadCameraEnable==true){
					if(MainActivity.bFFMPEGEnable==false){
						ctrlAlphaBlending(true);
					}
				}
				break;

			case 222: // talk keys
			case 266:
				if(bTalkKeyBlock == false) {
					setBlockTalkKey();
					doTalkByBTN(CallManager.CALLOWNER.WALLPAD);
				}
				break;				
		}

		super.onKeyDown(keyCode, event);
	}

	/**
	 * Callers test bTalkKeyBlock before calling this; RELEASE_TALK_KEY clears it one second later,
	 * so presses in between are dropped.
	 */
	private void setBlockTalkKey() {
		bTalkKeyBlock = true;
		sendHandlerMsgDelayed(HANDLERMSG.RELEASE_TALK_KEY, 0, 0, 1000L);
	}

	/**
	 * NONE is ignored, RESIDENCE events drive this screen's call by status, and any other type is
	 * a second call passed to onMultiCallEvent. Each RESIDENCE event first stores the remote ID
	 * and IP and refreshes buttons and LED from the new status.
	 */
	@Override
	public void onCallEvent(CallManager.CALLOWNER eCallOwner, CallManager.CALLSTATUS eCallStatus, CallManager.CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage) {
		try {
			LOG_INFO("[onCallEvent] eCallOwner ["+eCallOwner+"], eCallStatus ["+eCallStatus+"], eCallType ["+eCallType+"], strRemoteIP ["+strRemoteIP+"], strRemoteSIPID ["+strRemoteSIPID+"], strMessage ["+strMessage+"]");
			if(eCallType == CallManager.CALLTYPE.NONE) // call manager 에서 전달받은 호 타입이 NONE 인 경우
				return;

			if(eCallType == CallManager.CALLTYPE.RESIDENCE){ // call manager 에서 전달받은 호 타입이 실내 인 경우
				MainActivity.mCallController.setRemoteInfo(strRemoteSIPID, strRemoteIP);				
				setBTNStatus();

				// Outgoing call started: the finish timer goes, the first-call timer waits for
				// WAITNG_INVITE_ACK, and a history entry opens as an outgoing miss that later
				// events relabel TALK, REJECT, BUSY or CANCEL.
				if(eCallStatus == CallManager.CALLSTATUS.TRYING_CALL){
					bRcvEnd = false;
					super.setFinishTimerDestroy();					
					MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.WAITNG_INVITE_ACK);
					Global.make1stCallHistoryInfo(strRemoteIP, strRemoteSIPID, Global.CALLDIRECTION.OUT, Global.CALLACTION.MISS, Global.CALLRESULT.OUT_MISS);
				}
				else if(eCallStatus == CallManager.CALLSTATUS.CALLING){
					// The remote is ringing: the ring melody repeats and the first-call timer
					// switches to CALLING.
					bRcvEnd = false;

					Global.playMelodyRepeat(eCallType);

					super.setFinishTimerDestroy();
					MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLING);
					updateInstruction();
					Global.make1stCallHistoryInfo(strRemoteIP, strRemoteSIPID, Global.CALLDIRECTION.OUT, Global.CALLACTION.MISS, Global.CALLRESULT.OUT_MISS);
				}
				else if(eCallStatus == CallManager.CALLSTATUS.CALLED){
					// Incoming call: a running stranger recording is stopped and saved and popup
					// 12000 closed before ringing starts.
					bRcvEnd = false;

					if(MainActivity.bRecordingStatus == true) {
						LOG_WARN("[onCallEvent] STRANGER RECORDING IS RUNNING!!");
						((MainActivity)mContext).finishPopUp(12000);
						((MainActivity)getContext()).stopNSaveRecordingFile(true, false);
					}

					Global.playMelodyRepeat(eCallType);
					
					super.setFinishTimerDestroy();
					
					// When the call belongs to a kitchen TV, bath phone, bath TV or sub wallpad
					// (an index of 0 or more counts as a match), that device gets an ACK for the
					// new call and notice popup 11000 opens.
					if((Global.getKitchenTVIdx(eCallOwner) >= 0) ||
					   (Global.getBathPhoneIdx(eCallOwner) >= 0) ||
					   (Global.getBathTVIdx(eCallOwner) >= 0) ||
					    eCallOwner == CallManager.CALLOWNER.SUB_WALLPAD){
						MainActivity.mSubPhoneController.sendACKNewCall(eCallOwner, eCallType, strRemoteIP, null);
						((MainActivity)getContext()).StartPopup(11000);
					}

					MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLED);
					updateScreen();
					Global.make1stCallHistoryInfo(strRemoteIP, strRemoteSIPID, Global.CALLDIRECTION.IN, Global.CALLACTION.MISS, Global.CALLRESULT.IN_MISS);
				}
				else if(eCallStatus == CallManager.CALLSTATUS.TALKING){
					// Connected: the melody stops, and on camera-equipped boards 2, 3 and 4 the
					// local video surface is prepared.
					Global.stopMelodyRepeat();
					
					if((Global.ConfigValues.bWallPadCameraEnable == true) && 
					   (Global.ConfigValues.DEVICE_BOARDTYPE == 2 || 
					 	Global.ConfigValues.DEVICE_BOARDTYPE == 4 || 
					 	Global.ConfigValues.DEVICE_BOARDTYPE == 3))
					{
						prepareMyVideo(true);
					}

					// A call answered by another device runs on SUBPHONE_MOIP with notice popup
					// 11000, plus the sub-wallpad audio path for SUB_WALLPAD; a call answered here
					// uses MOIP_V40_RESIDENCE.
					if(eCallOwner != CallManager.CALLOWNER.WALLPAD) {
						((MainActivity)mContext).StartPopup(11000);
						MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.SUBPHONE_MOIP);
						if(eCallOwner == CallManager.CALLOWNER.SUB_WALLPAD)
							MainActivity.mCallController.setSubWallPadAudioPath();
					}
					else {
						((MainActivity)mContext).sendHandlerMsg(HANDLERMSG.SET_VOLUME_TABLE, 0, 0);
						MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.MOIP_V40_RESIDENCE);
					}

					// Restarts the path poll from zero; it posts SET_VOLUME_TABLE only once the
					// path reads MOIP_V40_RESIDENCE, so while the path stays SUBPHONE_MOIP it runs
					// out its 200 ticks without applying volume.
					nCheckCnt = 0;
					mPathCheckHandler.sendEmptyMessage(0);

					MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.RESIDENCEnRESIDENCE);

					updateInstruction();

					// The history entry is relabelled TALK and written now rather than when the
					// call ends.
					Global.change1stCallLogAction(Global.CALLACTION.TALK);
					Global.add1stCallHistoryInfoFinal();
				}
				else if(eCallStatus == CallManager.CALLSTATUS.HOMEVIEW){
					// Mobile home view: the remote-call notice and the local picture are shown,
					// with the same call timer as a talk and a separate history entry marked as
					// home view.
					LOG_WARN("[onCallEvent] MOBILE HOMEVIEW!!!!");

					((MainActivity)mContext).showRemoteCallNoticeText(true);

					prepareMyVideo(true);
					((MainActivity)mContext).showMyVideo(true, true);

					MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.RESIDENCEnRESIDENCE);

					Global.make1stCallHistoryInfo("HOMEVIEW", "HOMEVIEW", Global.CALLDIRECTION.OUT, Global.CALLACTION.HOMEVIEW, Global.CALLRESULT.OUT_HONEVIEW);
				}
				else if(eCallStatus == CallManager.CALLSTATUS.END){
					// Ring, own video and talk path are released before the duplicate check, so
					// even a repeated END still frees audio and camera.
					Global.stopMelodyRepeat();
					
					bRemoteVideoShow = false;

					if(Global.ConfigValues.bWallPadCameraEnable==true){
						prepareMyVideo(false);
					}
					
					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);

					// A second terminal event for the same call only re-marks IDLE; the first one
					// set bRcvEnd.
					if(bRcvEnd == true){
						MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.RESIDENCE, CallManager.CALLSTATUS.IDLE);
						return;						
					}
					bRcvEnd = true;

					// Calls owned by another device also close the remote notice text and popup
					// 11000.
					if(eCallOwner != CallManager.CALLOWNER.WALLPAD) {
						((MainActivity)mContext).showRemoteCallNoticeText(false);
						((MainActivity)mContext).finishPopUp(11000);
					}
					
					MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.RESIDENCE, CallManager.CALLSTATUS.IDLE);
					MainActivity.mCallController.stop1stCallTimer();

					initCallVariables();					
					updateScreen();

					showMyVideo(false);
					
					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
					MainActivity.mCallController.MultiCallScenarioManager();	// 멀티콜 이벤트 처리
				}
				else if(eCallStatus == CallManager.CALLSTATUS.REJECT){
					Global.stopMelodyRepeat();
					
					bRemoteVideoShow = false;

					if(Global.ConfigValues.bWallPadCameraEnable==true){
						prepareMyVideo(false);						
					}

					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);

					if(bRcvEnd == true){
						MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.RESIDENCE, CallManager.CALLSTATUS.IDLE);
						return;						
					}
					bRcvEnd = true;

					// Ment 408 plays and the thread delivering this event sleeps for its length
					// plus 500 ms, so the announcement finishes before the entry is cleared; a
					// 2000 ms ment blocks for 2.5 s.
					int nTime = MainActivity.mSound.PlayMent(408);
					Log.i(TAG, "[onCallEvent] nTime ["+nTime+"]");
					Thread.sleep(nTime+500);

					MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.RESIDENCE, CallManager.CALLSTATUS.IDLE);
					MainActivity.mCallController.stop1stCallTimer();

					initCallVariables();					
					updateScreen();

					Global.change1stCallLogAction(Global.CALLACTION.REJECT);

					showMyVideo(false);
					
					MainActivity.mCallController.MultiCallScenarioManager();
				}
				else if(eCallStatus == CallManager.CALLSTATUS.BUSY){
					// BUSY repeats the REJECT path and differs only in the history label.
					Global.stopMelodyRepeat();

					bRemoteVideoShow = false;

					if(Global.ConfigValues.bWallPadCameraEnable==true){
						prepareMyVideo(false);						
					}

					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);

					if(bRcvEnd == true){
						MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.RESIDENCE, CallManager.CALLSTATUS.IDLE);
						return;						
					}
					bRcvEnd = true;

					int nTime = MainActivity.mSound.PlayMent(408);
					Log.i(TAG, "[onCallEvent] nTime ["+nTime+"]");
					Thread.sleep(nTime+500);

					MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.RESIDENCE, CallManager.CALLSTATUS.IDLE);
					MainActivity.mCallController.stop1stCallTimer();

					initCallVariables();					
					updateScreen();

					Global.change1stCallLogAction(Global.CALLACTION.BUSY);

					showMyVideo(false);
					
					MainActivity.mCallController.MultiCallScenarioManager();
				}
				else if(eCallStatus == CallManager.CALLSTATUS.CANCEL){
					// CANCEL repeats the END cleanup without a ment and labels history CANCEL;
					// unlike END it leaves popup 11000 and the notice text alone.
					Global.stopMelodyRepeat();
					
					bRemoteVideoShow = false;

					if(Global.ConfigValues.bWallPadCameraEnable==true){
						prepareMyVideo(false);						
					}

					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);

					if(bRcvEnd == true){
						MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.RESIDENCE, CallManager.CALLSTATUS.IDLE);
						return;						
					}
					bRcvEnd = true;

					MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.RESIDENCE, CallManager.CALLSTATUS.IDLE);
					MainActivity.mCallController.stop1stCallTimer();

					initCallVariables();					
					updateScreen();

					Global.change1stCallLogAction(Global.CALLACTION.CANCEL);

					showMyVideo(false);
					
					MainActivity.mCallController.MultiCallScenarioManager();
				}
				else if(eCallStatus == CallManager.CALLSTATUS.FORWARD){
					// The current call drops to IDLE and the forward target carried in strMessage
					// is dialled by tryAutoCall.
					Global.stopMelodyRepeat();
					
					bRemoteVideoShow = false;

					MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.RESIDENCE, CallManager.CALLSTATUS.IDLE);					
					MainActivity.mCallController.stop1stCallTimer();
					tryAutoCall(strMessage);
				}
				else if(eCallStatus == CallManager.CALLSTATUS.TIMEOUT_1STCALL){
					// First-call timeout: the call is ended, the MoIP session quit, and the screen
					// reset like an END; popup 11000 is closed for every owner.
					Global.stopMelodyRepeat();
					
					bRemoteVideoShow = false;

					if(Global.ConfigValues.bWallPadCameraEnable==true){
						prepareMyVideo(false);						
					}

					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);

					if(eCallOwner != CallManager.CALLOWNER.WALLPAD)
						((MainActivity)mContext).finishPopUp(11000);

					doEnd();
					MainActivity.mCallController.quitMoIPCall();

					MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.RESIDENCE, CallManager.CALLSTATUS.IDLE);
					MainActivity.mCallController.stop1stCallTimer();
					((MainActivity)mContext).finishPopUp(11000);

					initCallVariables();					
					updateScreen();

					showMyVideo(false);
					
					MainActivity.mCallController.MultiCallScenarioManager();
				}
				else{
					Log.w(TAG, "[onCallEvent] Incorrect eCallStatus!!! eCallStatus = "+eCallStatus);
				}	
			}
			else{
				onMultiCallEvent(eCallOwner, eCallStatus, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
			}
		} catch (Exception e) {Log.e(TAG,"[Exception] onCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage)"); e.printStackTrace();}
	}

	/**
	 * Handles a second call arriving while this screen is open. A CALLED event becomes the single
	 * pending multi-call if none is pending; then, by the residence status and its owner, WALLPAD
	 * or NONE get notice popup 23000, MOBILE drops the new call, and other owners reject it at
	 * once. CALLERID, END, CANCEL and TIMEOUT_2NDCALL update or clear that pending call.
	 */
	public void onMultiCallEvent(CallManager.CALLOWNER eCallOwner, CallManager.CALLSTATUS eCallStatus, CallManager.CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage) {
		try {
			LOG_INFO("[onMultiCallEvent] eCallOwner ["+eCallOwner+"], eCallStatus ["+eCallStatus+"], eCallType ["+eCallType+"], strRemoteIP ["+strRemoteIP+"], strRemoteSIPID ["+strRemoteSIPID+"], strMessage ["+strMessage+"]");
			MainActivity.mCallController.mCallInfo.printCallStatus();
			MainActivity.mCallController.mCallInfo.printMultiCallStatus();

			if(eCallStatus == CallManager.CALLSTATUS.CALLED){
				// Entrance call: the bell rings at once; if a multi-call is already pending, the
				// bell stops after two seconds and the new call is set IDLE without being
				// recorded.
				if(eCallType == CallManager.CALLTYPE.FRONT){
					playFrontCamBell(true);

					if(MainActivity.mCallController.mCallInfo.getMultiCallStatus() != CallManager.CALLSTATUS.IDLE){
						sendHandlerMsgDelayed(HANDLERMSG.OFF_FRONT, 0, 0, 2000L);
						MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
						return;
					}

					// Records the entrance call as pending under a fixed display name and opens a
					// missed-incoming history entry.
					DataClasses.MultiCallInfo REC = new DataClasses.MultiCallInfo();
					REC.setMulticallInfo(CallManager.CALLTYPE.RESIDENCE, eCallType, eCallStatus, CallManager.CALLOWNER.NONE, strRemoteSIPID, "", "", "세대현관", strRemoteIP);
					MainActivity.mCallController.mCallInfo.setMultiCallInfo(REC);
					Global.make2ndCallHistoryInfo(eCallType.toString(), "NONE", Global.CALLDIRECTION.IN, Global.CALLACTION.MISS, Global.CALLRESULT.IN_MISS);

					CallManager.CALLSTATUS eResidenceCallStatus = MainActivity.mCallController.mCallInfo.getRESI();
				 	LOG("[onMultiCallEvent] eResidenceCallStatus ["+eResidenceCallStatus+"]");
					// The pending call is acted on only while the residence call is CALLING,
					// CALLED, TALKING or HOMEVIEW; otherwise it stays recorded and a warning is
					// logged.
					if((eResidenceCallStatus == CallManager.CALLSTATUS.CALLING)   ||
					   (eResidenceCallStatus == CallManager.CALLSTATUS.CALLED)	  ||
					   (eResidenceCallStatus == CallManager.CALLSTATUS.TALKING)   ||
					   (eResidenceCallStatus == CallManager.CALLSTATUS.HOMEVIEW))
					{
						if(eCallOwner==CallManager.CALLOWNER.WALLPAD || eCallOwner==CallManager.CALLOWNER.NONE) {
							((MainActivity)getContext()).startMultiCallPopup(23000);
						}
						else if(eCallOwner==CallManager.CALLOWNER.MOBILE){
							// Mobile owner: the entrance call is set IDLE with camera power and
							// bell off, and on boards 1 and 3 the smart-camera modes go to 0; the
							// pending record is not reset here.
							MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
							MainActivity.mIOInterface.ctrlFrontCamPower(false);
							MainActivity.mIOInterface.ctrlFrontCamBell(false);
							
							if(Global.ConfigValues.DEVICE_BOARDTYPE==1 || Global.ConfigValues.DEVICE_BOARDTYPE==3){
								((MainActivity)mContext).ctrlSmartIOTCamStatusMode((byte) 0);
								((MainActivity)mContext).ctrlSmartIOTCamLEDMode((byte) 0);				
							}
						}
						else {
							// Any other owner: a PSTN ring counter is stopped and the pending call
							// rejected; on boards 2, 3 and 4 the popup GUI and the blending that
							// matches bRemoteVideoShow are restored, and the LED is refreshed a
							// second later.
							if(MainActivity.mPSTNController != null)
								MainActivity.mPSTNController.stopPSTNRingCntThread();

							MainActivity.mCallController.stop2ndCallTimer();
							doMultiCallReject();
							
							if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || 
							   Global.ConfigValues.DEVICE_BOARDTYPE == 4 ||
							   Global.ConfigValues.DEVICE_BOARDTYPE == 3)
							{				
								MainActivity.mIOInterface.ctrlPopupGUI_Resi(false, bshowMyVideo);			
							}

							sendHandlerMsgDelayed(HANDLERMSG.REFRESH_BTNLED_STATUS, 0, 0, 1000L);

							if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 ||
							   Global.ConfigValues.DEVICE_BOARDTYPE == 4 ||
							   Global.ConfigValues.DEVICE_BOARDTYPE == 3)
							{					
								LOG("[onMultiCallEvent] bRemoteVideoShow ["+bRemoteVideoShow+"]");
								if(bRemoteVideoShow == true)
									ctrlAlphaBlending(true);
								else
									ctrlAlphaBlending(false);
							}
						}
					}
					else{
						LOG_WARN("[onMultiCallEvent] Invalid eResidenceCallStatus ["+eResidenceCallStatus+"]");
					}
				}
				else if(eCallType == CallManager.CALLTYPE.LOBBY ||
					    eCallType == CallManager.CALLTYPE.GUARD ||
					    eCallType == CallManager.CALLTYPE.RESIDENCE)
				{
					// Lobby, guard or residence caller: recorded with dong, ID and name looked up
					// from its SIP ID, but only if nothing is pending; with a call already pending
					// the new one is rejected and set IDLE.
					if(MainActivity.mCallController.mCallInfo.getMultiCallStatus() == CallManager.CALLSTATUS.IDLE){
						DataClasses.MultiCallInfo REC = new DataClasses.MultiCallInfo();
						REC.setMulticallInfo(CallManager.CALLTYPE.RESIDENCE, eCallType, eCallStatus, CallManager.CALLOWNER.NONE, strRemoteSIPID, Integer.toString(MainActivity.mCallController.getRemoteDong(strRemoteSIPID)),
									   Integer.toString(MainActivity.mCallController.getRemoteID(strRemoteSIPID)), MainActivity.mCallController.getRemoteName(strRemoteSIPID, strRemoteIP), strRemoteIP);
						MainActivity.mCallController.mCallInfo.setMultiCallInfo(REC);
						Global.make2ndCallHistoryInfo(strRemoteIP, strRemoteSIPID, Global.CALLDIRECTION.IN, Global.CALLACTION.MISS, Global.CALLRESULT.IN_MISS);

						CallManager.CALLSTATUS eResidenceCallStatus = MainActivity.mCallController.mCallInfo.getRESI();
						if((eResidenceCallStatus == CallManager.CALLSTATUS.CALLING)   ||
						   (eResidenceCallStatus == CallManager.CALLSTATUS.CALLED)	  ||
						   (eResidenceCallStatus == CallManager.CALLSTATUS.TALKING)   || 
						   (eResidenceCallStatus == CallManager.CALLSTATUS.HOMEVIEW))
						{
							if(eCallOwner==CallManager.CALLOWNER.WALLPAD || eCallOwner==CallManager.CALLOWNER.NONE) {
								((MainActivity)getContext()).startMultiCallPopup(23000);
							}
							else if(eCallOwner==CallManager.CALLOWNER.MOBILE){
								// Mobile owner: the new call is set IDLE and rejected with
								// rejectMoIPCall.
								MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
								MainActivity.mCallController.rejectMoIPCall();
							}
							else {
								if(MainActivity.mPSTNController != null)
									MainActivity.mPSTNController.stopPSTNRingCntThread();

								MainActivity.mCallController.stop2ndCallTimer();
								doMultiCallReject();
								
								if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || 
								   Global.ConfigValues.DEVICE_BOARDTYPE == 4 ||
								   Global.ConfigValues.DEVICE_BOARDTYPE == 3)
								{				
									MainActivity.mIOInterface.ctrlPopupGUI_Resi(false, bshowMyVideo);
								}

								sendHandlerMsgDelayed(HANDLERMSG.REFRESH_BTNLED_STATUS, 0, 0, 1000L);

								if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || 
								   Global.ConfigValues.DEVICE_BOARDTYPE == 4 ||
								   Global.ConfigValues.DEVICE_BOARDTYPE == 3)
								{					
									LOG("[onMultiCallEvent] bRemoteVideoShow ["+bRemoteVideoShow+"]");
									if(bRemoteVideoShow == true)
										ctrlAlphaBlending(true);
									else
										ctrlAlphaBlending(false);
								}
							}
						}
						else{
							LOG_WARN("[onMultiCallEvent] Invalid eResidenceCallStatus ["+eResidenceCallStatus+"]");
						}
					}
					else{
						MainActivity.mCallController.rejectMoIPMultiCall();
						MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
					}
				}
				else if(eCallType == CallManager.CALLTYPE.PSTN){
					// TalkPSTN.bPSTNCalled is raised first; with nothing pending the PSTN call
					// opens accept/reject popup 21000.
					TalkPSTN.bPSTNCalled = true;
					if(MainActivity.mCallController.mCallInfo.getMultiCallStatus() == CallManager.CALLSTATUS.IDLE){
						DataClasses.MultiCallInfo REC = new DataClasses.MultiCallInfo();
						REC.setMulticallInfo(CallManager.CALLTYPE.RESIDENCE, eCallType, eCallStatus, CallManager.CALLOWNER.NONE, strRemoteSIPID, "",
									   "", "NONE", strRemoteIP);
						MainActivity.mCallController.mCallInfo.setMultiCallInfo(REC);
						Global.make2ndCallHistoryInfo(eCallType.toString(), "NONE", Global.CALLDIRECTION.IN, Global.CALLACTION.MISS, Global.CALLRESULT.IN_MISS);
						((MainActivity)getContext()).startMultiCallPopup(21000);
					}
					else{
						// PSTN replaces an already pending multi-call: the old one is stopped
						// (bell off or MoIP reject), reset and logged as missed, then the PSTN
						// call is recorded and the open popup is told to switch through
						// onMulticallChange.
						CallManager.CALLTYPE eMulticallType = MainActivity.mCallController.mCallInfo.getMultiCallType();
						if(eMulticallType==CallManager.CALLTYPE.FRONT) {
							playFrontCamBell(false);
						}
						else if(	eMulticallType==CallManager.CALLTYPE.LOBBY ||
									eMulticallType==CallManager.CALLTYPE.GUARD ||
									eMulticallType==CallManager.CALLTYPE.RESIDENCE)
						{
							MainActivity.mCallController.rejectMoIPMultiCall();
						}
						else {
							LOG_WARN("[onMultiCallEvent] Invalid eMulticallType ["+eMulticallType+"]");
						}

						MainActivity.mCallController.mCallInfo.setCallStatus(eMulticallType, CallManager.CALLSTATUS.IDLE);
						MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
						MainActivity.mCallController.stop2ndCallTimer();
						Global.add2ndCallHistoryInfo(Global.CALLRESULT.IN_MISS);
						LOG_WARN("[onMultiCallEvent] Another multicall is processing. Change multicall to PSTN multicall!!");
						
						DataClasses.MultiCallInfo REC = new DataClasses.MultiCallInfo();
						REC.setMulticallInfo(CallManager.CALLTYPE.RESIDENCE, eCallType, eCallStatus, CallManager.CALLOWNER.NONE, strRemoteSIPID, "",
										    "", "NONE", strRemoteIP);
						MainActivity.mCallController.mCallInfo.setMultiCallInfo(REC);
						Global.make2ndCallHistoryInfo(eCallType.toString(), "NONE", Global.CALLDIRECTION.IN, Global.CALLACTION.MISS, Global.CALLRESULT.IN_MISS);
						
						MainActivity.mCallController.mPopupEventListener.onMulticallChange(eCallType, eCallStatus, "");
					}
				}
				else{
					LOG_WARN("[onMultiCallEvent] Invalid CallType ["+eCallType+"]");
				}
			}

			else if(eCallStatus == CallManager.CALLSTATUS.RECORDING){
				LOG("[onMultiCallEvent] MainActivity.mCallController.mCallInfo.getMultiCallStatus() = "+MainActivity.mCallController.mCallInfo.getMultiCallStatus());
				// Recording request: recorded only when nothing is pending; with the residence
				// call CALLING, CALLED or TALKING the WAIT_RECORD second-call timer starts and
				// popup 23000 opens.
				if(MainActivity.mCallController.mCallInfo.getMultiCallStatus() == CallManager.CALLSTATUS.IDLE){
					DataClasses.MultiCallInfo REC = new DataClasses.MultiCallInfo();
					REC.setMulticallInfo(CallManager.CALLTYPE.RESIDENCE, eCallType, eCallStatus, CallManager.CALLOWNER.NONE, strRemoteSIPID, "", "", "세대현관", strRemoteIP);
					MainActivity.mCallController.mCallInfo.setMultiCallInfo(REC);

					CallManager.CALLSTATUS eResidenceCallStatus = MainActivity.mCallController.mCallInfo.getRESI();
					LOG("[onMultiCallEvent] eResidenceCallStatus ["+eResidenceCallStatus+"]");
					if((eResidenceCallStatus == CallManager.CALLSTATUS.CALLING)   ||
					   (eResidenceCallStatus == CallManager.CALLSTATUS.CALLED)	  ||
					   (eResidenceCallStatus == CallManager.CALLSTATUS.TALKING)) {
						MainActivity.mCallController.set2ndCallTimer(eCallType, MainActivity.mCallController.mCTT.WAIT_RECORD);
						((MainActivity)getContext()).startMultiCallPopup(23000);
					}
					else{
						LOG_WARN("[onMultiCallEvent] Invalid eResidenceCallStatus ["+eResidenceCallStatus+"]");
					}
				}
			}
			else if(eCallStatus == CallManager.CALLSTATUS.CALLERID){
				// Caller ID for the pending call updates its popup name and the second history
				// entry's ID, prefixed "PSTN:".
				MainActivity.mCallController.mCallInfo.updateMultiCallName(strRemoteSIPID);
				
				Global.change2ndCallLogSIPID(CallManager.CALLTYPE.PSTN.toString()+":"+strRemoteSIPID);
			}
			else if(eCallStatus == CallManager.CALLSTATUS.END){
				// The ended call is always set IDLE; only when it is the pending one are the
				// record cleared, its timer stopped, a miss logged and popup 21000 closed.
				MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
				
				if(MainActivity.mCallController.mCallInfo.getMultiCallType() == eCallType){
					MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
					MainActivity.mCallController.stop2ndCallTimer();
					Global.add2ndCallHistoryInfo(Global.CALLRESULT.IN_MISS);
					((MainActivity)mContext).finishPopUp(21000);
				}
				else{
					LOG_WARN("[onMultiCallEvent] Invalid CallType ["+eCallType+"]");
				}
			}
			else if(eCallStatus == CallManager.CALLSTATUS.CANCEL){
				// A cancel for any call but the pending one only sets that call back to IDLE.
				if(MainActivity.mCallController.mCallInfo.getMultiCallType() != eCallType){
					MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
					return;
				}
				MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
				MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);				
				MainActivity.mCallController.stop2ndCallTimer();
				Global.add2ndCallHistoryInfo(Global.CALLRESULT.IN_REJECT);
				((MainActivity)mContext).finishPopUp(21000);
			}
			else if(eCallStatus == CallManager.CALLSTATUS.FORWARD){
				// A forward on this path ends the residence call, not the multi-call, and dials
				// the forward target as the primary path does.
				Global.stopMelodyRepeat();

				MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.RESIDENCE, CallManager.CALLSTATUS.IDLE);
				MainActivity.mCallController.stop1stCallTimer();
				tryAutoCall(strMessage);
			}
			else if(eCallStatus == CallManager.CALLSTATUS.TIMEOUT_2NDCALL){
				// Second-call timeout: the pending call is rejected by type, which also resets the
				// pending record, and logged as a miss.
				doMultiCallReject();
				Global.add2ndCallHistoryInfo(Global.CALLRESULT.IN_MISS);

				MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
				MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
				((MainActivity)mContext).finishPopUp(21000);
			}
			else
			{
				LOG_WARN("[onMultiCallEvent] Invalid CallStatus ["+eCallStatus+"]");
			}
		} catch (Exception e) {Log.e(TAG,"[Exception] onMultiCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage)"); e.printStackTrace();}
	}

	/**
	 * Subphone reports about the residence call: TALKING from any owner but WALLPAD becomes doTalk
	 * for that owner and their END becomes doEnd; TALKING reported for WALLPAD only moves audio to
	 * SUBPHONE_MOIP.
	 */
	@Override
	public void onSubPhoneEvent(CallManager.CALLOWNER eCallOwner, CallManager.CALLSTATUS eCallStatus, CallManager.CALLTYPE eCallType, String strTargetID, String strMessage) {
		try {
			LOG_INFO("[onSubPhoneEvent] eCallOwner ["+eCallOwner+"], eCallStatus ["+eCallStatus+"], eCallType ["+eCallType+"], strTargetID ["+strTargetID+"], strMessage ["+strMessage+"]");
			if(eCallType == CallManager.CALLTYPE.NONE) // call manager 에서 전달받은 호 타입이 NONE 인 경우
				return;

			if(eCallType == CallManager.CALLTYPE.RESIDENCE){ // call manager 에서 전달받은 호 타입이 실내 인 경우
				if(eCallStatus == CallManager.CALLSTATUS.TALKING) {
					if(eCallOwner != CallManager.CALLOWNER.WALLPAD) {
						doTalk(eCallOwner);
					}
					else{
						MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.SUBPHONE_MOIP);
					}
				}
				else if(eCallStatus == CallManager.CALLSTATUS.END) {
					if(eCallOwner != CallManager.CALLOWNER.WALLPAD)
						doEnd();
				}
				else{
					Log.w(TAG, "[onSubPhoneEvent] Incorrect eCallStatus!!! eCallStatus = "+eCallStatus);
				}
			}
			else{
				Log.w(TAG, "[onSubPhoneEvent] Incorrect eCallType!!! eCallType = "+eCallType);				
			}
		} catch (Exception e) {Log.e(TAG,"[Exception] onSubPhoneEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage)"); e.printStackTrace();}
	}

	@Override
	public void onVideoSet(boolean bOn, String strRemoteID) {
		try {
			LOG_INFO("[onVideoSet] bSet ["+bOn+"], strRemoteSIPID ["+strRemoteID+"]");
			// Turning video on for a remote ID without the residence device type string is
			// refused; turning it off is accepted from any ID.
			if(bOn==true && !strRemoteID.contains(Declare.DEVICENAME.strType_Resi)) {
				Log.e(TAG, "[onVideoSet] Device name is not matched!!!");
				return;
			}
				
			if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || 
			   Global.ConfigValues.DEVICE_BOARDTYPE == 4 ||
			   Global.ConfigValues.DEVICE_BOARDTYPE == 3)
			{
				Log.i(TAG, "[onVideoSet] ConfigValues.bWallPadCameraEnable ["+Global.ConfigValues.bWallPadCameraEnable+"]");
				// Only the off case acts here, hiding the local picture; the on case does nothing.
				if(Global.ConfigValues.bWallPadCameraEnable==true){ // 월패드 카메라가 장착된 경우
					if(bOn==true) // 시작
					{
						// Do Nothing!!
					}
					else // 중지
					{
						showMyVideo(bOn);
					}
				}
				else{
					Log.w(TAG, "[onVideoSet] Wallpad camera is not enabled!!");
				}
			}
			else{
				LOG_WARN("[onVideoSet] Not Supported BOARD_TYPE!! ["+Global.ConfigValues.DEVICE_BOARDTYPE+"]");				
			}
		} catch (Exception e) {Log.e(TAG,"[Exception] onVideoSet(boolean bSet, String strRemoteSIPID)"); e.printStackTrace();}
	}
	
	/**
	 * Stores the flag, then shows remote video through MainActivity when FFmpeg rendering is on,
	 * or through alpha blending only when the wallpad owns the call and no multi-call is pending.
	 */
	@Override
	public void onShowRemoteVideo(boolean bShow) {
		try {
			LOG_INFO("[onShowRemoteVideo] bShow ["+bShow+"]");
			if(Global.ConfigValues.DEVICE_BOARDTYPE == 1 || 
			   Global.ConfigValues.DEVICE_BOARDTYPE == 2 || 
			   Global.ConfigValues.DEVICE_BOARDTYPE == 3 ||
			   Global.ConfigValues.DEVICE_BOARDTYPE == 4)
			{
				bRemoteVideoShow = bShow;
				LOG("[onShowRemoteVideo] bRemoteVideoShow ["+bRemoteVideoShow+"]");
				if(MainActivity.bFFMPEGEnable == true) {
					((MainActivity)mContext).showRemoteVideo(bShow, true);
				}
				else {				
					CallManager.CALLOWNER eCallOwner = MainActivity.mCallController.mCallInfo.getCallOwner();
					CallManager.CALLSTATUS eMultiCallStatus = MainActivity.mCallController.mCallInfo.getMultiCallStatus();
					LOG("[onShowRemoteVideo] eCallOwner ["+eCallOwner+"], eMultiCallStatus ["+eMultiCallStatus+"]");
					if(eCallOwner == CallManager.CALLOWNER.WALLPAD) {
						if(eMultiCallStatus == CallManager.CALLSTATUS.IDLE) {
							LOG("[onShowRemoteVideo] =========== POPUP X =========== (display remote video)");
							ctrlAlphaBlending(bShow);
						}
						else {
							LOG("[onShowRemoteVideo] =========== POPUP O =========== (do not display remote video)");
						}
					}
					else {
						LOG("[onShowRemoteVideo] =========== POPUP O =========== (do not display remote video)");
					}
				}
			}
			else{
				LOG_WARN("[onShowRemoteVideo] Not Supported BOARD_TYPE!! ["+Global.ConfigValues.DEVICE_BOARDTYPE+"]");				
			}
		} catch (Exception e) {Log.e(TAG,"[Exception] onShowRemoteVideo(boolean bShow)"); e.printStackTrace();}
	}

	/**
	 * Dispatches by popup screen ID (21000 multi-call accept/reject, 11000 subphone-talk notice,
	 * 23000 multi-call notice, 25000 record request, 13000 remote-call notice) and button ID.
	 * Accepting goes through doMultiCallAccept; reject, cancel and the notice confirm reject the
	 * pending call and restore popup GUI, blending and LED.
	 */
	@Override
	protected void onPopupResult(Intent data) {
		try {
			int nScreen = data.getIntExtra("SCREEN", -1);			
			int nID = data.getIntExtra("POPUP_BTN", -1);
			boolean bFinish = data.getBooleanExtra("FINISH_FLAG", false);
			Log.d(TAG, "[onPopupResult] nScreen: "+ nScreen + ", nID: " + nID + ", bFinish: " + bFinish);

			if(nScreen == 21000){
				if (nID == 21200) {
					LOG_INFO("[onPopupResult] ID.POPUP.MUTICALL.ELEMENT.BUTTON.ACCEPT");
					MainActivity.mCallController.stop2ndCallTimer();
					doMultiCallAccept();
				}
				else if (nID == 21201) {
					LOG_INFO("[onPopupResult] ID.POPUP.MUTICALL.ELEMENT.BUTTON.REJECT");
					if(MainActivity.mPSTNController != null)
						MainActivity.mPSTNController.stopPSTNRingCntThread();

					MainActivity.mCallController.stop2ndCallTimer();
					doMultiCallReject();
					
					if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || 
					   Global.ConfigValues.DEVICE_BOARDTYPE == 4 ||
					   Global.ConfigValues.DEVICE_BOARDTYPE == 3)
					{
						MainActivity.mIOInterface.ctrlPopupGUI_Resi(false, bshowMyVideo);			
					}

					sendHandlerMsgDelayed(HANDLERMSG.REFRESH_BTNLED_STATUS, 0, 0, 1000L);

					if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || 
					   Global.ConfigValues.DEVICE_BOARDTYPE == 4 ||
					   Global.ConfigValues.DEVICE_BOARDTYPE == 3)
					{
						LOG("[onPopupResult] bRemoteVideoShow ["+bRemoteVideoShow+"]");
						if(bRemoteVideoShow == true)
							ctrlAlphaBlending(true);
						else
							ctrlAlphaBlending(false);
					}
				}

				// FINISH_FLAG alone also restores the popup GUI on boards 2, 3 and 4.
				if(bFinish==true){
					if((Global.ConfigValues.DEVICE_BOARDTYPE == 2 || 
						Global.ConfigValues.DEVICE_BOARDTYPE == 4 ||
						Global.ConfigValues.DEVICE_BOARDTYPE == 3))
					{
						MainActivity.mIOInterface.ctrlPopupGUI_Resi(false, bshowMyVideo);						
					}
				}
			}
			else if(nScreen == 11000){
				// Ending from the subphone-talk notice ends the residence call after stopping the
				// second-call timer.
				if(nID == 11200) {
					LOG_INFO("[onPopupResult] ID.POPUP.NOTICE_SUBPHONETALK.ELEMENT.BUTTON.END");
					MainActivity.mCallController.stop2ndCallTimer();
					doEnd();
				}
			}
			else if (nScreen == 23000){
				if (nID == 23200) {
					LOG_INFO("[onPopupResult] ID.POPUP.POPUP_MULTICALL_NOTICE.ELEMENT.BUTTON.CONFIRM");
					if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || 
					   Global.ConfigValues.DEVICE_BOARDTYPE == 4 ||
					   Global.ConfigValues.DEVICE_BOARDTYPE == 3)
					{
						MainActivity.mIOInterface.ctrlPopupGUI_Resi(false, bshowMyVideo);
					}

					if(MainActivity.mPSTNController != null)
						MainActivity.mPSTNController.stopPSTNRingCntThread();

					MainActivity.mCallController.stop2ndCallTimer();
					doMultiCallReject();

					if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || 
					   Global.ConfigValues.DEVICE_BOARDTYPE == 4 ||
					   Global.ConfigValues.DEVICE_BOARDTYPE == 3)
					{
						MainActivity.mIOInterface.ctrlPopupGUI_Resi(false, bshowMyVideo);
					}

					sendHandlerMsgDelayed(HANDLERMSG.REFRESH_BTNLED_STATUS, 0, 0, 1000L);

					if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || 
					   Global.ConfigValues.DEVICE_BOARDTYPE == 4 ||
					   Global.ConfigValues.DEVICE_BOARDTYPE == 3)
					{
						LOG("[onPopupResult] bRemoteVideoShow ["+bRemoteVideoShow+"]");
						if(bRemoteVideoShow == true)
							ctrlAlphaBlending(true);
						else
							ctrlAlphaBlending(false);
					}
				}
			}
			else if (nScreen == 25000){
				if (nID == 25200) {
					LOG_INFO("[onPopupResult] ID.POPUP.MULTICALL_RECORD.ELEMENT.BUTTON.OK");
					MainActivity.mCallController.stop2ndCallTimer();

					doMultiCallAccept();
				}
				else if( nID == 25201){
					// Record cancel also sets the smart-camera LED and status modes to 0, on every
					// board type.
					LOG_INFO("[onPopupResult] ID.POPUP.MULTICALL_RECORD.ELEMENT.BUTTON.CANCEL");
					MainActivity.mCallController.stop2ndCallTimer();
					doMultiCallReject();
					
					if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || 
					   Global.ConfigValues.DEVICE_BOARDTYPE == 4 ||
					   Global.ConfigValues.DEVICE_BOARDTYPE == 3)
					{
						MainActivity.mIOInterface.ctrlPopupGUI_Resi(false, bshowMyVideo);			
					}

					sendHandlerMsgDelayed(HANDLERMSG.REFRESH_BTNLED_STATUS, 0, 0, 1000L);

					((MainActivity)mContext).ctrlSmartIOTCamLEDMode((byte)0);									
					((MainActivity)mContext).ctrlSmartIOTCamStatusMode((byte)0);

					if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || 
					   Global.ConfigValues.DEVICE_BOARDTYPE == 4 ||
					   Global.ConfigValues.DEVICE_BOARDTYPE == 3)
					{
						LOG("[onPopupResult] bRemoteVideoShow ["+bRemoteVideoShow+"]");
						if(bRemoteVideoShow == true)
							ctrlAlphaBlending(true);
						else
							ctrlAlphaBlending(false);				
					}
				}
			}
			else if (nScreen == 13000){
				// Ends the call, tells the remote-call side to close, then lets the multi-call
				// manager proceed.
				if (nID == 13200) {
					LOG_INFO("[onPopupResult] ID.POPUP.NOTICE_REMOTECALL.ELEMENT.BUTTON.END");
					doEnd();
					MainActivity.mRemoteCallController.sendCloseRemoteCall();
					MainActivity.mCallController.MultiCallScenarioManager();
				}				
			}
		} catch (Exception e) {Log.e(TAG,"[Exception] onPopupResult(Intent data)"); e.printStackTrace();}
	}

	/**
	 * IDLE places a call to the typed target, CALLED answers the incoming one, any other status
	 * only logs. Any exception resets the call owner to NONE.
	 */
	private void doTalk(CallManager.CALLOWNER CallOwner) {
		try {
			if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.IDLE){
				((MainActivity) mContext).setMenuBTNEnable(false);
				// Under three digits in either number clears the entry with ment 206 and
				// re-enables the menu.
				if(DataClasses.RemoteIDInfo.strDong.length()<MINLENGTH_DONG ||
				   DataClasses.RemoteIDInfo.strHo.length()<MINLENGTH_HO){
					initCallVariables();
					MainActivity.mSound.PlayMent(206);
					updateScreen();
					((MainActivity) mContext).setMenuBTNEnable(true);
					return;
				}

				try {
					// The target IP is built from nDong and nHo as parsed by updateResidenceInfo,
					// with its own device type for a rented room, and the SIP ID is derived from
					// that IP.
					if(DataClasses.RemoteIDInfo.bRentRoomSelected == true)
						DataClasses.RemoteIDInfo.strIP = Global.makeIPAddress(Declare.DeviceType.RENTRESIDENCE, String.valueOf(DataClasses.RemoteIDInfo.nDong), String.valueOf(DataClasses.RemoteIDInfo.nHo));
					else
						DataClasses.RemoteIDInfo.strIP = Global.makeIPAddress(Declare.DeviceType.RESIDENCE, String.valueOf(DataClasses.RemoteIDInfo.nDong), String.valueOf(DataClasses.RemoteIDInfo.nHo));

					DataClasses.RemoteIDInfo.strSIPID = MainActivity.mCallController.makeSIPID(DataClasses.RemoteIDInfo.strIP);

					Log.d(TAG, "[doTalk] ConfigValues.strDeviceIPaddress: "+Global.ConfigValues.strDeviceIPaddress+", RemoteIDInfo.strIP: "+DataClasses.RemoteIDInfo.strIP);
					// Calling the wallpad's own IP address is refused with ment 206.
					if(Global.ConfigValues.strDeviceIPaddress.equals(DataClasses.RemoteIDInfo.strIP) == true){
						Log.e(TAG, "[doTalk] IPAddress is same!!");
						initCallVariables();
						MainActivity.mSound.PlayMent(206);
						updateScreen();
						((MainActivity) mContext).setMenuBTNEnable(true);
						return;
					}
				} catch (Exception e) { MainActivity.mSound.PlayMent(206); Log.e(TAG,"[Exception] doTalk -> EthernetCtrl.makeIPAddress(...)"); ((MainActivity) mContext).setMenuBTNEnable(true); e.printStackTrace(); }

				LOG("[onKeyDown] strDong ["+DataClasses.RemoteIDInfo.strDong+"], strHo ["+DataClasses.RemoteIDInfo.strHo+"], strIP ["+DataClasses.RemoteIDInfo.strIP+"]"); 

				// The owner (WALLPAD or the answering subphone) is recorded before the engine
				// event and the request go out; the request carries the numeric dong and ho.
				MainActivity.mCallController.mCallInfo.setCallOwner(CallOwner);
				MainActivity.mCallController.onResidenceEvent(CallManager.CALLEVENTTYPE.TRYING_CALL, CallManager.CALLTYPE.RESIDENCE);
				MainActivity.mCallController.sendRequestCall(CallManager.CALLTYPE.RESIDENCE, DataClasses.RemoteIDInfo.nDong, DataClasses.RemoteIDInfo.nHo);
			}
			else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.CALLED) {
				// Answering sends CONNECT_CALL and the call start with strDong and strHo parsed as
				// integers; a non-numeric string throws into the outer catch.
				MainActivity.mCallController.mCallInfo.setCallOwner(CallOwner);
				MainActivity.mCallController.onResidenceEvent(CallManager.CALLEVENTTYPE.CONNECT_CALL, CallManager.CALLTYPE.RESIDENCE);
				MainActivity.mCallController.sendCallStart(CallManager.CALLTYPE.RESIDENCE, Integer.parseInt(DataClasses.RemoteIDInfo.strDong), Integer.parseInt(DataClasses.RemoteIDInfo.strHo));
			}
			else
			{
				LOG_INFO("[doTalk] Invalid CALLSTATUS ["+MainActivity.mCallController.mCallInfo.getRESI()+"]");				
			}
		} catch (Exception e) {Log.e(TAG,"[Exception] doTalk()"); e.printStackTrace(); MainActivity.mCallController.mCallInfo.setCallOwner(CallManager.CALLOWNER.NONE);}
	}

	/**
	 * CALLED and CALLING send an end with CANCEL_CALL (CALLED also relabels history REJECT),
	 * TALKING sends an end with TERMINATE_CALL, HOMEVIEW only stops the local camera, and any
	 * other status still sends an end with TERMINATE_CALL. The end needs numeric strDong and
	 * strHo; a parse failure is only logged.
	 */
	private void doEnd() {
		try {
			// When mCallInfo's IDLE count equals IDLECNT_MAX nothing is sent and the multi-call
			// manager is asked to proceed instead.
			if(MainActivity.mCallController.mCallInfo.getIDLECnt() != MainActivity.mCallController.mCallInfo.IDLECNT_MAX) {
				LOG("[doEnd] MainActivity.mCallController.mCallInfo.getRESI() = "+MainActivity.mCallController.mCallInfo.getRESI());
				if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.CALLED) {
					Global.change1stCallLogAction(Global.CALLACTION.REJECT);
					bshowMyVideo = false;
					Global.stopMelodyRepeat();
					MainActivity.mCallController.sendCallEnd(CallManager.CALLTYPE.RESIDENCE, Integer.parseInt(DataClasses.RemoteIDInfo.strDong), Integer.parseInt(DataClasses.RemoteIDInfo.strHo));
					MainActivity.mCallController.onResidenceEvent(CallManager.CALLEVENTTYPE.CANCEL_CALL, CallManager.CALLTYPE.RESIDENCE);
				}
				else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.CALLING) {
					bshowMyVideo = false;
					Global.stopMelodyRepeat();
					MainActivity.mCallController.sendCallEnd(CallManager.CALLTYPE.RESIDENCE, Integer.parseInt(DataClasses.RemoteIDInfo.strDong), Integer.parseInt(DataClasses.RemoteIDInfo.strHo));
					MainActivity.mCallController.onResidenceEvent(CallManager.CALLEVENTTYPE.CANCEL_CALL, CallManager.CALLTYPE.RESIDENCE);
				}
				else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.TALKING) {
					// Hides the local picture while the status is still TALKING, which showMyVideo
					// requires, and greys the portrait button before the end goes out.
					if(Global.ConfigValues.bWallPadCameraEnable==true){
						showMyVideo(false);
						BTN_PORTRAIT.setButtonEventOffEnable(R.drawable.btn_residence_me_disabled3);						
					}
					bshowMyVideo = false;
					MainActivity.mCallController.sendCallEnd(CallManager.CALLTYPE.RESIDENCE, Integer.parseInt(DataClasses.RemoteIDInfo.strDong), Integer.parseInt(DataClasses.RemoteIDInfo.strHo));
					MainActivity.mCallController.onResidenceEvent(CallManager.CALLEVENTTYPE.TERMINATE_CALL, CallManager.CALLTYPE.RESIDENCE);
				}
				else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.HOMEVIEW) {
					bshowMyVideo = false;
					prepareMyVideo(false);
					showMyVideo(false);
				}
				else
				{
					LOG_INFO("[doEnd] Invalid CALLSTATUS ["+MainActivity.mCallController.mCallInfo.getRESI()+"]");
					MainActivity.mCallController.sendCallEnd(CallManager.CALLTYPE.RESIDENCE, Integer.parseInt(DataClasses.RemoteIDInfo.strDong), Integer.parseInt(DataClasses.RemoteIDInfo.strHo));
					MainActivity.mCallController.onResidenceEvent(CallManager.CALLEVENTTYPE.TERMINATE_CALL, CallManager.CALLTYPE.RESIDENCE);			
				}
			}
			else {
				LOG_INFO("[doEnd] IDLE Cnt is not MAX ["+MainActivity.mCallController.mCallInfo.IDLECNT_MAX+"]");
				MainActivity.mCallController.mCallInfo.printCallStatus();
				MainActivity.mCallController.MultiCallScenarioManager();
			}
		} catch (Exception e) { Log.e(TAG,"[Exception] doEnd()"); e.printStackTrace(); }
	}
	
	/**
	 * Talk key as a toggle: CALLING or TALKING ends the call and CALLED answers it; in IDLE it
	 * does nothing, so a new call is placed only from the touch screen.
	 */
	private void doTalkByBTN(CallManager.CALLOWNER CallOwner) {
		try {
			LOG_INFO("[doTalkByBTN] CALLSTATUS ["+MainActivity.mCallController.mCallInfo.getRESI()+"]");
			if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.CALLING){ 
				doEnd();
			}
			else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.CALLED){
				doTalk(CallManager.CALLOWNER.WALLPAD);
			}
			else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.TALKING){
				doEnd();
			}
			else
			{
				LOG_INFO("[doTalkByBTN] Invalid CALLSTATUS ["+MainActivity.mCallController.mCallInfo.getRESI()+"]");				
			}
		} catch (Exception e) {Log.e(TAG, "[Exception] doTalkByBTN(CALLOWNER eCallOwner)"); e.printStackTrace(); }
	}

	/**
	 * Marks the pending call accepted, which procAddCall reads back through getMultiCallAccept,
	 * then ends the current residence call.
	 */
	private void doMultiCallAccept() {
		try {
			MainActivity.mCallController.mCallInfo.setMultiCallAcceptFlag(true);
			doEnd();
		} catch (Exception e) {Log.e(TAG,"[Exception] doMultiCallAccept()"); e.printStackTrace();}
	}

	/**
	 * Rejects the pending call by type (bell off, MoIP reject, or PSTN reject plus CANCEL_CALL)
	 * and sets that type IDLE; the pending record is cleared in every case, even for an unknown
	 * type.
	 */
	private void doMultiCallReject() {
		try {
			CallManager.CALLTYPE eMultiCallType = MainActivity.mCallController.mCallInfo.getMultiCallType();
			if(eMultiCallType == CallManager.CALLTYPE.FRONT) {
				playFrontCamBell(false);
				MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CallManager.CALLSTATUS.IDLE);
			}
			else if(	eMultiCallType==CallManager.CALLTYPE.LOBBY ||
						eMultiCallType==CallManager.CALLTYPE.GUARD ||
						eMultiCallType==CallManager.CALLTYPE.RESIDENCE)
			{
				MainActivity.mCallController.rejectMoIPMultiCall();
				MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CallManager.CALLSTATUS.IDLE);
			}
			else if(eMultiCallType == CallManager.CALLTYPE.PSTN) {
				MainActivity.mPSTNController.sendReject();
				MainActivity.mCallController.onPSTNEvent(CallManager.CALLEVENTTYPE.CANCEL_CALL, null, null);
				MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CallManager.CALLSTATUS.IDLE);
			}
			else {
				LOG_WARN("[doMultiCallReject] Invalid eMultiCallType ["+eMultiCallType+"]");				
			}

			MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
		} catch (Exception e) {Log.e(TAG,"[Exception] doMultiCallReject()"); e.printStackTrace();}
	}

	/**
	 * Clears bAutoCall first so the call cannot repeat, takes the SIP ID from RemoteIDInfo.strIP
	 * as already stored, and requests the call with the dong and ho strings parsed as integers.
	 */
	private void doAutoCall(){
		try {
			Log.e(TAG, "[doAutoCall] RemoteIDInfo.bAutoCall ["+DataClasses.RemoteIDInfo.bAutoCall+"]");
			if(DataClasses.RemoteIDInfo.bAutoCall==true){
				DataClasses.RemoteIDInfo.bAutoCall = false;
				LOG("[doAutoCall] strDong ["+DataClasses.RemoteIDInfo.strDong+"], strHo ["+DataClasses.RemoteIDInfo.strHo+"], strIP ["+DataClasses.RemoteIDInfo.strIP+"]");				
				DataClasses.RemoteIDInfo.strSIPID =  MainActivity.mCallController.makeSIPID(DataClasses.RemoteIDInfo.strIP);

				MainActivity.mCallController.mCallInfo.setCallOwner(CallManager.CALLOWNER.WALLPAD);								
				MainActivity.mCallController.onResidenceEvent(CallManager.CALLEVENTTYPE.TRYING_CALL, CallManager.CALLTYPE.RESIDENCE);
				LOG("[doAutoCall1] strDong ["+DataClasses.RemoteIDInfo.strDong+"], strHo ["+DataClasses.RemoteIDInfo.strHo+"], strIP ["+DataClasses.RemoteIDInfo.strIP+"]");
				MainActivity.mCallController.sendRequestCall(CallManager.CALLTYPE.RESIDENCE, Integer.parseInt(DataClasses.RemoteIDInfo.strDong), Integer.parseInt(DataClasses.RemoteIDInfo.strHo));
				updateResidenceInfo();
			}
			else
				LOG("[doAutoCall] AutoCall is not activated!!");
		} catch (Exception e) { Log.e(TAG,"[Exception] doAutoCall()"); e.printStackTrace(); }
	}

	/**
	 * If the pending multi-call is a ringing residence call, this screen adopts it as its main
	 * call, moving remote info and history over from the second call. With the accept flag it
	 * switches to talk mode and answers; otherwise it rings and waits with the entry marked DONE.
	 * With no such call, a pending auto call is placed.
	 */
	private void procAddCall() {
		try {
			LOG("[procAddCall]");
			CallManager.CALLTYPE eMType = MainActivity.mCallController.mCallInfo.getMultiCallType();
			CallManager.CALLSTATUS eMStatus = MainActivity.mCallController.mCallInfo.getMultiCallStatus();
			LOG("[procAddCall] eMType ["+eMType+"], eMStatus ["+eMStatus+"]");

			if(eMType==CallManager.CALLTYPE.RESIDENCE &&
			   eMStatus==CallManager.CALLSTATUS.CALLED)
			{
				MainActivity.mCallController.setRemoteInfo(MainActivity.mCallController.mCallInfo.getMultiCall_ID(),
														   MainActivity.mCallController.mCallInfo.getMultiCall_IP());

				Global.replace1stBy2ndCallHistory();

				if(MainActivity.mCallController.mCallInfo.getMultiCallAccept()){
					((MainActivity) mContext).setMenuBTNEnable(false);
					if(Global.ConfigValues.bWallPadCameraEnable==true)
						BTN_TALK.setButtonEventOffEnable(R.drawable.btn_residence_call_disabled3);
					else
						BTN_TALK.setButtonEventOffEnable(R.drawable.btn_residence_call_disabled2);

					if(Global.ConfigValues.bWallPadCameraEnable==true){
						prepareMyVideo(true);
						BTN_PORTRAIT.setButtonEventOffDisable();
						BTN_PORTRAIT.setImageResource(R.drawable.btn_residence_me_normal3);
					}

					showTalkMode(true);

					super.setFinishTimerDestroy();

					MainActivity.mCallController.set1stCallTimer(eMType, MainActivity.mCallController.mCTT.RESIDENCEnRESIDENCE);

					doTalk(CallManager.CALLOWNER.WALLPAD);
				}
				else{
					Global.playMelodyRepeat(eMType);
					
					super.setFinishTimerDestroy();

					// DONE lets the talk button answer the adopted call directly.
					Global.TargetInputStep = Enumeration.TARGETINFOINPUTSTEP.DONE;
					updateResidenceInfo();

					MainActivity.mCallController.set1stCallTimer(eMType, MainActivity.mCallController.mCTT.CALLED);
				}

				setBTNStatus();
				// Clearing the pending record after adoption makes onMultiCallEvent treat the next
				// call as new.
				MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
			}
			else{
				LOG("[procAddCall] No MultiCall!!");

				if(DataClasses.RemoteIDInfo.bAutoCall==true)
					doAutoCall();

				MainActivity.mCallController.mCallInfo.resetMultiCallInfo();					
			}
		} catch (Exception e) { Log.e(TAG,"[Exception] procAddCall()"); e.printStackTrace();}			
	}

	/**
	 * Switches entrance-camera power and bell together, and on boards 1 and 3 the smart-camera
	 * status and LED modes, 1 for on and 0 for off.
	 */
	private void playFrontCamBell(boolean bCall) {
		try {
			MainActivity.mIOInterface.ctrlFrontCamPower(bCall);
			MainActivity.mIOInterface.ctrlFrontCamBell(bCall);

			if(Global.ConfigValues.DEVICE_BOARDTYPE==1 || Global.ConfigValues.DEVICE_BOARDTYPE==3) {
				if(bCall){
					((MainActivity)mContext).ctrlSmartIOTCamStatusMode((byte)1);
					((MainActivity)mContext).ctrlSmartIOTCamLEDMode((byte)1);									
				}
				else
				{
					((MainActivity)mContext).ctrlSmartIOTCamStatusMode((byte)0);
					((MainActivity)mContext).ctrlSmartIOTCamLEDMode((byte)0);									
				}					
			}
		} catch (Exception e) { Log.e(TAG,"[Exception] playFrontCamBell(boolean bBell)"); e.printStackTrace();}
	}
	
	/**
	 * Parses strIPSIPID shaped X:ID@HOST:PORT: splitting on ":" gives "X", "ID@HOST" and "PORT",
	 * then "@" gives ID and HOST, and HOST is cut at any ":". Returns true only when a guard or
	 * residence call was started; a malformed string throws inside the try and returns false.
	 */
	private boolean tryAutoCall(String strIPSIPID){
		try {
			if(bAutoCallRun==true)
				return false;

			bAutoCallRun = true;
			LOG("[tryAutoCall] strAutoCallInfo ["+strIPSIPID+"]");

			String strAutoIPSIP[] = strIPSIPID.split(":")[1].split("@");
			String strIPPort[] = strAutoIPSIP[1].split(":");
			String strAutoCallSIPID = strAutoIPSIP[0];
			String strAutoCallIP = strIPPort[0];
			
			CallManager.CALLTYPE eAutoCallType = MainActivity.mCallController.tryAutoMoIPCall(strAutoCallIP, strAutoCallSIPID);
			// Entrance, lobby, PSTN and NONE targets are not followed; a guard target hands over
			// to screen 130031, and a residence target is dialled by doAutoCall.
			if(eAutoCallType==CallManager.CALLTYPE.FRONT || eAutoCallType==CallManager.CALLTYPE.LOBBY || eAutoCallType==CallManager.CALLTYPE.PSTN || eAutoCallType==CallManager.CALLTYPE.NONE) {
				return false;
			}
			else if(eAutoCallType==CallManager.CALLTYPE.GUARD) {
				((MainActivity)mContext).changeMenuNScreen(130031);
				return true;
			}
			else if(eAutoCallType==CallManager.CALLTYPE.RESIDENCE ) {
				doAutoCall();
				return true;
			}
		} catch (Exception e) { Log.e(TAG,"[Exception] tryAutoCall(String strAutoCallInfo)"); e.printStackTrace(); return false; }
		return false;
	}
	
	/**
	 * Sends an activation check for strTargetIP; success dials the typed target as a rented-room
	 * or normal residence MoIP call, error clears the entry with ment 206 and re-enables the menu.
	 * Returns true only when the request was sent; results arrive later through the callbacks.
	 */
	private boolean send_check_sip_activation_request(String strTargetIP) {
		boolean bReturn = false;
		try {
			Request_check_sip_activation ReqActivation = new Request_check_sip_activation(this.mContext);

			if(ReqActivation.send_check_sip_activation(strTargetIP, null)) {
				ReqActivation.setResultCtrl(new RetProci() {
					@Override
					public void ProcSuccess() {
						LOG_INFO("[send_check_sip_activation_request] ProcSuccess()");
						bRcvEnd = false;

						if(DataClasses.RemoteIDInfo.bRentRoomSelected==true)
							MainActivity.mCallController.tryMoIPCall(CallManager.CALLTYPE.RENTRESIDENCE, DataClasses.RemoteIDInfo.strDong, DataClasses.RemoteIDInfo.strHo);									
						else
							MainActivity.mCallController.tryMoIPCall(CallManager.CALLTYPE.RESIDENCE, DataClasses.RemoteIDInfo.strDong, DataClasses.RemoteIDInfo.strHo);
					}

					@Override
					public void ProcError() {
						LOG_INFO("[send_check_sip_activation_request] ProcError()");
						initCallVariables();
						MainActivity.mSound.PlayMent(206);
						updateScreen();
						((MainActivity) TalkResidence.this.mContext).setMenuBTNEnable(true);
					}

					@Override
					public void ProcDoing() {
						LOG_INFO("[send_check_sip_activation_request] ProcDoing()");
					}
				});
				bReturn = true;
			}
		} catch (Exception e) { Log.e(TAG,"[Exception] send_check_sip_activation_request(String strTargetIP, String strMessage)"); e.printStackTrace(); }
		return bReturn;
	}

	/**
	 * On boards 1 to 4, true puts video_black_back behind the video area and sets the preview
	 * window, false restores image_neig and zeroes the preview; ctrlPopupGUI_Resi then gets the
	 * opposite of bON together with bshowMyVideo.
	 */
	private void ctrlAlphaBlending(boolean bON){
		try {
			LOG("[ctrlAlphaBlending] bON ["+bON+"]");

			int BOARDTYPE = Global.ConfigValues.DEVICE_BOARDTYPE;
			if(BOARDTYPE == 1 ||
			   BOARDTYPE == 2 ||
			   BOARDTYPE == 3 ||
			   BOARDTYPE == 4)
			{
				if(bON==true){
					IMG_VIDEO_MODULE.setImageResource(R.drawable.video_black_back);
					MainActivity.mCallController.mVideoJNI.setPreviewInfo_V40(116, 85, 240, 160);
				}
				else{
					IMG_VIDEO_MODULE.setImageResource(R.drawable.image_neig);
					MainActivity.mCallController.mVideoJNI.setPreviewInfo_V40(0, 0, 0, 0);
				}

				MainActivity.mIOInterface.ctrlPopupGUI_Resi(bON==true?false:true, bshowMyVideo);			
			}
			else
				Log.w(TAG, "[ctrlAlphaBlending] Not supported BOARDTYPE!! ["+BOARDTYPE+"]");	
		} catch (Exception e) { Log.e(TAG,"[Exception] ctrlAlphaBlending(boolean bON)"); e.printStackTrace(); }
	}

	private void displayScreenValues(){
		try {
			getVolume();
			drawVolume();
			showTalkMode(false);
			updateInstruction();
		} catch (Exception e) { Log.e(TAG,"[Exception] displayScreenValues()"); e.printStackTrace(); }
	}

	/**
	 * CALLING and CALLED blink the LED in keypad mode, with CALLED leaving the talk button usable
	 * for answering; TALKING disables talk, lights the LED and shows talk mode; HOMEVIEW only
	 * disables menu and portrait; any other status restores the idle buttons and turns the LED
	 * off.
	 */
	private void setBTNStatus() {
		try {
			if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.CALLING){
				((MainActivity) mContext).setMenuBTNEnable(false);
				if(Global.ConfigValues.bWallPadCameraEnable==true){
					BTN_TALK.setButtonEventOffEnable(R.drawable.btn_residence_call_disabled3);
					BTN_PORTRAIT.setButtonEventOffEnable(R.drawable.btn_residence_me_disabled3);
				}
				else{
					BTN_TALK.setButtonEventOffEnable(R.drawable.btn_residence_call_disabled2);					
				}				
				showTalkMode(false);
				runFlickerCallLED();
			}
			else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.CALLED){
				((MainActivity) mContext).setMenuBTNEnable(false);
				if(Global.ConfigValues.bWallPadCameraEnable==true){
					BTN_PORTRAIT.setButtonEventOffEnable(R.drawable.btn_residence_me_disabled3);									
				}
				showTalkMode(false);
				runFlickerCallLED();
			}
			else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.TALKING){
				((MainActivity) mContext).setMenuBTNEnable(false);
				if(Global.ConfigValues.bWallPadCameraEnable == true){
					BTN_TALK.setButtonEventOffEnable(R.drawable.btn_residence_call_disabled3);
					sendHandlerMsgDelayed(HANDLERMSG.ENABLE_PORTRAIT, 0, 0, 3000L);
				}
				else{
					BTN_TALK.setButtonEventOffEnable(R.drawable.btn_residence_call_disabled2);											
				}
				showTalkMode(true);
				setOnCallLED();
			}
			else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.HOMEVIEW){
				((MainActivity) mContext).setMenuBTNEnable(false);
				if(Global.ConfigValues.bWallPadCameraEnable == true) {
					BTN_PORTRAIT.setButtonEventOffEnable(R.drawable.btn_residence_me_disabled3);
				}
			}
			else {
				((MainActivity) mContext).setMenuBTNEnable(true);
				BTN_TALK.setButtonEventOffDisable();
				BTN_TALK.setImageResource(R.drawable.btn_residence_call_normal3);
				if(Global.ConfigValues.bWallPadCameraEnable==true){
				BTN_TALK.setImageResource(R.drawable.btn_residence_call_normal3);
				BTN_PORTRAIT.setButtonEventOffEnable(R.drawable.btn_residence_me_disabled3);
				}
				else{
					BTN_TALK.setImageResource(R.drawable.btn_residence_call_normal2);									
				}
				
				showTalkMode(false);
				setOffCallLED();
			}
		} catch (Exception e) { Log.e(TAG,"[Exception] setBTNStatus()"); e.printStackTrace(); }
	}
	
	/**
	 * LED-only version of setBTNStatus, run one second after a multi-call rejection.
	 */
	private void setBTNLEDStatus() {
		try {
			if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.CALLING)
				runFlickerCallLED();
			else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.CALLED)
				runFlickerCallLED();
			else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.TALKING)
				setOnCallLED();
			else
				setOffCallLED();
		} catch (Exception e) { Log.e(TAG,"[Exception] setBTNLEDStatus()"); e.printStackTrace(); }
	}

	/**
	 * Each number is parsed to int, which fills nDong and nHo for doTalk and drops leading zeros
	 * ("0101" becomes "101"). DONG shows the dong, HO adds the dong suffix and the ho on a new
	 * line (with "-extension" for a rented room), DONE adds the ho suffix. Outside IDLE it shows
	 * RemoteIDInfo.strName.
	 */
	private void updateResidenceInfo(){
		try {
			if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.IDLE){
				if(Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.DONG){
					if(DataClasses.RemoteIDInfo.strDong.length() > 0){
						// An empty string is skipped, so nDong keeps its previous value until a
						// digit is typed.
						DataClasses.RemoteIDInfo.nDong = Integer.parseInt(DataClasses.RemoteIDInfo.strDong);
						DataClasses.RemoteIDInfo.strDong = Integer.toString(DataClasses.RemoteIDInfo.nDong);
					}

					strTXT_RESIDENCEINFO = DataClasses.RemoteIDInfo.strDong;
				}
				else if(Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.HO){
					if(DataClasses.RemoteIDInfo.strDong.length() > 0){
						DataClasses.RemoteIDInfo.nDong = Integer.parseInt(DataClasses.RemoteIDInfo.strDong);
						DataClasses.RemoteIDInfo.strDong = Integer.toString(DataClasses.RemoteIDInfo.nDong);
					}
					strTXT_RESIDENCEINFO = DataClasses.RemoteIDInfo.strDong + TextResources.strDong;

					if(DataClasses.RemoteIDInfo.strHo.length() > 0){
						DataClasses.RemoteIDInfo.nHo = Integer.parseInt(DataClasses.RemoteIDInfo.strHo);
						DataClasses.RemoteIDInfo.strHo = Integer.toString(DataClasses.RemoteIDInfo.nHo);
					}
					
					if(Global.ConfigValues.bEnableHouseDivision && DataClasses.RemoteIDInfo.bRentRoomSelected){
						strTXT_RESIDENCEINFO = strTXT_RESIDENCEINFO + "\n"+ DataClasses.RemoteIDInfo.strHo+"-"+ DataClasses.RemoteIDInfo.nHo_Extension;
					}
					else{
						strTXT_RESIDENCEINFO = strTXT_RESIDENCEINFO + "\n"+ DataClasses.RemoteIDInfo.strHo;
					}

				}
				else if(Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.DONE){
					if(DataClasses.RemoteIDInfo.strDong.length() > 0){
						DataClasses.RemoteIDInfo.nDong = Integer.parseInt(DataClasses.RemoteIDInfo.strDong);
						DataClasses.RemoteIDInfo.strDong = Integer.toString(DataClasses.RemoteIDInfo.nDong);
					}
					strTXT_RESIDENCEINFO = DataClasses.RemoteIDInfo.strDong + TextResources.strDong;

					if(DataClasses.RemoteIDInfo.strHo.length() > 0){
						DataClasses.RemoteIDInfo.nHo = Integer.parseInt(DataClasses.RemoteIDInfo.strHo);
						DataClasses.RemoteIDInfo.strHo = Integer.toString(DataClasses.RemoteIDInfo.nHo);
					}

					if(Global.ConfigValues.bEnableHouseDivision && DataClasses.RemoteIDInfo.bRentRoomSelected){
						strTXT_RESIDENCEINFO = strTXT_RESIDENCEINFO + "\n"+ DataClasses.RemoteIDInfo.strHo+"-"+ DataClasses.RemoteIDInfo.nHo_Extension+TextResources.strHo;
					}
					else{
						strTXT_RESIDENCEINFO = strTXT_RESIDENCEINFO + "\n"+ DataClasses.RemoteIDInfo.strHo+TextResources.strHo;
					}
				}
			}
			else{
				LOG_WARN("[updateResidenceInfo] Call Status is not IDLE!!!");	
				strTXT_RESIDENCEINFO = DataClasses.RemoteIDInfo.strName;
			}

			// The input prompt is removed once any target text exists and restored when both texts
			// are empty; other instructions stay as updateInstruction set them.
			if(strTXT_RESIDENCEINFO.equals("")==false && strTXT_INSTRUCTION.equals(TextResources.strInputResidenceInfo))
				strTXT_INSTRUCTION = "";

			if(strTXT_RESIDENCEINFO.equals("") && strTXT_INSTRUCTION.equals(""))
				strTXT_INSTRUCTION = TextResources.strInputResidenceInfo;

			TXT_INSTRUCTION.setText(strTXT_INSTRUCTION);
			TXT_RESIDENCEINFO.setText(strTXT_RESIDENCEINFO);
		} catch (Exception e) { Log.e(TAG,"[Exception] updateResidenceInfo()"); e.printStackTrace(); }
	}

	/**
	 * A selected rented-room extension goes first; otherwise the last digit of the number being
	 * edited. An empty ho steps back to DONG, and DONE steps back to HO without deleting, so the
	 * next press starts on the ho digits.
	 */
	private void deleteResiInfo(){
		try {
			if(DataClasses.RemoteIDInfo.bRentRoomSelected==true){
				DataClasses.RemoteIDInfo.bRentRoomSelected = false;
				DataClasses.RemoteIDInfo.nHo_Extension = 0;
			}				
			else if(Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.DONG){
				int nLen = DataClasses.RemoteIDInfo.strDong.length();
				if(nLen>0)
					DataClasses.RemoteIDInfo.strDong = DataClasses.RemoteIDInfo.strDong.substring(0, nLen - 1);
			}
			else if(Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.HO){
				int nLen = DataClasses.RemoteIDInfo.strHo.length();
				if(nLen>0)
					DataClasses.RemoteIDInfo.strHo = DataClasses.RemoteIDInfo.strHo.substring(0, nLen - 1);
				else
					Global.TargetInputStep = Enumeration.TARGETINFOINPUTSTEP.DONG;
			}
			else if(Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.DONE){
				Global.TargetInputStep = Enumeration.TARGETINFOINPUTSTEP.HO;
			}			

			updateResidenceInfo();
		} catch (Exception e) { Log.e(TAG,"[Exception] deleteResiInfo()"); e.printStackTrace(); }
	}

	/**
	 * CALLED also sets the step to DONE so the talk button can answer; in talk test mode the
	 * current MoIP volume is appended to the talking text.
	 */
	private void updateInstruction(){
		try {
			if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.IDLE){
				strTXT_INSTRUCTION = TextResources.strInputResidenceInfo;
			}
			else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.TRYING_CALL) {
				strTXT_INSTRUCTION = TextResources.strTryingResidence;
			}
			else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.WAITNG_INVITE_ACK) {
				strTXT_INSTRUCTION = TextResources.strCallingResidence;
			}
			else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.CALLING) {
				strTXT_INSTRUCTION = TextResources.strCallingResidence;
			}
			else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.CALLED) {
				strTXT_INSTRUCTION = TextResources.strCalledResidence;
				Global.TargetInputStep = Enumeration.TARGETINFOINPUTSTEP.DONE;
			}
			else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.TALKING) {
				strTXT_INSTRUCTION = TextResources.strTalkingResidence;
				
				if(MainActivity.mCallController.bTalkTestModeEnable) {					
					strTXT_INSTRUCTION += " [음량 " + Global.getWallPadMoIPVolume() + "]"; 
				}
			}
			else{
				strTXT_INSTRUCTION = "";
			}

			TXT_INSTRUCTION.setText(strTXT_INSTRUCTION);
		} catch (Exception e) { Log.e(TAG,"[Exception] updateInstruction()"); e.printStackTrace(); }
	}

	private void updateScreen(){
		try {
			updateResidenceInfo();
			updateInstruction();
		} catch (Exception e) { Log.e(TAG,"[Exception] updateScreen()"); e.printStackTrace(); }
	}

	/**
	 * Talk mode hides target text, instruction, delete and division keys and the keypad, shows the
	 * video module and passes the remote name to MainActivity; leaving it does the reverse and
	 * clears that name.
	 */
	private void showTalkMode(boolean bON)
	{
		try {
		if(bON){
			TXT_RESIDENCEINFO.setVisibility(View.INVISIBLE);
			TXT_INSTRUCTION.setVisibility(View.INVISIBLE);

			IMG_VIDEO_MODULE.setVisibility(View.VISIBLE);

			BTN_DELETE.setVisibility(View.INVISIBLE);

			if(Global.ConfigValues.bEnableHouseDivision==true){
				BTN_DIVISION.setVisibility(View.INVISIBLE);
			}

			for(int i=0; i< BTN_TENKEY.length; i++) {
				BTN_TENKEY[i].setVisibility(View.INVISIBLE);
			}

			((MainActivity)mContext).displayRemoteID(DataClasses.RemoteIDInfo.strName);
		}else
		{
			TXT_RESIDENCEINFO.setVisibility(View.VISIBLE);
			TXT_INSTRUCTION.setVisibility(View.VISIBLE);

			BTN_DELETE.setVisibility(View.VISIBLE);

			if(Global.ConfigValues.bEnableHouseDivision==true){
				BTN_DIVISION.setVisibility(View.VISIBLE);
			}
			
			for(int i=0; i< BTN_TENKEY.length; i++) {
				BTN_TENKEY[i].setVisibility(View.VISIBLE);
			}

			IMG_VIDEO_MODULE.setVisibility(View.INVISIBLE);			
			((MainActivity)mContext).displayRemoteID(null);
		}
		} catch (Exception e) { Log.e(TAG,"[Exception] showTalkMode(boolean bTalk)"); e.printStackTrace(); }
	}
	
	/**
	 * Acts only while TALKING and with the camera layout (BTN_PORTRAIT not null); the portrait
	 * image marks the state and the popup GUI gets the opposite of bRemoteVideoShow.
	 */
	private void showMyVideo(boolean bShow){
		try {
			LOG_INFO("[showMyVideo] bShow ["+bShow+"]");
			if(MainActivity.mCallController.mCallInfo.getRESI() != CallManager.CALLSTATUS.TALKING){
				LOG_INFO("[showMyVideo] CallStatus is NOT TALKING!!");
				return;
			}

			if(BTN_PORTRAIT != null){
				bshowMyVideo = bShow;
				LOG_INFO("[showMyVideo] bshowMyVideo ["+bshowMyVideo+"]");			
				((MainActivity)mContext).showMyVideo(bshowMyVideo, false);

				if(bShow){
					BTN_PORTRAIT.setImageResource(R.drawable.btn_residence_me_selected); 
				}
				else{
					BTN_PORTRAIT.setImageResource(R.drawable.btn_residence_me_normal3);					
				}
				
				MainActivity.mIOInterface.ctrlPopupGUI_Resi(bRemoteVideoShow==true?false:true, bshowMyVideo);			
			}
			else{
				LOG_WARN("[showMyVideo] BTN_PORTRAIT is null!!");
			}
		} catch (Exception e) { Log.e(TAG,"[Exception] showMyVideo(boolean bShow)"); e.printStackTrace(); }
	}

	/**
	 * With FFmpeg rendering off, blending is dropped before the camera surface is set up or
	 * finished; bMyVideoPrepared makes repeated prepares no-ops, while a release always goes
	 * through.
	 */
	private void prepareMyVideo(boolean bON){
		try {
			LOG_INFO("[prepareMyVideo] bOn ["+bON+"]");
			if(MainActivity.bFFMPEGEnable==false){
				ctrlAlphaBlending(false);
			}
			
			if(bON==true){
				if(bMyVideoPrepared == true)
					return;

				bMyVideoPrepared = true;

				((MainActivity)mContext).initMyVideoSurfaceLayout();	
			}
			else{
				((MainActivity)mContext).finishMyVideo();
				bMyVideoPrepared = false;
			}
		} catch (Exception e) { Log.e(TAG,"[Exception] prepareMyVideo(boolean bOn)"); e.printStackTrace(); }
	}
			
	/**
	 * Digit keys play the sound numbered by their digit (14210 plays 4), dong and ho play 200 and
	 * 201, and any other ID, 14217 for digit 0 included, plays 0.
	 */
	private void playTenkeyNo(int nNo) {
		int nSound = 0;
		switch(nNo) {
			case 14207:	nSound = 1;  break;
			case 14208:	nSound = 2;  break;
			case 14209:	nSound = 3;  break;
			case 14210:	nSound = 4;  break;
			case 14211:	nSound = 5;  break;
			case 14212:	nSound = 6;  break;
			case 14213:	nSound = 7;  break;
			case 14214:	nSound = 8;  break;
			case 14215:	nSound = 9;  break;
			case 14216: nSound = 200;  break;	
			case 14218: nSound = 201;  break;
		}
		try {
			MainActivity.mSound.Play(nSound);
		} catch (Exception e) { Log.e(TAG, "[Exception] playTenkeyNo(int nBTN)"); e.printStackTrace(); }
	}
	
	/**
	 * Starts the blink loop once; calls while it runs are ignored.
	 */
	private void runFlickerCallLED(){
		try {
			LOG("[runFlickerCallLED] bFlickeringCallLED ["+bFlickeringCallLED+"]");
			if(bFlickeringCallLED==false){
				bFlickeringCallLED=true;
				sendHandlerMsg(HANDLERMSG.FLICKER_LED_CALL, 0, 0);
			}
		} catch (Exception e) { Log.e(TAG, "[Exception] runFlickerCallLED()"); e.printStackTrace(); }
	}
	
	/**
	 * Steady LED for TALKING on boards 2 and 4; clearing bFlickeringCallLED stops the blink loop
	 * at its next tick.
	 */
	private void setOnCallLED(){
		try {
			if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || 
			   Global.ConfigValues.DEVICE_BOARDTYPE == 4)
			{
				bFlickeringCallLED=false;
				bStatusFlickeringCallLED=true;
				MainActivity.mIOInterface.ctrlWallPadLED_Call(bStatusFlickeringCallLED);			
			}	
		} catch (Exception e) { Log.e(TAG, "[Exception] setOnCallLED()"); e.printStackTrace(); }
	}
	
	/**
	 * Stops blinking and turns the LED off, writing to the hardware only when it was last on.
	 */
	private void setOffCallLED(){
		try {
			LOG("[setOffCallLED] bStatusFlickeringCallLED ["+bStatusFlickeringCallLED+"]");
			if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || 
			   Global.ConfigValues.DEVICE_BOARDTYPE == 4)
			{
				bFlickeringCallLED=false;
				if(bStatusFlickeringCallLED==true) {
					bStatusFlickeringCallLED=false;					
					MainActivity.mIOInterface.ctrlWallPadLED_Call(bStatusFlickeringCallLED);
				}
			}	
		} catch (Exception e) { Log.e(TAG, "[Exception] setOffCallLED()"); e.printStackTrace(); }
	}

	/**
	 * On boards 2 and 4, while CALLING or CALLED with blinking wanted, writes the stored state,
	 * inverts it and reschedules in one second, giving one second on and one second off. TALKING
	 * lights the LED, anything else turns it off, and neither reschedules.
	 */
	private void ctrlCallLED(){
		try {
			LOG_INFO("[ctrlCallLED] bFlickeringCallLED ["+bFlickeringCallLED+"], bStatusFlickeringCallLED ["+bStatusFlickeringCallLED+"]");
			LOG_INFO("[ctrlCallLED] MainActivity.mCallController.mCallInfo.getRESI() ["+MainActivity.mCallController.mCallInfo.getRESI()+"]");
			
			if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || 
			   Global.ConfigValues.DEVICE_BOARDTYPE == 4)
			{
				if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.CALLING ||
				   MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.CALLED) {
					if(bFlickeringCallLED==true){
						MainActivity.mIOInterface.ctrlWallPadLED_Call(bStatusFlickeringCallLED);
						
						bStatusFlickeringCallLED	= bStatusFlickeringCallLED==true?false:true;
						sendHandlerMsgDelayed(HANDLERMSG.FLICKER_LED_CALL, 0, 0, 1000L);						
					}
				}
				else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.TALKING){
					bStatusFlickeringCallLED=true;					
					MainActivity.mIOInterface.ctrlWallPadLED_Call(bStatusFlickeringCallLED);			
				}
				else {
					bStatusFlickeringCallLED=false;					
					MainActivity.mIOInterface.ctrlWallPadLED_Call(bStatusFlickeringCallLED);					
					LOG_INFO("[ctrlCallLED] bFlickeringCallLED [" + bFlickeringCallLED + "], bStatusFlickeringCallLED ["+bStatusFlickeringCallLED+"]");
				}
			}				
		} catch (Exception e) { Log.e(TAG, "[Exception] ctrlCallLED()"); e.printStackTrace(); }
	}

	private void getVolume() {
		try {
			nCurrentVolume = Global.getResidenceVolume();
		} catch (Exception e) { Log.e(TAG, "[Exception] getVolume()"); e.printStackTrace(); }
	}

	/**
	 * Stores the level through Global; a false return is only logged.
	 */
	private void setVolume(int nNewVolume) {
		try {
			if(!Global.setResidenceVolume(nNewVolume)) {
				LOG_WARN("[setVolume] Fail to set volume!! nValue [" + nNewVolume + "]");
			}
		} catch (Exception e) { Log.e(TAG, "[Exception] setVolume()"); e.printStackTrace(); }
	}

	/**
	 * Optionally stores nCurrentVolume, then applies it to the call audio only while TALKING.
	 */
	private void ctrlVolume(boolean bSet) {
		try {
			if(bSet) {
				setVolume(nCurrentVolume);
			}
			
			CallManager.CALLSTATUS eCallStatus = MainActivity.mCallController.mCallInfo.getRESI();
			LOG("[ctrlVolume] eCallStatus ["+eCallStatus+"]");
			if(eCallStatus == CallManager.CALLSTATUS.TALKING) {
				Global.setV40WallPadVolume_RESIDENCE(nCurrentVolume);				
			}
		} catch (Exception e) { Log.e(TAG, "[Exception] ctrlVolume()"); e.printStackTrace(); }
	}
	
	/**
	 * Thumb position for a level, the inverse of getCtrlLevel: 1 gives 1, 10 gives 100, otherwise
	 * (level minus 1) times 11, so level 5 gives 44, which getCtrlLevel maps back to 5.
	 */
	private int ctrlSeekBarThumb(int nLevel) {
		int nValue = 0;
		if(nLevel==1)
			nValue = 1;
		else if(nLevel==10)
			nValue = 100;
		else
			nValue = (nLevel-1) * 11;
		return nValue;
	}

	private void showVolume(int nLevel) {
		try {
			if(TXT_VOLUME_LEVEL != null)
				TXT_VOLUME_LEVEL.setText(Integer.toString(nLevel));
			else
				Log.w(TAG, "[showVolume] TXT_VOLUME_LEVEL is null!!");			
		} catch (Exception e) { Log.e(TAG, "[Exception] showVolume(nValue)"); }
	}

	private void drawVolume() {
		try {
			if(SEEKBAR_VOLUME != null){
				int nValue = ctrlSeekBarThumb(nCurrentVolume);
				SEEKBAR_VOLUME.setProgress(nValue);				
				showVolume(nCurrentVolume);
			}
			else
				Log.w(TAG, "[drawVolume] SEEKBAR_VOLUME is null!!");			
		} catch (Exception e) { Log.e(TAG, "[Exception] drawVolume()"); e.printStackTrace(); }
	}
		
	/**
	 * Rounds progress up to ten-unit levels: 0 gives 1, 35 gives 4 (3 remainder 5), 40 gives 4,
	 * 100 gives 10.
	 */
	private int getCtrlLevel(int nProgress) {
		if(nProgress==0)
			return 1;
		try {
			int nLevel = nProgress / 10;
			int nRemain = nProgress % 10;
			
			if(nRemain!=0)
				nLevel = nLevel + 1;
			
			Log.d(TAG, "[getCtrlLevel] result: "+nLevel);
			return nLevel;
		} catch (Exception e) { Log.e(TAG, "[Exception] getCtrlLevel(nValue)"); e.printStackTrace(); return 1; }
	}
	
	/**
	 * Applies nCurrentVolume to the residence MoIP audio; nValue is only logged.
	 */
	private void ctrlWallPadMoIPVolume(int nValue) {
		try {
			LOG("[ctrlWallPadMoIPVolume] nValue ["+nValue+"]"); 
			Global.setV40WallPadVolume_RESIDENCE(nCurrentVolume);
		} catch (Exception e) {Log.e(TAG, "[Exception] ctrlWallPadMoIPVolume(int nValue)"); e.printStackTrace();}
	}
	
	// Polls every 50 ms (up to 200 times) until the talk path is MOIP_V40_RESIDENCE, then applies the volume table
	protected Handler mPathCheckHandler = new Handler(){
		// Bound to the looper of the thread that built this screen, since Handler() is created
		// without one.
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){				
				nCheckCnt++;
				// More than 200 ticks at 50 ms, about ten seconds, ends the poll without touching
				// the volume.
				if(nCheckCnt>200){
					mPathCheckHandler.removeMessages(0);
					mPathCheckHandler.removeMessages(1);
				}
				else if(MainActivity.mCallController.getTalkPath()==CallManager.CALLPATH.MOIP_V40_RESIDENCE)
					mPathCheckHandler.sendEmptyMessageDelayed(1, 50);
				else
					mPathCheckHandler.sendEmptyMessageDelayed(0, 50);
			}
			else if(msg.what==1){
				Log.d(TAG, "[mPathCheckHandler.handleMessage] Handler finish!! PATH [MOIP_V40_RESIDENCE]");
				sendHandlerMsg(HANDLERMSG.SET_VOLUME_TABLE, 0, 0);
			}
		}
	};

	/**
	 * Tick count for mPathCheckHandler; onCallEvent resets it to zero before starting the poll.
	 */
	int nCheckCnt = 0;

	/**
	 * Fills a pooled Message with the code and arguments and queues it on MainHandler, so the work
	 * runs on the main thread whichever thread calls this.
	 */
	public void sendHandlerMsg(int nMsg, int nArg1, int nArg2) {
		try {
			LOG("[sendHandlerMsg] what ["+nMsg+"], arg1 ["+nArg1+"], arg2 ["+nArg2+"]");
			Message msg = MainHandler.obtainMessage();
			msg.what = nMsg;
			msg.arg1 = nArg1;
			msg.arg2 = nArg2;
			MainHandler.sendMessage(msg);
		} catch (Exception e) { Log.e(TAG, "[Exception] sendHandlerMsg(msg)"); e.printStackTrace(); }
	}

	/**
	 * As sendHandlerMsg but after lDelay milliseconds; used for the one-second talk block, LED
	 * ticks and refresh, the two-second bell stop and the three-second portrait re-enable.
	 */
	public void sendHandlerMsgDelayed(int nMsg, int nArg1, int nArg2, long lDelay) {
		try {
			LOG("[sendHandlerMsgDelayed] what ["+nMsg+"], arg1 ["+nArg1+"], arg2 ["+nArg2+"], delay ["+lDelay+"]");
			Message msg = MainHandler.obtainMessage();
			msg.what = nMsg;
			msg.arg1 = nArg1;
			msg.arg2 = nArg2;
			MainHandler.sendMessageDelayed(msg, lDelay);
		} catch (Exception e) { Log.e(TAG, "[Exception] sendHandlerMsgDelayed(msg)"); e.printStackTrace(); }
	}
	
	/**
	 * Ends any residence call first, so an end goes out before MainActivity closes the call app.
	 */
	private void finishWallpadCallApp(){
		try {
			doEnd();
			
			((MainActivity)mContext).finishWallPadCall();
		} catch (Exception e) { Log.e(TAG, "[Exception] finishWallpadCallApp()"); e.printStackTrace(); }
	}

}
