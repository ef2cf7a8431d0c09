package kr.co.evnoto.wallpadcall;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletor.wallpadapi.WallPadAPI;

import ceres.api.Configuration;
import kr.co.evnoto.callengine.engine.CallController;
import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.callengine.engine.MyTCPServer;
import kr.co.evnoto.callengine.pstn.PSTNController;
import kr.co.evnoto.callengine.remotecall.DataSender;
import kr.co.evnoto.callengine.remotecall.RemoteCallController;
import kr.co.evnoto.callengine.subphone.SubPhoneController;
import kr.co.evnoto.callengine.subwallpad.SubWallPadController;
import kr.co.evnoto.homeautomation.HomeAutomation_Call;
import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadcall.device.FrontCamera;
import kr.co.evnoto.wallpadcall.device.IOInterface;
import kr.co.evnoto.wallpadcall.device.ReliefCallIF;
import kr.co.evnoto.wallpadcall.device.Sound;
import kr.co.evnoto.wallpadcall.history.VisitorPictureHistoryManager;
import kr.co.evnoto.wallpadcall.popup.NoticeCameraOnOff;
import kr.co.evnoto.wallpadcall.popup.PopupNotice;
import kr.co.evnoto.wallpadcall.popup.UpdateInfo;
import kr.co.evnoto.wallpadcall.screen.TalkGuard;
import kr.co.evnoto.wallpadcall.screen.TalkLobby;
import kr.co.evnoto.wallpadcall.screen.TalkResidence;
import kr.co.evnoto.wallpadcall.screen.VisitorPictureViewer;
import kr.co.evnoto.wallpadcall.subwallpadscreen.TalkFront_SubWallPad;
import kr.co.evnoto.wallpadcall.subwallpadscreen.TalkGuard_SubWallPad;
import kr.co.evnoto.wallpadcall.subwallpadscreen.TalkLobby_SubWallPad;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScale;
import kr.co.evnoto.wallpadsupport.WpadScreen;

/**
 * The start of the wallpad call app: it holds the call engine's shared parts, takes calls in
 * (the launch Intent, the SIP side's CERES_CALL broadcasts and the home-automation call Intents)
 * and shows the call screens inside one root RelativeLayout under the top bar, with the popups
 * over them. A launch Intent may name a screen by its id (int extra SCREEN): 12000 TalkLobby, 13000 TalkGuard, 14000 TalkResidence,
 * 21000 VisitorPictureViewer, and on a sub wallpad 30000 TalkFront_SubWallPad, 31000 TalkLobby_SubWallPad, 32000 TalkGuard_SubWallPad.
 */
public class MainActivity extends Activity
{
	String TAG = "MainActivity";

	public static final String BR_APP_FINISH = "kr.co.evnoto.wallpad.BR_APP_FINISH";

	/** Events of the top bar, handed to the screen shown. */
	public enum MAINEVENT { BTN_HOME, BTN_HOME_MOBILE }

	/** A screen that wants the top bar's events. */
	public interface MainEventListener
	{
		void onMainTouchEvent(MAINEVENT eEvent);
	}

	public static CallController mCallController = null;
	public static AudioManager mAudioManager = null;
	public static IOInterface mIOInterface = null;
	public static Sound mSound = null;
	public static PSTNController mPSTNController = null;
	public static SubPhoneController mSubPhoneController = null;
	public static SubWallPadController mSubWallPadController = null;
	public static RemoteCallController mRemoteCallController = null;
	public static DataSender mDataSender = null;
	public static VisitorPictureHistoryManager mVisitorPictureHistoryManager = null;
	public static ReliefCallIF mReliefCallIF = null;
	public static boolean bRecordingStatus = false;
	/** The remote (mobile) video comes through the FFMPEG decoder. */
	public static boolean bFFMPEGEnable = false;

	/** Popup ids (StartPopup): the plain popups, the camera notice and the update notice. */
	public static final int POPUP_CAMERA_ONOFF = 13000;
	public static final int POPUP_UPDATEINFO = 16000;

