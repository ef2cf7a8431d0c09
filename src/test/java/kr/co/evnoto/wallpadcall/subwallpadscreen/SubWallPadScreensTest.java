/*
 * Runs the SUB wallpad's front-door, lobby and guard screens, whose calls arrive as events
 * delivered through MainActivity.mSubWallPadController rather than as SIP intents. Each test
 * builds a plain activity and then relays events. Answering, ending and door-open requests go back
 * through the same controller and are checked with wasAsked on strings such as "notifyStartCall
 * SUB_WALLPAD FRONT". The later tests stack up to three calls plus a PSTN call to check which are
 * held, turned away or left ringing.
 */
package kr.co.evnoto.wallpadcall.subwallpadscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.co.evnoto.callengine.engine.CallManager.CALLEVENTTYPE;
import kr.co.evnoto.callengine.engine.CallManager.CALLOWNER;
import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.Ui;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadsupport.WpadImageView;

/** A SUB wallpad's calls, relayed by the main wallpad over the sub-wallpad link. */
@RunWith(RobolectricTestRunner.class)
public class SubWallPadScreensTest
{
	MainActivity activity;

	/**
	 * Set before the build so the activity starts as a SUB wallpad on board type 2.
	 */
	@Before
	public void setUp()
	{
		Global.ConfigValues.eWallPadType = Global.WALLPADTYPE.SUB;
		Global.ConfigValues.DEVICE_BOARDTYPE = 2;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * These settings are static, so they are put back to MAIN and board 1; otherwise tests that
	 * run later would start as a SUB wallpad.
	 */
	@After
	public void tearDown()
	{
		Global.ConfigValues.eWallPadType = Global.WALLPADTYPE.MAIN;
		Global.ConfigValues.DEVICE_BOARDTYPE = 1;
	}

	/**
	 * Every relayed event is owned by WALLPAD and followed by Ui.idle(3), so the screen has
	 * reacted before the caller asserts.
	 */
	void relay(CALLEVENTTYPE eEvent, CALLTYPE eType, String strTarget)
	{
		MainActivity.mSubWallPadController.deliver(CALLOWNER.WALLPAD, eEvent, eType, strTarget, null);
		Ui.idle(3);
	}

	/**
	 * A front-door ring turns the camera bell on. Clicking 30200 answers and reports the start,
	 * and after the wait the audio manager mode is 20. Clicking 30202 asks for the door to open,
	 * and 30201 ends the call, reports the end and finishes the activity.
	 */
	@Test
	public void frontDoorCallRingsTalksOpensTheDoorAndEnds()
	{
		relay(CALLEVENTTYPE.RECEIVE_CALL, CALLTYPE.FRONT, null);
		assertTrue(activity.mCurrentScreen instanceof TalkFront_SubWallPad);
		assertEquals(CALLSTATUS.CALLED, MainActivity.mCallController.mCallInfo.getFRONT());
		assertTrue(MainActivity.mIOInterface.wasAsked("ctrlFrontCamBell true"));

		Ui.click(activity, 30200);
		assertEquals(CALLSTATUS.TALKING, MainActivity.mCallController.mCallInfo.getFRONT());
		assertTrue(MainActivity.mSubWallPadController.wasAsked("notifyStartCall SUB_WALLPAD FRONT"));
		Ui.idle(3);
		assertEquals(20, MainActivity.mAudioManager.getMode());

		Ui.click(activity, 30202);
		assertTrue(MainActivity.mSubWallPadController.wasAsked("sendRequestDoorOpen SUB_WALLPAD FRONT"));
		Ui.click(activity, 30201);
		assertEquals(CALLSTATUS.IDLE, MainActivity.mCallController.mCallInfo.getFRONT());
		assertTrue(MainActivity.mSubWallPadController.wasAsked("notifyEndCall SUB_WALLPAD FRONT"));
		assertTrue(activity.isFinishing());
	}

	/**
	 * Ending the call while it still rings switches the camera bell off again.
	 */
	@Test
	public void unansweredFrontDoorCallLeavesTheBellOff()
	{
		relay(CALLEVENTTYPE.RECEIVE_CALL, CALLTYPE.FRONT, null);
		Ui.click(activity, 30201);
		assertTrue(MainActivity.mIOInterface.wasAsked("ctrlFrontCamBell false"));
	}

	/**
	 * Only onStopTrackingTouch is called here, so that callback alone stores the volume: progress
	 * 100 gives 10.
	 */
	@Test
	public void lobbyCallRingsTalksAndOpensTheLobbyDoor()
	{
		relay(CALLEVENTTYPE.RECEIVE_CALL, CALLTYPE.LOBBY, "10.1.0.1");
		assertTrue(activity.mCurrentScreen instanceof TalkLobby_SubWallPad);
		assertEquals(CALLSTATUS.CALLED, MainActivity.mCallController.mCallInfo.getLOBBY());

		Ui.click(activity, 31200);
		assertEquals(CALLSTATUS.TALKING, MainActivity.mCallController.mCallInfo.getLOBBY());
		assertTrue(MainActivity.mSubWallPadController.wasAsked("notifyStartCall SUB_WALLPAD LOBBY"));
		Ui.click(activity, 31202);
		assertTrue(MainActivity.mSubWallPadController.wasAsked("sendRequestDoorOpen SUB_WALLPAD LOBBY"));

		SeekBar bar = (SeekBar)activity.findViewById(R.id.volumeSeekBar);
		bar.setProgress(100);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(10, Global.getLobbyVolume());
	}

	/**
	 * The end button is kept before the click because the view may be gone afterwards. The check
	 * allows for a missing view, and the kept one must show the disabled drawable.
	 */
	@Test
	public void guardCallRingsTalksAndEnds()
	{
		relay(CALLEVENTTYPE.RECEIVE_CALL, CALLTYPE.GUARD, "10.1.128.1");
		assertTrue(activity.mCurrentScreen instanceof TalkGuard_SubWallPad);
		assertEquals(CALLSTATUS.CALLED, MainActivity.mCallController.mCallInfo.getGUARD());

		Ui.click(activity, 32200);
		assertEquals(CALLSTATUS.TALKING, MainActivity.mCallController.mCallInfo.getGUARD());
		assertTrue(MainActivity.mSubWallPadController.wasAsked("notifyStartCall SUB_WALLPAD GUARD"));
		WpadImageView end = (WpadImageView)activity.findViewById(32201);
		Ui.click(activity, 32201);
		assertEquals(CALLSTATUS.IDLE, MainActivity.mCallController.mCallInfo.getGUARD());
		assertFalse(activity.findViewById(32201) != null && activity.findViewById(32201).isEnabled());
		assertEquals(R.drawable.btn_residence_end_disabled2, shadowOf(end.getDrawable()).getCreatedFromResId());
	}

	/**
	 * The calls are delivered without waiting, so each one ends before its video is set up. After
	 * waiting, no FrontVideo view exists, for the front call and the lobby call alike.
	 */
	@Test
	public void aVideoNotYetSetUpStaysAwayWhenTheCallEndsAtOnce()
	{
		MainActivity.mSubWallPadController.deliver(CALLOWNER.WALLPAD, CALLEVENTTYPE.RECEIVE_CALL, CALLTYPE.FRONT, null, null);
		Ui.click(activity, 30201);
		Ui.idle(2);
		assertNull(activity.findViewById(R.id.FrontVideo));

		MainActivity.mSubWallPadController.deliver(CALLOWNER.WALLPAD, CALLEVENTTYPE.RECEIVE_CALL, CALLTYPE.LOBBY, "10.1.0.1", null);
		Ui.click(activity, 31201);
		Ui.idle(2);
		assertNull(activity.findViewById(R.id.FrontVideo));
	}

	/**
	 * The main wallpad opens the door and ends the front call itself. A later lobby call still
	 * rings, and the sub wallpad never sent its own end for the front call.
	 */
	@Test
	public void aClosedFrontDoorScreenSendsNoEndLater()
	{
		relay(CALLEVENTTYPE.RECEIVE_CALL, CALLTYPE.FRONT, null);
		Ui.click(activity, 30200);
		MainActivity.mSubWallPadController.deliver(CALLOWNER.WALLPAD, CALLEVENTTYPE.DOOR_OPEN, CALLTYPE.FRONT, null, null);
		MainActivity.mSubWallPadController.deliver(CALLOWNER.WALLPAD, CALLEVENTTYPE.TERMINATE_CALL, CALLTYPE.FRONT, null, null);
		Ui.idle(1);
		relay(CALLEVENTTYPE.RECEIVE_CALL, CALLTYPE.LOBBY, "10.1.0.1");
		assertEquals(CALLSTATUS.CALLED, MainActivity.mCallController.mCallInfo.getLOBBY());
		assertFalse(MainActivity.mSubWallPadController.wasAsked("notifyEndCall SUB_WALLPAD FRONT"));
	}

	/** A call comes while a second one is held: that third call and a PSTN call are turned away. */
	void thirdCallsAreTurnedAway(CALLTYPE eFirst, CALLTYPE eHeld, CALLTYPE eThird)
	{
		// Targets are passed whatever the call type, so a FRONT first call also gets 10.1.0.1.
		// Expected end state: the second call stays the held multi-call and getCalledCnt is 2. The
		// PSTN call is rejected and left IDLE, and popup 23000 is up.
		relay(CALLEVENTTYPE.RECEIVE_CALL, eFirst, "10.1.0.1");
		relay(CALLEVENTTYPE.RECEIVE_CALL, eHeld, "10.1.128.1");
		relay(CALLEVENTTYPE.RECEIVE_CALL, eThird, "10.1.12.3");
		relay(CALLEVENTTYPE.RECEIVE_CALL, CALLTYPE.PSTN, null);
		assertEquals(eHeld, MainActivity.mCallController.mCallInfo.getMultiCallType());
		assertEquals(2, MainActivity.mCallController.mCallInfo.getCalledCnt());
		assertEquals(CALLSTATUS.IDLE, MainActivity.mCallController.mCallInfo.getPSTN());
		assertTrue(MainActivity.mPSTNController.wasAsked("sendReject"));
		assertEquals(23000, activity.mPopupId);
	}

	/**
	 * Each of the next three tests puts a different screen type first, with held and third types
	 * chosen so that none repeats the first.
	 */
	@Test
	public void thirdCallsAreTurnedAwayOnTheFrontDoorScreen()
	{
		thirdCallsAreTurnedAway(CALLTYPE.FRONT, CALLTYPE.LOBBY, CALLTYPE.GUARD);
	}

	@Test
	public void thirdCallsAreTurnedAwayOnTheLobbyScreen()
	{
		thirdCallsAreTurnedAway(CALLTYPE.LOBBY, CALLTYPE.GUARD, CALLTYPE.RESIDENCE);
	}

	@Test
	public void thirdCallsAreTurnedAwayOnTheGuardScreen()
	{
		thirdCallsAreTurnedAway(CALLTYPE.GUARD, CALLTYPE.LOBBY, CALLTYPE.RESIDENCE);
	}

	/**
	 * The front-door call held behind a ringing guard call keeps ringing when a lobby call is
	 * turned away: its leg stays CALLED and the bell is not switched off.
	 */
	@Test
	public void aThirdCallOnTheGuardScreenLeavesTheHeldFrontDoorRinging()
	{
		relay(CALLEVENTTYPE.RECEIVE_CALL, CALLTYPE.GUARD, "10.1.128.1");
		relay(CALLEVENTTYPE.RECEIVE_CALL, CALLTYPE.FRONT, null);
		relay(CALLEVENTTYPE.RECEIVE_CALL, CALLTYPE.LOBBY, "10.1.0.1");
		assertEquals(CALLSTATUS.CALLED, MainActivity.mCallController.mCallInfo.getFRONT());
		assertFalse(MainActivity.mIOInterface.wasAsked("ctrlFrontCamBell false"));
	}

	/** A third call is turned away, then cancelled: the held second call stays offered. */
	void cancelOfTheThirdCallKeepsTheHeldOne(CALLTYPE eFirst, CALLTYPE eHeld, CALLTYPE eThird)
	{
		// The third call has no target, and its CANCEL_CALL uses the same type. Afterwards the
		// held call is still the multi-call type, and popup 23000 stays up.
		relay(CALLEVENTTYPE.RECEIVE_CALL, eFirst, "10.1.0.1");
		relay(CALLEVENTTYPE.RECEIVE_CALL, eHeld, "10.1.128.1");
		relay(CALLEVENTTYPE.RECEIVE_CALL, eThird, null);
		relay(CALLEVENTTYPE.CANCEL_CALL, eThird, null);
		assertEquals(eHeld, MainActivity.mCallController.mCallInfo.getMultiCallType());
		assertEquals(23000, activity.mPopupId);
	}

	/**
	 * The three cases below rotate the first screen. The third call is FRONT for the guard and
	 * lobby cases and GUARD when FRONT comes first.
	 */
	@Test
	public void cancelOfTheThirdCallKeepsTheHeldOneOnTheGuardScreen()
	{
		cancelOfTheThirdCallKeepsTheHeldOne(CALLTYPE.GUARD, CALLTYPE.LOBBY, CALLTYPE.FRONT);
	}

	@Test
	public void cancelOfTheThirdCallKeepsTheHeldOneOnTheLobbyScreen()
	{
		cancelOfTheThirdCallKeepsTheHeldOne(CALLTYPE.LOBBY, CALLTYPE.GUARD, CALLTYPE.FRONT);
	}

	@Test
	public void cancelOfTheThirdCallKeepsTheHeldOneOnTheFrontDoorScreen()
	{
		cancelOfTheThirdCallKeepsTheHeldOne(CALLTYPE.FRONT, CALLTYPE.LOBBY, CALLTYPE.GUARD);
	}
}
