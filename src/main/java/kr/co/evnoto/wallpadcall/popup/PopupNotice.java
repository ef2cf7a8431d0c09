/*
 * Builds a call-screen popup from one id. The constructor lays out a background, a message and one
 * or two buttons whose view ids are the popup id plus 100, 300, 200 and 201, so onTouchEvent can
 * tell its buttons apart by number alone. getMessage and getButtons choose the text and buttons by
 * that id, and their default branches serve 24000, 25000 and any other id. Only popup 21000
 * registers as MainActivity.mCallController's popup event listener, so only its text is rewritten
 * by the caller callbacks, until onClose releases it.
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

import kr.co.evnoto.callengine.engine.CallController;
import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

/**
 * The call screens' plain popups: a message and its buttons. Pressing a button closes it and
 * answers the screen below with SCREEN (the popup id), POPUP_BTN (the button id), FINISH_FLAG and
 * the extras the popup was opened with.
 *   11000 a sub-device talks: 11200 end
 *   21000 a second call: 21200 accept, 21201 reject (it follows the second call's changes)
 *   23000 a second call came in: 23200 confirm
 *   24000 delete the picture: 24200 confirm, 24201 cancel
 *   25000 a second call while recording: 25200 ok, 25201 cancel
 */
public class PopupNotice extends WpadScreen implements CallController.PopupEventListener
{
	private final String TAG = "PopupNotice";

	int nPopupID;
	/**
	 * The extras the popup was opened with; may be null, and they are carried into each answer.
	 */
	Intent mExtras;
	/**
	 * Kept in a field so the popup event callbacks can rewrite the message while popup 21000 is
	 * open.
	 */
	WpadTextView TXT_MESSAGE;

	public PopupNotice(Context context, RelativeLayout contentview, int nPopupID, Intent extras)
	{
		super(context, contentview);
		this.nPopupID = nPopupID;
		mExtras = extras;

		// The background's id is the popup id plus 100, e.g. 21100, which lies outside the 200 to
		// 201 range onTouchEvent answers.
		ViewRegistration(contentview, new WpadImageView(context, WpadImageView.TYPE_IMAGE, 990, 576, R.drawable.bg_popupalarm, 0, nPopupID + 100), 0, 0);
		ViewRegistration(contentview, TXT_MESSAGE = new WpadTextView(context, false, 984, 300, Gravity.CENTER, Color.WHITE, 44, true, nPopupID + 300),
				Common.PopupAlarmMarginLEFT(147), Common.PopupAlarmMarginTOP(150));
		TXT_MESSAGE.setText(getMessage());

		int[][] anButton = getButtons();
		// Centers the 360-wide buttons on the 1280 design width before Common's margin step: one
		// button gives nLeft 440 and a left edge of 460, centered on 640; two give edges 260 and
		// 660, 400 apart.
		int nLeft = 640 - anButton.length * 200;
		for (int[] button : anButton)
		{
			// Each row is id, normal image, pressed image, and the normal and pressed images go to
			// the WpadImageView arguments of the same names.
			ViewRegistration(contentview, new WpadImageView(context, WpadImageView.TYPE_BUTTON, 360, 80, button[1], button[2], button[0]),
					Common.PopupAlarmMarginLEFT(nLeft + 20), Common.PopupAlarmMarginTOP(585));
			nLeft += 400;
		}
		if (nPopupID == 21000)
			MainActivity.mCallController.setPopupEventListener(this);
	}

	String getMessage()
	{
		String strName = MainActivity.mCallController.mCallInfo.getMultiCall_Name();
		switch (nPopupID)
		{
			case 11000: return "부속기기에서 통화 중입니다.";
			case 21000: return strName + "\n호출이 왔습니다. 받으시겠습니까?";
			case 23000: return strName + "\n통화 중에 호출이 왔습니다.";
			case 24000: return "사진을 삭제하시겠습니까?";
			default: return strName + "\n방문자 녹화 중입니다. 통화하시겠습니까?";
		}
	}

	/** Each button: its id, normal and pressed image. */
	int[][] getButtons()
	{
		// 11200 is 11000 plus 200, so the touch range check accepts it.
		int[] end = { 11200, R.drawable.popup_btn_end_normal, R.drawable.popup_btn_end_pressed };
		switch (nPopupID)
		{
			case 11000: return new int[][] { end };
			case 21000: return new int[][] { { 21200, R.drawable.popup_btn_accept_normal, R.drawable.popup_btn_accept_pressed },
					{ 21201, R.drawable.popup_btn_reject_normal, R.drawable.popup_btn_reject_pressed } };
			case 23000: return new int[][] { { 23200, R.drawable.popup_btn_ok_normal, R.drawable.popup_btn_ok_pressed } };
			default: return new int[][] { { nPopupID + 200, R.drawable.popup_btn_ok_normal, R.drawable.popup_btn_ok_pressed },
					{ nPopupID + 201, R.drawable.popup_btn_cancel_normal, R.drawable.popup_btn_cancel_pressed } };
		}
	}

	@Override
	protected void onTouchEvent(View v, MotionEvent event)
	{
		int nID = v.getId();
		// Only a finger lifted on a button counts; ids below id+200 or above id+201, such as the
		// background and text, return with no effect.
		if (event.getAction() != MotionEvent.ACTION_UP || nID < nPopupID + 200 || nID > nPopupID + 201)
			return;
		Log.i(TAG, "[onTouchEvent] popup [" + nPopupID + "], button [" + nID + "]");
		// Starts from a copy of the opening extras, or from an empty intent when there were none,
		// and adds the three answer keys on top.
		Intent result = mExtras == null ? new Intent() : new Intent(mExtras);
		result.putExtra("SCREEN", nPopupID);
		result.putExtra("POPUP_BTN", nID);
		result.putExtra("FINISH_FLAG", true);
		// The popup closes first and only then is its answer handed to the screen below.
		finish();
		setPopupResult(result);
	}

	@Override
	protected void onClose()
	{
		super.onClose();
		if (nPopupID == 21000)
			MainActivity.mCallController.releasePopupEventListener();
	}

	@Override
	public void onShowPopupRemoteVideo(boolean bShow)
	{
		Log.i(TAG, "[onShowPopupRemoteVideo] " + bShow);
	}

	@Override
	public void onCallerID(String strCallerID)
	{
		// Uses the caller id passed in, not the multi-call name that getMessage reads.
		TXT_MESSAGE.setText(strCallerID + "\n호출이 왔습니다. 받으시겠습니까?");
	}

	@Override
	public void onMulticallChange(CallManager.CALLTYPE eCallType, CallManager.CALLSTATUS eCallStatus, String strCallerID)
	{
		// Rebuilds the text from the current multi-call name, so a change to the second call shows
		// in the open popup.
		TXT_MESSAGE.setText(getMessage());
	}
}
