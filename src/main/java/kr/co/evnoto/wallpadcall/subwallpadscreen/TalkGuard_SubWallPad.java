/*
 * Drives the sub wall pad screen for calling the guard. It lays out a background, a video area,
 * Talk and End buttons and a volume slider, then reacts to button touches, the home key and call
 * events from the shared MainActivity.mCallController. Guard call events are handled in
 * onSubWallPadCallEvent, which moves the GUARD status through ringing, talking and teardown.
 * Events for every other call type go to onMultiCallEvent, which offers, refuses or clears a
 * second call on top of the guard call. Initialize registers both listeners before the views exist
 * and onClose releases them, while the constructor's last step posts PROC_ADDCALL so procAddCall
 * runs once the screen is built.
 */
package kr.co.evnoto.wallpadcall.subwallpadscreen;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import kr.co.evnoto.callengine.engine.CallController;
import kr.co.evnoto.callengine.engine.CallManager.CALLEVENTTYPE;
import kr.co.evnoto.callengine.engine.CallManager.CALLOWNER;
import kr.co.evnoto.callengine.engine.CallManager.CALLPATH;
import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;
import kr.co.evnoto.callengine.subwallpad.SubWallPadCmds;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.MainActivity.MAINEVENT;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.DataClasses.MultiCallInfo;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScale;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

/**
 * Receives sub wall pad call events from the call controller and menu key events from
 * MainActivity; both registrations are made in Initialize and undone in onClose.
 */
public class TalkGuard_SubWallPad extends WpadScreen implements CallController.SubWallPadEventListener, MainActivity.MainEventListener {
	
	/**
	 * Holds the constructor's Context, which every handler casts to MainActivity, so the screen
	 * relies on being created with a MainActivity.
	 */
	Context mContext = null;

	static String TAG = "TalkGuard_SubWallPad";	
	
	/**==========================================================================================================
	 * 화면 요소 */
	WpadImageView	SCREEN_BG;										//Screen Background Image
	WpadImageView	IMG_GUARD_BACKGROUND;							//Guard Image BG
	WpadImageView	IMG_VIDEO_MODULE;								//Video Image
	WpadImageView	BTN_TALK;										//Talk Button
	WpadImageView	BTN_END;										//End Button
	WpadImageView	IMG_VOLUME;										//Volume Image
	WpadTextView	TXT_VOLUME_LEVEL;								//Volume Value TextView
	SeekBar			SEEKBAR_VOLUME;									//SeekBar
	
	/**
	 * Guard volume level. It is loaded from Global.getGuardVolume, replaced by getCtrlLevel
	 * whenever the slider moves, and read by ctrlVolume and by the SET_VOLUME_TABLE message.
	 */
	int nCurrentVolume = 0;
	/**==========================================================================================================
	 * 전역변수 */
	boolean bRcvEnd = false;
	
	
	public TalkGuard_SubWallPad (Context context, RelativeLayout parent) {
		
		super(context, parent);
		try {
			Log.d(TAG, "[TalkGuard_SubWallPad] ========= START =========");
			mContext = context;
					
			// Runs before any view is built. It loads nCurrentVolume, which displayScreenValues
			// reads again once the slider exists.
			Initialize();
			
			/*===========================================================================
	         * Screen Background(1280 X 690) */
			SCREEN_BG = new WpadImageView(context, WpadImageView.TYPE_IMAGE, 1280, 690, R.drawable.bg_body, R.drawable.bg_body, 32100);
			ViewRegistration(parent, SCREEN_BG, 0, 0);
			
			IMG_GUARD_BACKGROUND = new WpadImageView(context, WpadImageView.TYPE_IMAGE, 724, 544, R.drawable.bg_viewer, 0, 32101);
			ViewRegistration(parent, IMG_GUARD_BACKGROUND, Common.ImgPosition.GetX(93), Common.ImgPosition.GetY(110));
			
			IMG_VIDEO_MODULE = new WpadImageView(context, WpadImageView.TYPE_IMAGE, 720, 540, R.drawable.image_guard, 0, 32103);
			ViewRegistration(parent, IMG_VIDEO_MODULE, Common.ImgPosition.GetX(95), Common.ImgPosition.GetY(112));
			
			// The last argument, 32200 here and 32201 for BTN_END, is the view id that
			// onTouchEvent checks to tell the two buttons apart.
			BTN_TALK = new WpadImageView(context, WpadImageView.TYPE_BUTTON, 230, 272, R.drawable.btn_residence_call_normal2, R.drawable.btn_residence_call_pressed2, 32200);
			ViewRegistration(parent, BTN_TALK, Common.ImgPosition.GetX(908), Common.ImgPosition.GetY(110));
			
			BTN_END = new WpadImageView(context, WpadImageView.TYPE_BUTTON, 230, 272, R.drawable.btn_residence_end_normal2, R.drawable.btn_residence_end_pressed2, 32201);			
			ViewRegistration(parent, BTN_END, Common.ImgPosition.GetX(908), Common.ImgPosition.GetY(382));
			
	        /*===========================================================================
	         * Guard Video Image(720 X 540) */
			IMG_VIDEO_MODULE = new WpadImageView(context, WpadImageView.TYPE_IMAGE, 720, 540, R.drawable.image_guard, 0, 32103);
			ViewRegistration(parent, IMG_VIDEO_MODULE, Common.ImgPosition.GetX(95), Common.ImgPosition.GetY(112));
			
			/**===========================================================================
	         * VOLUME */
			IMG_VOLUME = new WpadImageView(context, WpadImageView.TYPE_IMAGE, 40, 40, R.drawable.bar_icon_sound, 0, 32102);
			ViewRegistration(parent, IMG_VOLUME, Common.ImgPosition.GetX(454), Common.ImgPosition.GetY(707));
			
			// Shows the level from one to ten that showVolume derives from the slider progress.
			TXT_VOLUME_LEVEL = new WpadTextView(context, false, 40, 40, Gravity.CENTER, Color.WHITE, 30, false, 32300);			
			ViewRegistration(parent, TXT_VOLUME_LEVEL, Common.ImgPosition.GetX(785), Common.ImgPosition.GetY(705));
			
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    LinearLayout volumeLayout = (LinearLayout)inflater.inflate(R.layout.volume_seekbar, null);
		    
		    RelativeLayout.LayoutParams seekbarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    // The slider comes from an inflated layout rather than a Wpad view, so its position is
		    // set as margins holding the scaled pixel offset of the design point (502, 703).
		    seekbarLayoutParams.setMargins(WpadScale.getWidth(Common.ImgPosition.GetX(502)), WpadScale.getHeight(Common.ImgPosition.GetY(703)), 0, 0);
		    volumeLayout.setLayoutParams(seekbarLayoutParams);

		    SEEKBAR_VOLUME = (SeekBar)volumeLayout.findViewById(R.id.volumeSeekBar);
		    // A maximum of 100 matches ctrlSeekBarThumb, whose output runs from 1 to 100, and
		    // getCtrlLevel, which maps progress back in steps of ten.
		    SEEKBAR_VOLUME.setMax(100);
		    // The listener is attached before displayScreenValues runs, so when drawVolume's
		    // setProgress moves the thumb the listener also fires and writes the volume through
		    // ctrlVolume.
		    SEEKBAR_VOLUME.setOnSeekBarChangeListener(mOnVolumeChangeListener);

		    parent.addView(volumeLayout);

		    /*===========================================================================
	         * Non-View */
			displayScreenValues();
			// Posted rather than called directly, so procAddCall runs on the main looper after the
			// constructor has returned and every view exists.
			sendHandlerMsg(HANDLERMSG.PROC_ADDCALL, 0, 0);
		}
		catch (Exception e) {
			// A failure here leaves the views that come after it unbuilt; later methods catch
			// their own exceptions.
			Log.e(TAG, "[Exception] TalkGuard_SubWallPad (Context context, RelativeLayout layout)");
			e.printStackTrace();
		}
		
	}

