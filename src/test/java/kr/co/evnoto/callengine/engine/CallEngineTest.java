/*
 * Runs MainActivity with its static CallController and drives the engine by broadcasts, launch
 * intents, direct controller calls and the TCP server on port 4001. It checks call states, screen
 * codes, SIP ids, popups and command broadcasts. Each call event the controller reports is kept in
 * events as "status type sipid". broadcast idles the main looper after sending, so receivers have
 * run before a case asserts.
 */
package kr.co.evnoto.callengine.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.braletor.wallpadapi.WallPadAPI;

import kr.co.evnoto.callengine.engine.CallManager.CALLEVENTTYPE;
import kr.co.evnoto.callengine.engine.CallManager.CALLOWNER;
import kr.co.evnoto.callengine.engine.CallManager.CALLPATH;
import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;
import kr.co.evnoto.homeautomation.HomeAutomation_Call;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.Ui;
import kr.co.evnoto.wallpadcall.declare.Global;

/** The call engine as MainActivity runs it; a recording listener stands where a call screen would. */
@RunWith(RobolectricTestRunner.class)
public class CallEngineTest
{
	MainActivity activity;
	CallController controller;
	final List<String> events = new ArrayList<>();

	@Before
	public void setUp()
	{
		Global.ConfigValues.DEVICE_BOARDTYPE = 1;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The static controller that the built activity set up.
		controller = MainActivity.mCallController;
		controller.setCallEventListener(new CallController.CallEventListener()
		{
			// Gives, for example, "TIMEOUT_1STCALL GUARD " when the SIP id is empty.
			public void onCallEvent(CALLOWNER o, CALLSTATUS s, CALLTYPE t, String ip, String sipid, String msg) { events.add(s + " " + t + " " + sipid); }
			public void onVideoSet(boolean b, String s) { }
			public void onShowRemoteVideo(boolean b) { }
			public void onSubPhoneEvent(CALLOWNER o, CALLSTATUS s, CALLTYPE t, String a, String b) { }
		});
	}

