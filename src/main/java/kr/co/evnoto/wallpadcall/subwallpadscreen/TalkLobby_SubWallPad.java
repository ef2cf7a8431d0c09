/*
 * Runs the sub wall pad's lobby call screen. It lays out fixed widgets and a volume seek bar, then
 * registers itself with the shared call controller and the main activity so their events come back
 * here. Lobby call status events drive the ringing melody, front camera video, call timers, talk
 * path and buttons. Any other call type arriving meanwhile is handled as a pending second call
 * with a popup. All call state lives in MainActivity.mCallController.mCallInfo, and the
 * constructor posts PROC_ADDCALL so that a pending lobby call is taken over once the screen is
 * built.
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
import android.widget.SeekBar.OnSeekBarChangeListener;

import kr.co.evnoto.callengine.engine.CallController;
import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.callengine.engine.CallManager.CALLOWNER;
import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.MainActivity.MAINEVENT;
import kr.co.evnoto.wallpadcall.MainActivity.MainEventListener;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScale;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

/**
 * Implements both listener interfaces so the call controller and the main activity can call back
 * into this screen. The registrations are made in Initialize and undone in onClose.
 */
public class TalkLobby_SubWallPad extends WpadScreen implements
		CallController.SubWallPadEventListener, MainEventListener {
	static String TAG = "TalkLobby_SubWallPad";
	
	/**
	 * Message codes that MainHandler.handleMessage dispatches on. They are carried in
	 * Message.what.
	 */
	public final class HANDLERMSG {
		public static final int PROC_ADDCALL   = 100;
		public static final int DOOR_OPEN	   = 110;
		public static final int DO_TALK        = 120;
		public static final int OFF_FRONT      = 130;
		public static final int INIT_FRONTVIDEO = 140; 
		public static final int SET_VOLUME_TABLE  = 150;
	}

	/**
	 * Cast to MainActivity throughout, so the screen must be built with a MainActivity context;
	 * otherwise each cast throws and is only logged by the enclosing catch.
	 */
	Context mContext;

	/**
	 * Lobby volume level, loaded from Global.getLobbyVolume and rewritten by the seek bar through
	 * getCtrlLevel (range 1 to 10). It is read by ctrlVolume and by the SET_VOLUME_TABLE message.
	 */
	int nCurrentVolume = 0;

	/**
	 * The last constructor argument of each widget is the id that onTouchEvent compares with
	 * v.getId(). The button values 31200 to 31202 and the range check there must change together.
	 */
	WpadImageView   SCREEN_BG;
	WpadImageView   IMG_LOBBY_BACKGROUND;
	WpadImageView   IMG_VIDEO_MODULE;
	WpadImageView   IMG_VOLUME;
	WpadTextView    TXT_VOLUME_LEVEL;
	WpadImageView   BTN_TALK;
	WpadImageView   BTN_END;
	WpadImageView   BTN_DOOROPEN;
	SeekBar SEEKBAR_VOLUME;
	

	public TalkLobby_SubWallPad(Context context, RelativeLayout layout) {
		super(context, layout);
		// Initialize runs before any widget exists, so it must not touch the fields below. It
		// registers the listeners, selects the video source, starts the finish timer and loads the
		// volume.
		try {
			Log.d(TAG, "[TalkLobby_SubWallPad] ========= START =========");
			mContext = context;
			
			Initialize();
			
			ViewRegistration(layout, SCREEN_BG             = new WpadImageView(context, WpadImageView.TYPE_IMAGE,    1280, 690, R.drawable.bg_body, R.drawable.bg_body, 31100), 0, 0);
			ViewRegistration(layout, IMG_LOBBY_BACKGROUND  = new WpadImageView(context, WpadImageView.TYPE_IMAGE,     724, 544, R.drawable.bg_viewer, 0, 31101), Common.ImgPosition.GetX(93), Common.ImgPosition.GetY(110));
			ViewRegistration(layout, IMG_VIDEO_MODULE      = new WpadImageView(context, WpadImageView.TYPE_IMAGE,     720, 540, R.drawable.image_lobby, 0, 31103), Common.ImgPosition.GetX(95), Common.ImgPosition.GetY(112));
			ViewRegistration(layout, IMG_VOLUME            = new WpadImageView(context, WpadImageView.TYPE_IMAGE,      40,  40, R.drawable.bar_icon_sound, 0, 31102), Common.ImgPosition.GetX(123), Common.ImgPosition.GetY(707));
			ViewRegistration(layout, TXT_VOLUME_LEVEL      = new WpadTextView (context, false,  40,  40, Gravity.CENTER, Color.WHITE, 30, false, 31300), Common.ImgPosition.GetX(454), Common.ImgPosition.GetY(705));
			ViewRegistration(layout, BTN_TALK              = new WpadImageView(context, WpadImageView.TYPE_BUTTON,     230, 181, R.drawable.btn_pstn_call_normal, R.drawable.btn_pstn_call_pressed, 31200), Common.ImgPosition.GetX(908), Common.ImgPosition.GetY(110));
			ViewRegistration(layout, BTN_END               = new WpadImageView(context, WpadImageView.TYPE_BUTTON,     230, 182, R.drawable.btn_pstn_end_normal, R.drawable.btn_pstn_end_pressed, 31201), Common.ImgPosition.GetX(908), Common.ImgPosition.GetY(291));
			ViewRegistration(layout, BTN_DOOROPEN          = new WpadImageView(context, WpadImageView.TYPE_BUTTON,     230, 181, R.drawable.btn3_open_normal, R.drawable.btn3_open_pressed, 31202), Common.ImgPosition.GetX(908), Common.ImgPosition.GetY(473));
			
			// The seek bar comes from a separate layout and is added to the same parent. Its
			// margins are scaled with WpadScale, like the registered widgets, and place it between
			// the volume icon (x 123) and the level text (x 454).
			LayoutInflater Inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout volumeLayout = (LinearLayout) Inflater.inflate(R.layout.volume_seekbar, null);
			RelativeLayout.LayoutParams LayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			LayoutParam.setMargins(WpadScale.getWidth(Common.ImgPosition.GetX(171)), WpadScale.getHeight(Common.ImgPosition.GetY(703)), 0, 0);
			volumeLayout.setLayoutParams(LayoutParam);
			SEEKBAR_VOLUME = (SeekBar)volumeLayout.findViewById(R.id.volumeSeekBar);
            // Positions 0 to 100 are turned into volume levels 1 to 10 by getCtrlLevel.
            SEEKBAR_VOLUME.setMax(100);
            // The listener is attached before drawVolume runs, so the programmatic setProgress
            // there also fires onProgressChanged and writes the loaded level back through
            // ctrlVolume.
            SEEKBAR_VOLUME.setOnSeekBarChangeListener(mOnVolumeChangeListener);
            layout.addView(volumeLayout);
			
			// Reads the stored volume again and draws it on the seek bar and text.
			displayScreenValues();
			
			// Queued rather than called directly, so procAddCall runs on the main looper after the
			// constructor has returned and every widget exists.
			sendHandlerMsg(HANDLERMSG.PROC_ADDCALL, 0, 0, null);

		} catch (Exception e) {
			Log.e(TAG,
					"[Exception] TalkLobby_SubWallPad(Context context, RelativeLayout layout)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Tears down in order. The lobby status goes back to IDLE and the remote id is cleared, then
	 * both listeners are released so no further events reach this screen. Finally the video is
	 * hidden, which also drops a queued INIT_FRONTVIDEO.
	 */
	@Override
	protected void onClose() {
		super.onClose();
		try {
			Log.d(TAG, "========== [onClose] ==========");
			initCallVariables();
			MainActivity.mCallController.releaseSubWallPadEventListener();
			((MainActivity) mContext).releaseMainEventListener();
			showLobbyVideo(false);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onClose()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Registers this screen with both event sources and sets the video source to NONE. It also
	 * starts the WpadScreen finish timer with 30 and loads the volume. The timer is destroyed
	 * again once a lobby call rings or is taken over in procAddCall.
	 */
	protected void Initialize() {
		try
		{
			Log.d(TAG, "========== [Initialize] ==========");
			MainActivity.mCallController.setSubWallPadEventListener(this);
			((MainActivity) mContext).setMainEventListener(this);
			
			MainActivity.mCallController.selectVideoSourceToSubPhone(CALLTYPE.NONE, false);
			super.setFinishTimerCreate(30);
			getVolume();
			
			// When a lobby call is already in progress on entry, the main menu buttons start
			// disabled. setBTNStatus adjusts them on later events.
			if(MainActivity.mCallController.mCallInfo.getLOBBY() != CallManager.CALLSTATUS.IDLE) {
				((MainActivity)mContext).setMenuBTNEnable(false);
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] Initialize()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears the remote id data and forces the lobby status to IDLE. Used on close and on a first
	 * call timeout.
	 */
	private void initCallVariables() {
		try {
			DataClasses.RemoteIDInfo.InitVariables();
			MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.LOBBY, CallManager.CALLSTATUS.IDLE);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] initCallVariables()");
			e.printStackTrace();
		}
	}
	
	private void displayScreenValues() {
		try
		{
			getVolume();
			drawVolume();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] displayScreenValues()");
			e.printStackTrace();
		}
	}

	/**
	 * Acts only on ACTION_UP. Any of the three buttons plays sound 101 before the action chosen by
	 * its id.
	 */
	@Override
	protected void onTouchEvent(View v, MotionEvent event) {
		try {
			int nEvent = event.getAction();
			int nID    = v.getId();
			
			if(nEvent == MotionEvent.ACTION_UP) {
				Log.d(TAG, "[onTouchEvent] nID [" + nID + "], nEvent [" + nEvent + "]");
				
				if ((31200 <= nID) && (nID <= 31202)) {
					MainActivity.mSound.Play(101);
					if(nID == 31200)
						doTalk(CallManager.CALLOWNER.SUB_WALLPAD);
					else if(nID == 31201)
						doEnd();
					else if(nID == 31202)
						doDoorOpen();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception ] onTouchEvent(View v, MotionEvent event)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the home button is handled. It ends the lobby call and then leaves the call app unless
	 * a PSTN call is on hold.
	 */
	@Override
	public void onMainTouchEvent(MAINEVENT eEvent) {
		try {
			Log.d(TAG, "[onMainTouchEvent] eEvent [" + eEvent + "]");
			if(eEvent == MAINEVENT.BTN_HOME)
				finishWallPadCallApp();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onMainTouchEvent(MAINEVENT eEvent)");
			e.printStackTrace();
		}
	}

	/**
	 * NONE events are ignored. LOBBY events change this screen. Every other type is treated as a
	 * second call and passed to onMultiCallEvent.
	 */
	@Override
	public void onSubWallPadCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus,
			CALLTYPE eCallType, String strTargetID, String strMessage) {
		try {
			Log.d(TAG, "[onSubWallPadCallEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType [" + eCallType + "], strTargetID [" + strTargetID + "], strMessage [" + strMessage + "]");
			
			if(eCallType == CALLTYPE.NONE)
				return;
			
			if(eCallType == CallManager.CALLTYPE.LOBBY) {
				// Runs first on every lobby event. It reads the status stored in mCallInfo, not
				// eCallStatus.
				setBTNStatus();
				if(eCallStatus == CallManager.CALLSTATUS.DOOR_OPEN) {
					MainActivity.mSound.PlayMent(711);
				}
				else if(eCallStatus == CallManager.CALLSTATUS.CALLED) {
					// Ringing: the melody repeats and the video is shown. The finish timer is
					// destroyed so the screen stays open, and the first call timer starts with the
					// CALLED duration.
					Global.playMelodyRepeat(eCallType);
					showLobbyVideo(true);
					super.setFinishTimerDestroy();
					MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLED);
					((MainActivity)mContext).displayRemoteID(eCallType, eCallStatus);
				}
				else if(eCallStatus == CallManager.CALLSTATUS.TALKING) {
					// Answered: the melody stops, the talk path moves to the sub wall pad and the
					// first call timer restarts with the talk duration. The path check loop then
					// applies the saved volume once the path change is seen.
					Global.stopMelodyRepeat();
					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.SUB_MOIP_SUBWALLPAD);
					MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.RESIDENCEnLOBBY);
					((MainActivity)mContext).displayRemoteID(eCallType, eCallStatus);
					mPathCheckHandler.sendEmptyMessage(0);
				}
				else if(eCallStatus == CallManager.CALLSTATUS.END) {
					// END, REJECT, BUSY and CANCEL tear down the same way. REJECT adds sound 205.
					// BUSY adds sound 408 and does not stop the second call timer.
					// MultiCallScenarioManager runs last, after the status is IDLE and the timers
					// are stopped.
					Global.stopMelodyRepeat();
					showLobbyVideo(false);
					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
					((MainActivity)mContext).displayRemoteID(null);
					MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
					MainActivity.mCallController.stop1stCallTimer();
					MainActivity.mCallController.stop2ndCallTimer();
					MainActivity.mCallController.MultiCallScenarioManager();
				}
				else if(eCallStatus == CallManager.CALLSTATUS.REJECT) {
					Global.stopMelodyRepeat();
					showLobbyVideo(false);
					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
					((MainActivity)mContext).displayRemoteID(null);
					MainActivity.mSound.PlayMent(205);
					MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
					MainActivity.mCallController.stop1stCallTimer();
					MainActivity.mCallController.stop2ndCallTimer();
					MainActivity.mCallController.MultiCallScenarioManager();
				}
				else if(eCallStatus == CallManager.CALLSTATUS.BUSY) {
					Global.stopMelodyRepeat();
					showLobbyVideo(false);
					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
					((MainActivity)mContext).displayRemoteID(null);
					MainActivity.mSound.PlayMent(408);
					MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
					MainActivity.mCallController.stop1stCallTimer();
					MainActivity.mCallController.MultiCallScenarioManager();
				}
				else if(eCallStatus == CallManager.CALLSTATUS.CANCEL) {
					Global.stopMelodyRepeat();
					showLobbyVideo(false);
					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
					((MainActivity)mContext).displayRemoteID(null);
					MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
					MainActivity.mCallController.stop1stCallTimer();
					MainActivity.mCallController.stop2ndCallTimer();
					MainActivity.mCallController.MultiCallScenarioManager();
				}
				else if(eCallStatus == CallManager.CALLSTATUS.TIMEOUT_1STCALL) {
					// A first call timeout also clears the remote id data through
					// initCallVariables. It leaves the second call timer running.
					Global.stopMelodyRepeat();
					showLobbyVideo(false);
					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
					MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
					MainActivity.mCallController.stop1stCallTimer();
					initCallVariables();
					((MainActivity)mContext).displayRemoteID(null);
					MainActivity.mCallController.MultiCallScenarioManager();
				}
				else {
					Log.w(TAG, "[onSubWallPadCallEvent] Incorrect eCallStatus!!! eCallStatus = " + eCallStatus);
				}
			}
			else {
				onMultiCallEvent(eCallOwner, eCallStatus, eCallType, strTargetID, strMessage);
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onSubWallPadCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage)");
			e.printStackTrace();
		}
	}

	/**
	 * Handles a call of another type that arrives while this screen is open. At most one such call
	 * is pending at a time, tracked by the multi call fields of mCallInfo, and it is shown in
	 * popup 23000.
	 */
	public void onMultiCallEvent(CallManager.CALLOWNER eCallOwner, CallManager.CALLSTATUS eCallStatus, CallManager.CALLTYPE eCallType, String strTargetID, String strMessage) {
		try {
			Log.d(TAG, "[onMultiCallEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType [" + eCallType + "], strTargetID [" + strTargetID + "], strMessage [" + strMessage + "]");
			MainActivity.mCallController.mCallInfo.printCallStatus();
			MainActivity.mCallController.mCallInfo.printMultiCallStatus();
			
			if(eCallStatus == CallManager.CALLSTATUS.CALLED) {
				if(eCallType == CallManager.CALLTYPE.FRONT) {
					// The front camera bell is switched on for every front call, even when it is
					// then dropped. If a second call is already pending, the bell is switched off
					// after 2000 ms and the front call goes back to IDLE.
					playFrontCamBell(true);
					if(MainActivity.mCallController.mCallInfo.getMultiCallStatus() != CallManager.CALLSTATUS.IDLE) {
						sendHandlerMsgDelayed(HANDLERMSG.OFF_FRONT, 0, 0, null, 2000L);
						MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
						return;
					}
					
					DataClasses.MultiCallInfo mci = new DataClasses.MultiCallInfo();
					// Records LOBBY as the current call and the front call as the pending one,
					// with a fixed label in place of the Global.getMultiCallInfo text used for the
					// other types.
					mci.setMulticallInfo(CallManager.CALLTYPE.LOBBY, eCallType, eCallStatus, CallManager.CALLOWNER.NONE, "", "", "", "\uc138\ub300\ud604\uad00", strTargetID);
					MainActivity.mCallController.mCallInfo.setMultiCallInfo(mci);
					MainActivity.mCallController.set2ndCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLED);
					((MainActivity) getContext()).startMultiCallPopup(23000);
				}
				else if(eCallType == CallManager.CALLTYPE.LOBBY || eCallType == CallManager.CALLTYPE.GUARD || eCallType == CallManager.CALLTYPE.RESIDENCE) {
					// A MoIP second call is accepted into the popup only when nothing is pending.
					// Otherwise it is rejected at once and set back to IDLE.
					if(MainActivity.mCallController.mCallInfo.getMultiCallStatus() == CallManager.CALLSTATUS.IDLE) {
						DataClasses.MultiCallInfo mci = new DataClasses.MultiCallInfo();
						mci.setMulticallInfo(CallManager.CALLTYPE.LOBBY, eCallType, eCallStatus, CallManager.CALLOWNER.NONE, "", "", "", Global.getMultiCallInfo(eCallType), strTargetID);
						MainActivity.mCallController.mCallInfo.setMultiCallInfo(mci);
						MainActivity.mCallController.set2ndCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLED);
						((MainActivity) getContext()).startMultiCallPopup(23000);
					}
					else {
						MainActivity.mCallController.rejectMoIPMultiCall();
						MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
					}
				}
				else if(eCallType == CallManager.CALLTYPE.PSTN) {
					// A PSTN second call gets the popup but no second call timer. A repeated PSTN
					// event while a PSTN call is pending changes nothing, and a PSTN call behind
					// another pending type is rejected on the line.
					if(MainActivity.mCallController.mCallInfo.getMultiCallStatus() == CallManager.CALLSTATUS.IDLE) {
						DataClasses.MultiCallInfo mci = new DataClasses.MultiCallInfo();
						mci.setMulticallInfo(CallManager.CALLTYPE.LOBBY, eCallType, eCallStatus, CallManager.CALLOWNER.NONE, "", "", "", "NONE", strTargetID);
						MainActivity.mCallController.mCallInfo.setMultiCallInfo(mci);
						((MainActivity) getContext()).startMultiCallPopup(23000);
					}
					else if(MainActivity.mCallController.mCallInfo.getMultiCallType() == CallManager.CALLTYPE.PSTN) {
					}
					else {
						MainActivity.mPSTNController.sendReject();
						MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
					}
				}
				else {
					Log.w(TAG, "[onMultiCallEvent] Invalid CallType [" + eCallType + "]");
				}
			}
			else if(eCallStatus == CallManager.CALLSTATUS.END) {
				// The ending call is always set to IDLE. The pending info, the second call timer
				// and the popup are cleared only when it was the pending call.
				MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
				if(MainActivity.mCallController.mCallInfo.getMultiCallType() == eCallType) {
					MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
					MainActivity.mCallController.stop2ndCallTimer();
					((MainActivity) mContext).finishPopUp(23000);
					
				}
				else {
					Log.w(TAG, "[onMultiCallEvent] Invalid CallType [" + eCallType + "]");
				}
			}
			else if(eCallStatus == CallManager.CALLSTATUS.CANCEL) {
				// A cancel for any call but the pending one only sets that call back to IDLE.
				if(MainActivity.mCallController.mCallInfo.getMultiCallType() != eCallType) {
					MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
					return;
				}
				MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
				MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
				MainActivity.mCallController.stop2ndCallTimer();
				((MainActivity) mContext).finishPopUp(23000);
			}
			else if(eCallStatus == CallManager.CALLSTATUS.TIMEOUT_2NDCALL) {
				// doMultiCallReject already resets the pending info. The reset below then runs
				// with the same result, and the timed out type is set to IDLE.
				doMultiCallReject();
				MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
				MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
				((MainActivity) mContext).finishPopUp(23000);
			}
			else {
				Log.w(TAG, "[onMultiCallEvent] Invalid CallStatus [" + eCallStatus + "]");
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onMultiCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Takes over a second call that was pending when this screen opened, if it is a ringing lobby
	 * call. Its IP becomes the remote id, and the history entry is moved from second call to first
	 * call. If the popup had accepted it, talk starts with the talk timer; otherwise it rings like
	 * a new lobby call. The pending info is reset in both branches.
	 */
	private void procAddCall() {
		try {
			Log.d(TAG, "[procAddCall] ========== START ==========");
			CALLTYPE eCallType = MainActivity.mCallController.mCallInfo.getMultiCallType();
			CALLSTATUS eCallStatus = MainActivity.mCallController.mCallInfo.getMultiCallStatus();
			CALLOWNER eCallOwner = MainActivity.mCallController.mCallInfo.getMultiCallOwner();
			
			Log.d(TAG, "[procAddCall] eCallType [" + eCallType + "], eCallStatus [" + eCallStatus + "], eCallOwner [" + eCallOwner + "]");
			if((eCallType == CallManager.CALLTYPE.LOBBY) && (eCallStatus == CallManager.CALLSTATUS.CALLED)) {
				DataClasses.RemoteIDInfo.strIP = MainActivity.mCallController.mCallInfo.getMultiCall_IP(); 
				
				Global.replace1stBy2ndCallHistory();
				
				if(MainActivity.mCallController.mCallInfo.getMultiCallAccept()) {
					super.setFinishTimerDestroy();
					MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.RESIDENCEnLOBBY);
					// doTalk acts only if the lobby status is already CALLED. The owner recorded
					// for the pending call is passed on.
					doTalk(eCallOwner);
				}
				else {
					Global.playMelodyRepeat(eCallType);
					showLobbyVideo(true);
					super.setFinishTimerDestroy();
					MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLED);
				}
				
				setBTNStatus();
				((MainActivity)mContext).displayRemoteID(eCallType, eCallStatus);
				MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
			}
			else {
				MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] procAddCall()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Only a ringing lobby call can be answered. The owner is stored and CONNECT_CALL is sent to
	 * the controller; in any other status the call is just logged.
	 */
	private void doTalk(CALLOWNER eCallOwner) {
		try {
			Log.d(TAG, "[doTalk] MainActivity.mCallController.mCallInfo.getLOBBY() [" + MainActivity.mCallController.mCallInfo.getLOBBY() + "]");
			if(CallManager.CALLSTATUS.CALLED == MainActivity.mCallController.mCallInfo.getLOBBY()) {
				MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
				MainActivity.mCallController.onSubWallPadEvent(eCallOwner, CallManager.CALLEVENTTYPE.CONNECT_CALL, CallManager.CALLTYPE.LOBBY, null, null);
			}
			else {
				Log.w(TAG, "[doTalk] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getLOBBY() + "]");
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] doTalk(eCallOwner)");
			e.printStackTrace();
		}
	}
	
	private void doEnd() {
		try {
			// While the idle count differs from IDLECNT_MAX, the lobby call is ended according to
			// its status. When they are equal, only the status is logged and
			// MultiCallScenarioManager runs.
			if(MainActivity.mCallController.mCallInfo.getIDLECnt() != MainActivity.mCallController.mCallInfo.IDLECNT_MAX) {
				Log.d(TAG, "[doEnd] MainActivity.mCallController.mCallInfo.getLOBBY() [" + MainActivity.mCallController.mCallInfo.getLOBBY() + "]");
				CALLSTATUS lobby = MainActivity.mCallController.mCallInfo.getLOBBY();
				// A ringing call is cancelled, with the melody stopped first, and a call in talk
				// is terminated. Other statuses are only logged.
				if(lobby == CallManager.CALLSTATUS.CALLED) {
					Global.stopMelodyRepeat();
					MainActivity.mCallController.onSubWallPadEvent(CallManager.CALLOWNER.SUB_WALLPAD, CallManager.CALLEVENTTYPE.CANCEL_CALL, CallManager.CALLTYPE.LOBBY, null, null);
				}
				else if(lobby == CallManager.CALLSTATUS.TALKING) {
					MainActivity.mCallController.onSubWallPadEvent(CallManager.CALLOWNER.SUB_WALLPAD, CallManager.CALLEVENTTYPE.TERMINATE_CALL, CallManager.CALLTYPE.LOBBY, null, null);
				}
				else {
					Log.w(TAG, "[doEnd] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getLOBBY() + "]");
				}
			} else {
				Log.w(TAG, "[doEnd] IDLE Cnt is not MAX [" + MainActivity.mCallController.mCallInfo.IDLECNT_MAX + "]");
				MainActivity.mCallController.mCallInfo.printCallStatus();
				MainActivity.mCallController.MultiCallScenarioManager();
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] doEnd()");
			e.printStackTrace();
		}
	}
	
	/**
	 * The door open request is sent while ringing or talking, and the melody is stopped only when
	 * ringing. The DOOR_OPEN event that follows plays sound 711 in onSubWallPadCallEvent.
	 */
	private void doDoorOpen() {
		try {
			CALLSTATUS lobby = MainActivity.mCallController.mCallInfo.getLOBBY();
			if(lobby == CallManager.CALLSTATUS.CALLED) {
				Global.stopMelodyRepeat();
				MainActivity.mSubWallPadController.sendRequestDoorOpen(CallManager.CALLOWNER.SUB_WALLPAD, CallManager.CALLTYPE.LOBBY);
			}
			else if(lobby == CallManager.CALLSTATUS.TALKING) {
				MainActivity.mSubWallPadController.sendRequestDoorOpen(CallManager.CALLOWNER.SUB_WALLPAD, CallManager.CALLTYPE.LOBBY);
			}
			else {
				Log.w(TAG,
						"[doDoorOpen] Invalid CALLSTATUS ["
								+ MainActivity.mCallController.mCallInfo
										.getLOBBY() + "]");
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] doDoorOpen()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Rejects the pending second call according to its type. A front call turns off its camera
	 * power and bell, and a PSTN call is rejected on the line and reported to the controller as
	 * CANCEL_CALL. The pending info is reset after every branch, including an unknown type.
	 */
	private void doMultiCallReject() {
		try {
			CALLTYPE eMultiCallType = MainActivity.mCallController.mCallInfo.getMultiCallType();
			Log.d(TAG, "[doMultiCallReject] eMultiCallType [" + eMultiCallType + "]");
			if(eMultiCallType == CallManager.CALLTYPE.FRONT) { 
				playFrontCamBell(false);
				MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CallManager.CALLSTATUS.IDLE);
			}
			else if(eMultiCallType == CallManager.CALLTYPE.LOBBY || eMultiCallType == CallManager.CALLTYPE.GUARD || eMultiCallType == CallManager.CALLTYPE.RESIDENCE) {
				MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CallManager.CALLSTATUS.IDLE);
			}
			else if(eMultiCallType == CallManager.CALLTYPE.PSTN) {
				MainActivity.mPSTNController.sendReject();
				MainActivity.mCallController.onPSTNEvent(CallManager.CALLEVENTTYPE.CANCEL_CALL, null, null);
				MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CallManager.CALLSTATUS.IDLE);
			}
			else {
				Log.w(TAG, "[doMultiCallReject] Invalid eMultiCallType [" + eMultiCallType + "]");
			}
			MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] doMultiCallReject()");
			e.printStackTrace();
		}
	}
	
	private void showLobbyVideo(boolean bShow) {
		try {
			Log.d(TAG, "[showLobbyVideo] bShow [" + bShow + "]");
			// The video layout is created 1500 ms after the camera is selected, but it is removed
			// at once on hide, along with a creation still pending.
			MainActivity.mIOInterface.selectFrontCam(bShow);
			// The camera is selected and the overlay changed before the video layout is created or
			// removed.
			ctrlAlphaBlending(bShow);
			if(bShow) {
				sendHandlerMsgDelayed(HANDLERMSG.INIT_FRONTVIDEO, 0, 0, null, 1500L);
			} else {
				MainHandler.removeMessages(HANDLERMSG.INIT_FRONTVIDEO);
				((MainActivity)mContext).removeFrontVideoLayout();
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] showLobbyVideo(boolean bShow)");
			e.printStackTrace();
		}
	}
	
	/**
	 * When on, the placeholder image is cleared and the background made fully transparent, so the
	 * video area has no picture of its own. When off, the placeholder image comes back.
	 * ctrlPopupGUI always gets the opposite flag.
	 */
	private void ctrlAlphaBlending(boolean bON) {
		try {
			Log.d(TAG, "[ctrlAlphaBlending] bON [" + bON + "]");
			if(bON) {
				IMG_VIDEO_MODULE.setImageResource(0);
				IMG_VIDEO_MODULE.setBackgroundColor(Color.argb(0, 0, 0, 0));
			}
			else
				IMG_VIDEO_MODULE.setImageResource(R.drawable.image_lobby);
			
			MainActivity.mIOInterface.ctrlPopupGUI(bON ? false : true);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] ctrlAlphaBlending(boolean bON)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the buttons from the stored lobby status. CALLED gives all three
	 * setButtonEventOffDisable and disables the menu. TALKING changes only the talk button,
	 * leaving end and door open as CALLED left them. Any other status gives all three their
	 * disabled drawables and enables the menu.
	 */
	private void setBTNStatus() {
		try {
			Log.d(TAG, "[setBTNStatus] MainActivity.mCallController.mCallInfo.getLOBBY() [" + MainActivity.mCallController.mCallInfo.getLOBBY() + "]");
			CALLSTATUS lobby = MainActivity.mCallController.mCallInfo.getLOBBY();
			if(lobby == CallManager.CALLSTATUS.CALLED) {
				((MainActivity)mContext).setMenuBTNEnable(false);
				BTN_TALK.setButtonEventOffDisable();
				BTN_END.setButtonEventOffDisable();
				BTN_DOOROPEN.setButtonEventOffDisable();
			}
			else if(lobby == CallManager.CALLSTATUS.TALKING) {
				((MainActivity)mContext).setMenuBTNEnable(false);
				BTN_TALK.setButtonEventOffEnable(R.drawable.btn_pstn_call_disabled);
			}
			else {
				((MainActivity)mContext).setMenuBTNEnable(true);
				BTN_TALK.setButtonEventOffEnable(R.drawable.btn_pstn_call_disabled);
				BTN_END.setButtonEventOffEnable(R.drawable.btn_pstn_end_disabled);
				BTN_DOOROPEN.setButtonEventOffEnable(R.drawable.btn3_open_disabled);
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setBTNStatus()");
			e.printStackTrace();
		}
	}
	
	/**
	 * onProgressChanged fires for programmatic changes as well as drags. Each step therefore
	 * stores a volume, and onStopTrackingTouch writes the final position once more.
	 */
	OnSeekBarChangeListener mOnVolumeChangeListener = new OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			showVolume(progress);
			nCurrentVolume = getCtrlLevel(progress);
			ctrlVolume();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
			nCurrentVolume = getCtrlLevel(seekBar.getProgress());
			Log.d(TAG, "[onStopTrackingTouch] nCurrentVolume:" + nCurrentVolume);
			ctrlVolume();
		}
	};
	
	/**
	 * Camera power and bell are always switched together.
	 */
	private void playFrontCamBell(boolean bBell) {
		try {
			MainActivity.mIOInterface.ctrlFrontCamPower(bBell);
			MainActivity.mIOInterface.ctrlFrontCamBell(bBell);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] playFrontCamBell(boolean bBell)");
			e.printStackTrace();
		}
	}
	
	/**
	 * If the read throws, nCurrentVolume keeps its previous value.
	 */
	private void getVolume() {
		try {
			nCurrentVolume = Global.getLobbyVolume();
			Log.d(TAG, "[getVolume] nCurrentVolume: " + nCurrentVolume);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getVolume()");
			e.printStackTrace();
		}
	}
	
	private void setVolume(int nValue) {
		try {
			// A false result is only logged; the level in nCurrentVolume stays as it is.
			if (false == Global.setLobbyVolume(nValue))
			{
				Log.w(TAG, "[setVolume] Fail to set volume!! nValue [" + nValue + "]");
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setVolume()");
			e.printStackTrace();
		}
	}
	
	/**
	 * The level is always stored. It reaches the live audio only while the lobby call is TALKING;
	 * otherwise it is applied later by SET_VOLUME_TABLE after the talk path switches.
	 */
	private void ctrlVolume() {
		try
		{
			setVolume(nCurrentVolume);
			CALLSTATUS lobby = MainActivity.mCallController.mCallInfo.getLOBBY();
			Log.d(TAG, "[ctrlVolume] eCallStatus [" + lobby + "]");
			if(lobby == CallManager.CALLSTATUS.TALKING)
			{
				Global.setV40WallPadVolume(nCurrentVolume);
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] ctrlVolume()");
			e.printStackTrace();
		}
	}
	
	private void showVolume(int nValue) {
		try {
			// Takes a seek bar position, not a level. For example, position 44 shows "5".
			TXT_VOLUME_LEVEL.setText(String.valueOf(getCtrlLevel(nValue)));
		} catch (Exception e) {
			Log.e(TAG, "[Exception] showVolume(nValue)");
		}
	}
	
	private void drawVolume() {
		try {
			// Turns the level into a position and then back for the text. For example, level 3
			// gives position 22 and shows "3".
			SEEKBAR_VOLUME.setProgress(ctrlSeekBarThumb(nCurrentVolume));
			showVolume(ctrlSeekBarThumb(nCurrentVolume));
		} catch (Exception e) {
			Log.e(TAG, "[Exception] drawVolume()");
			e.printStackTrace();
		}
	}
	
	// Maps a seek bar position (0-100) to a volume level, rounding up to the next ten.
	private int getCtrlLevel(int nValue) {
		// Position 0 would otherwise give level 0, so the lowest level is 1.
		if(nValue == 0)
			return 1;
		
		try {
			// Example: 44 / 10 = 4 with remainder 4, so the level is 5. 40 gives exactly 4, 100
			// gives 10 and 1 gives 1.
			int nLevel = nValue/10;
			if(nValue%10 != 0)
				nLevel++;
			
			return nLevel;
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getCtrlLevel(nValue)");
			e.printStackTrace();
			return 1;
		}
	}
	
	// Maps a volume level back to a seek bar position.
	private int ctrlSeekBarThumb(int nValue) {
		// Levels 2 to 9 land on positions 11 to 88, and each maps back to the same level through
		// getCtrlLevel. For example, level 5 gives 44, and 44 gives 5. Levels 1 and 10 are pinned
		// to 1 and 100.
		switch (nValue) {
		case 1:
			return 1;
		case 10:
			return 100;
		default:
			return (nValue -1)*11;
		}
	}
	
	/**
	 * Queues the message on MainHandler, so the work runs later on the main looper, not inside the
	 * caller.
	 */
	public void sendHandlerMsg(int what, int arg1, int arg2, Object obj) {
		try {
			Log.d(TAG, "[sendHandlerMsg] what [" + what + "], arg1 [" + arg1 + "], arg2 [" + arg2 + "], obj [" + obj + "]");
			Message msg = MainHandler.obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			msg.obj  = obj;
			MainHandler.sendMessage(msg);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendHandlerMsg(msg)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as sendHandlerMsg with a delay. MainHandler.removeMessages on the code cancels the
	 * message before it runs, as showLobbyVideo does with INIT_FRONTVIDEO.
	 */
	public void sendHandlerMsgDelayed(int what, int arg1, int arg2, Object obj, long delayMill) {
		try {
			Log.d(TAG, "[sendHandlerMsgDelayed] what [" + what + "], arg1 [" + arg1 + "], arg2 [" + arg2 + "], obj [" + obj + "], delay [" + delayMill + "]");
			Message msg = MainHandler.obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			msg.obj  = obj;
			MainHandler.sendMessageDelayed(msg, delayMill);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendHandlerMsgDelayed(msg)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Bound to the main looper, so every queued step runs on the UI thread whatever thread posts
	 * it.
	 */
	public Handler MainHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "[MainHandler] MainHandler : what [" + msg.what + "], arg1 [" + msg.arg1 + "], arg2 [" + msg.arg2 + "], obj [" + msg.obj + "]");
			switch (msg.what) {
			case HANDLERMSG.PROC_ADDCALL:
				procAddCall();
				break;
			case HANDLERMSG.DO_TALK:
				doTalk((CALLOWNER)msg.obj);
				break;
			case HANDLERMSG.OFF_FRONT:
				playFrontCamBell(false);
				break;
			case HANDLERMSG.DOOR_OPEN:
				doDoorOpen();
				break;
			case HANDLERMSG.INIT_FRONTVIDEO:
				((MainActivity)mContext).initFrontVideoLayout();
				break;
			case HANDLERMSG.SET_VOLUME_TABLE:
				// Applies the level with no check of the call status. It is posted only once the
				// path check loop has seen the sub wall pad talk path.
				Global.setV40WallPadVolume(nCurrentVolume);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * doEnd runs first so the lobby call is cancelled or terminated before the app is left. A held
	 * PSTN call keeps the app open.
	 */
	private void finishWallPadCallApp() {
		try {
			doEnd();
			if(true == MainActivity.mCallController.mCallInfo.getPSTNCallHold())
				return;
			((MainActivity) mContext).finishWallPadCall();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] finishWallPadCallApp()");
			e.printStackTrace();
		}
	}
	
	// Polls every 10 ms until the talk path switches to the sub wall pad, then applies the volume.
	protected Handler mPathCheckHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0) {
				if(MainActivity.mCallController.getTalkPath() == CallManager.CALLPATH.SUB_MOIP_SUBWALLPAD) {
					// Message 1 is queued 10 ms later instead of being handled at once, and
					// message 0 keeps polling until the path matches.
					mPathCheckHandler.sendEmptyMessageDelayed(1, 10);
				}
				else {
					mPathCheckHandler.sendEmptyMessageDelayed(0, 10);
				}
			}
			else if(msg.what == 1) {
				Log.d(TAG, "[mPathCheckHandler.handleMessage] Handler finish!! PATH [SUBWALLPAD_SUB_MOIP]");
				// Drops any queued check messages so polling stops. Then the volume step is handed
				// to MainHandler.
				mPathCheckHandler.removeMessages(0);
				sendHandlerMsg(HANDLERMSG.SET_VOLUME_TABLE, 0, 0, null);
			}
		}
	};
}