	public WallPadAPI mWallPadAPI = null;
	public FrontCamera mFrontCamera = null;
	public boolean bLCDReverse = false;
	public boolean bBlockFrontCall = false;
	/** The last menu/screen code asked for (changeMenuNScreen). */
	public int nMenuScreenCode = 0;

	MainEventListener mMainEventListener = null;

	public RelativeLayout mMainLayout = null;
	/** The call screen's place, under the top bar. */
	public RelativeLayout mScreenLayout = null;
	/** The popup layer over everything; a popup's frame stands in it. */
	public RelativeLayout mPopupLayer = null;
	public WpadImageView TopBackBtn = null;
	public WpadImageView TopHomeBtn = null;
	public WpadImageView TopHideBtn = null;
	public WpadImageView ManualBtn = null;
	public TextView mRemoteIDText = null;
	public TextView mRemoteCallNoticeText = null;
	/** Menu buttons: the call screens this wallpad has, by menu code. */
	public final android.util.SparseArray<WpadImageView> mMenuButtons = new android.util.SparseArray<WpadImageView>();
	View mFrontVideoView = null;
	View mRemoteVideoView = null;
	View mMyVideoView = null;

	public WpadScreen mCurrentScreen = null;
	public int mCurrentScreenId = 0;
	public WpadScreen mPopup = null;
	public int mPopupId = 0;

