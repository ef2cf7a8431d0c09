/*
 * Exercises household calls in both directions. Outgoing calls are typed on the keypad screen
 * opened with SCREEN 14000 and carried over the home-automation broadcasts. Incoming calls arrive
 * as SIP launch intents. Each test builds its own activity through launch, because the start
 * intent differs, and uses send for broadcasts; both run the main looper so posted work is done
 * before any assertion. Status is read from the RESI leg of the shared call info.
 */
package kr.co.evnoto.wallpadcall.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import kr.co.evnoto.callengine.engine.CallManager.CALLEVENTTYPE;
import kr.co.evnoto.callengine.engine.CallManager.CALLOWNER;
import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;
import kr.co.evnoto.homeautomation.HomeAutomation_Call;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.Ui;
import kr.co.evnoto.wallpadcall.declare.Enumeration;
import kr.co.evnoto.wallpadcall.declare.Global;

/** Household calls on a MAIN wallpad (this one is 101동 1203호). */
@RunWith(RobolectricTestRunner.class)
public class TalkResidenceTest
{
	MainActivity activity;

	/**
	 * Static configuration and keypad state outlive a single test, so the camera flag, the remote
	 * ID input and the input step are reset here before each launch. The camera test turns the
	 * flag back on itself.
	 */
	@Before
	public void setUp()
	{
		Global.ConfigValues.DEVICE_BOARDTYPE = 1;
		Global.ConfigValues.eWallPadType = Global.WALLPADTYPE.MAIN;
		Global.ConfigValues.bWallPadCameraEnable = false;
		kr.co.evnoto.wallpadcall.declare.DataClasses.RemoteIDInfo.InitVariables();
		Global.TargetInputStep = Enumeration.TARGETINFOINPUTSTEP.DONG;
	}

