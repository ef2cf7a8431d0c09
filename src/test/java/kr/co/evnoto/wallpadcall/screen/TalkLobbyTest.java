/*
 * Drives the lobby call screen end to end. Each test starts MainActivity from an incoming lobby
 * call intent on a MAIN wallpad, then clicks views by ID, delivers events or runs the main looper,
 * and checks the results. Those results are the call status in MainActivity.mCallController, the
 * views, the broadcasts, the sound requests and the call history. The controller, sound, IO and
 * PSTN objects are static fields of MainActivity, so tests read and set them directly, for example
 * the mic gain around the door-open announcement. The multi-call tests add a PSTN or SIP call
 * during the talk and check the popup that offers it.
 */
package kr.co.evnoto.wallpadcall.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import kr.co.evnoto.callengine.engine.CallManager.CALLEVENTTYPE;
import kr.co.evnoto.callengine.engine.CallManager.CALLPATH;
import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;
import kr.co.evnoto.homeautomation.HomeAutomation_Call;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.Ui;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadcall.popup.PopupNotice;

/** A lobby call on a MAIN wallpad, as the SIP side launches the app with it. */
@RunWith(RobolectricTestRunner.class)
public class TalkLobbyTest
{
	MainActivity activity;

	/**
	 * Board type and wallpad type are static configuration, so they are set before the activity is
	 * built. Each test then begins with the lobby call already ringing on TalkLobby, as the first
	 * assertions check.
	 */
	@Before
	public void setUp()
	{
		Global.ConfigValues.DEVICE_BOARDTYPE = 1;
		Global.ConfigValues.eWallPadType = Global.WALLPADTYPE.MAIN;
		Intent launch = Ui.sipCall(Intent.ACTION_MAIN, "RECEIVE_CALL", "LOBBY", "10.1.0.1");
		activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		Ui.idle(3);
	}

	/**
	 * Status of the lobby leg in the shared call info: CALLED while ringing, TALKING after
	 * answering and IDLE once ended, as the tests assert.
	 */
	CALLSTATUS lobby()
	{
		return MainActivity.mCallController.mCallInfo.getLOBBY();
	}

