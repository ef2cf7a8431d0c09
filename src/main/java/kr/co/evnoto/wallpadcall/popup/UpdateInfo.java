/*
 * Builds a full-screen popup telling the user that an update is needed for stable calls, then
 * closes it when the accept button is released. The constructor places a background, icon, accept
 * button and instruction text on the given root layout. It picks the message from the shared call
 * controller's update screen id. Touch input goes through the overridden onTouchEvent, while the
 * call-engine popup callbacks are left empty.
 */
package kr.co.evnoto.wallpadcall.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.util.LogUtil;

import kr.co.evnoto.callengine.engine.CallController;
import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

public class UpdateInfo extends WpadScreen implements CallController.PopupEventListener {

	private final String TAG = "MultiCall";
	/**
	 * Per-level switches for the LOG helpers below: verbose, info and warn output are on, and
	 * debug output is off.
	 */
	boolean bLOG = true;
	boolean bLOG_DEBUG = false;
	boolean bLOG_INFO = true;
	boolean bLOG_WARN = true;

	Context mContext;
	WpadImageView IMG_BACKGROUND;
	WpadImageView IMG_ICON;
	WpadImageView BTN_ACCEPT;
	WpadTextView TXT_INSTRUCTION;

	/**
	 * Drawable for IMG_ICON, kept in a field so the constructor passes one fixed icon id.
	 */
	int nICON_ID = R.drawable.icon_update;

	public UpdateInfo(Context context, RelativeLayout rootLayout) {
		super(context, rootLayout);
		try {
			LOG("=================== [UpdateInfo] popup start ===================");
			mContext = context;
			// Runs before any view is created and only writes an info log, so the views below do
			// not depend on it.
			Initialize();

			/** IMG_BACKGROUND */
			IMG_BACKGROUND = new WpadImageView(context, WpadImageView.TYPE_IMAGE, 
					990, 576, R.drawable.bg_update_popup, 
					0, R.id.popup_update_img_call_alarm_background);
			// Sizes and offsets are design-space numbers passed through
			// Common.PopupAlarmMarginLEFT and TOP, which shift them into the popup area for every
			// view here.
			ViewRegistration(rootLayout, IMG_BACKGROUND, 
					Common.PopupAlarmMarginLEFT(145), 
					Common.PopupAlarmMarginTOP(112));

			/** IMG_ICON */
			IMG_ICON = new WpadImageView(context, WpadImageView.TYPE_IMAGE, 
					180, 180, nICON_ID,
					0, 
					R.id.popup_update_img_call_alarm_icon);
			ViewRegistration(rootLayout, IMG_ICON, Common.PopupAlarmMarginLEFT(550), 
					Common.PopupAlarmMarginTOP(329));

			/** BTN_ACCEPT */
			BTN_ACCEPT = new WpadImageView(context, WpadImageView.TYPE_BUTTON, 
					360, 80, 
					R.drawable.btn_update_ok_normal, R.drawable.btn_update_ok_pressed, 
					R.id.popup_update_btn_call_alarm_accept);
			ViewRegistration(rootLayout, BTN_ACCEPT,  
					Common.PopupAlarmMarginLEFT(460), Common.PopupAlarmMarginTOP(585));

			/** TXT_INSTRUCTION */
			TXT_INSTRUCTION = new WpadTextView(context, false, 
					984, 174, 
					Gravity.CENTER, Color.WHITE, 46, true, 
					R.id.popup_update_txt_call_alarm_instruction);
			// Placed at 148,115, three pixels inside the background's 145,112 corner, with a width
			// of 984 against 990, so the text sits over the top band of the background.
			ViewRegistration(rootLayout, TXT_INSTRUCTION, Common.PopupAlarmMarginLEFT(148), 
					Common.PopupAlarmMarginTOP(115));

			LOG_INFO("[Initialize] mCurrentScreenId_update "+MainActivity.mCallController.mCurrentScreenId_update);
			// Only the ids 14000 and 12000 set a message, each naming a different device to
			// update. Any other id leaves the text view empty.
			if(MainActivity.mCallController.mCurrentScreenId_update==14000){
				TXT_INSTRUCTION.setText("안정적인 통화를 위해\n월패드 업데이트가 필요합니다.");
			}else if(MainActivity.mCallController.mCurrentScreenId_update==12000){
				TXT_INSTRUCTION.setText("안정적인 통화를 위해\n로비폰 업데이트가 필요합니다.");
			}
		}
		catch(RuntimeException e){
			LogUtil.errorLogInfo("", TAG, e);
			e.printStackTrace();
		}
		catch(Exception e){
			Log.e(TAG, "[Exception] MultiCall(Context context, RelativeLayout layout, WallPadAPI wpapi, int operationMode)");
			e.printStackTrace();
			LogUtil.errorLogInfo("", TAG, e);
		}
	}

	private void LOG(String msg){
		if(bLOG)
			Log.v(TAG, msg);
	}
	private void LOG_DEBUG(String msg){
		if(bLOG_DEBUG)
			Log.d(TAG, msg);
	}
	private void LOG_INFO(String msg){
		if(bLOG_INFO)
			Log.i(TAG, msg);
	}
	private void LOG_WARN(String msg){
		if(bLOG_WARN)
			Log.w(TAG, msg);
	}

	protected void Initialize() {
		try{
			LOG_INFO("[Initialize]");

		}
		catch(RuntimeException e){
			LogUtil.errorLogInfo("", TAG, e);
		}
		catch(Exception e){
			Log.e(TAG, "[Exception] Initialize()");
			LogUtil.errorLogInfo("", TAG, e);
		}
	}

	@Override
	protected void onClose() {
		super.onClose();

	} 

	/** BroadcastReceiver 수신 Intent 로그 출력 */
	@Override
	protected void onBrReceive(Intent intent)  {
		super.onBrReceive(intent);
		try {
			
			LOG_INFO("[onBrReceive] intent : "+intent);
		}
		catch (RuntimeException e) {
			LogUtil.errorLogInfo("", TAG, e);
		}
		catch (Exception e) {
			Log.e(TAG, "[Exception] onBrReceive()");
			LogUtil.errorLogInfo("", TAG, e);
		}
	}

	/** 단말화면 터치 입력에 대한 리스너(버튼 클릭 포함) */
	@Override
	protected void onTouchEvent(View v, MotionEvent event)  {
		// The base class handles the event first, and this override then adds the popup's own
		// button handling.
		super.onTouchEvent(v, event);
		try {
			int action = event.getAction();
			int id = v.getId();
			// Only the release is acted on, so a press shows the pressed drawable and one tap
			// closes the popup once.
			if(action==MotionEvent.ACTION_UP){
				
				if(id==R.id.popup_update_btn_call_alarm_accept){
					// Accepting only closes the popup. No update or call action is started here.
					finish();
				}
			}
		}
		catch (RuntimeException e) {
			LogUtil.errorLogInfo("", TAG, e);
		}
		catch (Exception e) {
			Log.e(TAG, "[Exception] onTouchEvent(View v, MotionEvent event)");
			LogUtil.errorLogInfo("", TAG, e);
		}
	}

	/**
	 * The call-engine listener callbacks are empty, so caller-ID, multicall and remote-video
	 * events do not change this popup.
	 */
	@Override
	public void onCallerID(String callerID) {

	}

	@Override
	public void onMulticallChange(CallManager.CALLTYPE calltype, CallManager.CALLSTATUS callstatus,
			String from) {

	}

	@Override
	public void onShowPopupRemoteVideo(boolean bShow) {

	}
}
