/*
 * Runs the guard-call screen of a wall pad. It lays out the talk, end and volume widgets, and
 * turns touches, hardware keys and popup results into guard call actions on the shared
 * MainActivity.mCallController. It then follows that controller's call events, updating buttons,
 * the call LED, ringing, history and timers. Events for the guard call go through onCallEvent; any
 * other call type that arrives meanwhile is treated by onMultiCallEvent as a pending second call,
 * which is offered, rejected or replaced. Deferred or repeating work (taking over a pending call,
 * LED blinking, talk path polling, volume tables) goes through the handlers near the end, and
 * onClose cancels the polls, resets the guard status to IDLE and releases the listeners that
 * Initialize registered.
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

import com.braletor.WallPadDataMgr.wallpaddbmgr;
import com.braletor.wallpadimap.RetProci;

import kr.co.evnoto.callengine.engine.CallController;
import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadcall.imap.Request_check_sip_activation;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScale;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

/**
 * Serves as the call-controller and main-activity event listener; Initialize registers both and
 * onClose releases both.
 */
public class TalkGuard extends WpadScreen implements CallController.CallEventListener, MainActivity.MainEventListener
{
	private final String TAG 					= "TalkGuard";
	// Log flag
	boolean bLOG 						= true;
	/**
	 * Off, so LOG_DEBUG prints nothing until this flag is set.
	 */
	boolean bLOG_DEBUG					= false;
	boolean bLOG_INFO					= true;
	boolean bLOG_WARN					= true;
	
    Context mContext;
    
    // Volume
    int nCurrentVolume = 0;
    // GuardIP List
    String strCONTROLGUARD_IP	= "NONE";
    /**
     * Dotted four-part targets that tryGuardCall picks per GUARDLIST entry. It splits them on dots
     * and reads parts 0, 1 and 3, so a value without four parts throws there and the call attempt
     * returns false.
     */
    String strMAINGATEGUARD_IP	= "NONE";
    String strSUBGATEGUARD_IP	= "NONE";
    String strOFFICEGUARD_IP	= "NONE";
    class GUARDLIST
    {
		/**
		 * Selectors passed to tryGuardCall; onTouchEvent maps touch IDs 13200 to 13203 to CONTROL,
		 * MAINGATE, SUBGATE and OFFICE in that order.
		 */
		static final int CONTROL		= 1;
    	static final int MAINGATE		= 2;
    	static final int SUBGATE		= 3;
    	static final int OFFICE			= 4;
    }
    // Flag
    boolean bRcvEnd 					= false;
    /**
     * Once tryAutoCall sets this, later tryAutoCall calls return false at once, even if the first
     * one failed to parse its message.
     */
    boolean bAutoCallRun				= false;
    
    // CallLED flag
    boolean bFlickeringCallLED			= false;
    /**
     * Level written to the call LED on the next blink tick; ctrlCallLED inverts it after each
     * write. bFlickeringCallLED above marks that a blink loop is running, so runFlickerCallLED
     * posts only one loop.
     */
    boolean bStatusFlickeringCallLED	= false;
    
    // Talk path check counter
    int mPathCheckCnt = 0;
    
    // Widgets
    WpadImageView SCREEN_BG;
    WpadImageView IMG_GUARD_BACKGROUND;
    /**
     * ctrlAlphaBlending swaps this image between a black back image and the guard picture.
     */
    WpadImageView IMG_VIDEO_MODULE;
    WpadImageView BTN_TALK;
    WpadImageView BTN_END;
    WpadImageView IMG_VOLUME;
    WpadTextView TXT_VOLUME_LEVEL;
    /**
     * Progress 0 to 100 maps to volume levels 1 to 10 through getCtrlLevel, and back through
     * ctrlSeekBarThumb.
     */
    SeekBar SEEKBAR_VOLUME;
    
    // Constructor
    public TalkGuard(Context context, RelativeLayout rlFrame) 
	{
		super(context, rlFrame);
		try
        {
			mContext = context;
			
			// Initialize runs before any widget exists, so it must not touch BTN_TALK, BTN_END or
			// the volume views. It only reads the stored volume into nCurrentVolume, which
			// displayScreenValues draws later.
			Initialize();
			
			// BackGround
			SCREEN_BG = new WpadImageView(mContext, WpadImageView.TYPE_IMAGE, 1280, 690, R.drawable.bg_body, R.drawable.bg_body, 13100);
			// The talk and end buttons below are created with 13204 and 13205, the values
			// onTouchEvent compares with v.getId().
			ViewRegistration(rlFrame, SCREEN_BG, 0, 0);
			
			IMG_GUARD_BACKGROUND = new WpadImageView(mContext, WpadImageView.TYPE_IMAGE, 724, 544, R.drawable.bg_residence, 0, 13101);
			ViewRegistration(rlFrame, IMG_GUARD_BACKGROUND, Common.ImgPosition.GetX(93), Common.ImgPosition.GetY(110));

			IMG_VIDEO_MODULE = new WpadImageView(mContext, WpadImageView.TYPE_IMAGE, 720, 540, R.drawable.image_guard, 0, 13102);
			ViewRegistration(rlFrame, IMG_VIDEO_MODULE, Common.ImgPosition.GetX(95), Common.ImgPosition.GetY(112));

			// Easy mode puts talk and end side by side on one row, with larger volume widgets; the
			// normal layout stacks talk above end at the same x.
			if (Global.ConfigValues.bEasyModeUse)
    		{
	    		// Call BTN
	    		BTN_TALK = new WpadImageView(mContext, WpadImageView.TYPE_BUTTON, 186, 272, R.drawable.btn_call_normal_easymode, R.drawable.btn_call_pressed_easymode, 13204);
				ViewRegistration(rlFrame, BTN_TALK, Common.ImgPosition.GetX(815), Common.ImgPosition.GetY(382));

				// End BTN
				BTN_END = new WpadImageView(mContext, WpadImageView.TYPE_BUTTON, 186, 272, R.drawable.btn_end_normal_easymode, R.drawable.btn_end_pressed_easymode, 13205);
				ViewRegistration(rlFrame, BTN_END, Common.ImgPosition.GetX(1001), Common.ImgPosition.GetY(382));
			   
				IMG_VOLUME = new WpadImageView(mContext, WpadImageView.TYPE_IMAGE, 62, 40, R.drawable.bar_icon_sound_easymode, 0, 13103);
				ViewRegistration(rlFrame, IMG_VOLUME, Common.ImgPosition.GetX(432), Common.ImgPosition.GetY(707));

				TXT_VOLUME_LEVEL = new WpadTextView(mContext, false, 80, 52, Gravity.CENTER, Color.WHITE, 44, false, 11300);
				ViewRegistration(rlFrame, TXT_VOLUME_LEVEL, Common.ImgPosition.GetX(780), Common.ImgPosition.GetY(691));
				
				// The seek bar comes from an inflated layout positioned by margins in the same
				// scaled coordinates as the image views; only the easy-mode variant has a fixed
				// height of 56.
				LinearLayout LL_SEEKBAR = (LinearLayout)  ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.volume_seekbar_easymode, null);
				RelativeLayout.LayoutParams Para = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 56);
				Para.setMargins(WpadScale.getWidth(Common.ImgPosition.GetX(502)), WpadScale.getHeight(Common.ImgPosition.GetY(701)), 0, 0);
				LL_SEEKBAR.setLayoutParams(Para);
				
				SEEKBAR_VOLUME = (SeekBar)LL_SEEKBAR.findViewById(R.id.volumeSeekBar);
				// A max of 100 matches getCtrlLevel's scale, where progress 100 becomes level 10.
				SEEKBAR_VOLUME.setMax(100);	
				SEEKBAR_VOLUME.setOnSeekBarChangeListener(mOnVolumeChangeListener);
				
				rlFrame.addView(LL_SEEKBAR);
    		}
    		else
    		{
	    		// Call BTN
	    		BTN_TALK = new WpadImageView(mContext, WpadImageView.TYPE_BUTTON, 230, 272, R.drawable.btn_guard_call_normal, R.drawable.btn_guard_call_pressed, 13204);
				ViewRegistration(rlFrame, BTN_TALK, Common.ImgPosition.GetX(908), Common.ImgPosition.GetY(110));
				
				// End BTN
				BTN_END = new WpadImageView(mContext, WpadImageView.TYPE_BUTTON, 230, 272, R.drawable.btn_guard_end_normal, R.drawable.btn_guard_end_pressed, 13205);
				ViewRegistration(rlFrame, BTN_END, Common.ImgPosition.GetX(908), Common.ImgPosition.GetY(382));
				
				IMG_VOLUME = new WpadImageView(mContext, WpadImageView.TYPE_IMAGE, 40, 40, R.drawable.bar_icon_sound, 0, 13103);
				ViewRegistration(rlFrame, IMG_VOLUME, Common.ImgPosition.GetX(454), Common.ImgPosition.GetY(707));
				
				TXT_VOLUME_LEVEL = new WpadTextView(mContext, false, 40, 40, Gravity.CENTER, Color.WHITE, 30, false, 11300);
				ViewRegistration(rlFrame, TXT_VOLUME_LEVEL, Common.ImgPosition.GetX(785), Common.ImgPosition.GetY(705));
				
				// Outside easy mode the seek bar layout and its margins depend on whether the
				// screen width equals WpadScale.DEFAULT_WIDTH_PIXELS.
				if (WpadScale.getWidthPixels() == WpadScale.DEFAULT_WIDTH_PIXELS)
    			{
					LinearLayout LL_SEEKBAR = (LinearLayout)  ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.volume_seekbar_1280, null);
					RelativeLayout.LayoutParams Para = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					Para.setMargins(WpadScale.getWidth(Common.ImgPosition.GetX(507)), WpadScale.getHeight(Common.ImgPosition.GetY(707)), 0, 0);
					LL_SEEKBAR.setLayoutParams(Para);

					SEEKBAR_VOLUME = (SeekBar)LL_SEEKBAR.findViewById(R.id.volumeSeekBar);
					SEEKBAR_VOLUME.setMax(100);	
					SEEKBAR_VOLUME.setOnSeekBarChangeListener(mOnVolumeChangeListener);
					
					rlFrame.addView(LL_SEEKBAR);
    			}
    			else
    			{
					LinearLayout LL_SEEKBAR = (LinearLayout)  ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.volume_seekbar, null);
					RelativeLayout.LayoutParams Para = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					Para.setMargins(WpadScale.getWidth(Common.ImgPosition.GetX(502)), WpadScale.getHeight(Common.ImgPosition.GetY(703)), 0, 0);
					LL_SEEKBAR.setLayoutParams(Para);
					
					SEEKBAR_VOLUME = (SeekBar)LL_SEEKBAR.findViewById(R.id.volumeSeekBar);
					SEEKBAR_VOLUME.setMax(100);	
					SEEKBAR_VOLUME.setOnSeekBarChangeListener(mOnVolumeChangeListener);
					
