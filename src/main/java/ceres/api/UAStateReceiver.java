/*
 * Turns call-control callbacks from CMInterface into Android intents. Call state codes reaching
 * OnCallStateChanged become CERES_CALL or CERES_CALL_MULTI broadcasts, a notification, or a launch
 * of the wallpad call activity. The first call's type and number are kept in instance fields, and
 * a second incoming call's number is kept apart so that its release is still handled. The static
 * m_iCallTimeOut gates incoming calls: it is set to 2 on a handled release and set back to 0 by a
 * delayed handler eight seconds later. makeSIPID sorts remote addresses by their third dotted
 * field, and loopback callbacks start a voice or video activity.
 */
package ceres.api;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import ceres.api.Configuration.CALLEVENTTYPE;
import ceres.api.Configuration.CALLOWNER;
import ceres.api.Configuration.CALLTYPE;
import ceres.cminterface.CMCallInfo;
import ceres.cminterface.CMInterface;
import ceres.cminterface.DupCallInfo;
import ceres.service.MediaManager;
import ceres.service.SipNotifications;
import ceres.utils.printlog;

import kr.co.evnoto.wallpadcall.MainActivity;

/**
 * Receives call and loopback callbacks from CMInterface and turns them into broadcasts,
 * notifications and activity launches, tracking one active call type and remote number, and the
 * number of a second call.
 */
public class UAStateReceiver implements CMInterface.OnCallbackListener, CMInterface.OnLoopbackListener
{

	private  static final String THIS_FILE = "UAStateReceiver";

	/**
	 * Static, so each new receiver overwrites it. onBroadcastCallState and the other static paths
	 * depend on it, so a receiver must be constructed before they run.
	 */
	public static Context mContext;
	/**
	 * 0 means idle and 1 means an incoming call was taken. It is 2 for eight seconds after a
	 * handled release, and incoming calls arriving then are rejected.
	 */
	public static int m_iCallTimeOut;
	
	private CMInterface mCMIF = null;
	public static SipNotifications notificationManager;
	public static MediaManager mediaManager;

	/**
	 * Type of the first call, where NONE means no call is held. It is set on RECEIVE_CALL_ACK or
	 * on a full incoming launch, and reset only when a release matches m_strRemoteNum.
	 */
	Configuration.CALLTYPE mCALLTYPE = Configuration.CALLTYPE.NONE ;
	String m_strRemoteNum = "" ;
	/**
	 * Number of a second incoming call, or empty when there is none. It lets that call's release
	 * pass the RELEASED guard even after mCALLTYPE has been reset.
	 */
	String m_strMultiNum = "" ;

	String strWallPadCallPackageName = "kr.co.evnoto.wallpadcall" ;

	public UAStateReceiver(Context context)
	{
		Log.v("tracer", "UAStateReceiver - Constructor");
		mContext = context;

		notificationManager = new SipNotifications(mContext);
		
		if(mCMIF==null)
		{
			mCMIF = new CMInterface();
			// Registering this object for both callback kinds routes call state and loopback
			// events here.
			mCMIF.setOnCallStateCBListener(this);
			mCMIF.setOnLoopbackCBListener(this);
		}
	}

