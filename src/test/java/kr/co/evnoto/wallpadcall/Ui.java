package kr.co.evnoto.wallpadcall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import ceres.api.Configuration;

/** What the tests do to the running app: hand it calls, touch its views and let time pass on the main thread. */
public class Ui
{
	/** A touch (down and up) on each view in turn. */
	public static void click(Activity activity, int... anId)
	{
		for (int nId : anId)
		{
			View view = activity.findViewById(nId);
			long now = SystemClock.uptimeMillis();
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
			idle(0);
		}
	}

	public static void idle(int nSec)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(nSec));
	}

	/** A call Intent as the SIP side sends it (the launch Intent, CERES_CALL or CERES_CALL_MULTI). */
	public static Intent sipCall(String strAction, String strEvent, String strType, String strRemote)
	{
		Intent intent = new Intent(strAction);
		intent.putExtra(Configuration.CALLTRIGGER.CALLOWNER, "NONE");
		intent.putExtra(Configuration.CALLTRIGGER.CALLEVENTTYPE, strEvent);
		intent.putExtra(Configuration.CALLTRIGGER.CALLTYPE, strType);
		intent.putExtra(Configuration.CALLTRIGGER.REMOTEINFO, strRemote);
		return intent;
	}
}
