package kr.co.evnoto.wallpadcall.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import kr.co.evnoto.callengine.engine.CallManager.CALLEVENTTYPE;
import kr.co.evnoto.callengine.engine.CallManager.CALLOWNER;
import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;
import kr.co.evnoto.homeautomation.HomeAutomation_Call;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.Ui;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Global;

/** Guard-room calls on a MAIN wallpad. */
@RunWith(RobolectricTestRunner.class)
public class TalkGuardTest
{
	MainActivity activity;

	@Before
	public void setUp()
	{
		// Global.ConfigValues is static and shared by all tests, so both values are set again
		// before every test instead of carrying over from an earlier one.
		Global.ConfigValues.DEVICE_BOARDTYPE = 1;
		Global.ConfigValues.eWallPadType = Global.WALLPADTYPE.MAIN;
	}

	void launch(Intent intent)
	{
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Three seconds of looper time pass after setup, so delayed work scheduled during the
		// launch has run before the test acts.
		Ui.idle(3);
	}

	void send(Intent intent)
	{
		activity.sendBroadcast(intent);
		// Broadcasts are handled only when the main looper runs, so each send drains the looper
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	CALLSTATUS guard()
	{
		return MainActivity.mCallController.mCallInfo.getGUARD();
	}

	/**
	 * Builds a home-automation call event with device 1 and zero dong and ho; only TYPE_CALL
	 * varies.
	 */
	Intent analog(int nType)
	{
		Intent intent = new Intent(HomeAutomation_Call.ACTION_CALL_EVENT);
		return intent.putExtra("DEVICE", 1).putExtra("TYPE_CALL", nType).putExtra("ID_DONG", 0).putExtra("ID_HO", 0);
	}

	@Test
	public void incomingGuardCallRingsWithTheGuardsNameTalksAndEnds()
	{
		launch(Ui.sipCall(Intent.ACTION_MAIN, "RECEIVE_CALL", "GUARD", "10.1.128.1"));
		assertTrue(activity.mCurrentScreen instanceof TalkGuard);
		assertEquals(CALLSTATUS.CALLED, guard());
		assertEquals("관할 경비실", ((TextView)activity.findViewById(R.id.RemoteIDText)).getText().toString());

		Ui.click(activity, 13204);
		assertEquals(CALLSTATUS.TALKING, guard());
		assertEquals("GUARD", MainActivity.mIOInterface.strTalkPath);
		Ui.click(activity, 13205);
		assertEquals(CALLSTATUS.IDLE, guard());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void talkKeyAnswersAndTheVolumeBarSetsTheGuardVolume()
	{
		launch(Ui.sipCall(Intent.ACTION_MAIN, "RECEIVE_CALL", "GUARD", "10.1.128.2"));
		assertEquals("관리사무소", ((TextView)activity.findViewById(R.id.RemoteIDText)).getText().toString());
		// Key code 222, sent straight to onKeyDown, answers the ringing call just as the click on
		// 13204 does in the test above.
		activity.onKeyDown(222, new KeyEvent(KeyEvent.ACTION_DOWN, 222));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CALLSTATUS.TALKING, guard());

		SeekBar bar = (SeekBar)activity.findViewById(R.id.volumeSeekBar);
		bar.setProgress(30);
		// setProgress does not fire onStopTrackingTouch, so the listener is called by hand.
		// Progress 30 then gives a guard volume of 3.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(3, Global.getGuardVolume());
	}

	@Test
	public void lobbyCallDuringAGuardCallIsNoticedAndConfirmDropsIt()
	{
		launch(Ui.sipCall(Intent.ACTION_MAIN, "RECEIVE_CALL", "GUARD", "10.1.128.1"));
		Ui.click(activity, 13204);
		send(Ui.sipCall("CERES_CALL_MULTI", "RECEIVE_CALL", "LOBBY", "10.1.0.1"));
		assertEquals(CALLSTATUS.CALLED, MainActivity.mCallController.mCallInfo.getLOBBY());
		// The lobby call that arrives as CERES_CALL_MULTI during the talk shows as popup 23000.
		// Clicking 23200 drops only that call and leaves the guard call in TALKING.
		assertEquals(23000, activity.mPopupId);
		Ui.click(activity, 23200);
		assertEquals(CALLSTATUS.IDLE, MainActivity.mCallController.mCallInfo.getLOBBY());
		assertEquals(CALLSTATUS.TALKING, guard());
	}

	@Test
	public void pstnCallDuringAGuardCallIsRecordedBesideTheGuardCall()
	{
		launch(Ui.sipCall(Intent.ACTION_MAIN, "RECEIVE_CALL", "GUARD", "10.1.128.1"));
		Ui.click(activity, 13204);
		MainActivity.mPSTNController.deliver(CALLEVENTTYPE.RECEIVE_CALL, null, null);
		MainActivity.mPSTNController.deliver(CALLEVENTTYPE.CALLERID, "0212345678", null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(21000, activity.mPopupId);
		// The PSTN call shows as popup 21000, and CallManager logs it with the guard call as the
		// current one.
		assertTrue(ShadowLog.getLogsForTag("CallManager").stream().anyMatch(log -> log.msg.contains("CURRENT[GUARD] TYPE[PSTN]")));
	}

	@Test
	public void subPhoneCallToTheGuardRoomGoesOutWithoutAStatusWarning()
	{
		launch(new Intent(Intent.ACTION_MAIN).putExtra("SCREEN", 13000));
		MainActivity.mSubPhoneController.deliver(CALLOWNER.KITCHEN_TV, CALLEVENTTYPE.TRYING_CALL, CALLTYPE.GUARD, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CALLSTATUS.TRYING_CALL, guard());
		// Only the absence of an Incorrect eCallStatus log from TalkGuard is checked, as the sign
		// that TalkGuard accepts a TRYING_CALL started from a sub phone.
		assertTrue(ShadowLog.getLogsForTag("TalkGuard").stream().noneMatch(log -> log.msg.contains("Incorrect eCallStatus")));
	}

	@Test
	public void outgoingCallToTheGuardRoomGoesOutRingsAndConnects()
	{
		Intent open = new Intent(Intent.ACTION_MAIN).putExtra("SCREEN", 13000);
		launch(open);
		assertTrue(activity.mCurrentScreen instanceof TalkGuard);
		Ui.click(activity, 13204);
		assertEquals(CALLSTATUS.TRYING_CALL, guard());
		// The outgoing request is found by its action among all broadcasts the application sent.
		// It must carry TYPE_CALL 7 and DEVICE 1.
		Intent request = shadowOf(activity.getApplication()).getBroadcastIntents().stream()
				.filter(i -> HomeAutomation_Call.ACTION_CALL_CMD.equals(i.getAction())).findFirst().get();
		assertEquals(7, request.getIntExtra("TYPE_CALL", 0));
		assertEquals(1, request.getIntExtra("DEVICE", 0));

		// The events are fed in order: after 7 and 8 the guard status is CALLING, and after 10 it
		// is TALKING.
		send(analog(7));
		send(analog(8));
		assertEquals(CALLSTATUS.CALLING, guard());
		send(analog(10));
		assertEquals(CALLSTATUS.TALKING, guard());
	}
}
