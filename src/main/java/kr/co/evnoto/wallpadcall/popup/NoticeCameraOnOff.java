/*
 * Shows a popup that warns the camera power is off, with a caution icon, two instruction lines and
 * an end button over a background image. The constructor registers each widget at offsets computed
 * by the Common.PopupAlarmMargin helpers, arms the base screen's finish timer, and signals
 * mIOInterface with ctrlPopupGUI_Resi(true, false). onClose sends the matching (false, false).
 * Releasing the end button or touching outside the popup reports a result intent tagged with
 * POPUP_CAMERA_ONOFF, and bReplied lets only the first report through.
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

import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

public class NoticeCameraOnOff extends WpadScreen{
	
	private final String TAG = "NoticeCameraOnOff";
	/**
	 * Per-level switches for the LOG helpers: verbose, info and warn print, while debug stays
	 * silent until bLOG_DEBUG is set. The direct Log.d and Log.e calls in onTouchEvent and
	 * setPopupResult ignore these switches.
	 */
	boolean bLOG = true;
	boolean bLOG_DEBUG = false;
	boolean bLOG_INFO = true;
	boolean bLOG_WARN = true;
	Context mContext;
	
	String strINSTRUCTION1 = "카메라 전원이 꺼져 있습니다.";
	String strINSTRUCTION2 = "전원을 켜고 통화 종료 후에 다시 시도하세요.";
	
	WpadImageView IMG_BACKGROUND;
	WpadImageView IMG_ICON;
	WpadImageView BTN_END;
	WpadTextView TXT_INSTRUCTION1;
	WpadTextView TXT_INSTRUCTION2;
	/**
	 * Set by the first setPopupResult call, so a button release followed by an outside touch still
	 * yields one result.
	 */
	boolean bReplied = false;
	
	public NoticeCameraOnOff(Context context, RelativeLayout contentview) {
		super(context, contentview);
		
		try{
			mContext = context;
			
			Initialize();
			
			/* MARK : Register widgets ---------------------------------------------------------------------*/

			ViewRegistration(contentview, IMG_BACKGROUND = new WpadImageView(context, WpadImageView.TYPE_IMAGE, 990, 576, R.drawable.bg_popupalarm, 0,	13100),	0, 0);
			ViewRegistration(contentview, IMG_ICON = new WpadImageView(context, WpadImageView.TYPE_IMAGE, 180, 180, R.drawable.icon_caution, 0,	13101),	Common.PopupAlarmMarginLEFT(550), Common.PopupAlarmMarginTOP(329));
			// The id 13200 is also matched in onTouchEvent and passed by onOutSideTouchExit, so
			// all three places must change together.
			ViewRegistration(contentview, BTN_END = new WpadImageView(context, WpadImageView.TYPE_BUTTON, 360, 80, R.drawable.popup_btn_end_normal, R.drawable.popup_btn_end_pressed,	13200),	Common.PopupAlarmMarginLEFT(460), Common.PopupAlarmMarginTOP(585));
			ViewRegistration(contentview, TXT_INSTRUCTION1 = new WpadTextView(context, false, 984, 90, Gravity.CENTER, Color.WHITE,  44, true,	13300),	Common.PopupAlarmMarginLEFT(147), Common.PopupAlarmMarginTOP(119));
			TXT_INSTRUCTION1.setText(strINSTRUCTION1);
			ViewRegistration(contentview, TXT_INSTRUCTION2 = new WpadTextView(context, false, 984, 174, Gravity.CENTER, Color.WHITE,  43, true,	13301),	Common.PopupAlarmMarginLEFT(147), Common.PopupAlarmMarginTOP(139));
			TXT_INSTRUCTION2.setText(strINSTRUCTION2);
			
			super.setFinishTimerDestroy();

			// This call is paired with the (false, false) call in onClose, which reverses it when
			// the popup closes.
			MainActivity.mIOInterface.ctrlPopupGUI_Resi(true, false);
			
		}catch (RuntimeException e) {
			LogUtil.errorLogInfo("", TAG , e);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] NoticeSubPhoneTalk(Context context, RelativeLayout layout)");
			LogUtil.errorLogInfo("", TAG , e);
		}
	}
	
	private void LOG(String trace){
        if(bLOG)
            Log.v(TAG,trace);
    }

    private void LOG_DEBUG(String trace){
        if(bLOG_DEBUG)
            Log.d(TAG,trace);
    }

    private void LOG_INFO(String trace){
        if(bLOG_INFO)
            Log.i(TAG,trace);
    }

    private void LOG_WARN(String trace){
        if(bLOG_WARN)
            Log.w(TAG,trace);
    }
    
	protected void Initialize(){
		try{
			LOG_INFO("[Initialize]");
		}catch (RuntimeException e) {
			LogUtil.errorLogInfo("", TAG , e);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] Initialize()");
			LogUtil.errorLogInfo("", TAG , e);
		}
	}
	
    @Override
    protected void onClose() {
        // The base close runs outside the try block, so it happens even if the interface call
        // below throws.
        super.onClose();
        try{
			LOG_INFO("[onClose]");
			MainActivity.mIOInterface.ctrlPopupGUI_Resi(false, false);
		}catch (RuntimeException e) {
			LogUtil.errorLogInfo("", TAG , e);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onClose()");
			LogUtil.errorLogInfo("", TAG , e);
		}
    }
    
    @Override
    protected void onBrReceive(Intent intent) {
        super.onBrReceive(intent);
        try{
			LOG_INFO("[onBrReceive] intent : " + intent);
		}catch (RuntimeException e) {
			LogUtil.errorLogInfo("", TAG , e);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onBrReceive()");
			LogUtil.errorLogInfo("", TAG , e);
		}
    }

	@Override
	protected void onTouchEvent(View v, MotionEvent event) {
		super.onTouchEvent(v, event);
		try{
			CallManager.CALLPATH eCallPath;
			// Only ACTION_UP is handled, so a press fires on release, and down and move events do
			// nothing here.
			int nEvent = event.getAction();
			int nInput = v.getId();
			
			switch (nEvent) {
			case MotionEvent.ACTION_UP:
				switch (nInput) {
				case 13200:
					// Play the end tone only when the talk path is the normal one
					if(MainActivity.mCallController != null)
					{
						// The end sound (101) plays only for the NORMAL talk path. When
						// mCallController is null, the sound is skipped but the popup still
						// closes.
						eCallPath = MainActivity.mCallController.getTalkPath();
						Log.d(TAG, "[onTouchEvent] eCallPath [" + eCallPath + "]");
						if(eCallPath == CallManager.CALLPATH.NORMAL)
							MainActivity.mSound.Play(101);
					}
					// The result is recorded before finish(), so it is set by the time the screen
					// ends.
					setPopupResult(nInput);
					finish();
					break;
				}
				break;
			}
		}catch (RuntimeException e) {
			LogUtil.errorLogInfo("", TAG , e);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onTouchEvent(View v, MotionEvent event)");
			LogUtil.errorLogInfo("", TAG , e);
		}
	}
	
	/**
	 * Wraps the base setPopupResult, putting the popup id under SCREEN and the pressed widget id
	 * under POPUP_BTN, for example 13200 for the end button.
	 */
	private void setPopupResult(int nInput) {
		try{
			Log.e(TAG, "[setPopupResult] nInput [" + nInput + "]");
			if (bReplied) return;
			
			bReplied = true;
			
			Intent intent = new Intent();
			intent.putExtra("SCREEN", MainActivity.POPUP_CAMERA_ONOFF);
			intent.putExtra("POPUP_BTN", nInput);
			super.setPopupResult(intent);
			
		}catch (RuntimeException e) {
			LogUtil.errorLogInfo("", TAG , e);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setPopupResult(int nInput)");
			LogUtil.errorLogInfo("", TAG , e);
		}
	}
	
	@Override
	protected void onOutSideTouchExit() {
		try{
			// An outside touch reports the end button's id, so callers cannot tell it from a
			// press. It plays no sound and does not call finish() here.
			setPopupResult(13200);
		}catch (RuntimeException e) {
			LogUtil.errorLogInfo("", TAG , e);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onOutSideTouchExit()");
			LogUtil.errorLogInfo("", TAG , e);
		}
	}
}