	/** Messages the call engine and the screens send here (sendHandlerMsg). */
	public Handler mMainHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			Log.d(TAG, "[mMainHandler] what [" + msg.what + "], arg1 [" + msg.arg1 + "], arg2 [" + msg.arg2 + "]");
			switch (msg.what)
			{
				case 130:	// no call is left
					finishWallPadCall();
					break;
				case 400:	// a call is answered: the talk output takes that call type's volume
					setVolumeTable();
					break;
				case 410:	// a call ended: the menu comes back when no call is left
					if (mCallController.mCallInfo.getIDLECnt() == mCallController.mCallInfo.IDLECNT_MAX)
						setMenuBTNEnable(true);
					break;
				case 260:	// go on with the call that waited: 261 front, 262 lobby, 263 guard, 264 residence, 265 PSTN
					changeMenuNScreen(130011 + (msg.arg1 - 261) * 10);
					break;
				case 6001:	// talk paths of boards 1 and 3
					mIOInterface.ctrlSetTalkPathNormal();
					if (msg.arg1 == 1)
						mIOInterface.setWallPadSpeakerDefaultGain();
					break;
				case 6002: mIOInterface.ctrlSetTalkPathGuard(); break;
				case 6003: mIOInterface.ctrlSetTalkPathPSTN_SubPhone(); break;
				case 6004: mIOInterface.ctrlSetTalkPathDoor(); break;
				case 6005: mIOInterface.ctrlSetTalkPathDoor_SubPhone(); break;
				case 6006: mIOInterface.ctrlSetTalkPathGuard_SubPhone(); break;
			}
		}
	};

	/** What the engine's TCP server (port 4001) reports, with the client's address. */
	Handler mTCPHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			Log.i(TAG, "[mTCPHandler] what [" + msg.what + "], client [" + msg.obj + "]");
			if (msg.what == 101)	// BYE: the talk connection is over
				Global.setbTCP_doubleConnect(false);
		}
	};

	BroadcastReceiver mCallReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log.i(TAG, "[mCallReceiver] " + intent.getAction());
			if (BR_APP_FINISH.equals(intent.getAction()))
				finish();
			else
				takeCall(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate()");
		setContentView(R.layout.activity_main);
		mMainLayout = (RelativeLayout)findViewById(R.id.MainLayout);
		mScreenLayout = (RelativeLayout)findViewById(R.id.ScreenLayout);
		mPopupLayer = (RelativeLayout)findViewById(R.id.PopupLayer);
		mRemoteIDText = (TextView)findViewById(R.id.RemoteIDText);
		mRemoteCallNoticeText = (TextView)findViewById(R.id.RemoteCallNoticeText);
		mPopupLayer.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// a touch outside the popup's frame
				if (event.getAction() == MotionEvent.ACTION_UP && mPopup != null)
				{
					WpadScreen popup = mPopup;
					popup.dispatchOutSideTouch();
					finishScreen(popup);
				}
				return true;
			}
		});

		Declare.DBInfo.DIRECTORY_URI_VISITORPICTURE = getFilesDir() + "/VisitorPicture/";
		new java.io.File(Declare.DBInfo.DIRECTORY_URI_VISITORPICTURE).mkdirs();
		mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		mIOInterface = new IOInterface();
		mSound = new Sound();
		mPSTNController = new PSTNController();
		mSubPhoneController = new SubPhoneController();
		mSubWallPadController = new SubWallPadController();
		mRemoteCallController = new RemoteCallController();
		mDataSender = new DataSender();
		mVisitorPictureHistoryManager = new VisitorPictureHistoryManager(this);
		mReliefCallIF = new ReliefCallIF();
		mFrontCamera = new FrontCamera();
		mWallPadAPI = new WallPadAPI();
		mCallController = new CallController(this, mWallPadAPI);
		makeTopBar();
		MyTCPServer.getInstance(getApplicationContext(), mTCPHandler).start();

		IntentFilter filter = new IntentFilter();
		filter.addAction("CERES_CALL");
		filter.addAction("CERES_CALL_MULTI");
		filter.addAction(BR_APP_FINISH);
		filter.addAction(HomeAutomation_Call.ACTION_CALL_EVENT);
		registerReceiver(mCallReceiver, filter, Context.RECEIVER_EXPORTED);

		takeIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		takeIntent(intent);
	}

	@Override
	protected void onDestroy()
	{
		closePopup();
		closeScreen();
		unregisterReceiver(mCallReceiver);
		removeFrontVideoLayout();
		mCallController.releaseCallController();
		super.onDestroy();
	}

	/**
	 * A launch Intent: a call, or a screen named by its id (SCREEN; the visitor picture viewer opens
	 * on VISITORPICTURE_ID), or a popup (POPUP; the update notice tells of UPDATE_SCREEN's device).
	 */
	void takeIntent(Intent intent)
	{
		if (intent == null)
			return;
		if (intent.hasExtra("VISITORPICTURE_ID"))
			Global.strVisitorPictureID = intent.getStringExtra("VISITORPICTURE_ID");
		if (intent.hasExtra("UPDATE_SCREEN"))
			mCallController.mCurrentScreenId_update = intent.getIntExtra("UPDATE_SCREEN", 0);
		if (intent.hasExtra("SCREEN"))
			showScreen(intent.getIntExtra("SCREEN", 0));
		if (intent.hasExtra("POPUP"))
			StartPopup(intent.getIntExtra("POPUP", 0));
		takeCall(intent);
	}

	/** The top bar: back, home, hide, manual and the menu buttons. */
	void makeTopBar()
	{
		TopBackBtn = addTopButton(R.id.TopBackBtn, R.drawable.btn_top_back_normal, R.drawable.btn_top_back_pressed, 10);
		TopHomeBtn = addTopButton(R.id.TopHomeBtn, R.drawable.btn_top_home_normal, R.drawable.btn_top_home_pressed, 1150);
		TopHideBtn = addTopButton(R.id.TopHideBtn, R.drawable.btn_top_hide_normal, R.drawable.btn_top_hide_pressed, 1019);
		ManualBtn = addTopButton(R.id.ManualBtn, R.drawable.btn_top_manual_normal, R.drawable.btn_top_manual_pressed, 893);
		TopHideBtn.setVisibility(View.GONE);
		ManualBtn.setVisibility(View.GONE);
		int[][] menu = { { 130011, R.id.MenuFrontBtn, R.drawable.btn_menu_front_normal, R.drawable.btn_menu_front_pressed },
				{ 130021, R.id.MenuLobbyBtn, R.drawable.btn_menu_lobby_normal, R.drawable.btn_menu_lobby_pressed },
				{ 130031, R.id.MenuGuardBtn, R.drawable.btn_menu_guard_normal, R.drawable.btn_menu_guard_pressed },
				{ 130041, R.id.MenuResidenceBtn, R.drawable.btn_menu_residence_normal, R.drawable.btn_menu_residence_pressed } };
		int x = 150;
		for (int[] item : menu)
		{
			if (getScreenId(item[0]) == 0)
				continue;
			mMenuButtons.put(item[0], addTopButton(item[1], item[2], item[3], x));
			x += 150;
		}
	}

	WpadImageView addTopButton(int nId, int nNormal, int nPressed, int x)
	{
		WpadImageView button = new WpadImageView(this, WpadImageView.TYPE_BUTTON, 110, 90, nNormal, nPressed, nId);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)button.getLayoutParams();
		params.setMargins(WpadScale.getWidth(x), WpadScale.getHeight(10), 0, 0);
		button.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_UP)
					onTopButton(v.getId());
				return true;
			}
		});
		mMainLayout.addView(button, 1, params);
		return button;
	}

	void onTopButton(int nId)
	{
		Log.i(TAG, "[onTopButton] " + getResources().getResourceEntryName(nId));
		if (nId == R.id.TopBackBtn || nId == R.id.TopHomeBtn)
		{
			if (mMainEventListener != null)
				mMainEventListener.onMainTouchEvent(MAINEVENT.BTN_HOME);
			else
				finishWallPadCall();
		}
		else if (nId == R.id.TopHideBtn)
			moveTaskToBack(true);
		for (int i = 0; i < mMenuButtons.size(); i++)
			if (mMenuButtons.valueAt(i).getId() == nId)
				changeMenuNScreen(mMenuButtons.keyAt(i));
	}

	/** The screen id of a menu code on this wallpad, or 0 when this wallpad has no screen for it. */
	int getScreenId(int nCode)
	{
		if (Global.ConfigValues.eWallPadType == Global.WALLPADTYPE.SUB)
		{
			switch (nCode)
			{
				case 130011: return 30000;
				case 130021: return 31000;
				case 130031: return 32000;
				case 130041: return 14000;
				default: return 0;
			}
		}
		switch (nCode)
		{
			case 130021: return 12000;
			case 130031: return 13000;
			case 130041: return 14000;
			default: return 0;
		}
	}

	WpadScreen createScreen(int nScreenId)
	{
		switch (nScreenId)
		{
			case 12000: return new TalkLobby(this, mScreenLayout);
			case 13000: return new TalkGuard(this, mScreenLayout);
			case 14000: return new TalkResidence(this, mScreenLayout);
			case 30000: return new TalkFront_SubWallPad(this, mScreenLayout);
			case 31000: return new TalkLobby_SubWallPad(this, mScreenLayout);
			case 32000: return new TalkGuard_SubWallPad(this, mScreenLayout);
			case 21000: return new VisitorPictureViewer(this, mScreenLayout);
			default: return null;
		}
	}

	/** Shows the screen with that id in place of the one shown. */
	public void showScreen(int nScreenId)
	{
		Log.i(TAG, "[showScreen] " + nScreenId);
		closeScreen();
		mCurrentScreenId = nScreenId;
		mCurrentScreen = createScreen(nScreenId);
		if (mCurrentScreen == null)
		{
			Log.w(TAG, "[showScreen] no screen " + nScreenId);
			mCurrentScreenId = 0;
		}
	}

	void closeScreen()
	{
		if (mCurrentScreen == null)
			return;
		WpadScreen screen = mCurrentScreen;
		mCurrentScreen = null;
		mCurrentScreenId = 0;
		screen.close();
		mScreenLayout.removeAllViews();
	}

	/** A screen or popup closes itself: a popup goes away, the call screen's end closes the call app. */
	public void finishScreen(WpadScreen screen)
	{
		if (screen == mPopup)
			closePopup();
		else if (screen == mCurrentScreen)
			finishWallPadCall();
	}

	/** Closes the call app: its popup, its screen and the activity. */
	public void finishWallPadCall()
	{
		Log.i(TAG, "[finishWallPadCall]");
		closePopup();
		closeScreen();
		finish();
	}

	public void StartPopup(int nPopupId)
	{
		startPopup(nPopupId, null);
	}

	/** Opens popup nPopupId over the screen; the extras of intent come back with its answer. */
	public void startPopup(int nPopupId, Intent intent)
	{
		Log.i(TAG, "[startPopup] " + nPopupId);
		closePopup();
		RelativeLayout popupFrame = new RelativeLayout(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WpadScale.getWidth(990), WpadScale.getHeight(576));
		params.setMargins(WpadScale.getWidth(Common.POPUP_LEFT), WpadScale.getHeight(Common.POPUP_TOP), 0, 0);
		mPopupLayer.addView(popupFrame, params);
		mPopupLayer.setVisibility(View.VISIBLE);
		mPopupId = nPopupId;
		if (nPopupId == POPUP_CAMERA_ONOFF)
			mPopup = new NoticeCameraOnOff(this, popupFrame);
		else if (nPopupId == POPUP_UPDATEINFO)
			mPopup = new UpdateInfo(this, popupFrame);
		else
			mPopup = new PopupNotice(this, popupFrame, nPopupId, intent);
	}

	public void startMultiCallPopup(int nPopupId)
	{
		startPopup(nPopupId, null);
	}

	/** Closes popup nPopupId if it is the one open. */
	public void finishPopUp(int nPopupId)
	{
		Log.i(TAG, "[finishPopUp] " + nPopupId);
		if (mPopup != null && mPopupId == nPopupId)
			closePopup();
	}

	void closePopup()
	{
		if (mPopup == null)
			return;
		WpadScreen popup = mPopup;
		mPopup = null;
		mPopupId = 0;
		popup.close();
		mPopupLayer.removeAllViews();
		mPopupLayer.setVisibility(View.GONE);
	}

	/** A popup's answer goes to the screen shown. */
	public void deliverPopupResult(Intent intent)
	{
		if (mCurrentScreen != null)
			mCurrentScreen.dispatchPopupResult(intent);
	}

	/** The manual is not part of this program: nothing to close. */
	public void finishManual(int nManualId)
	{
		Log.i(TAG, "[finishManual] " + nManualId);
	}

	public boolean getManualUse()
	{
		return Global.ConfigValues.bManualUse;
	}

	public void setManualBtnVisible(boolean bVisible, int x)
	{
		((RelativeLayout.LayoutParams)ManualBtn.getLayoutParams()).leftMargin = WpadScale.getWidth(x);
		ManualBtn.setVisibility(bVisible ? View.VISIBLE : View.GONE);
	}

	public void setTopHideBtnVisible(boolean bVisible)
	{
		TopHideBtn.setVisibility(bVisible ? View.VISIBLE : View.GONE);
	}

	public void setTopBackBtnVisible(boolean bVisible)
	{
		TopBackBtn.setVisibility(bVisible ? View.VISIBLE : View.GONE);
	}

	/** The menu buttons take touches only when enabled (no call going on). */
	public void setMenuBTNEnable(boolean bEnable)
	{
		for (int i = 0; i < mMenuButtons.size(); i++)
		{
			if (bEnable) mMenuButtons.valueAt(i).setButtonEventOffDisable();
			else mMenuButtons.valueAt(i).setButtonEventOffEnable();
		}
	}

	/** Shows the other side's name in the top bar; null clears it. */
	public void displayRemoteID(String strName)
	{
		mRemoteIDText.setText(strName == null ? "" : strName);
	}

	/** Shows which call it is and how it stands (a sub wallpad's calls come without a name). */
	public void displayRemoteID(CallManager.CALLTYPE eCallType, CallManager.CALLSTATUS eCallStatus)
	{
		displayRemoteID(Global.getMultiCallInfo(eCallType) + (eCallStatus == CallManager.CALLSTATUS.TALKING ? " 통화 중" : " 호출"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (mCurrentScreen != null)
			mCurrentScreen.dispatchKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	/** The talk output's volume becomes the stored level of the call type talking. */
	void setVolumeTable()
	{
		CallManager.CallInfo info = mCallController.mCallInfo;
		if (info.getLOBBY() == CallManager.CALLSTATUS.TALKING) Global.setV40WallPadVolume(Global.getLobbyVolume());
		else if (info.getGUARD() == CallManager.CALLSTATUS.TALKING) Global.setV40WallPadVolume(Global.getGuardVolume());
		else if (info.getRESI() == CallManager.CALLSTATUS.TALKING) Global.setV40WallPadVolume(Global.getResidenceVolume());
	}

	/** The wallpad's own camera picture (a household call with the camera on). */
	public void initMyVideoSurfaceLayout()
	{
		if (mMyVideoView == null)
			mMyVideoView = addVideoView(R.id.MyVideo, 116, 195, 240, 160);
	}

	/** Where TalkResidence places the preview (setPreviewInfo_V40(116, 85, 240, 160)), full screen when bFull. */
	public void showMyVideo(boolean bShow, boolean bFull)
	{
		initMyVideoSurfaceLayout();
		mMyVideoView.setLayoutParams(bFull ? videoParams(0, 0, 1280, 800) : videoParams(116, 195, 240, 160));
		mMyVideoView.setVisibility(bShow ? View.VISIBLE : View.GONE);
	}

	public void finishMyVideo()
	{
		if (mMyVideoView == null)
			return;
		mMainLayout.removeView(mMyVideoView);
		mMyVideoView = null;
	}

	/** The front-door/lobby video area (the video comes from the video hardware). */
	public void initFrontVideoLayout()
	{
		if (mFrontVideoView == null)
			mFrontVideoView = addVideoView(R.id.FrontVideo, 76, 195, 576, 405);
	}

	View addVideoView(int nId, int x, int y, int w, int h)
	{
		View view = new View(this);
		view.setId(nId);
		view.setBackgroundColor(0xFF000000);
		view.setVisibility(View.GONE);
		mMainLayout.addView(view, mMainLayout.indexOfChild(mRemoteCallNoticeText), videoParams(x, y, w, h));
		return view;
	}

	/** A video view's place, in the 1280 x 800 design scaled to the display. */
	RelativeLayout.LayoutParams videoParams(int x, int y, int w, int h)
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WpadScale.getWidth(w), WpadScale.getHeight(h));
		params.setMargins(WpadScale.getWidth(x), WpadScale.getHeight(y), 0, 0);
		return params;
	}

	/** The video source is the lobby camera, not the front-door one. */
	public void setCameraLobby()
	{
		mIOInterface.selectFrontCam(false);
	}

	/** Shows or hides the front video while its layout is there (a show posted before the call ended does nothing). */
	public void showFrontVideo(boolean bShow)
	{
		if (mFrontVideoView == null)
			return;
		mFrontVideoView.setVisibility(bShow ? View.VISIBLE : View.GONE);
		mCallController.mVideoJNI.setComposite(bShow);
	}

	public void removeFrontVideoLayout()
	{
		if (mFrontVideoView == null)
			return;
		mMainLayout.removeView(mFrontVideoView);
		mFrontVideoView = null;
		mCallController.mVideoJNI.setComposite(false);
	}

	/** The mobile phone's (remote) video, full screen when bFull. */
	public void showRemoteVideo(boolean bShow, boolean bFull)
	{
		if (mRemoteVideoView == null)
			mRemoteVideoView = bFull ? addVideoView(R.id.RemoteVideo, 0, 0, 1280, 800) : addVideoView(R.id.RemoteVideo, 76, 195, 576, 405);
		mRemoteVideoView.setVisibility(bShow ? View.VISIBLE : View.GONE);
	}

	/** The notice that the mobile phone took the call. */
	public void showRemoteCallNoticeText(boolean bShow)
	{
		mRemoteCallNoticeText.setVisibility(bShow ? View.VISIBLE : View.GONE);
	}

	/** The front camera's call LED and status modes of a SmartIOT camera (0 off, 1 on). */
	public void ctrlSmartIOTCamLEDMode(byte nMode)
	{
		mFrontCamera.setLEDMode(nMode);
	}

	public void ctrlSmartIOTCamStatusMode(byte nMode)
	{
		mFrontCamera.setStatusMode(nMode);
	}

	/** A stranger's recording (bRecordingStatus) stops; recording is not part of this program. */
	public void stopNSaveRecordingFile(boolean bSave, boolean bNotice)
	{
		bRecordingStatus = false;
	}

	/** Hands a call Intent to the call engine: SIP call extras to onSIPEvent, analog call extras to onAnalogCallEvent. */
	void takeCall(Intent intent)
	{
		if (intent == null)
			return;
		if (intent.hasExtra(Configuration.CALLTRIGGER.CALLEVENTTYPE))
		{
			String strRemote = intent.getStringExtra(Configuration.CALLTRIGGER.REMOTEINFO);
			CallManager.CALLEVENTTYPE eEvent = CallManager.CALLEVENTTYPE.valueOf(intent.getStringExtra(Configuration.CALLTRIGGER.CALLEVENTTYPE));
			CallManager.CALLTYPE eType = CallManager.CALLTYPE.valueOf(intent.getStringExtra(Configuration.CALLTRIGGER.CALLTYPE));
			Log.i(TAG, "[takeCall] SIP " + eEvent + " " + eType + " " + strRemote);
			mCallController.onSIPEvent(eEvent, eType, strRemote, mCallController.makeSIPID(strRemote), null);
		}
		else if (intent.hasExtra("TYPE_CALL"))
		{
			mCallController.onAnalogCallEvent(intent);
		}
	}

	/** Opens the call screen for a menu code: 130011 front, 130021 lobby, 130031 guard, 130041 residence, 130051 PSTN. */
	public void changeMenuNScreen(int nCode)
	{
		Log.i(TAG, "[changeMenuNScreen] " + nCode);
		nMenuScreenCode = nCode;
		for (int i = 0; i < mMenuButtons.size(); i++)
			mMenuButtons.valueAt(i).setSelected(mMenuButtons.keyAt(i) == nCode);
		if (getScreenId(nCode) != 0)
			showScreen(getScreenId(nCode));
	}

	/** Front-door calls are blocked while any other call is going on. */
	public void setBlockFrontCall()
	{
		bBlockFrontCall = mCallController.mCallInfo.getIDLECnt() != mCallController.mCallInfo.IDLECNT_MAX;
		Log.i(TAG, "[setBlockFrontCall] " + bBlockFrontCall);
	}

	public void sendHandlerMsg(int what, int arg1, int arg2)
	{
		mMainHandler.sendMessage(mMainHandler.obtainMessage(what, arg1, arg2));
	}

	/** Saves the front camera's picture where the call engine put the visitor picture's path. */
	public boolean saveFrontPicture()
	{
		return mFrontCamera != null && mFrontCamera.savePicture(mCallController.strVisitorPicturePath);
	}

	public void setMainEventListener(MainEventListener listener)
	{
		mMainEventListener = listener;
	}

	public void releaseMainEventListener()
	{
		mMainEventListener = null;
	}
}