	void launch(Intent intent)
	{
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	void send(Intent intent)
	{
		activity.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	CALLSTATUS resi()
	{
		return MainActivity.mCallController.mCallInfo.getRESI();
	}

	String text(int nId)
	{
		return ((TextView)activity.findViewById(nId)).getText().toString();
	}

	/**
	 * A home-automation call event as household 101-1204 would send it, matching the number
	 * dial1011204 types; only the event type varies.
	 */
	Intent analog(int nType)
	{
		Intent intent = new Intent(HomeAutomation_Call.ACTION_CALL_EVENT);
		return intent.putExtra("DEVICE", 3).putExtra("TYPE_CALL", nType).putExtra("ID_DONG", 101).putExtra("ID_HO", 1204);
	}

	/** A call from 101동 507호, as the SIP side launches the app with it. */
	void launchIncomingCall()
	{
		launch(Ui.sipCall(Intent.ACTION_MAIN, "RECEIVE_CALL", "RESIDENCE", "10.1.5.7"));
	}

	/** 101 DONG 1204 HO on the keypad. */
	void dial1011204()
	{
		Ui.click(activity, 14207, 14217, 14207, 14216, 14207, 14208, 14217, 14210, 14218);
	}

	/**
	 * The dialled number shows on two lines. Clicking 14200 sends a command broadcast with
	 * TYPE_CALL 7 and ID_HO 1204 and moves the leg to TRYING_CALL. Replies of type 7 and then 8
	 * bring it to CALLING, with the sound repeating.
	 */
	@Test
	public void typedHouseholdIsCalledAndItsReplyRings()
	{
		launch(new Intent(Intent.ACTION_MAIN).putExtra("SCREEN", 14000));
		dial1011204();
		assertEquals("101동\n1204호", text(14301));
		Ui.click(activity, 14200);
		assertEquals(CALLSTATUS.TRYING_CALL, resi());
		Intent request = shadowOf(activity.getApplication()).getBroadcastIntents().stream()
				.filter(i -> HomeAutomation_Call.ACTION_CALL_CMD.equals(i.getAction())).findFirst().get();
		assertEquals(7, request.getIntExtra("TYPE_CALL", 0));
		assertEquals(1204, request.getIntExtra("ID_HO", 0));

		send(analog(7));
		send(analog(8));
		assertEquals(CALLSTATUS.CALLING, resi());
		assertTrue(MainActivity.mSound.bRepeating);
	}

	@Test
	public void unansweredOutgoingCallTimesOut()
	{
		launch(new Intent(Intent.ACTION_MAIN).putExtra("SCREEN", 14000));
		dial1011204();
		Ui.click(activity, 14200);
		// WAITNG_INVITE_ACK is read as seconds here. With no reply in that time, the call returns
		// to IDLE and the screen finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(MainActivity.mCallController.mCTT.WAITNG_INVITE_ACK));
		assertEquals(CALLSTATUS.IDLE, resi());
		assertTrue(activity.isFinishing());
	}

	/**
	 * The three presses leave only "1" on the display. The press that ends the DONG entry is then
	 * refused with announcement 206, and the step stays DONG.
	 */
	@Test
	public void shortDongOrOwnHouseholdIsRefusedAndDeleteTakesBackADigit()
	{
		launch(new Intent(Intent.ACTION_MAIN).putExtra("SCREEN", 14000));
		Ui.click(activity, 14207, 14208, 14205);
		assertEquals("1", text(14301));
		Ui.click(activity, 14216);
		assertTrue(MainActivity.mSound.wasAsked("PlayMent 206"));
		assertEquals(Enumeration.TARGETINFOINPUTSTEP.DONG, Global.TargetInputStep);

		// Cleared so the next wasAsked can't match the first 206 request.
		MainActivity.mSound.asked.clear();
		// Uses the same keys as dial1011204 except one household key, followed by the call button.
		// The call is refused with 206 and never leaves IDLE.
		Ui.click(activity, 14207, 14217, 14207, 14216, 14207, 14208, 14217, 14209, 14218, 14200);
		assertTrue(MainActivity.mSound.wasAsked("PlayMent 206"));
		assertEquals(CALLSTATUS.IDLE, resi());
	}

	@Test
	public void incomingHouseholdCallRingsWithItsNameTalksAndEnds()
	{
		launchIncomingCall();
		assertTrue(activity.mCurrentScreen instanceof TalkResidence);
		assertEquals(CALLSTATUS.CALLED, resi());
		assertEquals("101동 507호", text(14301));

		Ui.click(activity, 14200);
		assertEquals(CALLSTATUS.TALKING, resi());
		Ui.click(activity, 14201);
		assertEquals(CALLSTATUS.IDLE, resi());
		assertTrue(activity.isFinishing());
	}

	/**
	 * A CALLERID delivered after the PSTN ring fills the multi-call name with the number.
	 * Accepting with 21200 closes the popup, ends the household talk and moves to menu screen
	 * 130051.
	 */
	@Test
	public void pstnCallDuringAHouseholdTalkOpensThePopupAndAcceptEndsTheTalk()
	{
		launchIncomingCall();
		Ui.click(activity, 14200);
		MainActivity.mPSTNController.deliver(CALLEVENTTYPE.RECEIVE_CALL, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(21000, activity.mPopupId);
		MainActivity.mPSTNController.deliver(CALLEVENTTYPE.CALLERID, "0212345678", null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0212345678", MainActivity.mCallController.mCallInfo.getMultiCall_Name());

		Ui.click(activity, 21200);
		assertNull(activity.mPopup);
		assertEquals(CALLSTATUS.IDLE, resi());
		assertEquals(130051, activity.nMenuScreenCode);
	}

	/**
	 * Screen rectangle of the view's visible part, compared below as exact pixel bounds.
	 */
	Rect bounds(int nId)
	{
		Rect rect = new Rect();
		activity.findViewById(nId).getGlobalVisibleRect(rect);
		return rect;
	}

	/**
	 * With the camera enabled on board type 2, the own-camera view sits at 116,195 to 356,355, a
	 * 240 by 160 box that must not overlap button 14203. Then a fresh activity and a MOBILE
	 * front-monitoring request put the RESI leg in HOMEVIEW and stretch MyVideo to 1280 by 800.
	 */
	@Test
	public void ownCameraShowsInTheVideoAreaAndFullScreenForTheMobileHomeView()
	{
		Global.ConfigValues.bWallPadCameraEnable = true;
		Global.ConfigValues.DEVICE_BOARDTYPE = 2;
		launchIncomingCall();
		Ui.click(activity, 14202);
		Ui.idle(3);
		Ui.click(activity, 14204);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.MyVideo).getVisibility());
		assertEquals(new Rect(116, 195, 356, 355), bounds(R.id.MyVideo));
		assertFalse(Rect.intersects(bounds(R.id.MyVideo), bounds(14203)));
		Ui.click(activity, 14203);

		launch(new Intent(Intent.ACTION_MAIN).putExtra("SCREEN", 14000));
		MainActivity.mCallController.CallScenarioManager(CALLOWNER.MOBILE, CALLEVENTTYPE.REQUEST_FRONT_MONITORING, CALLTYPE.RESIDENCE, "10.1.5.7", null, null);
		Ui.idle(0);
		assertEquals(CALLSTATUS.HOMEVIEW, resi());
		assertEquals(new Rect(0, 0, 1280, 800), bounds(R.id.MyVideo));
	}
}
