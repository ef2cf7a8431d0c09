/*
 * Robolectric tests of MainActivity. One checks that a plain launch builds the root layout with
 * both top buttons visible and attached to it. The other starts on a ringing lobby call, closes
 * the app by broadcast, and checks that no call timer logs an expiry afterwards.
 */
package kr.co.evnoto.wallpadcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void startShowsRootLayoutAndTopButtons()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(activity.mMainLayout);
		assertEquals(View.VISIBLE, activity.TopBackBtn.getVisibility());
		assertEquals(View.VISIBLE, activity.TopHomeBtn.getVisibility());
		assertEquals(activity.mMainLayout, activity.TopHomeBtn.getParent());
	}

	@Test
	public void appClosedWhileACallRingsLeavesNoCallTimerRunning()
	{
		// The launch Intent itself carries a ringing lobby call, so the activity starts in the
		// middle of a call rather than on an idle screen.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, Ui.sipCall(Intent.ACTION_MAIN, "RECEIVE_CALL", "LOBBY", "10.1.0.1")).setup();
		controller.get().sendBroadcast(new Intent(MainActivity.BR_APP_FINISH));
		// idle(0) runs only the work already queued on the main looper, without moving the clock,
		// so the finish broadcast is handled before isFinishing is read.
		Ui.idle(0);
		assertTrue(controller.get().isFinishing());
		controller.destroy();
		// Six hundred seconds of looper time pass after destroy. The check below then requires
		// that nothing logged under HDCTimer mentions an expiry.
		Ui.idle(600);
		assertTrue(ShadowLog.getLogsForTag("HDCTimer").stream().noneMatch(log -> log.msg.contains("expired")));
	}
}