	@Override
	public void OnCallStateChanged(CMCallInfo callInfo)
	{
		CALLEVENTTYPE callEvent =  Configuration.CALLEVENTTYPE.NONE ;
		CALLTYPE callType = Configuration.CALLTYPE.NONE;
		Intent intent = new Intent();


		int callstate = callInfo.callState;

		printlog.w(THIS_FILE,	"callInfo. " +	"-------------------------------------------------");
		printlog.d(THIS_FILE,	"callInfo.callState    : " + callInfo.callState);
		printlog.d(THIS_FILE,	"callInfo.mediaType    : " + callInfo.mediaType);
		printlog.d(THIS_FILE,	"callInfo.aCodecName    : " + callInfo.aCodecName);
		printlog.d(THIS_FILE,	"callInfo.vCodecName    : " + callInfo.vCodecName);
		printlog.d(THIS_FILE,	"callInfo.remoteNumber : " + callInfo.remoteNumber);


		switch( callstate )
		{
			// These states produce no event and change no fields.
			case 0:
			case 1:
			case 4:
			case 6:
				break;
			// Recording the type and number here makes this the first call, so a later RELEASED
			// with the same number resets mCALLTYPE.
			case 2:
				callEvent = Configuration.CALLEVENTTYPE.RECEIVE_CALL_ACK ;
				mCALLTYPE = makeSIPID(callInfo.remoteNumber);
				m_strRemoteNum = callInfo.remoteNumber;

				intent.setAction("CERES_CALL");
				intent.putExtra(Configuration.CALLTRIGGER.CALLOWNER, CALLOWNER.NONE.toString());
				intent.putExtra(Configuration.CALLTRIGGER.CALLEVENTTYPE, callEvent.toString());
				intent.putExtra(Configuration.CALLTRIGGER.CALLTYPE, mCALLTYPE.toString());
				intent.putExtra(Configuration.CALLTRIGGER.REMOTEINFO, callInfo.remoteNumber);
				mContext.sendBroadcast(intent);

				break;
			case 5: // CONNECTED
				printlog.d(THIS_FILE,	"CMCallState.CONNECTED : callInfo.mediaType : " + callInfo.mediaType);

				callEvent = Configuration.CALLEVENTTYPE.CONNECT_CALL ;
				// Uses a local type, so a connect never changes mCALLTYPE or m_strRemoteNum.
				callType = makeSIPID(callInfo.remoteNumber);

				intent.setAction("CERES_CALL");
				intent.putExtra(Configuration.CALLTRIGGER.CALLOWNER, CALLOWNER.NONE.toString());
				intent.putExtra(Configuration.CALLTRIGGER.CALLEVENTTYPE, callEvent.toString());
				intent.putExtra(Configuration.CALLTRIGGER.CALLTYPE, callType.toString());
				intent.putExtra(Configuration.CALLTRIGGER.REMOTEINFO, callInfo.remoteNumber);
				mContext.sendBroadcast(intent);

				break;
			case 3: // INCOMING
			{
				// Set to 1 when the controller's idle count is below or above IDLECNT_MAX. A
				// NullPointerException, such as before the controller or its call info exists,
				// leaves 0, which is treated as idle.
				int GetCallState = 0 ;
				try {
					Log.d(THIS_FILE, "getIDLECnt : " + MainActivity.mCallController.mCallInfo.getIDLECnt());
					if(MainActivity.mCallController.mCallInfo.getIDLECnt() != MainActivity.mCallController.mCallInfo.IDLECNT_MAX)
						GetCallState = 1 ;
				}
				catch (NullPointerException e) {
				}

				Log.i(	THIS_FILE, "mCallback callback : INCOMING state : " + callstate);

                 //연속으로 전화가 들어오는 경우 체크용
                Log.i(THIS_FILE, "m_iCallTimeOut 1 " + m_iCallTimeOut);
				// Within eight seconds of a handled release the value is 2, so the else branch
				// rejects the call without notifying.
				if(m_iCallTimeOut==0 || m_iCallTimeOut ==1) {
					notificationManager.showNotificationForCall(callInfo);
					Log.i(THIS_FILE, "mCallback callback : getTopActivity : 2");
					callEvent = Configuration.CALLEVENTTYPE.RECEIVE_CALL;
					m_iCallTimeOut = 1;
					// A full launch happens only when no call type is held and the controller
					// reports idle. Otherwise the new call goes out as a CERES_CALL_MULTI
					// broadcast, mCALLTYPE keeps the first call's type and m_strMultiNum holds its number.
					if (mCALLTYPE == Configuration.CALLTYPE.NONE && GetCallState == 0) {
						m_strRemoteNum = callInfo.remoteNumber;
						mCALLTYPE = makeSIPID(callInfo.remoteNumber);
						runCallMainActivity(callEvent, mCALLTYPE, callInfo.remoteNumber);

						// 로비 호출은 1초 후 자동으로 수신 전용으로 응답
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								// Reads mCALLTYPE when the timer fires, not when it was posted. If
								// a release reset it within the second, nothing is accepted. The
								// index comes from getCallIndex at that moment.
								if (mCALLTYPE == Configuration.CALLTYPE.LOBBY) {
									int callID = mCMIF.getCallIndex();
									mCMIF.CERES_AcceptCall(callID, 3);
								}
							}
						}, 1000);
					} else {
						callType = makeSIPID(callInfo.remoteNumber);
						m_strMultiNum = callInfo.remoteNumber;
						intent.setAction("CERES_CALL_MULTI");
						intent.putExtra(Configuration.CALLTRIGGER.CALLOWNER, CALLOWNER.NONE.toString());
						intent.putExtra(Configuration.CALLTRIGGER.CALLEVENTTYPE, callEvent.toString());
						intent.putExtra(Configuration.CALLTRIGGER.CALLTYPE, callType.toString());
						intent.putExtra(Configuration.CALLTRIGGER.REMOTEINFO, callInfo.remoteNumber);
						mContext.sendBroadcast(intent);
					}

					break;
				}else{
					// Rejects whichever call index CMInterface currently reports. No fields or
					// broadcasts change.
					int callID = mCMIF.getCallIndex();
					mCMIF.CERES_RejectCall(callID);
					break;
				}
			}
			case 7: // RELEASED
			{
				// Releases that arrive while no call type is held, other than the second call's (which
				// may outlast the first), are ignored entirely, including the timeout change and the
				// notification cleanup.
				if (mCALLTYPE != Configuration.CALLTYPE.NONE || m_strMultiNum.equals(callInfo.remoteNumber))
				{
					//연속으로 전화가 들어오는 경우 체크용
					m_iCallTimeOut = 2 ;

					//Notification 삭제
					notificationManager.cancelCalls();
					
					Log.i(THIS_FILE, "mCallback callback : RELEASED state : " + callstate);
					// The CALL_CHANGED broadcast carrying the whole CMCallInfo goes out before the
					// CERES_CALL terminate broadcast.
					onBroadcastCallState(callInfo);

					callEvent = Configuration.CALLEVENTTYPE.TERMINATE_CALL;
					callType = makeSIPID(callInfo.remoteNumber);

					intent.setAction("CERES_CALL");
					intent.putExtra(Configuration.CALLTRIGGER.CALLOWNER, CALLOWNER.NONE.toString());
					intent.putExtra(Configuration.CALLTRIGGER.CALLEVENTTYPE, callEvent.toString());
					intent.putExtra(Configuration.CALLTRIGGER.CALLTYPE, callType.toString());
					intent.putExtra(Configuration.CALLTRIGGER.REMOTEINFO, callInfo.remoteNumber);
					mContext.sendBroadcast(intent);

					Log.i(THIS_FILE, "m_strRemoteNum : " + m_strRemoteNum);
					Log.i(THIS_FILE, "callInfo.remoteNumber : " + callInfo.remoteNumber);
					if (m_strMultiNum.equals(callInfo.remoteNumber))
						m_strMultiNum = "";
					if (m_strRemoteNum.equals(callInfo.remoteNumber)) {
						mCALLTYPE = Configuration.CALLTYPE.NONE;
						Log.i(THIS_FILE, "CALLTYPE RESET");
					}
					// Each handled release posts its own reset on the current thread's Looper.
					// After two releases a few seconds apart, the first timer reopens the gate
					// less than eight seconds after the second.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							m_iCallTimeOut = 0;
						}
					}, 8000);


				}
			}
			// Sits outside the guarded block, so both an ignored and a handled release leave the
			// switch here.
			break;
			default:
				Log.i(THIS_FILE, "mCallback callback : DEFAULT state : ");
				break;
		}
	}

	private String getTopActivity()
	{
		try {
			// Returns the package of the top task's top activity. Any exception, such as an empty
			// task list, is logged and gives null.
			ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
			ComponentName componentName = activityManager.getRunningTasks(1).get(0).topActivity;

			String strTopActivity = componentName.getPackageName();
			Log.i(THIS_FILE, "[getTopActivity] strTopActivity [" + strTopActivity + "]");
			return strTopActivity;
		} catch (Exception ee) {
			Log.e(THIS_FILE, "[Exception] getTopActivity()");
			ee.printStackTrace();
			return null;
		}
	}

	/**
	 * SIPID 얻기 (존재 동, 주소)
	 * @param strIPAddress
	 * @return 호출 유형 (CALLTYPE)
	 */
	public	Configuration.CALLTYPE makeSIPID(String strIPAddress) {
		String	strDong = "";
		String	strRoom = "";
		String	strZone = "";
		String	strDevice = "";
		String	strDeviceNo = "";
		String	strStation = "";
		String	strSIPID = "";
		CALLTYPE mCall_Type = Configuration.CALLTYPE.RESIDENCE ;

		try {
			printlog.i(THIS_FILE, "[makeSIPID] strIPAddress : " + strIPAddress);

			// The regex escape is needed because a bare "." would match every character.
			String[]	strCells = strIPAddress.split("\\.");

			// Zone 번호
			strZone	= strCells[2];
			if( strZone.equals("128" ))
			{
				mCall_Type = CALLTYPE.GUARD;

				strDong = "12345678" ;
				strRoom = "0101" ;
				strDevice = "Resi" ;
				strDeviceNo = "0101" ;
				strStation = "01" ;
				// The type is assigned before strCells[3] is read, so an address with exactly
				// three fields still returns GUARD through the catch.
				String strHostNo = strCells[3];
			}
			else if( strZone.equals("0" ))
			{
				mCall_Type = CALLTYPE.LOBBY;

				strDong = "12345678" ;
				strRoom = "0101" ;
				strDevice = "Resi" ;
				strDeviceNo = "0101" ;
				strStation = "01" ;
				String strHostNo = strCells[3];
			}
			else if( strZone.equals("201" ))
			{
				mCall_Type = CALLTYPE.IHUB;

				strDong = "12345678" ;
				strRoom = "0101" ;
				strDevice = "Resi" ;
				strDeviceNo = "0101" ;
				strStation = "01" ;
				String strHostNo = strCells[3];
			}
			else {

				mCall_Type = CALLTYPE.RESIDENCE;
				strDong = "12345678" ;
				strRoom = "0101" ;
				strDevice = "Resi" ;
				strDeviceNo = "0101" ;
				strStation = "01" ;}

			// 장치 정보
			strSIPID += strDong + "_" ;
			strSIPID += strDevice + "_" ;
			strSIPID += strRoom  + "_" ;
			strSIPID += strDeviceNo + "_";
			strSIPID += strStation;
			printlog.i(THIS_FILE, "[makeSIPID] SIPID : " + strSIPID);
			return mCall_Type;
		} catch (Exception ee) {
			Log.e(THIS_FILE, "[Exception] MakeSIPID(...) : " + ee);
			ee.printStackTrace();
			return mCall_Type;
		}
	}

	/**
	 * Sends the finish broadcast, then sleeps 500 ms before starting the call activity and 500 ms
	 * after, so the calling thread blocks for about a second. Any exception is logged and
	 * swallowed, and the activity may then not start.
	 */
	public void runCallMainActivity(CALLEVENTTYPE callEvent, CALLTYPE callType, String RemoteInfo)
	{
		try {
			sendBR_AppFinish(mContext);
			Thread.sleep(500);

			ComponentName componentName = null;
			Intent callIntent = null;

			// Names an explicit component in the wallpad package, so the intent needs no intent
			// filter to resolve.
			componentName = new ComponentName(strWallPadCallPackageName, strWallPadCallPackageName + ".MainActivity");
			callIntent = new Intent(Intent.ACTION_MAIN);


				callIntent.putExtra(Configuration.CALLTRIGGER.CALLOWNER, CALLOWNER.NONE.toString());
				callIntent.putExtra(Configuration.CALLTRIGGER.CALLEVENTTYPE, callEvent.toString());
				callIntent.putExtra(Configuration.CALLTRIGGER.CALLTYPE, callType.toString());
				callIntent.putExtra(Configuration.CALLTRIGGER.REMOTEINFO, RemoteInfo);



			// Starting an activity from a non-Activity Context needs this flag.
			callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			callIntent.setComponent(componentName);

			mContext.startActivity(callIntent);

			Thread.sleep(500);

		} catch ( Exception ee) {

			Log.e("LaunchLog", "[Exception] runCallMainActivity()");
			ee.printStackTrace();
		}
	}
	
	private void sendBR_AppFinish(Context context) {
		try {
			printlog.i(THIS_FILE, "[sendBR_AppFinish] Send App Finish!!");
				
			Intent intent = new Intent();
			// Sent before every full incoming launch so listeners in the wallpad app can close
			// before MainActivity restarts.
			intent.setAction("kr.co.evnoto.wallpad.BR_APP_FINISH");
			context.sendBroadcast(intent);
		} catch (Exception ee) {
			Log.e(THIS_FILE, "[Exception] sendBR_AppFinish(Context context)");
			ee.printStackTrace();
		}
	}

	private static void onBroadcastCallState(CMCallInfo callInfo)
	{
		final Intent broadcastIntent = new Intent("com.cnstec.service.CALL_CHANGED");
		broadcastIntent.putExtra("call_info", callInfo);
		printlog.i(THIS_FILE, "onBroadcastCallState SipManager.ACTION_SIP_CALL_CHANGED : ");
		// Goes through the static mContext, so it depends on a constructor having run.
		mContext.sendBroadcast(broadcastIntent);
	}

	@Override
	public void OnAccRegChanged(int reason)
	{
		// Reason 0 clears registration notifications, and 1 shows one with the phone number from
		// CMInterface. Other reasons are ignored.
		switch(reason)
		{
		case 0:
			notificationManager.cancelRegisters();
			break;
		case 1:
			notificationManager.notifyRegisteredAccounts(1, mCMIF.CERES_PhoneNumber_get());
			break;
		default:
			break;		
		}
	}

	@Override
	public void OnMediaUpdated(int state)
	{
	}

	/**
	 * An elapsedRealtime value in milliseconds. The loopback path sets it when a loopback session
	 * starts.
	 */
	private static long connectStart;
	public static long getConnectStart()
	{
		return connectStart;
	}
	
	public static void setConnectStart(long param)
	{
		printlog.d(THIS_FILE, "setConnectStart, elapsedRealtime : " + param);
		connectStart = param;
	}
	
	@Override
	public void OnLoopbackStateChanged( int state, int Type  )
	{
		printlog.d(THIS_FILE, "OnLoopbackStateChanged, state : " + state);
		
		// The DupCallInfo gets its codec names from integer codec queries on CMInterface. Its
		// remote number is fixed to "Loopback".
		DupCallInfo callInfo = new DupCallInfo();
		callInfo.mediaType = Type ;

		printlog.d(THIS_FILE, "OnLoopbackStateChanged, callType : " + Type);
		
		int audio = mCMIF.CMI_Loopback_AudioCodecInt_get();
		callInfo.aCodecName = callInfo.get_ACodecName(audio);

		int video = mCMIF.CMI_Loopback_VideoCodecInt_get();
		callInfo.vCodecName = callInfo.get_VCodecName(video);

		String videoSize = mCMIF.CERES_VideoSize_get();
		// Integer.parseInt throws NumberFormatException on a non-numeric size string, and nothing
		// here catches it.
		callInfo.vSizeName = callInfo.get_VSizeName(Integer.parseInt(videoSize));

		callInfo.remoteNumber = "Loopback";
		// Runs for every loopback state, so connectStart is updated even when Type is neither 1
		// nor 3 and no activity starts.
		setConnectStart(SystemClock.elapsedRealtime());
		
		// 1 : 음성, 3 : 영상
		if ( Type  == 1  ) {
			Intent intent = new Intent("com.cnstec.phone.action.ONCALL");
			intent.putExtra( "mediaType", callInfo.mediaType ) ;
			intent.putExtra( "remoteNumber", callInfo.remoteNumber ) ;
			intent.putExtra( "aCodecName", callInfo.aCodecName ) ;
			intent.putExtra( "vCodecName", callInfo.vCodecName ) ;
			intent.putExtra( "vSizeName", callInfo.vSizeName ) ;
			printlog.d(THIS_FILE, "callInfo.aCodecName :" + callInfo.aCodecName);
			printlog.d(THIS_FILE, "callInfo.vCodecName :" + callInfo.vCodecName);
			printlog.d(THIS_FILE, "callInfo.vSizeName  :" + callInfo.vSizeName);

			// SINGLE_TOP delivers the intent to an existing top instance through onNewIntent
			// instead of creating another one.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK  | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mContext.startActivity(intent);
		}

		else if(Type == 3 )
		{
			Log.v("tracer2","UAStateReceiver > OnLoopbackStateChanged > MEDIA_TYPE_VIDEO");
			// Carries the same extras as the voice path. Only the action differs, which selects
			// the video screen.
			Intent intent = new Intent("com.cnstec.phone.action.VIDEO");

			intent.putExtra( "mediaType", callInfo.mediaType ) ;
			intent.putExtra( "remoteNumber", callInfo.remoteNumber ) ;
			intent.putExtra( "aCodecName", callInfo.aCodecName ) ;
			intent.putExtra( "vCodecName", callInfo.vCodecName ) ;
			intent.putExtra( "vSizeName", callInfo.vSizeName ) ;
			printlog.d(THIS_FILE, "OnLoopbackStateChanged, callInfo.aCodecName :" + callInfo.aCodecName);
			printlog.d(THIS_FILE, "OnLoopbackStateChanged, callInfo.vCodecName :" + callInfo.vCodecName);
			printlog.d(THIS_FILE, "OnLoopbackStateChanged, callInfo.vSizeName  :" + callInfo.vSizeName);

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK  | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mContext.startActivity(intent);
		}
	}
}