	/**
	 * Tears the guard call down on this side. RemoteIDInfo is cleared and GUARD is set to IDLE,
	 * the video layout is removed when guard video is enabled, and both listeners are released so
	 * no further events reach this screen.
	 */
	protected void onClose() {
		
		super.onClose();
		try {
			initCallVariables();
			
			if (Global.ConfigValues.bGuardVideoEnable)
				showGuardVideo(false);
			MainActivity.mCallController.releaseSubWallPadEventListener();
			((MainActivity)mContext).releaseMainEventListener();
		} catch (Exception e) {
			 Log.e(TAG, "[Exception] onClose()");
			 e.printStackTrace();
		}
    }
	
	/**
	 * Sets the screen up for the call controller. The video source for the sub phone is set to
	 * NONE, and the base class finish timer is started with 30; the ringing and talking paths
	 * later destroy it with setFinishTimerDestroy.
	 */
	protected void Initialize() {
		
		try {
			Log.d(TAG, "========== [Initialize] ==========");
			
			MainActivity.mCallController.setSubWallPadEventListener(this);
			((MainActivity)mContext).setMainEventListener(this);
			MainActivity.mCallController.selectVideoSourceToSubPhone(CALLTYPE.NONE, false);
			
			super.setFinishTimerCreate(30);
			
			getVolume();
			
			// If a guard call is already active when the screen opens, the main menu buttons are
			// disabled at once instead of waiting for setBTNStatus.
			if (MainActivity.mCallController.mCallInfo.getGUARD() != CALLSTATUS.IDLE)
				((MainActivity)mContext).setMenuBTNEnable(false);
        }
        catch (Exception e) { 
        	Log.e(TAG, "[Exception] Initialize()");
        	e.printStackTrace();      
        }
	}
	