	/**
	 * Sends through the activity, then runs the due looper tasks, so the receivers have finished
	 * before the caller reads any state.
	 */
	void broadcast(Intent intent)
	{
		activity.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void incomingSipCallRingsAsksForItsScreenConnectsAndEnds()
	{
		broadcast(Ui.sipCall("CERES_CALL", "RECEIVE_CALL", "LOBBY", "10.1.0.1"));
		assertEquals(CALLSTATUS.CALLED, controller.mCallInfo.getLOBBY());
		assertEquals(130021, activity.nMenuScreenCode);
		assertEquals("0001_Lobby_0101_0001_01", kr.co.evnoto.wallpadcall.declare.DataClasses.RemoteIDInfo.strSIPID);

		broadcast(Ui.sipCall("CERES_CALL", "CONNECT_CALL", "LOBBY", "10.1.0.1"));
		assertEquals(CALLSTATUS.TALKING, controller.mCallInfo.getLOBBY());
		broadcast(Ui.sipCall("CERES_CALL", "TERMINATE_CALL", "LOBBY", "10.1.0.1"));
		assertEquals(CALLSTATUS.IDLE, controller.mCallInfo.getLOBBY());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void launchIntentTakesTheCall()
	{
		Intent launch = Ui.sipCall(Intent.ACTION_MAIN, "RECEIVE_CALL", "RESIDENCE", "10.1.5.7");
		MainActivity launched = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertEquals(130041, launched.nMenuScreenCode);
		assertEquals("0001_Resi_0101_0507_01", MainActivity.mCallController.makeSIPID("10.1.5.7"));
	}

	@Test
	public void analogGuardCallIsAcknowledgedAndRings()
	{
		// For an analog call, DEVICE 1 with TYPE_CALL 1 rings as GUARD on screen 130031, and the
		// first ACTION_CALL_CMD broadcast answers TYPE_CALL 2 to the same DEVICE.
		Intent analog = new Intent(HomeAutomation_Call.ACTION_CALL_EVENT);
		analog.putExtra("DEVICE", 1).putExtra("TYPE_CALL", 1).putExtra("ID_DONG", 101).putExtra("ID_HO", 3);
		broadcast(analog);
		assertEquals(CALLSTATUS.CALLED, controller.mCallInfo.getGUARD());
		assertEquals(130031, activity.nMenuScreenCode);
		assertEquals("0001_Guard_0101_0003_01", kr.co.evnoto.wallpadcall.declare.DataClasses.RemoteIDInfo.strSIPID);
		Intent ack = shadowOf(activity.getApplication()).getBroadcastIntents().stream()
				.filter(i -> HomeAutomation_Call.ACTION_CALL_CMD.equals(i.getAction())).findFirst().get();
		assertEquals(2, ack.getIntExtra("TYPE_CALL", 0));
		assertEquals(1, ack.getIntExtra("DEVICE", 0));
	}

	@Test
	public void secondCallOfABusyTypeIsDroppedAndAnAnalogOneRefused()
	{
		broadcast(Ui.sipCall("CERES_CALL", "RECEIVE_CALL", "LOBBY", "10.1.0.1"));
		broadcast(Ui.sipCall("CERES_CALL", "CONNECT_CALL", "LOBBY", "10.1.0.1"));
		// A second call of the type already talking is dropped: the lobby stays TALKING and the
		// remote IP is still the first caller's.
		broadcast(Ui.sipCall("CERES_CALL_MULTI", "RECEIVE_CALL", "LOBBY", "10.1.0.2"));
		assertEquals(CALLSTATUS.TALKING, controller.mCallInfo.getLOBBY());
		assertEquals("10.1.0.1", kr.co.evnoto.wallpadcall.declare.DataClasses.RemoteIDInfo.strIP);

		// another type is held as a second call beside the first, and the screen tells of it
		broadcast(Ui.sipCall("CERES_CALL_MULTI", "RECEIVE_CALL", "GUARD", "10.1.128.1"));
		assertEquals(CALLSTATUS.CALLED, controller.mCallInfo.getGUARD());
		// 23000 is the popup that tells of a second call coming in.
		assertEquals(23000, activity.mPopupId);

		// with two calls going on, an analog call is answered NACK
		Intent analog = new Intent(HomeAutomation_Call.ACTION_CALL_EVENT);
		analog.putExtra("DEVICE", 3).putExtra("TYPE_CALL", 1).putExtra("ID_DONG", 101).putExtra("ID_HO", 1203);
		broadcast(analog);
		assertEquals(CALLSTATUS.IDLE, controller.mCallInfo.getRESI());
		Intent nack = shadowOf(activity.getApplication()).getBroadcastIntents().stream()
				.filter(i -> HomeAutomation_Call.ACTION_CALL_CMD.equals(i.getAction())).findFirst().get();
		// The refusal is the first ACTION_CALL_CMD broadcast, with TYPE_CALL 3, and the resident
		// call never leaves IDLE.
		assertEquals(3, nack.getIntExtra("TYPE_CALL", 0));
	}

	@Test
	public void unansweredCallTimesOut()
	{
		// The outgoing guard call waits for its invite ack. One second short of
		// mCTT.WAITNG_INVITE_ACK no event has come; the next second brings TIMEOUT_1STCALL with an
		// empty SIP id.
		assertTrue(controller.tryMoIPCall(CALLTYPE.GUARD, "101", "1"));
		assertEquals(CALLSTATUS.WAITNG_INVITE_ACK, controller.mCallInfo.getGUARD());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(controller.mCTT.WAITNG_INVITE_ACK - 1));
		assertTrue(events.isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(CALLSTATUS.TIMEOUT_1STCALL, controller.mCallInfo.getGUARD());
		assertEquals("TIMEOUT_1STCALL GUARD ", events.get(0));
	}

	@Test
	public void talkPathSetIsReadBack()
	{
		// Each path is read back only after the looper idles. The guard path puts the audio
		// manager in mode 13, and FRONT and NORMAL set the IO interface's path text to DOOR and
		// NORMAL.
		controller.setTalkPath(CALLPATH.MOIP_IHND101_GUARD);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(13, MainActivity.mAudioManager.getMode());
		assertEquals(CALLPATH.MOIP_IHND101_GUARD, controller.getTalkPath());

		controller.setTalkPath(CALLPATH.FRONT);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CALLPATH.FRONT, controller.getTalkPath());
		assertEquals("DOOR", MainActivity.mIOInterface.strTalkPath);

		controller.setTalkPath(CALLPATH.NORMAL);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CALLPATH.NORMAL, controller.getTalkPath());
		assertEquals("NORMAL", MainActivity.mIOInterface.strTalkPath);
	}

