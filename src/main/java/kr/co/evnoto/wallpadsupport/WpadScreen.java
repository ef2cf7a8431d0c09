package kr.co.evnoto.wallpadsupport;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.device.Sound;

/**
 * A screen or popup of the call app, placed by MainActivity in the layout it is given. Its views
 * come in through ViewRegistration, which places them (design coordinates) and routes their
 * touches to onTouchEvent. MainActivity hands it the keys, broadcasts and the popup results meant
 * for it, and calls onClose when it goes away. The finish timer closes it after a time without use.
 */
public class WpadScreen
{
	Context mScreenContext;
	RelativeLayout mScreenLayout;
	Handler mFinishHandler = new Handler(Looper.getMainLooper());
	Runnable mFinishRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			finish();
		}
	};
	int nFinishTimerSec = 0;

	public WpadScreen(Context context, RelativeLayout layout)
	{
		mScreenContext = context;
		mScreenLayout = layout;
	}

	public Context getContext()
	{
		return mScreenContext;
	}

	public Sound Sound()
	{
		return MainActivity.mSound;
	}

	/** Places the view at design position (x, y) in the parent and routes its touches to onTouchEvent. */
	public void ViewRegistration(RelativeLayout parent, View view, int x, int y)
	{
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
		params.setMargins(WpadScale.getWidth(x), WpadScale.getHeight(y), 0, 0);
		view.setLayoutParams(params);
		view.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				restartFinishTimer();
				onTouchEvent(v, event);
				return true;
			}
		});
		parent.addView(view);
	}

	/** Closes the screen after nSec seconds without a touch. */
	public void setFinishTimerCreate(int nSec)
	{
		nFinishTimerSec = nSec;
		restartFinishTimer();
	}

	public void setFinishTimerDestroy()
	{
		nFinishTimerSec = 0;
		mFinishHandler.removeCallbacks(mFinishRunnable);
	}

	void restartFinishTimer()
	{
		mFinishHandler.removeCallbacks(mFinishRunnable);
		if (nFinishTimerSec > 0)
			mFinishHandler.postDelayed(mFinishRunnable, nFinishTimerSec * 1000L);
	}

	/** A popup's answer (extras SCREEN, POPUP_BTN, FINISH_FLAG and what it was given), for the screen below it. */
	public void setPopupResult(Intent intent)
	{
		((MainActivity)mScreenContext).deliverPopupResult(intent);
	}

	/** Closes this screen or popup. */
	public void finish()
	{
		((MainActivity)mScreenContext).finishScreen(this);
	}

	/** What MainActivity hands the screen: its close, keys, broadcasts, popup answers and outside touches. */
	public final void close() { onClose(); }
	public final void dispatchKeyDown(int keyCode, KeyEvent event) { onKeyDown(keyCode, event); }
	public final void dispatchBrReceive(Intent intent) { onBrReceive(intent); }
	public final void dispatchPopupResult(Intent intent) { onPopupResult(intent); }
	public final void dispatchOutSideTouch() { onOutSideTouchExit(); }

	protected void onClose()
	{
		setFinishTimerDestroy();
	}

	protected void onBrReceive(Intent intent)
	{
	}

	protected void onTouchEvent(View v, MotionEvent event)
	{
	}

	protected void onKeyDown(int keyCode, KeyEvent event)
	{
		restartFinishTimer();
	}

	protected void onPopupResult(Intent intent)
	{
	}

	/** A touch outside a popup's frame. */
	protected void onOutSideTouchExit()
	{
	}
}