	/**
	 * Main path: clicking 12200 answers, so the status moves from CALLED to TALKING and the sound
	 * stops repeating. Clicking 12203 opens the door, after which announcement 711 is requested
	 * and the call and screen close by themselves.
	 */
	@Test
	public void lobbyCallRingsTalksOpensTheDoorAndCloses()
	{
		assertTrue(activity.mCurrentScreen instanceof TalkLobby);
		assertEquals(CALLSTATUS.CALLED, lobby());
		assertEquals("101동 1번 로비", ((TextView)activity.findViewById(R.id.RemoteIDText)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.FrontVideo).getVisibility());
		assertTrue(activity.findViewById(12200).isEnabled());

		Ui.click(activity, 12200);
		assertEquals(CALLSTATUS.TALKING, lobby());
		assertEquals(CALLPATH.MOIP_IHND101_LOBBY, MainActivity.mCallController.getTalkPath());
		assertFalse(MainActivity.mSound.bRepeating);
		Ui.idle(2);
		// Set after answering, so the check below shows that the gain in place at the door-open
		// click is what remains once the announcement is over.
		MainActivity.mIOInterface.nMICGain = 7;

		Ui.click(activity, 12203);
		// Picks the door-open command out of every broadcast sent so far by its TYPE_CALL of 11;
		// findFirst().get() throws, failing the test, if the click sent none.
		Intent doorOpen = shadowOf(activity.getApplication()).getBroadcastIntents().stream()
				.filter(i -> HomeAutomation_Call.ACTION_CALL_CMD.equals(i.getAction()) && i.getIntExtra("TYPE_CALL", 0) == 11).findFirst().get();
		assertEquals(2, doorOpen.getIntExtra("DEVICE", 0));
		Ui.idle(2);
		assertTrue(MainActivity.mSound.wasAsked("PlayMent 711"));
		assertEquals(7, MainActivity.mIOInterface.nMICGain);
		assertEquals(CALLSTATUS.IDLE, lobby());
		assertNull(activity.mCurrentScreen);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Worked example: the gain is 7 when 12203 is clicked and is changed to 2 while the
	 * announcement plays. After Ui.idle(1) the call is already IDLE but the gain is still 2; after
	 * Ui.idle(2) more it is back to 7, so the value from the click overwrites changes made in
	 * between.
	 */
	@Test
	public void theDoorOpenAnnouncementKeepsTheScreenRunningAndTheMicGainComesBackAfterIt()
	{
		Ui.click(activity, 12200);
		Ui.idle(2);
		MainActivity.mIOInterface.nMICGain = 7;
		Ui.click(activity, 12203);
		MainActivity.mIOInterface.nMICGain = 2;
		Ui.idle(1);
		assertTrue(MainActivity.mSound.wasAsked("PlayMent 711"));
		assertEquals(CALLSTATUS.IDLE, lobby());
		assertEquals(2, MainActivity.mIOInterface.nMICGain);
		Ui.idle(2);
		assertEquals(7, MainActivity.mIOInterface.nMICGain);
	}

	/**
	 * After answering and waiting, 12202 saves a picture. The path the controller keeps must name
	 * a non-empty file and a VisitorPictureHistory row with that URI, whose NAME is the call type
	 * and remote ID joined by a colon. The button is then disabled, so it can't save a second
	 * picture in the same call.
	 */
	@Test
	public void savePictureStoresTheFileAndItsHistoryRow()
	{
		Ui.click(activity, 12200);
		Ui.idle(4);
		Ui.click(activity, 12202);
		String strPath = MainActivity.mCallController.strVisitorPicturePath;
		assertTrue(new File(strPath).length() > 0);
		// try-with-resources closes the cursor; moveToFirst is false when no row has that URI,
		// which fails the assertion.
		try (Cursor cursor = MainActivity.mVisitorPictureHistoryManager.getReadableDatabase()
				.rawQuery("SELECT NAME FROM VisitorPictureHistory WHERE URI = ?", new String[] { strPath }))
		{
			assertTrue(cursor.moveToFirst());
			assertEquals("LOBBY:0001_Lobby_0101_0001_01", cursor.getString(0));
		}
		assertFalse(activity.findViewById(12202).isEnabled());
	}

	/**
	 * The listener's start and stop tracking callbacks are called by hand because setProgress
	 * alone never calls them. With progress 85 the stored lobby volume is 9 and view 12300 shows
	 * "9". Then 12201 ends the still-ringing call, which the history records as REJECT.
	 */
	@Test
	public void endButtonEndsTheCallAndTheVolumeBarSetsTheLobbyVolume()
	{
		SeekBar bar = (SeekBar)activity.findViewById(R.id.volumeSeekBar);
		shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
		bar.setProgress(85);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(9, Global.getLobbyVolume());
		assertEquals("9", ((TextView)activity.findViewById(12300)).getText().toString());

		Ui.click(activity, 12201);
		assertEquals(CALLSTATUS.IDLE, lobby());
		assertTrue(activity.isFinishing());
		assertEquals(Global.CALLACTION.REJECT, Global.mCallHistoryList.get(Global.mCallHistoryList.size() - 1).eAction);
	}

	/**
	 * A PSTN call delivered while talking opens PopupNotice 21000 and puts the PSTN leg in CALLED.
	 * The log check works because ShadowLog captures Log output under tag CallManager. Clicking
	 * 21201 closes the popup, sends a reject, idles the PSTN leg and leaves the lobby talk
	 * running.
	 */
	@Test
	public void pstnCallDuringTheTalkOpensTheMultiCallPopupAndRejectDropsIt()
	{
		Ui.click(activity, 12200);
		MainActivity.mPSTNController.deliver(CALLEVENTTYPE.RECEIVE_CALL, null, null);
		// Runs what the delivery posted to the main looper before the popup is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.mPopup instanceof PopupNotice);
		assertEquals(21000, activity.mPopupId);
		assertEquals(CALLSTATUS.CALLED, MainActivity.mCallController.mCallInfo.getPSTN());
		MainActivity.mCallController.mCallInfo.printMultiCallStatus();
		assertTrue(ShadowLog.getLogsForTag("CallManager").stream().anyMatch(log -> log.msg.startsWith("[MultiCallStatus] CURRENT[LOBBY] TYPE[PSTN]")));

		Ui.click(activity, 21201);
		assertNull(activity.mPopup);
		assertTrue(MainActivity.mPSTNController.wasAsked("sendReject"));
		assertEquals(CALLSTATUS.IDLE, MainActivity.mCallController.mCallInfo.getPSTN());
		assertEquals(CALLSTATUS.TALKING, lobby());
	}

	/**
	 * While the lobby talk runs, a guard call and then a residence call arrive, and the residence
	 * call is cancelled. The guard call must stay the held multi-call, still CALLED, with popup
	 * 23000 showing.
	 */
	@Test
	public void cancelOfARejectedThirdCallKeepsTheHeldSecondCall()
	{
		Ui.click(activity, 12200);
		for (String[] call : new String[][] { { "RECEIVE_CALL", "GUARD", "10.1.128.1" }, { "RECEIVE_CALL", "RESIDENCE", "10.1.5.7" }, { "CANCEL_CALL", "RESIDENCE", "10.1.5.7" } })
		{
			activity.sendBroadcast(Ui.sipCall("CERES_CALL", call[0], call[1], call[2]));
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(CALLTYPE.GUARD, MainActivity.mCallController.mCallInfo.getMultiCallType());
		assertEquals(CALLSTATUS.CALLED, MainActivity.mCallController.mCallInfo.getGUARD());
		assertEquals(23000, activity.mPopupId);
	}

	/**
	 * Accepting the PSTN popup with 21200 ends the lobby talk, switches the menu screen code to
	 * 130051 and marks the multi-call as accepted.
	 */
	@Test
	public void acceptingTheSecondCallEndsTheLobbyCall()
	{
		Ui.click(activity, 12200);
		MainActivity.mPSTNController.deliver(CALLEVENTTYPE.RECEIVE_CALL, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		Ui.click(activity, 21200);
		assertEquals(CALLSTATUS.IDLE, lobby());
		assertEquals(130051, activity.nMenuScreenCode);
		assertTrue(MainActivity.mCallController.mCallInfo.getMultiCallAccept());
	}

	/**
	 * Waits out the controller's CALLED timeout without answering. The call ends by itself and the
	 * history records CANCEL, unlike the REJECT the end button gives.
	 */
	@Test
	public void unansweredCallTimesOutAndTheScreenCloses()
	{
		Ui.idle(MainActivity.mCallController.mCTT.CALLED);
		assertEquals(CALLSTATUS.IDLE, lobby());
		assertTrue(activity.isFinishing());
		assertEquals(Global.CALLACTION.CANCEL, Global.mCallHistoryList.get(Global.mCallHistoryList.size() - 1).eAction);
	}
}
