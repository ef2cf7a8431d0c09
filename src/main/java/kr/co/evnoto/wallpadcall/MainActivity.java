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
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadcall.device.FrontCamera;
import kr.co.evnoto.wallpadcall.device.IOInterface;
import kr.co.evnoto.wallpadcall.device.Sound;
import kr.co.evnoto.wallpadcall.history.VisitorPictureHistoryManager;

/**
 * The start of the wallpad call app: it holds the call engine's shared parts, takes calls in
 * (the launch Intent, the SIP side's CERES_CALL broadcasts and the home-automation call Intents)
 * and shows the call screens inside one root RelativeLayout under the top buttons.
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
	public static boolean bRecordingStatus = false;

	public WallPadAPI mWallPadAPI = null;
	public FrontCamera mFrontCamera = null;
	public boolean bLCDReverse = false;
	public boolean bBlockFrontCall = false;
	/** The last menu/screen code asked for (changeMenuNScreen). */
	public int nMenuScreenCode = 0;

	MainEventListener mMainEventListener = null;

	public RelativeLayout mMainLayout = null;
	public ImageView TopBackBtn = null;
	public ImageView TopHomeBtn = null;

	/** Messages the call engine and the screens send here (sendHandlerMsg). */
	public Handler mMainHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			Log.d(TAG, "[mMainHandler] what [" + msg.what + "], arg1 [" + msg.arg1 + "], arg2 [" + msg.arg2 + "]");
			switch (msg.what)
			{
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
		TopBackBtn = (ImageView)findViewById(R.id.TopBackBtn);
		TopHomeBtn = (ImageView)findViewById(R.id.TopHomeBtn);

		Declare.DBInfo.DIRECTORY_URI_VISITORPICTURE = getFilesDir() + "/VisitorPicture/";
		mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		mIOInterface = new IOInterface();
		mSound = new Sound();
		mPSTNController = new PSTNController();
		mSubPhoneController = new SubPhoneController();
		mSubWallPadController = new SubWallPadController();
		mRemoteCallController = new RemoteCallController();
		mDataSender = new DataSender();
		mVisitorPictureHistoryManager = new VisitorPictureHistoryManager(this);
		mFrontCamera = new FrontCamera();
		mWallPadAPI = new WallPadAPI();
		mCallController = new CallController(this, mWallPadAPI);
		MyTCPServer.getInstance(getApplicationContext(), mTCPHandler).start();

		IntentFilter filter = new IntentFilter();
		filter.addAction("CERES_CALL");
		filter.addAction("CERES_CALL_MULTI");
		filter.addAction(BR_APP_FINISH);
		filter.addAction(HomeAutomation_Call.ACTION_CALL_EVENT);
		registerReceiver(mCallReceiver, filter, Context.RECEIVER_EXPORTED);

		takeCall(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		takeCall(intent);
	}

	@Override
	protected void onDestroy()
	{
		unregisterReceiver(mCallReceiver);
		super.onDestroy();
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

	public void finishPopUp(int nPopupId)
	{
		Log.i(TAG, "[finishPopUp] " + nPopupId);
	}

	public void finishManual(int nManualId)
	{
		Log.i(TAG, "[finishManual] " + nManualId);
	}

	public void startMultiCallPopup(int nPopupId)
	{
		Log.i(TAG, "[startMultiCallPopup] " + nPopupId);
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