	SeekBar.OnSeekBarChangeListener mOnVolumeChangeListener = new SeekBar.OnSeekBarChangeListener() {
		
        // Fires for user drags and for setProgress calls alike, because fromUser is ignored, so
        // each step applies the new level at once. Example: progress 44 shows and applies level 5.
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			
			showVolume(progress);
			nCurrentVolume = getCtrlLevel(progress);
        	ctrlVolume();
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
			// Applies the level at the thumb's final position once more when the drag ends.
			nCurrentVolume = getCtrlLevel(seekBar.getProgress());
			Log.d(TAG, "[onStopTrackingTouch] nCurrentVolume:"+nCurrentVolume);
			ctrlVolume();
		}
	};			//OnChangeListener for SeekBarVolume

	/**
	 * Clears RemoteIDInfo and forces the GUARD status to IDLE; used when the screen closes and
	 * when the first call timer expires.
	 */
	private void initCallVariables() {
		
		try {
			DataClasses.RemoteIDInfo.InitVariables();
			MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.GUARD, CALLSTATUS.IDLE);
		}
        catch (Exception e) { 
        	Log.e(TAG, "[Exception] initCallVariables()");
        	e.printStackTrace();      
        }
		
	}
	
	/**
	 * Reloads the stored volume and draws it on the slider and text view; runs once, after the
	 * views are built.
	 */
	private void displayScreenValues() {
		
		try {
			getVolume();
			drawVolume();
		}
        catch (Exception e) { 
        	Log.e(TAG, "[Exception] displayScreenValues()");
        	e.printStackTrace();      
        }
		
	}

	/**
	 * Acts only on ACTION_UP, after the base class has seen the event, so a press does nothing
	 * until the finger lifts.
	 */
	protected void onTouchEvent(View v, MotionEvent event) {
		
		super.onTouchEvent(v, event);
		try {
			int nEvent = event.getAction();
			int nId = v.getId();
        	if (nEvent == MotionEvent.ACTION_UP) {
        		Log.d(TAG, "[onTouchEvent] nID ["+nId+"], nEvent ["+nEvent+"]");
        		/**=============================================================
				* 통화/종료 버튼 (32200~32201) */
        		if (32200 <= nId && nId <= 32201) {
        			MainActivity.mSound.Play(101);
        			if (nId == 32200)
        				doTalk(CALLOWNER.SUB_WALLPAD);
        			else if (nId == 32201)
        				doEnd();
        		}
        	}
		}
        catch (Exception e) { 
        	Log.e(TAG, "[Exception] onTouchEvent(View v, MotionEvent event)");
        	e.printStackTrace();      
        }
	}
	
	@Override
	public void onMainTouchEvent(MAINEVENT eEvent) {
		
		try {
			
			if (eEvent == MAINEVENT.BTN_HOME) {
				finishWallPadCallApp();
			}
        }
        catch (Exception e) { 
        	Log.e(TAG, "[Exception] onMainTouchEvent(MAINEVENT eEvent)");
        	e.printStackTrace();      
        }
	}

	@Override
	public void onSubWallPadCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage) {
		
		try {
			Log.d(TAG, "[onSubWallpadCallEvent] eCallOwner ["+eCallOwner+"], eCallStatus ["+eCallStatus+"], eCallType ["+eCallType+"], strTargetID ["+strTargetID+"], strMessage ["+strMessage+"]");
			if (eCallType == CALLTYPE.NONE)
				return;
			if (eCallType == CALLTYPE.GUARD) {
				// Runs before the status branches, so the buttons follow the GUARD status held in
				// mCallInfo at the time the event arrives.
				setBTNStatus();
		    	// Each ringing state clears bRcvEnd so the next terminal event is handled in full.
		    	// It also stops the screen's finish timer, starts the first call timer with a
		    	// value specific to the phase, and shows the remote id.
		    	if (eCallStatus == CALLSTATUS.TRYING_CALL) {			/** 콜 발신 시도 */
		    		bRcvEnd = false;
		    		super.setFinishTimerDestroy();
		    		MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.WAITNG_INVITE_ACK);
		    		((MainActivity)mContext).displayRemoteID(eCallType, eCallStatus);
		    	}
		        else if (eCallStatus == CALLSTATUS.CALLING) {			/** 콜링 */
		        	bRcvEnd = false;
		        	Global.playMelodyRepeat(eCallType);
		        	super.setFinishTimerDestroy();
		        	// Guard video is shown for an outgoing call in the CALLING state, not for an
		        	// incoming CALLED one.
		        	if (Global.ConfigValues.bGuardVideoEnable)
		        		showGuardVideo(true);
		        	MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLING);
		        	((MainActivity)mContext).displayRemoteID(eCallType, eCallStatus);
		        }
		        else if (eCallStatus == CALLSTATUS.CALLED) {			/** 콜 수신 */
		        	bRcvEnd = false;
		        	Global.playMelodyRepeat(eCallType);
		        	super.setFinishTimerDestroy();
		        	MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLED);
		        	((MainActivity)mContext).displayRemoteID(eCallType, eCallStatus);
		        }
		        else if (eCallStatus == CALLSTATUS.TALKING) {			/** 톡킹 */
		        	// On answer the melody stops, the talk path is switched and the first call
		        	// timer restarts with the RESIDENCEnGUARD value; the volume is applied only
		        	// once the path poll below sees the new path.
		        	Global.stopMelodyRepeat();
		        	MainActivity.mCallController.setTalkPath(CALLPATH.SUB_MOIP_SUBWALLPAD);
		        	MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.RESIDENCEnGUARD);
		        	((MainActivity)mContext).displayRemoteID(eCallType, eCallStatus);
		        	mPathCheckHandler.sendEmptyMessage(0);
		        }
		        else if (eCallStatus == CALLSTATUS.END) {				/** 콜 종료 */
		        	// The first END, REJECT, BUSY or CANCEL does the full teardown and sets
		        	// bRcvEnd. A repeat only forces IDLE; for example END followed by CANCEL runs
		        	// MultiCallScenarioManager once.
		        	if (bRcvEnd) {
		        		MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
		        		return;
		        	}
		        	bRcvEnd = true;
		        	MainActivity.mCallController.setTalkPath(CALLPATH.NORMAL);
		        	((MainActivity)mContext).displayRemoteID(null);
		        	if (Global.ConfigValues.bGuardVideoEnable)
		        		showGuardVideo(false);
		        	Global.stopMelodyRepeat();
		    		MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
		    		MainActivity.mCallController.stop1stCallTimer();
		    		// Called after GUARD is already IDLE and the first timer is stopped.
		    		MainActivity.mCallController.MultiCallScenarioManager();
		        }
		        else if (eCallStatus == CALLSTATUS.REJECT) {			/** 콜 거절 */
		        	if (bRcvEnd) {
		        		MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
		        		return;
		        	}
		        	bRcvEnd = true;
		        	MainActivity.mCallController.setTalkPath(CALLPATH.NORMAL);
		        	((MainActivity)mContext).displayRemoteID(null);
		        	if (Global.ConfigValues.bGuardVideoEnable)
		        		showGuardVideo(false);
		        	Global.stopMelodyRepeat();
		        	// The announcement 205 on REJECT, and 408 on BUSY, is all that sets these
		        	// branches apart from END and CANCEL, which play none.
		        	MainActivity.mSound.PlayMent(205);
		    		MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
		    		MainActivity.mCallController.stop1stCallTimer();
		    		MainActivity.mCallController.MultiCallScenarioManager();
		        }
		        else if (eCallStatus == CALLSTATUS.BUSY) {				/** 통화 중(Busy) */
		        	if (bRcvEnd) {
		        		MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
		        		return;
		        	}
		        	bRcvEnd = true;
		        	MainActivity.mCallController.setTalkPath(CALLPATH.NORMAL);
		        	((MainActivity)mContext).displayRemoteID(null);
		        	if (Global.ConfigValues.bGuardVideoEnable)
		        		showGuardVideo(false);
					Global.stopMelodyRepeat();
		        	MainActivity.mSound.PlayMent(408);
		        	MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
		        	MainActivity.mCallController.stop1stCallTimer();
		    		MainActivity.mCallController.MultiCallScenarioManager();
		        }
		        else if (eCallStatus == CALLSTATUS.CANCEL) {			/** 콜 취소 */
		        	if (bRcvEnd) {
		        		MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
		        		return;
		        	}
		        	bRcvEnd = true;
		        	MainActivity.mCallController.setTalkPath(CALLPATH.NORMAL);
		        	((MainActivity)mContext).displayRemoteID(null);
		        	if (Global.ConfigValues.bGuardVideoEnable)
		        		showGuardVideo(false);
		        	Global.stopMelodyRepeat();
		        	MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
		        	MainActivity.mCallController.stop1stCallTimer();
		    		MainActivity.mCallController.MultiCallScenarioManager();
		        }
		        else if (eCallStatus == CALLSTATUS.TIMEOUT_1STCALL) {	/** 1st 콜타이머 종료 */
		        	// A timeout neither checks nor sets bRcvEnd. Unlike the other terminal
		        	// branches it also stops the second call timer and clears RemoteIDInfo through
		        	// initCallVariables.
		        	MainActivity.mCallController.setTalkPath(CALLPATH.NORMAL);
		        	Global.stopMelodyRepeat();
		    		MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
		    		MainActivity.mCallController.stop1stCallTimer();
		    		MainActivity.mCallController.stop2ndCallTimer();
		    		initCallVariables();
		    		((MainActivity)mContext).displayRemoteID(null);
		    		if (Global.ConfigValues.bGuardVideoEnable)
		    			showGuardVideo(false);
		    		MainActivity.mCallController.MultiCallScenarioManager();
		        }
			}
		    else
		    	onMultiCallEvent(eCallOwner, eCallStatus, eCallType, strTargetID, strMessage);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onSubWallPadCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage)");
			e.printStackTrace();
		}
	}

	/**
	 * Handles a second call that arrives while this guard screen is open. It either offers that
	 * call in popup 23000 or refuses it, and clears the offer on END, CANCEL or second timer
	 * expiry.
	 */
	public void onMultiCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage) {
			
		try {
			Log.d(TAG, "[onMultiCallEvent] eCallOwner ["+eCallOwner+"], eCallStatus ["+eCallStatus+"], eCallType ["+eCallType+"], strTargetID ["+strTargetID+"], strMessage ["+strMessage+"]");
			MainActivity.mCallController.mCallInfo.printCallStatus();
			MainActivity.mCallController.mCallInfo.printMultiCallStatus();
		    if (eCallStatus == CALLSTATUS.CALLED) {					/** Called(MultiCallStatus로 판단) */
		    	if (eCallType == CALLTYPE.FRONT) {
		    		// The front camera bell is switched on before the pending check, so even a
		    		// refused front call rings; OFF_FRONT switches it off again 2000 ms later.
		    		playFrontCamBell(true);
		            
		            if (MainActivity.mCallController.mCallInfo.getMultiCallStatus() != CALLSTATUS.IDLE) {
		            	sendHandlerMsgDelayed(HANDLERMSG.OFF_FRONT, 0, 0, 2000);
		            	MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
		            	return;
		            }
		            
		            /**===================================================================================
		             * SET MULTI-CALL (INFO)값 */
		            MultiCallInfo info = new MultiCallInfo();
		            // Records GUARD as the current call and the front call as the incoming one,
		            // with a fixed label string and no target id.
		            info.setMulticallInfo(CALLTYPE.GUARD, eCallType, eCallStatus, CALLOWNER.NONE, "", "", "", "세대현관", "");
		            MainActivity.mCallController.mCallInfo.setMultiCallInfo(info);
		            // The popup id 23000 is the same one that finishPopUp closes on END, CANCEL
		            // and TIMEOUT_2NDCALL.
		            MainActivity.mCallController.set2ndCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLED);
		            ((MainActivity)getContext()).startMultiCallPopup(23000);
		        }
		    	else if (eCallType == CALLTYPE.LOBBY || eCallType == CALLTYPE.GUARD || eCallType == CALLTYPE.RESIDENCE) {
		    		// Only one second call can be pending, so a new MoIP call is refused and its
		    		// status reset to IDLE.
		    		if (MainActivity.mCallController.mCallInfo.getMultiCallStatus() != CALLSTATUS.IDLE) {
		    			MainActivity.mCallController.rejectMoIPMultiCall();
		    			MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
		    			return;
		    		}
		            
		    		/**===================================================================================
		    		 * SET MULTI-CALL (INFO)값 */
		            MultiCallInfo info = new MultiCallInfo();
    				// Unlike the front call, the label comes from Global.getMultiCallInfo for the
    				// type and the remote target id is kept.
    				info.setMulticallInfo(CALLTYPE.GUARD, eCallType, eCallStatus, CALLOWNER.NONE, "", "", "", Global.getMultiCallInfo(eCallType), strTargetID);
    				MainActivity.mCallController.mCallInfo.setMultiCallInfo(info);
		        	
		            MainActivity.mCallController.set2ndCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLED);
		            ((MainActivity)getContext()).startMultiCallPopup(23000);
		        }
		    	else if (eCallType == CALLTYPE.PSTN) {
		    		// A PSTN call that finds a second call already pending is rejected.
		    		if (MainActivity.mCallController.mCallInfo.getMultiCallStatus() != CALLSTATUS.IDLE) {
		    			// A PSTN call with nothing pending is neither recorded nor shown here.
		    			MainActivity.mPSTNController.sendReject();
		    			MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
		    		}
		    	}
		        else {
		            Log.w(TAG, "[onMultiCallEvent] Invalid CallType ["+eCallType+"]");
		        }
		    }
		    else if (eCallStatus == CALLSTATUS.END) {				/** END - 통화 종료 */
		    	// The ended call is always reset to IDLE; the popup, timer and multi-call record
		    	// are cleared only when it is the call currently being offered.
		    	MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE); 							// Call Status Update
		        
		        if (MainActivity.mCallController.mCallInfo.getMultiCallType() == eCallType) {
		        	MainActivity.mCallController.mCallInfo.resetMultiCallInfo();                                        // Multi Call Info 초기화
		            MainActivity.mCallController.stop2ndCallTimer();													// 2nd Timer
		            ((MainActivity)mContext).finishPopUp(23000);														// MultiCall Popup
		        }
		    }
		    else if (eCallStatus == CALLSTATUS.CANCEL) {			/** CANCEL - called 상태에서 */
		    	// A cancel for any call but the one being offered only resets that call's status.
		    	if (MainActivity.mCallController.mCallInfo.getMultiCallType() != eCallType) {
		    		MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
		    		return;
		    	}
		    	MainActivity.mCallController.mCallInfo.resetMultiCallInfo();                                       	// Multi Call Info 초기화           		
		    	MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);                    	// Call Status Update          
		    	MainActivity.mCallController.stop2ndCallTimer();													// 2nd Timer
		    	((MainActivity)mContext).finishPopUp(23000);														// MultiCall Popup
		    }
		    else if (eCallStatus == CALLSTATUS.TIMEOUT_2NDCALL) {	/** Multi-Call - 2ND CALL TIMER 종료 */
		    	// doMultiCallReject handles the refusal for the offered type and already resets
		    	// the multi-call info before the reset that follows.
		    	doMultiCallReject();
		        MainActivity.mCallController.mCallInfo.resetMultiCallInfo();                                        	// Multi Call Info 초기화
		        MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);                    	// Call Status Update
		        ((MainActivity)mContext).finishPopUp(23000);														// MultiCall Popup
		    }
		    else {
		        Log.w(TAG, "[onMultiCallEvent] Invalid CallStatus ["+eCallStatus+"]");
		    }
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onMultiCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage)");
			e.printStackTrace();
		}
	}
	
	/*
	 * Polls until the talk path becomes SUB_MOIP_SUBWALLPAD, then applies the volume table
	 */
	protected Handler mPathCheckHandler = new Handler() {
		
	    // Message 0 re-posts itself every 10 ms while the talk path differs from
	    // SUB_MOIP_SUBWALLPAD; once they match it posts message 1 10 ms later. The no-argument
	    // Handler binds to the looper of the thread that builds the screen.
	    public void handleMessage(Message msg) {
	    	if (msg.what == 0) {
	    		if (MainActivity.mCallController.getTalkPath() == CALLPATH.SUB_MOIP_SUBWALLPAD) {
	    			mPathCheckHandler.sendEmptyMessageDelayed(1, 10);
	    		}
	    		else {
	    			mPathCheckHandler.sendEmptyMessageDelayed(0, 10);
	    		}
	    	}
	    	else if (msg.what == 1) {
	    		Log.d(TAG, "[mPathCheckHandler.handleMessage] Handler finish!! PATH [SUBWALLPAD_SUB_MOIP]");
	    		// Two TALKING events start two polling loops; removing queued 0 messages here
	    		// stops any other loop once the path has matched.
	    		mPathCheckHandler.removeMessages(0);
	    		sendHandlerMsg(HANDLERMSG.SET_VOLUME_TABLE, 0, 0);
	    	}
	    }
	};
	
	/**
	 * Picks up a call handed over by the previous screen through the multi-call record, or an auto
	 * call requested through RemoteIDInfo.
	 */
	private void procAddCall() {
		
		try {
			Log.d(TAG, "[procAddCall] ========== START ==========");
			CALLTYPE eCallType = MainActivity.mCallController.mCallInfo.getMultiCallType();
			CALLSTATUS eCallStatus = MainActivity.mCallController.mCallInfo.getMultiCallStatus();
			Log.d(TAG, "[procAddCall] eCallType ["+eCallType+"], eCallStatus ["+eCallStatus+"]");
			/**==========================================================================================================
			 * (MULTI-CALL)
			 * 멀티콜로 넘어온 경비실 호출 처리 */
			if (eCallType == CALLTYPE.GUARD && eCallStatus == CALLSTATUS.CALLED) {
				/** 멀티콜을 수락한 경우 바로 톡 처리 */
				if (MainActivity.mCallController.mCallInfo.getMultiCallAccept()) {
					// The guard call was already accepted in the multi-call popup, so it is
					// answered at once with the RESIDENCEnLOBBY timer value instead of ringing
					// again.
					super.setFinishTimerDestroy();
					MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.RESIDENCEnLOBBY);
					doTalk(CALLOWNER.SUB_WALLPAD);
				}
				else {
					// Not yet accepted, so this screen rings and arms the first call timer exactly
					// as a fresh CALLED event would.
					Global.playMelodyRepeat(eCallType);
					super.setFinishTimerDestroy();
					setBTNStatus();
					MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLED);
				}
				((MainActivity)mContext).displayRemoteID(eCallType, eCallStatus);
				// The record is cleared in both branches so a later screen does not act on the
				// same handover twice.
				MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
			}
				/**==========================================================================================================
				 * (AUTO-CALL)
				 * 메인에서 AUTO CALL 요청에 따른 처리 */
			else {
				// Only reached when the multi-call record does not hold a called guard call.
				if (DataClasses.RemoteIDInfo.bAutoCall)
					doAutoCall();
						   
				MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
			}
        } catch (Exception e) { 
        	Log.e(TAG, "[Exception] procAddCall()");
        	e.printStackTrace();      
        }
		
	}
	
	/**
	 * The Talk button either places a new guard call or answers one, depending on the GUARD
	 * status; any other status is only logged.
	 */
	private void doTalk(CALLOWNER eCallOwner) {
		
		try {
			Log.d(TAG, "[doTalk] MainActivity.mCallController.mCallInfo.getGUARD() ["+MainActivity.mCallController.mCallInfo.getGUARD()+"]");
			/**======================================================================
			 * CALL/TALK */
			if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.IDLE) {				//Call
				MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
				// Places the call with the GUARD_01 handle key and asks for video only when guard
				// video is enabled.
				MainActivity.mSubWallPadController.notifyNewCallGuard(eCallOwner, CALLTYPE.GUARD, SubWallPadCmds.SUBWALLPADHANDELKEY.GUARD_01, Global.ConfigValues.bGuardVideoEnable);
			}
			else if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.CALLED || MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.CALLING) {	//Talk
				MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
				// Ringing in either direction is answered by feeding CONNECT_CALL into the
				// controller as an event from this screen.
				MainActivity.mCallController.onSubWallPadEvent(eCallOwner, CALLEVENTTYPE.CONNECT_CALL, CALLTYPE.GUARD, null, null);
			}
			else
				Log.w(TAG, "[doTalk] Invalid CALLSTATUS ["+MainActivity.mCallController.mCallInfo.getGUARD()+"]");
		} catch (Exception e) {
			Log.e(TAG, "[Exception] doTalk(CALLOWNER eCallOwner)");
			e.printStackTrace();
		}
	}
	
	private void doEnd() {
		
		try {
			// When the IDLE count differs from IDLECNT_MAX an end event is sent; when they are
			// equal no event is sent, and only RemoteIDInfo is cleared and
			// MultiCallScenarioManager is run.
			if (MainActivity.mCallController.mCallInfo.getIDLECnt() != MainActivity.mCallController.mCallInfo.IDLECNT_MAX) {
				Log.d(TAG, "[doEnd] MainActivity.mCallController.mCallInfo.getGUARD() = "+MainActivity.mCallController.mCallInfo.getGUARD());
				/**================================================================================
				 * 통화 상태에 따른 취소/종료 */
				if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.CALLED) {
					Global.stopMelodyRepeat();
					MainActivity.mCallController.onSubWallPadEvent(CALLOWNER.SUB_WALLPAD, CALLEVENTTYPE.CANCEL_CALL, CALLTYPE.GUARD, null, null);
				}
				else if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.CALLING) {
					Global.stopMelodyRepeat();
					MainActivity.mCallController.onSubWallPadEvent(CALLOWNER.SUB_WALLPAD, CALLEVENTTYPE.CANCEL_CALL, CALLTYPE.GUARD, null, null);
				}
				else if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.TALKING)
					MainActivity.mCallController.onSubWallPadEvent(CALLOWNER.SUB_WALLPAD, CALLEVENTTYPE.TERMINATE_CALL, CALLTYPE.GUARD, null, null);
				else {
					Log.d(TAG, "[doEnd] Invalid CALLSTATUS ["+MainActivity.mCallController.mCallInfo.getGUARD()+"]");
					MainActivity.mCallController.onSubWallPadEvent(CALLOWNER.SUB_WALLPAD, CALLEVENTTYPE.TERMINATE_CALL, CALLTYPE.GUARD, null, null);
				}
			}
			else {
				Log.w(TAG, "[doEnd] IDLE Cnt is not MAX ["+MainActivity.mCallController.mCallInfo.IDLECNT_MAX+"]");
				MainActivity.mCallController.mCallInfo.printCallStatus();
				DataClasses.RemoteIDInfo.InitVariables();
				MainActivity.mCallController.MultiCallScenarioManager();
			}
        } catch (Exception e) { 
        	Log.e(TAG, "[Exception] doEnd()");
        	e.printStackTrace();      
        }
		
	}
	
	//Auto Call Process(서브사설 메인)
	private void doAutoCall() {
		
		// Clears bAutoCall first, so a request produces one call. It only sets the owner and the
		// TRYING_CALL status in mCallInfo and sends no event of its own.
		try {
			Log.d(TAG, "[doAutoCall] RemoteIDInfo.bAutoCall ["+DataClasses.RemoteIDInfo.bAutoCall+"]");
			if (DataClasses.RemoteIDInfo.bAutoCall) {
				Log.d(TAG, "[doAutoCall] strDong ["+DataClasses.RemoteIDInfo.strDong+"], strHo ["+DataClasses.RemoteIDInfo.strHo+"], strIP ["+DataClasses.RemoteIDInfo.strIP+"]");
				DataClasses.RemoteIDInfo.bAutoCall = false;
				MainActivity.mCallController.mCallInfo.setCallOwner(CALLOWNER.SUB_WALLPAD);
				MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.GUARD, CALLSTATUS.TRYING_CALL);
			}
			else
				Log.w(TAG, "[doAutoCall] AutoCall is not activated!!");
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] doAutoCall()");
			e.printStackTrace();
		}
	}
	
	private void doMultiCallReject() {
		
		try {
			// Refuses whichever second call is on offer, using the type stored in the multi-call
			// record rather than the type of the event that triggered the refusal.
			CALLTYPE eMultiCallType = MainActivity.mCallController.mCallInfo.getMultiCallType();
			Log.d(TAG, "[doMultiCallReject] eMultiCallType ["+eMultiCallType+"]");
			if (eMultiCallType == CALLTYPE.FRONT) {
				/**===================================================================================
				 * for Front Call */
				playFrontCamBell(false);
				// A front call is refused by switching its camera power and bell off, with no
				// message sent.
				MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CALLSTATUS.IDLE);
			}
			else if (eMultiCallType == CALLTYPE.LOBBY || eMultiCallType == CALLTYPE.GUARD || eMultiCallType == CALLTYPE.RESIDENCE) {
				MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CALLSTATUS.IDLE);
			}
			else if (eMultiCallType == CALLTYPE.PSTN) {
				// A PSTN call gets a reject on the PSTN side and a CANCEL_CALL fed into the
				// controller before its status is reset.
				MainActivity.mPSTNController.sendReject();
				MainActivity.mCallController.onPSTNEvent(CALLEVENTTYPE.CANCEL_CALL, null, null);
				MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CALLSTATUS.IDLE);
			}
			else
				Log.w(TAG, "[doMultiCallReject] Invalid eMultiCallType ["+eMultiCallType+"]");
			// Runs for every type, including unknown ones, so the record is always empty
			// afterwards.
			MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] doMultiCallReject()");
			e.printStackTrace();
		}
	}
	
	private void showGuardVideo(boolean bShow) {
		
		try {
			// Guard video reuses MainActivity's front video layout for both showing and hiding.
			if (bShow) {
				((MainActivity)mContext).initFrontVideoLayout();
			}
			else {
				((MainActivity)mContext).removeFrontVideoLayout();
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] showGuardVideo(boolean bShow)");
			e.printStackTrace();
		}
	}
	
	private void setBTNStatus() {
		
		try {
			Log.d(TAG, "[setBTNStatus] MainActivity.mCallController.mCallInfo.getGUARD() ["+MainActivity.mCallController.mCallInfo.getGUARD()+"]");
			// Ringing in either direction disables the main menu and puts both buttons in
			// setButtonEventOffDisable.
			if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.CALLED || MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.CALLING) {
				((MainActivity)mContext).setMenuBTNEnable(false);
				BTN_TALK.setButtonEventOffDisable();
				BTN_END.setButtonEventOffDisable();
	        }
			else if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.TALKING) {
				((MainActivity)mContext).setMenuBTNEnable(false);
				// While talking, the menu stays disabled, Talk takes its disabled image through
				// setButtonEventOffEnable and End remains usable through setButtonEventOffDisable.
				BTN_TALK.setButtonEventOffEnable(R.drawable.btn_residence_call_disabled2);
				BTN_END.setButtonEventOffDisable();
			}
	        else {
	        	((MainActivity)mContext).setMenuBTNEnable(true);
	            // Every other status, IDLE included, re-enables the menu and applies the disabled
	            // images to both buttons.
	            BTN_TALK.setButtonEventOffEnable(R.drawable.btn_residence_call_disabled2);
	            BTN_END.setButtonEventOffEnable(R.drawable.btn_residence_end_disabled2);
	        }
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setBTNStatus()");
			e.printStackTrace();
		}
	}
	
	private void playFrontCamBell(boolean bBell) {
		
		try {
			// Camera power and bell are switched together on the same flag, so switching the bell
			// off also powers the camera down.
			MainActivity.mIOInterface.ctrlFrontCamPower(bBell);
			MainActivity.mIOInterface.ctrlFrontCamBell(bBell);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] playFrontCamBell(boolean bBell)");
			e.printStackTrace();
		}
	}
	
	private void getVolume() {
		
		try {
			// If the read throws, nCurrentVolume keeps its previous value.
			nCurrentVolume = Global.getGuardVolume();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getVolume()");
			e.printStackTrace();
		}
	}
	
	private void setVolume(int nValue) {
		
		try {
			// A false result is only logged; nCurrentVolume and the slider keep the new level.
			if (Global.setGuardVolume(nValue) == false) {
				Log.w(TAG, "[setVolume] Fail to set volume!! nValue ["+nValue+"]");
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setVolume()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Always stores the level. It also changes the live call volume, but only while GUARD is
	 * TALKING: board types 1 and 3 use setV40WallPadVolume, types 2 and 4 the guard variant, and
	 * any other type only stores it.
	 */
	private void ctrlVolume() {
		
		try {
			setVolume(nCurrentVolume);
			if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.TALKING) {
				if (Global.ConfigValues.DEVICE_BOARDTYPE == 1 || Global.ConfigValues.DEVICE_BOARDTYPE == 3) {
					Global.setV40WallPadVolume(nCurrentVolume);
				} else if (Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4) {
					Global.setV40WallPadVolume_GUARD(nCurrentVolume);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] ctrlVolume()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps a level to a slider progress: 1 goes to 1, 10 to 100, and anything else to (level - 1)
	 * * 11, so 5 gives 44 and 9 gives 88. getCtrlLevel maps each of these back to the same level.
	 */
	private int ctrlSeekBarThumb(int nLevel) {
		
		int result = 0;
		if(nLevel == 1)
			result = 1;
		else if(nLevel == 10)
			result = 100;
		else
			result = (nLevel - 1) * 11;
		return result;
	}			//Control VolumeSeekBar's ThumbPosition

	private void showVolume(int nProgress) {
		
		try {
			// Takes a progress, not a level, and converts it before display, so the text always
			// shows a level from one to ten.
			TXT_VOLUME_LEVEL.setText(String.valueOf(getCtrlLevel(nProgress)));
		} catch (Exception e) {
			Log.e(TAG, "[Exception] showVolume(nValue)");
		}
	}
	
	private void drawVolume() {
		
		try {
			// Converts the stored level to a progress for the thumb, and hands that progress to
			// showVolume, which converts it back; 5 becomes 44 and shows 5.
			SEEKBAR_VOLUME.setProgress(ctrlSeekBarThumb(nCurrentVolume));
			showVolume(ctrlSeekBarThumb(nCurrentVolume));
		} catch (Exception e) {
			Log.e(TAG, "[Exception] drawVolume()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps a progress to a level by rounding its tenth up: 0 and 1 to 10 give 1, 11 to 20 give 2,
	 * 44 gives 5 and 100 gives 10.
	 */
	private int getCtrlLevel(int nProgress) {
		
		if(nProgress == 0)
			return 1;
		
		try {
			int result = 0;
			result = nProgress/10;
			if(nProgress%10 != 0) result++;
			Log.d(TAG, "[getCtrlLevel] result: "+result);
			return result;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getCtrlLevel(nValue)");
			e.printStackTrace();
		}
		
		return 1;
	}
	
	/**
	 * Queues a message for MainHandler; obtainMessage takes one from the shared pool, which
	 * sendMessage hands back after handling.
	 */
	public void sendHandlerMsg(int nMSG_WHAT, int nArg1, int nArg2) {
		
		try {
			Log.d(TAG, "[sendHandlerMsg] what ["+nMSG_WHAT+"], arg1 ["+nArg1+"], arg2 ["+nArg2+"]");
			Message msg = MainHandler.obtainMessage();
			msg.what = nMSG_WHAT;
			msg.arg1 = nArg1;
			msg.arg2 = nArg2;
			MainHandler.sendMessage(msg);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendHandlerMsg(msg)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as sendHandlerMsg but delivered after nMillis; used to turn the front camera bell off
	 * 2000 ms after a refused front call.
	 */
	public void sendHandlerMsgDelayed(int nMSG_WHAT, int nArg1, int nArg2, long nMillis) {
		
		try {
			Log.d(TAG, "[sendHandlerMsgDelayed] what ["+nMSG_WHAT+"], arg1 ["+nArg1+"], arg2 ["+nArg2+"], delay ["+nMillis+"]");
			Message msg = MainHandler.obtainMessage();
			msg.what = nMSG_WHAT;
			msg.arg1 = nArg1;
			msg.arg2 = nArg2;
			MainHandler.sendMessageDelayed(msg, nMillis);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendHandlerMsgDelayed(msg)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Bound to the main looper, so procAddCall and the volume calls run on the UI thread whichever
	 * thread posted the message.
	 */
	public Handler MainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            Log.d(TAG, "[MainHandler] MainHandler : what ["+msg.what+"], arg1 ["+msg.arg1+"], arg2 ["+msg.arg2+"]");

            switch (msg.what) {
            	
            	case HANDLERMSG.PROC_ADDCALL:
                    procAddCall();
                    break;
                    
                case HANDLERMSG.OFF_FRONT:
            		playFrontCamBell(false);
            		break;
            		
           		case HANDLERMSG.SET_VOLUME_TABLE:
            		// Same board mapping as ctrlVolume but without the TALKING check, since it is
            		// only posted by mPathCheckHandler once the talk path has switched.
            		if (Global.ConfigValues.DEVICE_BOARDTYPE == 1 || Global.ConfigValues.DEVICE_BOARDTYPE == 3) {
            			Global.setV40WallPadVolume(nCurrentVolume);
					} else if (Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4) { 
						Global.setV40WallPadVolume_GUARD(nCurrentVolume);
					}
            		break;
            }
        }
    };
    
	/**
	 * Message codes for MainHandler. They are kept apart from the 0 and 1 codes that
	 * mPathCheckHandler uses on its own handler.
	 */
	public final class HANDLERMSG {
        public static final int	PROC_ADDCALL		= 100;
        public static final int	OFF_FRONT			= 200;
        public static final int SET_VOLUME_TABLE	= 300;
	}
	
	/**
	 * doEnd runs before finish so the cancel or terminate event reaches the controller while this
	 * screen is still registered as its listener.
	 */
	private void finishWallPadCallApp() {
		
		try {
			doEnd();
            super.finish();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] finishWallPadCallApp()");
			e.printStackTrace();
		}
	}
}