					rlFrame.addView(LL_SEEKBAR);
    			}
    		}
			
			// Display values
			displayScreenValues();

			// Process a pending multi call
			sendHandlerMsg(HANDLERMSG.PROC_ADDCALL, 0, 0);
        }
        catch (Exception e) 
        {
        	Log.e(TAG, "[Exception] TalkGuard(Context context, RelativeLayout layout)");
        	e.printStackTrace();
		}
	}
    
    /**
     * Verbose log gated by bLOG; the three helpers below follow the same pattern, each with its
     * own flag.
     */
    private void LOG(String strLog)
	{
		if (bLOG)
		{
			Log.v(TAG, strLog);
		}
	}
    
    private void LOG_DEBUG(String strLog)
	{
		if (bLOG_DEBUG)
		{
			Log.d(TAG, strLog);
		}
	}
    
    private void LOG_INFO(String strLog)
	{
		if (bLOG_INFO)
		{
			Log.i(TAG, strLog);
		}
	}
    
    private void LOG_WARN(String strLog)
	{
		if (bLOG_WARN)
		{
			Log.i(TAG, strLog);
		}
	}
    
	protected void Initialize() 
	{
		try
		{
			LOG_INFO("[Initialize]");
			
			// The menu buttons start disabled when the guard call is in any non-IDLE state;
			// setBTNStatus's last branch enables them again for states it does not list.
			if (MainActivity.mCallController.mCallInfo.getGUARD() != CallManager.CALLSTATUS.IDLE)
			{
				((MainActivity)mContext).setMenuBTNEnable(false);
			}
			else
			{
				((MainActivity)mContext).setMenuBTNEnable(true);
			}
			// Set listener
			MainActivity.mCallController.setCallEventListener(this);
			((MainActivity)mContext).setMainEventListener(this);
		
			// Manual button X: 1019 without back button, 893 with it
			int nLeft = 1019;
			if (((MainActivity)mContext).TopBackBtn.getVisibility() == View.VISIBLE)
			{
				nLeft = 893;
			}
			((MainActivity)mContext).setManualBtnVisible(((MainActivity)mContext).getManualUse(), nLeft);
			((MainActivity)mContext).setTopHideBtnVisible(true);
			
			// Starts the base screen's finish timer with 30. The TRYING_CALL, CALLING and CALLED
			// events and procAddCall destroy it again.
			super.setFinishTimerCreate(30);
			
			getVolume();
			
			// With guard video enabled, remote video is hidden first (only when FFMPEG is
			// enabled), and the V40 decoder is given fixed values before any call starts.
			if (Global.ConfigValues.bGuardVideoEnable)
			{
				if (MainActivity.bFFMPEGEnable)
				{
					((MainActivity)mContext).showRemoteVideo(false, false);
				}
				MainActivity.mCallController.mVideoJNI.setDecoderInfo_V40(76, 85, 576, 405);
			}
		}
		catch (Exception e) 
		{
			Log.e(TAG, "[Exception] Initialize()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears the shared remote ID info and forces the guard status back to IDLE. It runs after a
	 * failed call attempt, after a 1st-call timeout and on close.
	 */
	private void initCallVariables()
	{
		try
		{
			DataClasses.RemoteIDInfo.InitVariables();
			MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.GUARD, CallManager.CALLSTATUS.IDLE);
		}
		catch (Exception e) 
		{
			Log.e(TAG, "[Exception] initCallVariables()");
			e.printStackTrace();
		}
	}

    @Override    
    protected void onClose()
    {
        // Base close runs first; the rest turns off the LED, handler loops, call state, video
        // routing and listeners that this screen used.
        super.onClose();
        
        try
		{
			LOG_INFO("[onClose]");
			
			if (MainActivity.mIOInterface != null)
			{
				MainActivity.mIOInterface.ctrlWallPadLED_Call(false);
			}
			
			// Removes every queued poll and blink step, so none runs against a closed screen.
			if (mPathCheckHandler != null)
			{
				mPathCheckHandler.removeMessages(0);
				mPathCheckHandler.removeMessages(1);
				mPathCheckHandler.removeMessages(2);
			}
			
			if (mCallBTNAnimHandler != null)
			{
				mCallBTNAnimHandler.removeMessages(0);
				mCallBTNAnimHandler.removeMessages(1);
			}
	
			// Reset variables
			initCallVariables();
			
			// Select video source
			MainActivity.mCallController.selectVideoSourceToSubPhone(CallManager.CALLTYPE.NONE, true);
	    	
	    	// Release listener
	    	MainActivity.mCallController.releaseCallEventListener();
	    	((MainActivity)mContext).releaseMainEventListener();
	    	
	    	// Call history
			Global.add1stCallHistoryInfoFinal();
		}
		catch (Exception e) 
		{
			Log.e(TAG, "[Exception] onClose()");
			e.printStackTrace();
		}
    }
    
	@Override
	protected void onBrReceive(Intent intent) 
	{
		super.onBrReceive(intent);
	}

	@Override
	protected void onTouchEvent(View v, MotionEvent event) 
	{
		// The base class sees every touch first; this screen acts only on ACTION_UP.
		super.onTouchEvent(v, event);
		
		try
		{
			int nEvent = event.getAction();
			int nID = v.getId();
			if (nEvent == MotionEvent.ACTION_UP)
			{
				LOG("[onTouchEvent] nID [" + nID + "], nEvent [" + nEvent + "]");
				// IDs 13200 to 13205 are this screen's buttons; sound 101 plays for them except
				// while the guard call is TALKING.
				if ((13200 <= nID) && (nID <= 13205))
				{
					if (MainActivity.mCallController.mCallInfo.getGUARD() != CallManager.CALLSTATUS.TALKING)
					{
						MainActivity.mSound.Play(101);
					}
					
					// IDs 13200 to 13203 share one pattern. When IDLE they disable the menu and
					// try a call to their GUARDLIST target, marking TRYING_CALL only if the
					// activation check went out; a failed attempt resets the variables, plays
					// sound 205 and enables the menu again. When CALLED they answer instead.
					if (nID == 13200)
	    			{
						if (MainActivity.mCallController.mCallInfo.getGUARD() == CallManager.CALLSTATUS.IDLE)
						{
							((MainActivity)mContext).setMenuBTNEnable(false);
							if (tryGuardCall(CallManager.CALLOWNER.WALLPAD, GUARDLIST.CONTROL))
							{
								MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.GUARD, CallManager.CALLSTATUS.TRYING_CALL);
							}
							else
							{
								initCallVariables();
								MainActivity.mSound.PlayMent(205);
								((MainActivity)mContext).setMenuBTNEnable(true);
							}
						}
						else
						{
							if (MainActivity.mCallController.mCallInfo.getGUARD() == CallManager.CALLSTATUS.CALLED)
							{
								doTalk(CallManager.CALLOWNER.WALLPAD);
							}
						}
	    			}
	    			else if (nID == 13201)
	    			{
	    				if (MainActivity.mCallController.mCallInfo.getGUARD() == CallManager.CALLSTATUS.IDLE)
	    				{
	    					((MainActivity)mContext).setMenuBTNEnable(false);
	    					if (tryGuardCall(CallManager.CALLOWNER.WALLPAD, GUARDLIST.MAINGATE))
	    					{
	    						MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.GUARD, CallManager.CALLSTATUS.TRYING_CALL);
	    					}
	    					else
	    					{
	    						initCallVariables();
	    						MainActivity.mSound.PlayMent(205);
								((MainActivity)mContext).setMenuBTNEnable(true);
	    					}
	    				}
						else
						{
							if (MainActivity.mCallController.mCallInfo.getGUARD() == CallManager.CALLSTATUS.CALLED)
							{
								doTalk(CallManager.CALLOWNER.WALLPAD);
							}
						}
	    			}
	    			else if (nID == 13202)
	    			{
	    				if (MainActivity.mCallController.mCallInfo.getGUARD() == CallManager.CALLSTATUS.IDLE)
	    				{
	    					((MainActivity)mContext).setMenuBTNEnable(false);
	    					if (tryGuardCall(CallManager.CALLOWNER.WALLPAD, GUARDLIST.SUBGATE))
	    					{
	    						MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.GUARD, CallManager.CALLSTATUS.TRYING_CALL);
	    					}
	    					else
	    					{
	    						initCallVariables();
	    						MainActivity.mSound.PlayMent(205);
								((MainActivity)mContext).setMenuBTNEnable(true);
	    					}
	    				}
						else
						{
							if (MainActivity.mCallController.mCallInfo.getGUARD() == CallManager.CALLSTATUS.CALLED)
							{
								doTalk(CallManager.CALLOWNER.WALLPAD);
							}
						}
	    			}
	    			else if (nID == 13203)
	    			{
	    				if (MainActivity.mCallController.mCallInfo.getGUARD() == CallManager.CALLSTATUS.IDLE)
	    				{
	    					((MainActivity)mContext).setMenuBTNEnable(false);
	    					if (tryGuardCall(CallManager.CALLOWNER.WALLPAD, GUARDLIST.OFFICE))
	    					{
	    						MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.GUARD, CallManager.CALLSTATUS.TRYING_CALL);
	    					}
	    					else
	    					{
	    						initCallVariables();
	    						MainActivity.mSound.PlayMent(205);
								((MainActivity)mContext).setMenuBTNEnable(true);
	    					}
	    				}
						else
						{
							if (MainActivity.mCallController.mCallInfo.getGUARD() == CallManager.CALLSTATUS.CALLED)
							{
								doTalk(CallManager.CALLOWNER.WALLPAD);
							}
						}
	    			}
	    			else if (nID == 13204)
					{
						// The talk button starts a call when IDLE or answers when CALLED; doTalk
						// only logs any other state.
						Log.d(TAG, "[onTouchEvent] TALK BUTTON");
						doTalk(CallManager.CALLOWNER.WALLPAD);
					}
					else if (nID == 13205)
					{
						// End is accepted in any state; doEnd chooses the end signal from the
						// current guard status.
						doEnd();
					}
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
	public void onMainTouchEvent(MainActivity.MAINEVENT eEvent) 
	{
		try
		{
			LOG_INFO("[onMainTouchEvent] eEvent [" + eEvent + "]");
			
			// Both home events end the call through finishWallpadCallApp; only BTN_HOME plays
			// sound 101, and not during TALKING.
			if (eEvent == MainActivity.MAINEVENT.BTN_HOME)
			{
				if (MainActivity.mCallController.mCallInfo.getGUARD() != CallManager.CALLSTATUS.TALKING)
				{
					Sound().Play(101);
				}
				
				finishWallpadCallApp();
        	}
			else if (eEvent == MainActivity.MAINEVENT.BTN_HOME_MOBILE)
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
	
	@Override
	protected void onKeyDown(int keyCode, KeyEvent event) 
	{
		LOG_INFO("[onKeyDown] keyCode [" + keyCode + "], event.getAction() [" + event.getAction() + "], ConfigValues.bGuardVideoEnable [" + Global.ConfigValues.bGuardVideoEnable + "]");
		
    	// Key codes 222 and 266 act as a talk toggle through doTalkByBTN. 231 always switches to
    	// the black video back image, and 281 does so only with guard video enabled. Every key
    	// then reaches the base handler.
    	switch (keyCode)
    	{
    		case 222:
    		case 266:
    		{
    			doTalkByBTN(CallManager.CALLOWNER.WALLPAD);
    		}
    		break;
    		
    		case 231:
    		{
    			ctrlAlphaBlending(true);
    		}
    		break;
    		
    		case 281:
    		{
    			if (Global.ConfigValues.bGuardVideoEnable)
    			{
					ctrlAlphaBlending(true);
				}
    		}
    		break;
    	}
    	
		super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onCallEvent(CallManager.CALLOWNER eCallOwner, CallManager.CALLSTATUS eCallStatus, CallManager.CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage) 
	{
		try
		{
			LOG_INFO("[onCallEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType [" + eCallType + "], strRemoteIP [" + strRemoteIP + "], strRemoteSIPID [" + strRemoteSIPID + "], strMessage [" + strMessage + "]");
			// Guard events update the screen directly, and every other call type goes to
			// onMultiCallEvent. Each guard event first stores the remote SIP ID and IP, then
			// refreshes buttons and LED from the controller's current guard status.
			if (eCallType == CallManager.CALLTYPE.GUARD)
			{
				MainActivity.mCallController.setRemoteInfo(strRemoteSIPID, strRemoteIP);
				setBTNStatus(strRemoteIP);
				
				// TRYING_CALL and CALLING are outgoing and CALLED is incoming. All three clear
				// bRcvEnd so the next terminating event is handled in full. Each one also starts
				// the 1st-call timer with its phase's value and creates a missed-call history
				// entry, which TALKING later changes to TALK.
				if (eCallStatus == CallManager.CALLSTATUS.TRYING_CALL)
				{
					bRcvEnd = false;
					super.setFinishTimerDestroy();
					
					if ((Global.getKitchenTVIdx(eCallOwner) < 0) 
							&& (Global.getBathPhoneIdx(eCallOwner) < 0)
							&& (eCallOwner != CallManager.CALLOWNER.SUB_WALLPAD))
					{
						Global.getBathTVIdx(eCallOwner);
					}
					
					MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.WAITNG_INVITE_ACK);
					
					((MainActivity)mContext).displayRemoteID(DataClasses.RemoteIDInfo.strName);
					Global.make1stCallHistoryInfo(strRemoteIP, strRemoteSIPID, Global.CALLDIRECTION.OUT, Global.CALLACTION.MISS, Global.CALLRESULT.OUT_MISS);
				}
				else if (eCallStatus == CallManager.CALLSTATUS.CALLING)
				{
					bRcvEnd = false;
					super.setFinishTimerDestroy();
					
					MainActivity.mCallController.selectVideoSourceToSubPhone(eCallType, false);
					
					// When no kitchen TV, bath phone, sub wall pad or bath TV index matches the
					// owner, the melody repeats locally. Otherwise the owning sub device gets an
					// ACK carrying the guard type and video flag, and popup 11000 is shown.
					if ((Global.getKitchenTVIdx(eCallOwner) < 0) 
							&& (Global.getBathPhoneIdx(eCallOwner) < 0)
							&& (eCallOwner != CallManager.CALLOWNER.SUB_WALLPAD)
							&& (Global.getBathTVIdx(eCallOwner) < 0))
					{
						Global.playMelodyRepeat(eCallType);
					}
					else
					{
						MainActivity.mSubPhoneController.sendACKNewCall(eCallOwner, eCallType, DataClasses.RemoteIDInfo.strGuardTypeBySubPhone, String.valueOf(Global.ConfigValues.bGuardVideoEnable));
						((MainActivity)getContext()).StartPopup(11000);
					}
					
					MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLING);
					
					((MainActivity)mContext).displayRemoteID(DataClasses.RemoteIDInfo.strName);
					Global.make1stCallHistoryInfo(strRemoteIP, strRemoteSIPID, Global.CALLDIRECTION.OUT, Global.CALLACTION.MISS, Global.CALLRESULT.OUT_MISS);
				}
				else if (eCallStatus == CallManager.CALLSTATUS.CALLED)
				{
					// An incoming guard call rings locally and routes video to the sub phones
					// before its CALLED timer starts.
					bRcvEnd = false;
					Global.playMelodyRepeat(eCallType);
					super.setFinishTimerDestroy();
					
					MainActivity.mCallController.selectVideoSourceToSubPhone(eCallType, false);
					
					MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLED);
					
					((MainActivity)mContext).displayRemoteID(DataClasses.RemoteIDInfo.strName);
					Global.make1stCallHistoryInfo(strRemoteIP, strRemoteSIPID, Global.CALLDIRECTION.IN, Global.CALLACTION.MISS, Global.CALLRESULT.IN_MISS);
				}		
				else if (eCallStatus == CallManager.CALLSTATUS.TALKING)
				{
					Global.stopMelodyRepeat();

					// The talk path is chosen by owner. The wall pad gets the guard MoIP path and
					// a 50 ms poll through mPathCheckHandler that applies the volume table once
					// the path is reported. A sub device gets the sub-phone path and popup 11000.
					if (eCallOwner == CallManager.CALLOWNER.WALLPAD)
					{
						// WallPad talk path check
						MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.MOIP_IHN1000_GUARD);
						mPathCheckCnt = 0;
						mPathCheckHandler.sendEmptyMessage(0);
					}
					else
					{
						((MainActivity)mContext).StartPopup(11000);
						
						MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.SUBPHONE_MOIP);
					}
					
					// The 1st-call timer is restarted with RESIDENCEnGUARD for the talking phase.
					MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.RESIDENCEnGUARD);

					Global.change1stCallLogAction(Global.CALLACTION.TALK);
				}
				else if (eCallStatus == CallManager.CALLSTATUS.END)
				{
					// bRcvEnd makes terminating events run once. The first END, REJECT, BUSY or
					// CANCEL after TRYING_CALL, CALLING or CALLED does the full teardown and sets
					// the flag; any later one only forces IDLE. For example, an END followed by a
					// REJECT for the same call plays no reject sound and logs no REJECT.
					if (bRcvEnd)
					{
						MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.GUARD, CallManager.CALLSTATUS.IDLE);					
						return;
					}
					bRcvEnd = true;
					
					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
					
					if (eCallOwner != CallManager.CALLOWNER.WALLPAD) 
					{
						((MainActivity)mContext).finishPopUp(11000);
					}					
					((MainActivity)mContext).displayRemoteID(null);
					Global.stopMelodyRepeat();
					MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.GUARD, CallManager.CALLSTATUS.IDLE);	
					MainActivity.mCallController.stop1stCallTimer();
					
					// The scenario manager runs last, after the guard status is IDLE and the
					// 1st-call timer has stopped.
					MainActivity.mCallController.MultiCallScenarioManager();
				}
				else if (eCallStatus == CallManager.CALLSTATUS.REJECT)
				{
					// Unlike the other terminating events, REJECT resets the talk path before the
					// bRcvEnd check, so even a repeated REJECT returns to the normal path.
					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
					
					if (bRcvEnd)
					{
						MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.GUARD, CallManager.CALLSTATUS.IDLE);					
						return;
					}
					bRcvEnd = true;
					
					if (eCallOwner != CallManager.CALLOWNER.WALLPAD) 
					{
						((MainActivity)mContext).finishPopUp(11000);
					}					
					((MainActivity)mContext).displayRemoteID(null);
					Global.stopMelodyRepeat();
					// The reject sound is requested by broadcast through sendSoundPlayRequestBR,
					// not played on mSound directly.
					sendSoundPlayRequestBR(205);
					MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.GUARD, CallManager.CALLSTATUS.IDLE);	
					MainActivity.mCallController.stop1stCallTimer();
					
					Global.change1stCallLogAction(Global.CALLACTION.REJECT);
					
					MainActivity.mCallController.MultiCallScenarioManager();
				}
				else if (eCallStatus == CallManager.CALLSTATUS.BUSY)
				{
					if (bRcvEnd)
					{
						MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.GUARD, CallManager.CALLSTATUS.IDLE);					
						return;
					}
					bRcvEnd = true;
					
					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
					
					((MainActivity)mContext).displayRemoteID(null);
					Global.stopMelodyRepeat();
					// Busy plays sound 408 locally and marks the history action BUSY.
					MainActivity.mSound.PlayMent(408);
					MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.GUARD, CallManager.CALLSTATUS.IDLE);	
					MainActivity.mCallController.stop1stCallTimer();
					
					Global.change1stCallLogAction(Global.CALLACTION.BUSY);
					
					MainActivity.mCallController.MultiCallScenarioManager();
				}
				else if (eCallStatus == CallManager.CALLSTATUS.CANCEL)
				{
					if (bRcvEnd)
					{
						MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.GUARD, CallManager.CALLSTATUS.IDLE);					
						return;
					}
					bRcvEnd = true;
					
					if (eCallOwner != CallManager.CALLOWNER.WALLPAD) 
					{
						((MainActivity)mContext).finishPopUp(11000);
					}
					// doEnd runs before this handler sets the guard status to IDLE, so it picks
					// its end signal from whatever status the controller left.
					doEnd();
					
					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
					
					((MainActivity)mContext).displayRemoteID(null);
					Global.stopMelodyRepeat();
					MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.GUARD, CallManager.CALLSTATUS.IDLE);	
					MainActivity.mCallController.stop1stCallTimer();
					
					Global.change1stCallLogAction(Global.CALLACTION.CANCEL);
					
					MainActivity.mCallController.MultiCallScenarioManager();
				}
				else if (eCallStatus == CallManager.CALLSTATUS.FORWARD)
				{
					Global.stopMelodyRepeat();
					MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.GUARD, CallManager.CALLSTATUS.IDLE);	
					MainActivity.mCallController.stop1stCallTimer();
					
					// The forward message is handed to tryAutoCall, which parses a new target from
					// it and may start another guard call or switch screens.
					tryAutoCall(strMessage);
				}
				else if (eCallStatus == CallManager.CALLSTATUS.TIMEOUT_1STCALL)
				{
					// Sound 205 plays only when the timeout hit a call still in TRYING_CALL; the
					// other phases end silently.
					if (MainActivity.mCallController.mCallInfo.getGUARD() == CallManager.CALLSTATUS.TRYING_CALL)
					{
						MainActivity.mSound.PlayMent(205);
					}
					
					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
					
					Global.stopMelodyRepeat();
					
					if (eCallOwner != CallManager.CALLOWNER.WALLPAD) 
					{
						((MainActivity)mContext).finishPopUp(11000);
					}
					doEnd();
					
					MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.GUARD, CallManager.CALLSTATUS.IDLE);	
					MainActivity.mCallController.stop1stCallTimer();
					// Both call timers stop and popup 90000 closes, then the remote info is
					// cleared before the scenario manager runs.
					MainActivity.mCallController.stop2ndCallTimer();
					((MainActivity)mContext).finishPopUp(90000);
					
					initCallVariables();
					
					((MainActivity)mContext).displayRemoteID(null);
					
					MainActivity.mCallController.MultiCallScenarioManager();
				}
				else
				{
					Log.w(TAG, "[onCallEvent] Incorrect eCallStatus!!! eCallStatus = " + eCallStatus);
				}
			}
			else
			{
				onMultiCallEvent(eCallOwner, eCallStatus, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "[Exception] onCallEvent(...) : " + e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles events for a call of another type that arrives while this screen holds the guard
	 * call; mCallInfo keeps such a call as the pending multicall, and getMultiCallStatus returns
	 * IDLE when none is pending.
	 */
	public void onMultiCallEvent(CallManager.CALLOWNER eCallOwner, CallManager.CALLSTATUS eCallStatus, CallManager.CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage) 
	{
		try
		{
			LOG_INFO("[onMultiCallEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType [" + eCallType + "], strRemoteIP [" + strRemoteIP + "], strRemoteSIPID [" + strRemoteSIPID + "], strMessage [" + strMessage + "]");

			MainActivity.mCallController.mCallInfo.printCallStatus();
			MainActivity.mCallController.mCallInfo.printMultiCallStatus();
			
			if (eCallStatus == CallManager.CALLSTATUS.CALLED)
			{
				// The front camera bell is switched on before the pending check. When another
				// multicall is already pending, the front call is not kept, and OFF_FRONT switches
				// the bell off again 2000 ms later.
				if (eCallType == CallManager.CALLTYPE.FRONT)
				{
					// Play front cam bell
					playFrontCamBell(true);
					
					CallManager.CALLSTATUS eMulticallStatus = MainActivity.mCallController.mCallInfo.getMultiCallStatus();
					if (eMulticallStatus != CallManager.CALLSTATUS.IDLE)
					{
						sendHandlerMsgDelayed(HANDLERMSG.OFF_FRONT, 0, 0, 2000);
						MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
						return;
					}
					
					// multi call info
					DataClasses.MultiCallInfo multiCallInfo = new DataClasses.MultiCallInfo();
					// A front call is stored with no dong or ID, only a fixed display name.
					multiCallInfo.setMulticallInfo(CallManager.CALLTYPE.GUARD, eCallType, eCallStatus, CallManager.CALLOWNER.NONE, strRemoteSIPID, "", "", "세대현관", strRemoteIP);
					MainActivity.mCallController.mCallInfo.setMultiCallInfo(multiCallInfo);
					
					// Call history
					Global.make2ndCallHistoryInfo(eCallType.toString(), "NONE", Global.CALLDIRECTION.IN, Global.CALLACTION.MISS, Global.CALLRESULT.IN_MISS);
					
					// start multi ring
					CallManager.CALLSTATUS eGuard = MainActivity.mCallController.mCallInfo.getGUARD();
					// The second call is offered only while the guard call is CALLING, CALLED or
					// TALKING; in any other guard state only a warning is logged.
					if ((eGuard == CallManager.CALLSTATUS.CALLING) || (eGuard == CallManager.CALLSTATUS.CALLED) || (eGuard == CallManager.CALLSTATUS.TALKING))
					{
						// When the wall pad owns the guard call, or no one does, the user decides
						// in popup 23000. When a sub device owns it, the second call is rejected
						// at once by the same steps as that popup's confirm button, and the LEDs
						// are refreshed 1000 ms later.
						if ((eCallOwner == CallManager.CALLOWNER.WALLPAD) || (eCallOwner == CallManager.CALLOWNER.NONE))
						{
							((MainActivity)getContext()).startMultiCallPopup(23000);
						}
						else										// use reject button
						{
							// stop PSTN ring count
							if (MainActivity.mPSTNController != null)
							{
								MainActivity.mPSTNController.stopPSTNRingCntThread();
							}
							
							// multicall timer stop
							MainActivity.mCallController.stop2ndCallTimer();
							
							// 2nd call reject
							doMultiCallReject();
							
							if (Global.ConfigValues.bGuardVideoEnable)
							{
								MainActivity.mIOInterface.ctrlPopupGUI(false);
							}
							
							// Refresh Button LED Status
							sendHandlerMsgDelayed(HANDLERMSG.REFRESH_BTNLED_STATUS, 0, 0, 1000);
						}
					}
					else
					{
						LOG_WARN("[onMultiCallEvent] Invalid eGuardCallStatus [" + eGuard + "]");
					}
				}
				else if ((eCallType == CallManager.CALLTYPE.LOBBY) || (eCallType == CallManager.CALLTYPE.GUARD) || (eCallType == CallManager.CALLTYPE.RESIDENCE))
				{
					// A MoIP call (lobby, guard or residence) is recorded, with dong, ID and name
					// looked up from its SIP ID, only when nothing is pending; otherwise it is
					// rejected right away and its status forced to IDLE.
					if (MainActivity.mCallController.mCallInfo.getMultiCallStatus() == CallManager.CALLSTATUS.IDLE)
					{
						// multi call info
						DataClasses.MultiCallInfo multiCallInfo = new DataClasses.MultiCallInfo();
						multiCallInfo.setMulticallInfo(CallManager.CALLTYPE.GUARD, eCallType, eCallStatus, CallManager.CALLOWNER.NONE, strRemoteSIPID, Integer.toString(MainActivity.mCallController.getRemoteDong(strRemoteSIPID)), Integer.toString(MainActivity.mCallController.getRemoteID(strRemoteSIPID)), MainActivity.mCallController.getRemoteName(strRemoteSIPID, strRemoteIP), strRemoteIP);
						MainActivity.mCallController.mCallInfo.setMultiCallInfo(multiCallInfo);
						
						// Call history
						Global.make2ndCallHistoryInfo(strRemoteIP, strRemoteSIPID, Global.CALLDIRECTION.IN, Global.CALLACTION.MISS, Global.CALLRESULT.IN_MISS);
						
						// start multi ring
						CallManager.CALLSTATUS eGuard = MainActivity.mCallController.mCallInfo.getGUARD();
						if ((eGuard == CallManager.CALLSTATUS.CALLING) || (eGuard == CallManager.CALLSTATUS.CALLED) || (eGuard == CallManager.CALLSTATUS.TALKING))
						{
							if ((eCallOwner == CallManager.CALLOWNER.WALLPAD) || (eCallOwner == CallManager.CALLOWNER.NONE))
							{
								((MainActivity)getContext()).startMultiCallPopup(23000);
							}
							else										// use reject button
							{
								// stop PSTN ring count
								if (MainActivity.mPSTNController != null)
								{
									MainActivity.mPSTNController.stopPSTNRingCntThread();
								}
								
								// multicall timer stop
								MainActivity.mCallController.stop2ndCallTimer();
								
								// MoIP 2nd call reject
								doMultiCallReject();
								
								if (Global.ConfigValues.bGuardVideoEnable)
								{
									MainActivity.mIOInterface.ctrlPopupGUI(false);
								}
								
								// Refresh Button LED Status
								sendHandlerMsgDelayed(HANDLERMSG.REFRESH_BTNLED_STATUS, 0, 0, 1000);
							}
						}
						else
						{
							LOG_WARN("[onMultiCallEvent] Invalid eGuardCallStatus [" + eGuard + "]");
						}
					}
					else
					{
						// multicall reject
						MainActivity.mCallController.rejectMoIPMultiCall();
						MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
					}
				}
				else if (eCallType == CallManager.CALLTYPE.PSTN)
				{
					// Every incoming PSTN call sets TalkPSTN.bPSTNCalled, whatever happens next.
					TalkPSTN.bPSTNCalled = true;
					
					if (MainActivity.mCallController.mCallInfo.getMultiCallStatus() == CallManager.CALLSTATUS.IDLE)
					{
						// For a mobile owner the PSTN call is passed to the remote-call controller
						// with command 1 and then rejected here; any other owner gets popup 21000.
						if (eCallOwner == CallManager.CALLOWNER.MOBILE)
						{
							MainActivity.mRemoteCallController.sendCmdToRemoteCall(1, strRemoteSIPID, strRemoteIP, eCallType);
							doMultiCallReject();
						}
						else
						{
							// multi call info
							DataClasses.MultiCallInfo multiCallInfo = new DataClasses.MultiCallInfo();
							multiCallInfo.setMulticallInfo(CallManager.CALLTYPE.GUARD, eCallType, eCallStatus, CallManager.CALLOWNER.NONE, strRemoteSIPID, "", "", "NONE", strRemoteIP);
							MainActivity.mCallController.mCallInfo.setMultiCallInfo(multiCallInfo);

							// Call history
							Global.make2ndCallHistoryInfo(eCallType.toString(), "NONE", Global.CALLDIRECTION.IN, Global.CALLACTION.MISS, Global.CALLRESULT.IN_MISS);

							// start multi ring
							((MainActivity)getContext()).startMultiCallPopup(21000);
						}
					}
					else
					{
						// PSTN takes priority over a call already pending. The old call is stopped
						// (bell off for front, MoIP reject for the others), set IDLE, cleared and
						// logged as missed. The PSTN call then becomes the pending call, and the
						// popup listener is told to switch through onMulticallChange.
						CallManager.CALLTYPE eMulticallType = MainActivity.mCallController.mCallInfo.getMultiCallType();
						
						if (eMulticallType == CallManager.CALLTYPE.FRONT)
						{
							playFrontCamBell(false);
						}
						else if ((eMulticallType == CallManager.CALLTYPE.LOBBY) || (eMulticallType == CallManager.CALLTYPE.GUARD) || (eMulticallType == CallManager.CALLTYPE.RESIDENCE))
						{
							// multicall reject
							MainActivity.mCallController.rejectMoIPMultiCall();
						}
						else
						{
							LOG_WARN("[onMultiCallEvent] Invalid eMulticallType [" + eMulticallType + "]");
						}
						
						// change multicall status to IDLE
						MainActivity.mCallController.mCallInfo.setCallStatus(eMulticallType, CallManager.CALLSTATUS.IDLE);
						
						// multicall info reset
						MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
						
						// stop timer
						MainActivity.mCallController.stop2ndCallTimer();
						
						// history set
						Global.add2ndCallHistoryInfo(Global.CALLRESULT.IN_MISS);
						
						LOG_WARN("[onMultiCallEvent] Another multicall is processing. Change multicall to PSTN multicall!!");
						
						// multicall info
						DataClasses.MultiCallInfo multiCallInfo = new DataClasses.MultiCallInfo();
						multiCallInfo.setMulticallInfo(CallManager.CALLTYPE.GUARD, eCallType, eCallStatus, CallManager.CALLOWNER.NONE, strRemoteSIPID, "", "", "NONE", strRemoteIP);
						MainActivity.mCallController.mCallInfo.setMultiCallInfo(multiCallInfo);
						
						// Call history
						Global.make2ndCallHistoryInfo(eCallType.toString(), "NONE", Global.CALLDIRECTION.IN, Global.CALLACTION.MISS, Global.CALLRESULT.IN_MISS);
						
						MainActivity.mCallController.mPopupEventListener.onMulticallChange(eCallType, eCallStatus, "");
					}
				}
				else
				{
					LOG_WARN("[onMultiCallEvent] Invalid CallType [" + eCallType + "]");
				}
			}
			else if (eCallStatus == CallManager.CALLSTATUS.RECORDING)
			{
				// A recording request is kept only when nothing is pending. With an active guard
				// call it starts the 2nd-call timer in WAIT_RECORD mode and shows popup 23000. A
				// request that arrives while another call is pending is ignored.
				if (MainActivity.mCallController.mCallInfo.getMultiCallStatus() == CallManager.CALLSTATUS.IDLE)
				{
					// multi call info
					DataClasses.MultiCallInfo multiCallInfo = new DataClasses.MultiCallInfo();
					multiCallInfo.setMulticallInfo(CallManager.CALLTYPE.GUARD, eCallType, eCallStatus, CallManager.CALLOWNER.NONE, strRemoteSIPID, "", "", "세대현관", strRemoteIP);
					MainActivity.mCallController.mCallInfo.setMultiCallInfo(multiCallInfo);
					
					// start multi ring
					CallManager.CALLSTATUS eGuard = MainActivity.mCallController.mCallInfo.getGUARD();
					LOG("[onMultiCallEvent] eGuardCallStatus [" + eGuard + "]");
					if ((eGuard == CallManager.CALLSTATUS.CALLING) || (eGuard == CallManager.CALLSTATUS.CALLED) || (eGuard == CallManager.CALLSTATUS.TALKING))
					{
						MainActivity.mCallController.set2ndCallTimer(eCallType, MainActivity.mCallController.mCTT.WAIT_RECORD);
						((MainActivity)getContext()).startMultiCallPopup(23000);
					}
					else
					{
						LOG_WARN("[onMultiCallEvent] Invalid eGuardCallStatus [" + eGuard + "]");
					}
				}
			}
			else if (eCallStatus == CallManager.CALLSTATUS.CALLERID)
			{
				// Caller ID renames the pending call and rewrites the 2nd-call history SIP ID as
				// "PSTN:" followed by the received ID, whatever the event's call type.
				MainActivity.mCallController.mCallInfo.updateMultiCallName(strRemoteSIPID);
				
				Global.change2ndCallLogSIPID(CallManager.CALLTYPE.PSTN.toString() + ":" + strRemoteSIPID);
			}
			else if (eCallStatus == CallManager.CALLSTATUS.END)
			{
				// The ended call's own status always returns to IDLE; the pending info, timer,
				// history and popup 21000 change only when it is the pending call.
				MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);

				if (MainActivity.mCallController.mCallInfo.getMultiCallType() == eCallType)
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
			else if (eCallStatus == CallManager.CALLSTATUS.CANCEL)
			{
				// A cancel for any call but the pending one only sets that call back to IDLE.
				if (MainActivity.mCallController.mCallInfo.getMultiCallType() != eCallType)
				{
					MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
					return;
				}

				// multicall info reset
				MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
				
				// change call status
				MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
				
				// stop timer
				MainActivity.mCallController.stop2ndCallTimer();
				
				// A cancelled pending call is logged as IN_REJECT, while an ended one is logged as
				// IN_MISS.
				Global.add2ndCallHistoryInfo(Global.CALLRESULT.IN_REJECT);
				
				((MainActivity)mContext).finishPopUp(21000);
			}
			else if (eCallStatus == CallManager.CALLSTATUS.TIMEOUT_2NDCALL)
			{
				// The timed-out pending call is rejected by its type and logged as missed, then
				// its status is set to IDLE before popup 21000 closes.
				doMultiCallReject();
				
				Global.add2ndCallHistoryInfo(Global.CALLRESULT.IN_MISS);
				
				// multicall info reset
				MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
				
				// change call status
				MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
				
				((MainActivity)mContext).finishPopUp(21000);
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
	
	@Override
	public void onSubPhoneEvent(CallManager.CALLOWNER eCallOwner, CallManager.CALLSTATUS eCallStatus, CallManager.CALLTYPE eCallType, String strTargetID, String strMessage) 
	{
		try
		{
			LOG_INFO("[onSubPhoneEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType [" + eCallType + "], strTargetID [" + strTargetID + "], strMessage [" + strMessage + "]");
			// Sub-device events for the guard call: TRYING_CALL and TALKING both go to doTalk,
			// which starts a call when IDLE or answers when CALLED with that device as owner, and
			// END goes to doEnd. Events whose owner is the wall pad are ignored.
			if (eCallType == CallManager.CALLTYPE.NONE)
			{
				return;
			}
			else if (eCallType == CallManager.CALLTYPE.GUARD)
			{
				if (eCallStatus == CallManager.CALLSTATUS.TRYING_CALL)
				{
					if (eCallOwner != CallManager.CALLOWNER.WALLPAD)	
					{
						doTalk(eCallOwner);
					}
				}
				else if (eCallStatus == CallManager.CALLSTATUS.TALKING)
				{
					if (eCallOwner != CallManager.CALLOWNER.WALLPAD)	
					{
						doTalk(eCallOwner);
					}
				}
				else if (eCallStatus == CallManager.CALLSTATUS.END)
				{
					if (eCallOwner != CallManager.CALLOWNER.WALLPAD)	
					{
						doEnd();
					}
				}
				else
				{
					Log.w(TAG, "[onCallEvent] Incorrect eCallStatus!!! eCallStatus = " + eCallStatus);
				}
			}
			else
			{
				Log.w(TAG, "[onCallEvent] Incorrect eCallType!!! eCallType = " + eCallType);
			}
		}
		catch (Exception e) 
		{
			Log.e(TAG, "[Exception] onSubPhoneEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strMessage)");
			e.printStackTrace();
		}
	}

	@Override
	public void onVideoSet(boolean bSet, String strRemoteSIPID) 
	{
		try
		{
			LOG_INFO("[onVideoSet] bSet [" + bSet + "], strRemoteSIPID [" + strRemoteSIPID + "]");
			
			// Only a video stop has an effect. With guard video enabled, it restores the guard
			// picture and popup GUI through ctrlAlphaBlending(false). A start for a SIP ID without
			// the guard device name returns early, a null SIP ID on a start lands in the catch,
			// and a matching start does nothing further.
			if (bSet)
			{
				if (!strRemoteSIPID.contains(Declare.DEVICENAME.strType_Guard))
				{
					Log.e(TAG, "[onVideoSet] Device name is not matched!!!");
					return;
				}
			}
			
			if (Global.ConfigValues.bGuardVideoEnable)
			{
				if (!bSet)
				{
					ctrlAlphaBlending(bSet);
				}
			}
		}
		catch (Exception e) 
		{
			Log.e(TAG, "[Exception] onVideoSet(boolean bSet, String strRemoteSIPID)");
			e.printStackTrace();
		}
	}

	@Override
	public void onShowRemoteVideo(boolean bShow) 
	{
		try
		{
			LOG_INFO("[onShowRemoteVideo] bShow [" + bShow + "]");
			
			// Shows or hides remote video only when guard video and FFMPEG are both enabled.
			if (Global.ConfigValues.bGuardVideoEnable)
			{
				if (MainActivity.bFFMPEGEnable)
				{
					((MainActivity)mContext).showRemoteVideo(bShow, false);
				}
			}
		}
		catch (Exception e) 
		{
			Log.e(TAG, "[Exception] onShowRemoteVideo(boolean bShow)");
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPopupResult(Intent data)
	{
		try
		{
			// Dispatches on the SCREEN and POPUP_BTN extras, which default to -1 so an Intent
			// without them matches nothing. The reject paths below share one order: stop the PSTN
			// ring count if a controller exists, stop the 2nd-call timer, reject by pending type,
			// drop the popup GUI when guard video is on, and refresh the LEDs 1000 ms later.
			int nScreen 	= data.getIntExtra("SCREEN", -1);
			int nID 		= data.getIntExtra("POPUP_BTN", -1);
			boolean bFinish = data.getBooleanExtra("FINISH_FLAG", false);
			
			Log.d(TAG, "[onPopupResult] nScreen: " + nScreen + ", nID: " + nID + ", bFinish: " + bFinish);
			
			if (nScreen == 21000)
			{
				// Accept stops the 2nd-call timer; doMultiCallAccept then sets the accept flag
				// before ending the guard call. procAddCall reads that flag when a guard screen
				// takes over a pending guard call.
				if (nID == 21200)
				{
					LOG_INFO("[onPopupResult] ID.POPUP.MUTICALL.ELEMENT.BUTTON.ACCEPT");
					
					// multicall timer stop
					MainActivity.mCallController.stop2ndCallTimer();
					
					doMultiCallAccept();
				}
				else if (nID == 21201)
				{
					LOG_INFO("[onPopupResult] ID.POPUP.MUTICALL.ELEMENT.BUTTON.REJECT");
					
					// stop PSTN ring count
					if (MainActivity.mPSTNController != null)
					{
						MainActivity.mPSTNController.stopPSTNRingCntThread();
					}
					
					// multicall timer stop
					MainActivity.mCallController.stop2ndCallTimer();
					
					// 2nd call reject
					doMultiCallReject();
					
					if (Global.ConfigValues.bGuardVideoEnable)
					{
						MainActivity.mIOInterface.ctrlPopupGUI(false);
					}
					
					// Refresh Button LED Status
					sendHandlerMsgDelayed(HANDLERMSG.REFRESH_BTNLED_STATUS, 0, 0, 1000);
				}
				
				// FINISH_FLAG drops the popup GUI by itself for popup 21000, even when no known
				// button was pressed.
				if (bFinish)
				{
					if (Global.ConfigValues.bGuardVideoEnable)
					{
						MainActivity.mIOInterface.ctrlPopupGUI(false);
					}
				}
			}
			else if (nScreen == 11000)
			{
				// The end button of popup 11000 ends the guard call from this wall pad.
				if (nID == 11200)
				{
					LOG_INFO("[onPopupResult] ID.POPUP.NOTICE_SUBPHONETALK.ELEMENT.BUTTON.END");
					
					// multicall timer stop
					MainActivity.mCallController.stop2ndCallTimer();
					
					doEnd();
				}
			}
			else if (nScreen == 23000)
			{
				if (nID == 23200)
				{
					LOG_INFO("[onPopupResult] ID.POPUP.POPUP_MULTICALL_NOTICE.ELEMENT.BUTTON.CONFIRM");
					
					if (Global.ConfigValues.bGuardVideoEnable)
					{
						MainActivity.mIOInterface.ctrlPopupGUI(false);
					}
					
					// stop PSTN ring count
					if (MainActivity.mPSTNController != null)
					{
						MainActivity.mPSTNController.stopPSTNRingCntThread();
					}
					
					// multicall timer stop
					MainActivity.mCallController.stop2ndCallTimer();
					
					// 2nd call reject
					doMultiCallReject();
					
					if (Global.ConfigValues.bGuardVideoEnable)
					{
						MainActivity.mIOInterface.ctrlPopupGUI(false);
					}
					
					// Refresh Button LED Status
					sendHandlerMsgDelayed(HANDLERMSG.REFRESH_BTNLED_STATUS, 0, 0, 1000);
				}
			}
			else if (nScreen == 25000)
			{
				// Popup 25000 accepts or rejects a pending recording request the same way as
				// 21000; its cancel path also sets the smart IoT camera LED and status modes to 0.
				if (nID == 25200)
				{
					LOG_INFO("[onPopupResult] ID.POPUP.MULTICALL_RECORD.ELEMENT.BUTTON.OK");
					
					// multicall timer stop
					MainActivity.mCallController.stop2ndCallTimer();
					
					doMultiCallAccept();
				}
				else if (nID == 25201)
				{
					LOG_INFO("[onPopupResult] ID.POPUP.MULTICALL_RECORD.ELEMENT.BUTTON.CANCEL");
					
					// multicall timer stop
					MainActivity.mCallController.stop2ndCallTimer();
					
					// 2nd call reject
					doMultiCallReject();
					
					if (Global.ConfigValues.bGuardVideoEnable)
					{
						MainActivity.mIOInterface.ctrlPopupGUI(false);
					}
					
					// Refresh Button LED Status
					sendHandlerMsgDelayed(HANDLERMSG.REFRESH_BTNLED_STATUS, 0, 0, 1000);
					
					((MainActivity)mContext).ctrlSmartIOTCamLEDMode((byte)0);
					((MainActivity)mContext).ctrlSmartIOTCamStatusMode((byte) 0);
				}
			}
			else if (nScreen == 13000)
			{
				// The end button of popup 13000 closes the remote call and quits the MoIP call.
				if (nID == 13200)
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
	
	/**
	 * Starts or answers the guard call depending on the guard status, recording eCallOwner as
	 * owner. From IDLE it targets the guard at dong and ho "0", raises TRYING_CALL on the
	 * controller and sends the request. From CALLED it raises CONNECT_CALL and sends call start
	 * with the remote ho. Any other status is only logged.
	 */
	private void doTalk(CallManager.CALLOWNER eCallOwner)
	{
		if (MainActivity.mCallController.mCallInfo.getGUARD() == CallManager.CALLSTATUS.IDLE)	
		{
			enableEndBTN(true);
			
			DataClasses.RemoteIDInfo.strDong = "0";
			DataClasses.RemoteIDInfo.strHo = "0";
			// The IP has to be built before the SIP ID, which makeSIPID derives from it.
			DataClasses.RemoteIDInfo.strIP = Global.makeIPAddress(Declare.DeviceType.GUARD, DataClasses.RemoteIDInfo.strDong, DataClasses.RemoteIDInfo.strHo);
			DataClasses.RemoteIDInfo.strSIPID = MainActivity.mCallController.makeSIPID(DataClasses.RemoteIDInfo.strIP);
			
			MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
			
			MainActivity.mCallController.onGuardEvent(CallManager.CALLEVENTTYPE.TRYING_CALL, CallManager.CALLTYPE.GUARD);
			MainActivity.mCallController.sendRequestCall(CallManager.CALLTYPE.GUARD, 0, 0);
		}
		else if (MainActivity.mCallController.mCallInfo.getGUARD() == CallManager.CALLSTATUS.CALLED)	
		{
			MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
			
			MainActivity.mCallController.onGuardEvent(CallManager.CALLEVENTTYPE.CONNECT_CALL, CallManager.CALLTYPE.GUARD);
			MainActivity.mCallController.sendCallStart(CallManager.CALLTYPE.GUARD, 0, DataClasses.RemoteIDInfo.nHo);
		}
		else
		{
			LOG_INFO("[doTalk] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getGUARD() + "]");
		}
	}
	
	/**
	 * Sends the guard end signal unless getIDLECnt equals IDLECNT_MAX; in that case nothing is
	 * sent, and the remote info is cleared and the scenario manager run locally. CALLED and
	 * CALLING stop the melody, raise CANCEL_CALL and log REJECT. TALKING raises TERMINATE_CALL
	 * without changing the log action. Any other status still sends the end signal with a cancel
	 * event.
	 */
	private void doEnd()
	{
		try
		{
			// Send End Signal
			if (MainActivity.mCallController.mCallInfo.getIDLECnt() != MainActivity.mCallController.mCallInfo.IDLECNT_MAX)
			{
				if (MainActivity.mCallController.mCallInfo.getGUARD() == CallManager.CALLSTATUS.CALLED)
				{
					// Stop Call Tone
					Global.stopMelodyRepeat();
					
					MainActivity.mCallController.sendCallEnd(CallManager.CALLTYPE.GUARD, 0, DataClasses.RemoteIDInfo.nHo);
					MainActivity.mCallController.onResidenceEvent(CallManager.CALLEVENTTYPE.CANCEL_CALL, CallManager.CALLTYPE.GUARD);
					
					Global.change1stCallLogAction(Global.CALLACTION.REJECT);
				}
				else
				{
					if (MainActivity.mCallController.mCallInfo.getGUARD() == CallManager.CALLSTATUS.CALLING)
					{
						// Stop Call Tone
						Global.stopMelodyRepeat();
						
						MainActivity.mCallController.sendCallEnd(CallManager.CALLTYPE.GUARD, 0, DataClasses.RemoteIDInfo.nHo);
						MainActivity.mCallController.onResidenceEvent(CallManager.CALLEVENTTYPE.CANCEL_CALL, CallManager.CALLTYPE.GUARD);
						Global.change1stCallLogAction(Global.CALLACTION.REJECT);
					}
					else if (MainActivity.mCallController.mCallInfo.getGUARD() == CallManager.CALLSTATUS.TALKING)
					{
						MainActivity.mCallController.sendCallEnd(CallManager.CALLTYPE.GUARD, 0, DataClasses.RemoteIDInfo.nHo);
						MainActivity.mCallController.onResidenceEvent(CallManager.CALLEVENTTYPE.TERMINATE_CALL, CallManager.CALLTYPE.GUARD);
					}
					else
					{
						LOG_INFO("[doEnd] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getGUARD() + "]");
						MainActivity.mCallController.sendCallEnd(CallManager.CALLTYPE.GUARD, 0, DataClasses.RemoteIDInfo.nHo);
						MainActivity.mCallController.onResidenceEvent(CallManager.CALLEVENTTYPE.CANCEL_CALL, CallManager.CALLTYPE.GUARD);
					}
				}
			}
			else
			{
				LOG_INFO("[doEnd] IDLE Cnt is not MAX [" + MainActivity.mCallController.mCallInfo.IDLECNT_MAX + "]");
				MainActivity.mCallController.mCallInfo.printCallStatus();
				DataClasses.RemoteIDInfo.InitVariables();
				MainActivity.mCallController.MultiCallScenarioManager();
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "[Exception] doEnd() : " + e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Toggle for the talk key: CALLING or TALKING ends the call and CALLED answers it as the wall
	 * pad; IDLE and other states are only logged, so this key never starts a call.
	 */
	private void doTalkByBTN(CallManager.CALLOWNER eCallOwner)
	{
		try
		{
			LOG_INFO("[doTalkByBTN] CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getGUARD() + "]");
			
			if (MainActivity.mCallController.mCallInfo.getGUARD() == CallManager.CALLSTATUS.CALLING)
	    	{
				doEnd();
	    	}
	    	else
	    	{
	    		if (MainActivity.mCallController.mCallInfo.getGUARD() == CallManager.CALLSTATUS.CALLED)
				{
	    			doTalk(CallManager.CALLOWNER.WALLPAD);
				}
	    		else if (MainActivity.mCallController.mCallInfo.getGUARD() == CallManager.CALLSTATUS.TALKING)
				{
	    			doEnd();
				}
	    		else
	    		{
	    			LOG_INFO("[doTalkByBTN] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getGUARD() + "]");
	    		}
	    	}
		}
		catch (Exception e) 
		{
			Log.e(TAG, "[Exception] doTalkByBTN(CALLOWNER eCallOwner)");
			e.printStackTrace();
		}
	}
	
	private void doMultiCallAccept()
	{
		try
		{
			// The accept flag is set before doEnd, so whatever handles the end of the guard call
			// can see that the pending call was accepted.
			MainActivity.mCallController.mCallInfo.setMultiCallAcceptFlag(true);
			doEnd();
		}
		catch (Exception e) 
		{
			Log.e(TAG, "[Exception] doMultiCallAccept()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Rejects the pending call by its type. A front call only stops the bell, MoIP types are
	 * rejected through the controller, and a PSTN call is rejected on the line and raises
	 * CANCEL_CALL. Each known type is set IDLE, and the pending info is reset even for an unknown
	 * type.
	 */
	private void doMultiCallReject()
	{
		try
		{
			CallManager.CALLTYPE eMultiCallType = MainActivity.mCallController.mCallInfo.getMultiCallType();
			LOG_WARN("[doMultiCallReject] eMultiCallType [" + eMultiCallType + "]");

			if (eMultiCallType == CallManager.CALLTYPE.FRONT)
			{
				playFrontCamBell(false);
				
				MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CallManager.CALLSTATUS.IDLE);
			}
			else if ((eMultiCallType == CallManager.CALLTYPE.LOBBY) || (eMultiCallType == CallManager.CALLTYPE.GUARD) || (eMultiCallType == CallManager.CALLTYPE.RESIDENCE))
			{
				MainActivity.mCallController.rejectMoIPMultiCall();
				
				MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CallManager.CALLSTATUS.IDLE);
			}
			else if (eMultiCallType == CallManager.CALLTYPE.PSTN)
			{
				MainActivity.mPSTNController.sendReject();
				MainActivity.mCallController.onPSTNEvent(CallManager.CALLEVENTTYPE.CANCEL_CALL, null, null);

				MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CallManager.CALLSTATUS.IDLE);
			}
			else
			{
				LOG_WARN("[doMultiCallReject] Invalid eMultiCallType [" + eMultiCallType + "]");
			}
			
			// multicall info reset
			MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
		}
		catch (Exception e) 
		{
			Log.e(TAG, "[Exception] doMultiCallReject()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts a guard call only when RemoteIDInfo.bAutoCall is set, clearing the flag first so a
	 * repeated trigger does nothing; the target is built as in doTalk's IDLE branch, with the wall
	 * pad always as owner.
	 */
	private void doAutoCall()
	{
		try
		{
			Log.e(TAG, "[doAutoCall] RemoteIDInfo.bAutoCall [" + DataClasses.RemoteIDInfo.bAutoCall + "]");
			
			if (DataClasses.RemoteIDInfo.bAutoCall)
			{
				DataClasses.RemoteIDInfo.bAutoCall = false;

				DataClasses.RemoteIDInfo.strDong	= "0";
				DataClasses.RemoteIDInfo.strHo     	= "0";
				DataClasses.RemoteIDInfo.strIP		= Global.makeIPAddress(Declare.DeviceType.GUARD, DataClasses.RemoteIDInfo.strDong, DataClasses.RemoteIDInfo.strHo);
				DataClasses.RemoteIDInfo.strSIPID 	= MainActivity.mCallController.makeSIPID(DataClasses.RemoteIDInfo.strIP);
				LOG("[doAutoCall] strDong [" + DataClasses.RemoteIDInfo.strDong + "], strHo [" + DataClasses.RemoteIDInfo.strHo + "], strIP [" + DataClasses.RemoteIDInfo.strIP + "], strSIPID [" + DataClasses.RemoteIDInfo.strSIPID + "]");
				
				MainActivity.mCallController.mCallInfo.setCallOwner(CallManager.CALLOWNER.WALLPAD);
				MainActivity.mCallController.onGuardEvent(CallManager.CALLEVENTTYPE.TRYING_CALL, CallManager.CALLTYPE.GUARD);
				MainActivity.mCallController.sendRequestCall(CallManager.CALLTYPE.GUARD, 0, 0);
			}
			else
			{
				LOG("[doAutoCall] AutoCall is not activated!!");
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "[Exception] doAutoCall() : " + e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Resolves a GUARDLIST entry to its target and stores dong and ho in RemoteIDInfo for the
	 * later ProcSuccess callback, then sends the activation check; it returns true only when the
	 * check went out. With IP expansion, dong is part0*100+part1, or 100 when part1 is "0": a
	 * target with parts 2, 3, x, 7 gives dong 203 and ho 7. Without expansion, the wall pad's own
	 * dong is rounded down to hundreds and part1 is added: own dong 1205 with part1 3 gives 1203.
	 */
	private boolean tryGuardCall(CallManager.CALLOWNER eCallOwner, int nGuardType)
	{
		try
		{
			MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
			
			String strTarget 	= "";
			int nTargetDong 	= 0;
			int nTargetHo 		= 0;

			if (nGuardType == GUARDLIST.CONTROL)
			{
				strTarget = strCONTROLGUARD_IP;
			}
			else if (nGuardType == GUARDLIST.MAINGATE)
			{
				strTarget = strMAINGATEGUARD_IP;
			}
			else if (nGuardType == GUARDLIST.SUBGATE)
			{
				strTarget = strSUBGATEGUARD_IP;
			}
			else if (nGuardType == GUARDLIST.OFFICE)
			{
				strTarget = strOFFICEGUARD_IP;
			}

			// split takes a regular expression, so the dot is escaped.
			String arrayString[] = strTarget.split("\\.");
			
			// IP 확장
			if (Global.ConfigValues.bIPExpansion)
			{
				if (arrayString[1].equals("0"))
					nTargetDong = 100;
				else
				{
					nTargetDong = Integer.parseInt(arrayString[0]);
					nTargetDong = nTargetDong * 100;
					nTargetDong = nTargetDong + Integer.parseInt(arrayString[1]);				
				}
			}
			else
			{
				nTargetDong = Integer.parseInt(getDongString());
				nTargetDong = nTargetDong / 100;
				nTargetDong = nTargetDong * 100;
				nTargetDong = nTargetDong + Integer.parseInt(arrayString[1]);	
			}
			
			nTargetHo = Integer.parseInt(arrayString[3]);
			
			DataClasses.RemoteIDInfo.strDong	= Integer.toString(nTargetDong);
			DataClasses.RemoteIDInfo.strHo     	= Integer.toString(nTargetHo);

			return send_check_sip_activation_request(strTarget);
		}
		catch (Exception e) 
		{
			Log.e(TAG, "[Exception] tryGuardCall(CALLOWNER eCallOwner, int nGuardType)");
			e.printStackTrace();
			// A non-numeric part, fewer than four parts or a null own dong all end here, which
			// clears the owner and reports failure to the caller.
			MainActivity.mCallController.mCallInfo.setCallOwner(CallManager.CALLOWNER.NONE);
			return false;
		}
	}
	
	/**
	 * Sends the activation check to the IP already held in RemoteIDInfo, without deriving dong or
	 * ho.
	 */
	private boolean tryGuardCallBySubPhone()
	{
		try
		{
			return send_check_sip_activation_request(DataClasses.RemoteIDInfo.strIP);
		}
		catch (Exception e) 
		{
			Log.e(TAG, "[Exception] tryGuardCallBySubPhone()");
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Runs once after construction to take over a pending call. A pending guard call in CALLED
	 * becomes this screen's first call and its history moves to the first-call slot. With the
	 * accept flag set it is answered at once under the RESIDENCEnLOBBY timer. Otherwise it rings,
	 * the buttons follow its state, the CALLED timer starts and, with guard video, the black back
	 * image is shown. With no such call, a pending auto call is started. The pending info is
	 * cleared in every case.
	 */
	private void procAddCall()
	{
		try
		{
			// 2ndCall 확인
			CallManager.CALLTYPE		eMType			= MainActivity.mCallController.mCallInfo.getMultiCallType();
			CallManager.CALLSTATUS	eMStatus 			= MainActivity.mCallController.mCallInfo.getMultiCallStatus();
			
			LOG("[procAddCall] eMType [" + eMType + "], eMStatus [" + eMStatus + "]");
			if ((eMType == CallManager.CALLTYPE.GUARD) && (eMStatus == CallManager.CALLSTATUS.CALLED))
			{
				Global.replace1stBy2ndCallHistory();

				if (MainActivity.mCallController.mCallInfo.getMultiCallAccept())
				{
					super.setFinishTimerDestroy();
					
					MainActivity.mCallController.set1stCallTimer(eMType, MainActivity.mCallController.mCTT.RESIDENCEnLOBBY);
					
					doTalk(CallManager.CALLOWNER.WALLPAD);
				}
				else
				{
					Global.playMelodyRepeat(eMType);
						
					super.setFinishTimerDestroy();
					
					setBTNStatus(MainActivity.mCallController.mCallInfo.getMultiCall_IP());
					
					MainActivity.mCallController.set1stCallTimer(eMType, MainActivity.mCallController.mCTT.CALLED);
					
					if (Global.ConfigValues.bGuardVideoEnable)
					{
						// Video is routed to the sub phones only when the wall pad does not own
						// the call.
						if (MainActivity.mCallController.mCallInfo.getCallOwner() != CallManager.CALLOWNER.WALLPAD)	
						{
							MainActivity.mCallController.selectVideoSourceToSubPhone(CallManager.CALLTYPE.LOBBY, false);	
						}
						
						ctrlAlphaBlending(true);
					}
				}
				
				((MainActivity)mContext).displayRemoteID(MainActivity.mCallController.mCallInfo.getMultiCall_Name());
				
				MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
			}
			else
			{
				LOG("[procAddCall] No MultiCall!!");
				LOG("[procAddCall] RemoteIDInfo.bAutoCall [" + DataClasses.RemoteIDInfo.bAutoCall + "]");
				if (DataClasses.RemoteIDInfo.bAutoCall)
				{
					doAutoCall();
				}
				
				MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
			}
		}
		catch (Exception e) 
		{
			Log.e(TAG, "[Exception] procAddCall()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Switches front camera power and bell together; on board types 1 and 3 the smart IoT camera
	 * status and LED modes follow, 1 for on and 0 for off.
	 */
	private void playFrontCamBell(boolean bBell)
	{
		try
		{
			MainActivity.mIOInterface.ctrlFrontCamPower(bBell);
			MainActivity.mIOInterface.ctrlFrontCamBell(bBell);
			if ((Global.ConfigValues.DEVICE_BOARDTYPE == 1)
					|| (Global.ConfigValues.DEVICE_BOARDTYPE == 3))
			{
				if (bBell)
				{
					((MainActivity)mContext).ctrlSmartIOTCamStatusMode((byte) 1);
					((MainActivity)mContext).ctrlSmartIOTCamLEDMode((byte)1);
				}
				else
				{
					((MainActivity)mContext).ctrlSmartIOTCamStatusMode((byte) 0);
					((MainActivity)mContext).ctrlSmartIOTCamLEDMode((byte)0);
				}
			}
		}
		catch (Exception e) 
		{
			Log.e(TAG, "[Exception] playFrontCamBell(boolean bBell)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true once the activation check is sent; the outcome arrives later on the RetProci
	 * callbacks. Success starts the MoIP guard call with the dong and ho that tryGuardCall stored
	 * beforehand. Error plays sound 205, sets the guard status back to IDLE and enables the menu
	 * again, as onTouchEvent does for an immediate failure. A send failure or exception returns
	 * false, and no callback is installed.
	 */
	private boolean send_check_sip_activation_request(String strTargetIP)
	{
		try
		{
			Request_check_sip_activation ReqActivation = new Request_check_sip_activation(mContext);
			if (ReqActivation.send_check_sip_activation(strTargetIP, null))
			{
				ReqActivation.setResultCtrl(new RetProci() {
					
					@Override
					public void ProcSuccess() 
					{
						LOG_INFO("[send_check_sip_activation_request] ProcSuccess()");
						
						MainActivity.mCallController.tryMoIPCall(CallManager.CALLTYPE.GUARD, DataClasses.RemoteIDInfo.strDong, DataClasses.RemoteIDInfo.strHo);
					}
					
					@Override
					public void ProcError() 
					{
						LOG_INFO("[send_check_sip_activation_request] ProcError()");
						
						MainActivity.mSound.PlayMent(205);
						MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.GUARD, CallManager.CALLSTATUS.IDLE);	
						((MainActivity)mContext).setMenuBTNEnable(true);
					}
					
					@Override
					public void ProcDoing() 
					{
						LOG_INFO("[send_check_sip_activation_request] ProcDoing()");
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
	
	/**
	 * Parses a forward message of the form prefix:SIPID@IP:rest. For example, "a:ID@HOST:port"
	 * splits on ':' into "a", "ID@HOST" and "port", then "ID@HOST" splits on '@' into SIP ID "ID"
	 * and IP "HOST". The controller classifies the target: GUARD starts a guard auto call and
	 * RESIDENCE switches to screen 130041, both returning true. Front, lobby, PSTN, none, or a
	 * message without those parts return false.
	 */
	private boolean tryAutoCall(String strAutoCallInfo)
	{
		try
		{
			boolean bResult = false;
			
			if (bAutoCallRun)
			{
				return bResult;
			}
			else
			{
				bAutoCallRun = true;
			}
			
			LOG("[tryAutoCall] strAutoCallInfo [" + strAutoCallInfo + "]");
			
			String strTemp[] 		= strAutoCallInfo.split(":");
			String strTemp_SIPID[] 	= strTemp[1].split("@");
			String strTemp_IP[] 	= strTemp_SIPID[1].split(":");

			String strRemoteSIPID 	= strTemp_SIPID[0];
			String strRemoteIP		= strTemp_IP[0];
			
			CallManager.CALLTYPE eCallType = MainActivity.mCallController.tryAutoMoIPCall(strRemoteIP, strRemoteSIPID);
			if ((eCallType == CallManager.CALLTYPE.FRONT) 
					|| (eCallType == CallManager.CALLTYPE.LOBBY)
					|| (eCallType == CallManager.CALLTYPE.PSTN)
					|| (eCallType == CallManager.CALLTYPE.NONE))
			{
			}
			else if (eCallType == CallManager.CALLTYPE.GUARD)
			{
				bResult = true;
				doAutoCall();
			}
			else if (eCallType == CallManager.CALLTYPE.RESIDENCE)
			{
				bResult = true;
				((MainActivity)mContext).changeMenuNScreen(130041);
			}
			return bResult;
		}
		catch (Exception e) 
		{
			Log.e(TAG, "[Exception] tryAutoCall(String strAutoCallInfo)");
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Only board types 1 to 4 are handled, and other types are only logged. On shows the black
	 * back image and turns the popup GUI off; off restores the guard picture and turns the popup
	 * GUI on.
	 */
	private void ctrlAlphaBlending(boolean bON)
	{
		try
		{
			LOG_INFO("[ctrlAlphaBlending] bON [" + bON + "]");

			int nBoardType = Global.ConfigValues.DEVICE_BOARDTYPE;
			
			if ((nBoardType == 1)
					|| (nBoardType == 2)
					|| (nBoardType == 3)
					|| (nBoardType == 4))
			{
				if (bON)
				{
					IMG_VIDEO_MODULE.setImageResource(R.drawable.video_black_back_test_4);
				}
				else
				{
					IMG_VIDEO_MODULE.setImageResource(R.drawable.image_guard);
				}
				
				MainActivity.mIOInterface.ctrlPopupGUI(bON?false:true);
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
	
	private void displayScreenValues()
	{
		try
		{
			getVolume();
			
			drawVolume();
		}
		catch (Exception e) 
		{
			Log.e(TAG, "[Exception] displayScreenValues()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the wall pad's own dong from the address database, closing the database right after
	 * fetching the address set. It returns null on any exception, which makes the parseInt in
	 * tryGuardCall throw and that call attempt fail.
	 */
	private String getDongString()
	{
		try
		{
			String strResult 	= null; 
			wallpaddbmgr wdb 	= new wallpaddbmgr(mContext);
			wallpaddbmgr.AddressSet addr 	= wdb.getAddressMGR();
			// Close DB
			wdb.closeDB();
	
			strResult = addr.Dong;
			LOG("[getDongString] strResult [" + strResult + "]");
			return strResult;
		}
		catch (Exception e) 
		{
			Log.e(TAG, "[Exception] getDongString()");
			return null;
		}
	}
	
	/**
	 * Maps the controller's current guard status to button images, menu state and call LED. In
	 * this class setButtonEventOffEnable(drawable) sets the disabled state with that image and
	 * setButtonEventOffDisable the enabled one, as enableEndBTN shows. TRYING_CALL, CANCEL and
	 * TIMEOUT_1STCALL disable both buttons; CALLING and TALKING leave only End enabled; CALLED
	 * enables both. Any other status stops the button blink, enables the menu and turns the LED
	 * off.
	 */
	private void setBTNStatus(String strRemoteIP)
	{
		try
		{
			LOG("[setBTNStatus] MainActivity.mCallController.mCallInfo.getGUARD() [" + MainActivity.mCallController.mCallInfo.getGUARD() + "]");
			
			if (MainActivity.mCallController.mCallInfo.getGUARD() == CallManager.CALLSTATUS.TRYING_CALL)	
			{
				((MainActivity)mContext).setMenuBTNEnable(false);
				
				runFlickerCallLED();
				
				if (Global.ConfigValues.bEasyModeUse)
	    		{
					BTN_TALK.setButtonEventOffEnable(R.drawable.btn_call_disabled_easymode);
					BTN_END.setButtonEventOffEnable(R.drawable.btn_end_disabled_easymode);
	    		}
				else
				{
					BTN_TALK.setButtonEventOffEnable(R.drawable.btn_guard_call_disabled);
					BTN_END.setButtonEventOffEnable(R.drawable.btn_guard_end_disabled);
				}
			}
			else if (MainActivity.mCallController.mCallInfo.getGUARD() == CallManager.CALLSTATUS.CALLING)	
			{
				((MainActivity)mContext).setMenuBTNEnable(false);
				
				runFlickerCallLED();
				
				if (Global.ConfigValues.bEasyModeUse)
	    		{
					BTN_TALK.setButtonEventOffEnable(R.drawable.btn_call_disabled_easymode);
					BTN_END.setButtonEventOffDisable();
	    		}
				else
				{
					BTN_TALK.setButtonEventOffEnable(R.drawable.btn_guard_call_disabled);
					BTN_END.setButtonEventOffDisable();
				}
			}
			else if (MainActivity.mCallController.mCallInfo.getGUARD() == CallManager.CALLSTATUS.CALLED)	
			{
				runFlickerCallLED();
				
				((MainActivity)mContext).setMenuBTNEnable(false);
				
				enableEndBTN(true);
				if (Global.ConfigValues.bEasyModeUse)
	    		{
					BTN_TALK.setButtonEventOffDisable();
					BTN_END.setButtonEventOffDisable();
	    		}
				else
				{
					BTN_TALK.setButtonEventOffDisable();
					BTN_END.setButtonEventOffDisable();
				}
			}
			else if (MainActivity.mCallController.mCallInfo.getGUARD() == CallManager.CALLSTATUS.TALKING)	
			{
				((MainActivity)mContext).setMenuBTNEnable(false);
				
				setOnCallLED();
				
				if (Global.ConfigValues.bEasyModeUse)
	    		{
					BTN_TALK.setButtonEventOffEnable(R.drawable.btn_call_disabled_easymode);
					BTN_END.setButtonEventOffDisable();
	    		}
				else
				{
					BTN_TALK.setButtonEventOffEnable(R.drawable.btn_guard_call_disabled);
					BTN_END.setButtonEventOffDisable();
				}
			}
			else if (MainActivity.mCallController.mCallInfo.getGUARD() == CallManager.CALLSTATUS.CANCEL)	
			{
				((MainActivity)mContext).setMenuBTNEnable(false);
				
				if (Global.ConfigValues.bEasyModeUse)
	    		{
					BTN_TALK.setButtonEventOffEnable(R.drawable.btn_call_disabled_easymode);
					BTN_END.setButtonEventOffEnable(R.drawable.btn_end_disabled_easymode);
	    		}
				else
				{
					BTN_TALK.setButtonEventOffEnable(R.drawable.btn_guard_call_disabled);
					BTN_END.setButtonEventOffEnable(R.drawable.btn_guard_end_disabled);
				}
			}
			else if (MainActivity.mCallController.mCallInfo.getGUARD() == CallManager.CALLSTATUS.TIMEOUT_1STCALL)
			{
				((MainActivity)mContext).setMenuBTNEnable(false);
				
				if (Global.ConfigValues.bEasyModeUse)
	    		{
					BTN_TALK.setButtonEventOffEnable(R.drawable.btn_call_disabled_easymode);
					BTN_END.setButtonEventOffEnable(R.drawable.btn_end_disabled_easymode);
	    		}
				else
				{
					BTN_TALK.setButtonEventOffEnable(R.drawable.btn_guard_call_disabled);
					BTN_END.setButtonEventOffEnable(R.drawable.btn_guard_end_disabled);
				}
			}
			else
			{
				mCallBTNAnimHandler.removeMessages(0);
				mCallBTNAnimHandler.removeMessages(1);
				
				((MainActivity)mContext).setMenuBTNEnable(true);
				
				setOffCallLED();
			}
		}
		catch (Exception e) 
		{
			Log.e(TAG, "[Exception] setBTNStatus(String strRemoteIP)");
			e.printStackTrace();
		}
	}
	
	/**
	 * LED-only version of setBTNStatus, posted 1000 ms after a second call is rejected: blinking
	 * for CALLING or CALLED, steady on for TALKING, off for anything else.
	 */
	private void setBTNLEDStatus()
	{
		try
		{
			// CallLED
	        if (MainActivity.mCallController.mCallInfo.getGUARD() == CallManager.CALLSTATUS.CALLING)	
			{
				runFlickerCallLED();
			}
			else if (MainActivity.mCallController.mCallInfo.getGUARD() == CallManager.CALLSTATUS.CALLED)	
			{
				runFlickerCallLED();
			}
			else if (MainActivity.mCallController.mCallInfo.getGUARD() == CallManager.CALLSTATUS.TALKING)	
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
	
	/**
	 * True clears the disabled state and restores the normal End image; false applies the disabled
	 * image for the current mode.
	 */
	private void enableEndBTN(boolean bEnable)
	{
		try
		{
			if (bEnable)
	    	{
	    		if (Global.ConfigValues.bEasyModeUse)
	    		{
	    			BTN_END.setButtonEventOffDisable();
	    			BTN_END.setImageResource(R.drawable.btn_end_normal_easymode);
	    		}
	    		else
	    		{
	    			BTN_END.setButtonEventOffDisable();
		    		BTN_END.setImageResource(R.drawable.btn_guard_end_normal);
	    		}
	    	}
	    	else
	    	{
	    		if (Global.ConfigValues.bEasyModeUse)
	    		{
	    			BTN_END.setButtonEventOffEnable(R.drawable.btn_end_disabled_easymode);
	    		}
	    		else
	    		{
	    			BTN_END.setButtonEventOffEnable(R.drawable.btn_guard_end_disabled);
	    		}
	    	}
		}
		catch (Exception e) 
		{
			Log.e(TAG, "[Exception] enableEndBTN(boolean bEnable)");
			e.printStackTrace();
		}
	}
	
	private void runFlickerCallLED()
	{
		try
		{
			LOG("[runFlickerCallLED] bFlickeringCallLED [" + bFlickeringCallLED + "]");
			
			// The flag blocks a second FLICKER_LED_CALL loop; setOnCallLED or setOffCallLED clear
			// it, and the running loop then stops at its next tick.
			if (!bFlickeringCallLED)
			{
				bFlickeringCallLED = true;
				sendHandlerMsg(HANDLERMSG.FLICKER_LED_CALL, 0, 0);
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
			// Only board types 2 and 4 drive the LED here. Clearing bFlickeringCallLED stops any
			// blink loop from reposting, and the LED is then held on.
			if ((Global.ConfigValues.DEVICE_BOARDTYPE == 2)
				|| (Global.ConfigValues.DEVICE_BOARDTYPE == 4))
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
			
			if ((Global.ConfigValues.DEVICE_BOARDTYPE == 2)
				|| (Global.ConfigValues.DEVICE_BOARDTYPE == 4))
	        {
				bFlickeringCallLED = false;
				
				// The LED is written only when it was last set on, so repeated calls do not send
				// the same off command again.
				if (bStatusFlickeringCallLED)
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
	
	/**
	 * One blink tick, run from MainHandler. While the guard call is CALLING or CALLED and the loop
	 * flag is set, it writes the current level, inverts it and reposts itself after 1000 ms, so
	 * the LED toggles once a second. In TALKING it sets the LED on and stops; in any other status
	 * it sets the LED off and stops. Only board types 2 and 4 are driven.
	 */
	private void ctrlCallLED()
	{
		try
		{
			LOG_INFO("[ctrlCallLED] bFlickeringCallLED [" + bFlickeringCallLED + "], bStatusFlickeringCallLED [" + bStatusFlickeringCallLED + "]");
			LOG_INFO("[ctrlCallLED] MainActivity.mCallController.mCallInfo.getGUARD() [" + MainActivity.mCallController.mCallInfo.getGUARD() + "]");
			
			if ((Global.ConfigValues.DEVICE_BOARDTYPE == 2)
					|| (Global.ConfigValues.DEVICE_BOARDTYPE == 4))
	        {
				if ((MainActivity.mCallController.mCallInfo.getGUARD() == CallManager.CALLSTATUS.CALLING) || (MainActivity.mCallController.mCallInfo.getGUARD() == CallManager.CALLSTATUS.CALLED))
				{
					if (bFlickeringCallLED)
					{
						MainActivity.mIOInterface.ctrlWallPadLED_Call(bStatusFlickeringCallLED);
						
						bStatusFlickeringCallLED = !bStatusFlickeringCallLED;
						sendHandlerMsgDelayed(HANDLERMSG.FLICKER_LED_CALL, 0, 0, 1000);
					}
				}
				else
				{
					if (MainActivity.mCallController.mCallInfo.getGUARD() == CallManager.CALLSTATUS.TALKING)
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
		}
		catch (Exception e) 
		{
			Log.e(TAG, "[Exception] ctrlCallLED()");
			e.printStackTrace();
		}
	}
	
	private void getVolume()
	{
		try
		{
			// Loads the stored guard volume level into nCurrentVolume; Initialize and
			// displayScreenValues both use it.
			nCurrentVolume = Global.getGuardVolume();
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
			// Persists the level through Global; a false result is only logged.
			boolean bResult = Global.setGuardVolume(nValue);
			if (!bResult)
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
	
	/**
	 * Optionally persists nCurrentVolume, then applies it with the board-specific setter only
	 * during TALKING. Outside TALKING only the stored value changes, and MainHandler's
	 * SET_VOLUME_TABLE applies nCurrentVolume when a talk path comes up.
	 */
	private void ctrlVolume(boolean bSetGlobal)
	{
		try
		{
			if (bSetGlobal)
			{
				setVolume(nCurrentVolume);
			}
			
			CallManager.CALLSTATUS eCallStatus = MainActivity.mCallController.mCallInfo.getGUARD();
			
			LOG("[ctrlVolume] eCallStatus [" + eCallStatus + "]");
			if (eCallStatus == CallManager.CALLSTATUS.TALKING)
			{
				if ((Global.ConfigValues.DEVICE_BOARDTYPE == 1)
						|| (Global.ConfigValues.DEVICE_BOARDTYPE == 3))
		        {
					Global.setV40WallPadVolume(nCurrentVolume);
		        }
				else if ((Global.ConfigValues.DEVICE_BOARDTYPE == 2)
						|| (Global.ConfigValues.DEVICE_BOARDTYPE == 4))
				{
					Global.setV40WallPadVolume_GUARD(nCurrentVolume);
				}
			}
		}
		catch (Exception e) 
		{
			Log.e(TAG, "[Exception] ctrlVolume()");
			e.printStackTrace();
		}
	}
	
	private void showVolume(int nValue)
	{
		try
		{
			if(TXT_VOLUME_LEVEL != null)
			{
				// Shows the level number, 1 to 10, not the seek bar progress.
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
			e.printStackTrace();
		}
	}
	
	
	private void drawVolume()
	{
		try
		{
			if(SEEKBAR_VOLUME != null)
			{
				// setProgress can fire the change listener, but getCtrlLevel maps the new progress
				// back to the same level, so nCurrentVolume stays as it is: level 5 becomes
				// progress 44, which gives 5 again.
				SEEKBAR_VOLUME.setProgress(ctrlSeekBarThumb(nCurrentVolume));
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
	
	/**
	 * Converts progress 0 to 100 into level 1 to 10 by rounding up to the next multiple of ten: 0
	 * gives 1, 1 to 10 give 1, 44 gives 5 and 100 gives 10.
	 */
	private int getCtrlLevel(int nValue)
	{
		int nResult = 0;
		
		if (nValue == 0)
		{
			return 1;
		}
		
		try
		{
			nResult = (nValue / 10);
			if(nValue % 10 != 0)
			{
				nResult = nResult +1;
			}
			Log.d(TAG, "[getCtrlLevel] result: " + nResult);
			return nResult;
		}
		catch (Exception e) 
		{
			Log.e(TAG, "[Exception] getCtrlLevel(nValue)");
			e.printStackTrace();
		}

		return 1;
	}
	
	// Volume level to seekbar progress
	private int ctrlSeekBarThumb(int nLevel)
	{
		int nResult = 0;
		
		if(nLevel == 1)
		{
			nResult = 1;
		}
		else if(nLevel == 10)
		{
			nResult = 100;
		}
		else
		{
			// Levels 2 to 9 map to (level-1)*11, for example 5 to 44, which always falls inside
			// the band that getCtrlLevel maps back to the same level; levels 1 and 10 are pinned
			// to progress 1 and 100.
			nResult = (nLevel -1) *11;
		}
		
		return nResult;
	}
	
	SeekBar.OnSeekBarChangeListener mOnVolumeChangeListener = new SeekBar.OnSeekBarChangeListener()
	{ 
		@Override 
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// While dragging, only the displayed number follows the thumb; nothing is persisted or
			// applied yet.
			int nValue = getCtrlLevel(progress);
			if(nCurrentVolume != nValue)
			{
				nCurrentVolume = nValue;
				
				// Volume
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
			// The level is persisted and applied once, when the drag ends.
			nCurrentVolume = getCtrlLevel(seekBar.getProgress());
			ctrlVolume(true);
		}
	};	
	
    /**
     * Runs posted work on the main thread. sendHandlerMsg and sendHandlerMsgDelayed fill in what,
     * arg1 and arg2, HANDLERMSG lists the what codes handled here, and other codes are ignored.
     */
    public Handler MainHandler = new Handler(Looper.getMainLooper())
    {
		@Override
        public void handleMessage(Message msg)
        {
			LOG("[MainHandler] MainHandler : what [" + msg.what + "], arg1 [" + msg.arg1 + "], arg2 [" + msg.arg2 + "]");
            switch(msg.what)
            {            	
            	case HANDLERMSG.PROC_ADDCALL :
            	{
            		procAddCall();
            	}
            	break;
            	
            	case HANDLERMSG.FLICKER_LED_CALL :
            	{
            		ctrlCallLED();
            	}
            	break;
            	
            	case HANDLERMSG.OFF_FRONT:
            	{
            		playFrontCamBell(false);
            	}
            	break;
            	
            	case HANDLERMSG.REFRESH_BTNLED_STATUS:
            	{
            		setBTNLEDStatus();
            	}
            	break;
            	
            	// Applies the current level with the board-specific setter once mPathCheckHandler
            	// has seen the talk path come up.
            	case HANDLERMSG.SET_VOLUME_TABLE:
            	{
            		if ((Global.ConfigValues.DEVICE_BOARDTYPE == 1)
							|| (Global.ConfigValues.DEVICE_BOARDTYPE == 3))
			        {
                		Global.setV40WallPadVolume(nCurrentVolume);
			        }
            		else if ((Global.ConfigValues.DEVICE_BOARDTYPE == 2)
							|| (Global.ConfigValues.DEVICE_BOARDTYPE == 4))
            		{
            			Global.setV40WallPadVolume_GUARD(nCurrentVolume);
            		}
            	}
            	break;
            }
        }
    };
    
    // Polls the talk path every 50ms (0: check, 1: V40 guard path ready, 2: lobby guard path ready)
    protected Handler mPathCheckHandler = new Handler()
    {
    	@Override
    	public void handleMessage(Message msg)
    	{
    		// Each step 0 counts one poll; after more than 200 polls, about ten seconds at 50 ms,
    		// polling stops without applying the volume table. Board types 1 and 3 wait for
    		// MOIP_IHND101_GUARD, and 2 and 4 for MOIP_IHN1000_GUARD. Other board types post
    		// nothing, so polling ends after the first check.
    		if (msg.what == 0)
    		{
    			mPathCheckCnt++;
    			if (mPathCheckCnt > 200)
    			{
    				Log.w(TAG, "[mPathCheckHandler] mPathCheckCnt is over!! [" + mPathCheckCnt + "]");
    				mPathCheckHandler.removeMessages(0);
    				mPathCheckHandler.removeMessages(1);
    			}
    			else if ((Global.ConfigValues.DEVICE_BOARDTYPE == 1)
    					|| (Global.ConfigValues.DEVICE_BOARDTYPE == 3))
    			{
    				if (MainActivity.mCallController.getTalkPath() == CallManager.CALLPATH.MOIP_IHND101_GUARD)
    				{
    					mPathCheckHandler.sendEmptyMessageDelayed(1, 50);
    				}
    				else
    				{
    					mPathCheckHandler.sendEmptyMessageDelayed(0, 50);
    				}
    			}
    			else if ((Global.ConfigValues.DEVICE_BOARDTYPE == 2)
    					|| (Global.ConfigValues.DEVICE_BOARDTYPE == 4))
    			{
    				if (MainActivity.mCallController.getTalkPath() == CallManager.CALLPATH.MOIP_IHN1000_GUARD)
    				{
    					mPathCheckHandler.sendEmptyMessageDelayed(2, 50);
    				}
    				else
    				{
    					mPathCheckHandler.sendEmptyMessageDelayed(0, 50);
    				}
    			}
    		}
    		else if (msg.what == 1)
    		{
    			Log.d(TAG, "[mPathCheckHandler.handleMessage] Handler finish!! PATH [MOIP_V40_GUARD]");
    			sendHandlerMsg(HANDLERMSG.SET_VOLUME_TABLE, 0, 0);
    		}
    		else if (msg.what == 2)
    		{
    			Log.d(TAG, "[mPathCheckHandler.handleMessage] Handler finish!! PATH [MOIP_A40_LOBBY_GUARD]");
    			sendHandlerMsg(HANDLERMSG.SET_VOLUME_TABLE, 0, 0);
    		}
    	}
    };
    
    // Blinks the talk button every 500ms while the talk path is normal
    Handler mCallBTNAnimHandler = new Handler()
    {
    	@Override
    	public void handleMessage(Message msg)
    	{
    		// Steps 0 and 1 alternate the easy-mode talk button image every 500 ms. Each step
    		// reposts only while the talk path is NORMAL, so any other path ends the loop with
    		// whichever image was last set.
    		if (msg.what == 0)
    		{
    			if (MainActivity.mCallController.getTalkPath() == CallManager.CALLPATH.NORMAL)
    			{
    				BTN_TALK.setImageResource(R.drawable.btn_call_flashed_easymode);
    				mCallBTNAnimHandler.sendEmptyMessageDelayed(1, 500);
    			}
    		}
    		else if (msg.what == 1)
    		{
    			if (MainActivity.mCallController.getTalkPath() == CallManager.CALLPATH.NORMAL)
    			{
    				BTN_TALK.setImageResource(R.drawable.btn_call_normal_easymode);
    				mCallBTNAnimHandler.sendEmptyMessageDelayed(0, 500);
    			}
    		}
    	}
    };
    
    /**
     * What codes for MainHandler only; mPathCheckHandler and mCallBTNAnimHandler use their own
     * codes 0 to 2.
     */
    public final class HANDLERMSG
    {
    	public static final int PROC_ADDCALL 			= 100;
    	public static final int FLICKER_LED_CALL 		= 160;
    	public static final int REFRESH_BTNLED_STATUS 	= 170;
    	public static final int OFF_FRONT 				= 200;
    	public static final int SET_VOLUME_TABLE		= 300;
    }
    
    public void sendHandlerMsg(int what, int arg1, int arg2)
    {
    	try
    	{
    		LOG("[sendHandlerMsg] what [" + what + "], arg1 [" + arg1 + "], arg2 [" + arg2 + "]");
    		// obtainMessage takes a pooled Message already targeted at MainHandler.
    		Message handlerMsg = MainHandler.obtainMessage();
    		
    		handlerMsg.what = what;
    	    handlerMsg.arg1 = arg1;
    	    handlerMsg.arg2 = arg2;
    		
    		MainHandler.sendMessage(handlerMsg);
		}
		catch (Exception e) 
		{
			Log.e(TAG, "[Exception] sendHandlerMsg(msg)");
			e.printStackTrace();
		}
    }
    
    public void sendHandlerMsgDelayed(int what, int arg1, int arg2, long nDelayMillis)
    {
    	try
    	{
    		LOG("[sendHandlerMsgDelayed] what [" + what + "], arg1 [" + arg1 + "], arg2 [" + arg2 + "], delay [" + nDelayMillis + "]");
    		Message handlerMsg = MainHandler.obtainMessage();
    		
    		handlerMsg.what = what;
    	    handlerMsg.arg1 = arg1;
    	    handlerMsg.arg2 = arg2;
    		
    		MainHandler.sendMessageDelayed(handlerMsg, nDelayMillis);
		}
		catch (Exception e) 
		{
			Log.e(TAG, "[Exception] sendHandlerMsgDelayed(msg)");
			e.printStackTrace();
		}
    }
    
    private void finishWallpadCallApp()
    {
    	try
    	{
    		// The guard call is ended before the PSTN hold check, so it ends even when the app
    		// then stays open.
    		doEnd();
    		// Keep the app while a PSTN call is on hold
    		if (MainActivity.mCallController.mCallInfo.getPSTNCallHold())
    		{
    			return;
    		}
    		((MainActivity)mContext).finishWallPadCall();
    	}
    	catch(Exception e)
    	{
    		Log.e(TAG, "[Exception] finishWallpadCallApp()");
    		e.printStackTrace();
    	}
    }
    
	/**
	 * Requests a sound by broadcasting action WALLPAD_NOTIFY with KIND 1038 and the sound ID in
	 * NOTICONTENT.
	 */
	public void sendSoundPlayRequestBR(int nSoundID)
	{
		try
		{
			Intent intent = new Intent();
			intent.setAction("WALLPAD_NOTIFY");
			intent.putExtra("KIND", 1038);
			intent.putExtra("NOTICONTENT", nSoundID);
			getContext().sendBroadcast(intent);
		}
		catch (Exception e) 
		{
			Log.e(TAG, "[Exception] sendSoundPlayRequestBR(int nSoundID)");
			e.printStackTrace();
		}
	}
}