	/**
	 * Connects to port 4001, retrying up to 51 times, 100 ms apart, while the server is not
	 * listening yet. It sends the message without a line end and returns all it reads until the
	 * server closes, within a 5 s read timeout.
	 */
	static String talk(String message) throws Exception
	{
		for (int tries = 0; ; tries++)
		{
			try (Socket socket = new Socket("127.0.0.1", 4001))
			{
				socket.setSoTimeout(5000);
				OutputStream out = socket.getOutputStream();
				out.write(message.getBytes());
				out.flush();
				InputStream in = socket.getInputStream();
				return new String(in.readAllBytes());
			}
			catch (java.net.ConnectException e)
			{
				if (tries > 50) throw e;
				Thread.sleep(100);
			}
		}
	}

	@Test
	public void engineTcpServerAcksAndReportsTheClient() throws Exception
	{
		// Clears the static double-connect flag so that HEY setting it can be seen; after BYE,
		// I_AM_BUSY and an idle, the flag is clear again.
		Global.setbTCP_doubleConnect(false);
		assertEquals("ACK", talk("HEY"));
		assertTrue(Global.getbTCP_doubleConnect());
		assertEquals("ACK", talk("BYE"));
		assertEquals("ACK", talk("I_AM_BUSY"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Global.getbTCP_doubleConnect());
		List<String> reports = new ArrayList<>();
		// MainActivity's handler reports are read back from its log; the last three are what 100,
		// 101 and 104, each from 127.0.0.1.
		ShadowLog.getLogsForTag("MainActivity").forEach(l -> { if (l.msg.startsWith("[mTCPHandler]")) reports.add(l.msg); });
		assertEquals(List.of("[mTCPHandler] what [100], client [127.0.0.1]", "[mTCPHandler] what [101], client [127.0.0.1]",
				"[mTCPHandler] what [104], client [127.0.0.1]"), reports.subList(reports.size() - 3, reports.size()));
	}

	@Test
	public void engineTcpServerOutlivesALostClientAndFreesItsPortOnStop() throws Exception
	{
		assertEquals("ACK", talk("I_AM_HERE"));
		try (Socket lost = new Socket("127.0.0.1", 4001))
		{
			lost.setSoLinger(true, 0);	// closing resets the connection
		}
		// The server still answers after a client reset its connection.
		assertEquals("ACK", talk("I_AM_HERE"));
		MyTCPServer server = MyTCPServer.getInstance(activity, null);
		// stop must free port 4001, so connections are refused, and start must open it again.
		server.stop();
		assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", 4001).close());
		server.start();
		assertEquals("ACK", talk("I_AM_HERE"));
	}

	@Test
	public void lightApiIsTakenOnceTheWallPadApiConnects()
	{
		boolean[] connected = { false };
		// Check_Connect follows the flag, so the API can be made to connect only after the
		// controller is built.
		WallPadAPI api = new WallPadAPI() { public boolean Check_Connect() { return connected[0]; } };
		CallController waiting = new CallController(activity, api);
		assertNull(waiting.sdbLivingRoomLightAPI);
		connected[0] = true;
		// Within 100 ms of looper time after the connect, the controller has taken the API's own
		// living-room light object.
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		assertSame(api.mLivingRoomLightAPI, waiting.sdbLivingRoomLightAPI);
	}

	@Test
	public void strangerWithNoListenerLeavesFrontIdleAndInitializeAllCallsIdlesTheSubWallPad()
	{
		controller.setCallEventListener(null);
		// A stranger detection with no call listener set goes through and leaves the front door
		// IDLE.
		controller.CallScenarioManager(CALLOWNER.NONE, CALLEVENTTYPE.DETECT_STRANGER, CALLTYPE.LOBBY, "", "", "");
		assertEquals(CALLSTATUS.IDLE, controller.mCallInfo.getFRONT());

		controller.setSubWallPadEventListener((o, s, t, a, b) -> events.add(s + " " + t));
		// events is still empty at this point because the call listener was removed, and
		// INITIALIZE_ALLCALL reports exactly one IDLE FRONT to the sub-wallpad listener.
		controller.onSubWallPadEvent(CALLOWNER.WALLPAD, CALLEVENTTYPE.INITIALIZE_ALLCALL, CALLTYPE.FRONT, null, null);
		assertEquals(List.of("IDLE FRONT"), events);
	}
}
