/*
 * Feeds call states, registrations and loopbacks through the CMInterface held in CMInterface.last
 * into UAStateReceiver. It then checks what reaches the call app: started activities, CERES_CALL
 * and CERES_CALL_MULTI broadcasts, MainActivity's call states, notifications and the commands the
 * engine was asked for. setUp resets the static config, controller and call timeout before each
 * case. The server case talks to MyTCPServer on port 4002 over real sockets. The encoder case runs
 * AvcEncoder against a registered fake codec and reads MainActivity.mDataSender's queue.
 */
package ceres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ceres.api.Configuration;
import ceres.api.UAStateReceiver;
import ceres.cminterface.CMInterface;
import ceres.service.MyTCPServer;
import ceres.service.SipNotifications;
import ceres.srinterface.AvcEncoder;
import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.remotecall.AVPacket;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadcall.screen.TalkLobby;

/** The SIP side: the engine's call states through UAStateReceiver into the call app, the SIP TCP server and the video encoder. */
@RunWith(RobolectricTestRunner.class)
public class SipSideTest
{
	Application app;
	UAStateReceiver receiver;
	CMInterface engine;

	@Before
	public void setUp()
	{
		Global.ConfigValues.eWallPadType = Global.WALLPADTYPE.MAIN;
		Global.ConfigValues.DEVICE_BOARDTYPE = 1;
		MainActivity.mCallController = null;	// no call app running yet
		app = RuntimeEnvironment.getApplication();
		receiver = new UAStateReceiver(app);
		engine = CMInterface.last;
		// A static value, so it is reset here; a case below expects it to still be 0 after a call
		// has been refused.
		UAStateReceiver.m_iCallTimeOut = 0;
	}

	static void idle()
	{
		// Runs every task already due on the main looper without moving its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sums up each broadcast with the given action as "<CALLEVENTTYPE> <CALLTYPE>", in send order,
	 * e.g. "RECEIVE_CALL_ACK GUARD".
	 */
	List<String> broadcasts(String strAction)
	{
		List<String> list = new ArrayList<>();
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (strAction.equals(i.getAction()))
				list.add(i.getStringExtra(Configuration.CALLTRIGGER.CALLEVENTTYPE) + " " + i.getStringExtra(Configuration.CALLTRIGGER.CALLTYPE));
		return list;
	}

	/** An incoming call as the engine reports it; the launch it makes starts MainActivity. */
	MainActivity incomingLaunches(String strRemote)
	{
		// State 3 is the incoming call. The launch it causes must name MainActivity, which is then
		// built from that same intent so it sees the call's extras.
		engine.deliverCallState(3, 3, strRemote);
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals("kr.co.evnoto.wallpadcall.MainActivity", launch.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		idle();
		return activity;
	}

	@Test
	public void incomingCallLaunchesTheAppOnItsScreenAndALobbyCallIsAccepted()
	{
		MainActivity activity = incomingLaunches("10.1.0.1");
		assertTrue(activity.mCurrentScreen instanceof TalkLobby);
		assertEquals(CALLSTATUS.CALLED, MainActivity.mCallController.mCallInfo.getLOBBY());
		assertFalse(broadcasts(MainActivity.BR_APP_FINISH).isEmpty());
		assertNotNull(shadowOf((NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(SipNotifications.CALL_NOTIF_ID));
		// After one second of main-looper time the receiver has asked the engine to accept the
		// lobby call.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(engine.wasAsked("CERES_AcceptCall 1 3"));
	}

	@Test
	public void ackConnectAndReleaseReachTheCallApp()
	{
		MainActivity activity = incomingLaunches("10.1.128.1");
		engine.deliverCallState(2, 3, "10.1.128.1");
		engine.deliverCallState(5, 3, "10.1.128.1");
		idle();
		assertEquals(CALLSTATUS.TALKING, MainActivity.mCallController.mCallInfo.getGUARD());
		engine.deliverCallState(7, 3, "10.1.128.1");
		idle();
		assertEquals(List.of("RECEIVE_CALL_ACK GUARD", "CONNECT_CALL GUARD", "TERMINATE_CALL GUARD"), broadcasts("CERES_CALL"));
		assertEquals(CALLSTATUS.IDLE, MainActivity.mCallController.mCallInfo.getGUARD());
		assertTrue(activity.isFinishing());
		assertNull(shadowOf((NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(SipNotifications.CALL_NOTIF_ID));
	}

	@Test
	public void secondIncomingGoesOutAsMultiAndOneRightAfterAReleaseIsRejected()
	{
		incomingLaunches("10.1.0.1");
		// A second incoming call while the first is up goes out on CERES_CALL_MULTI rather than
		// CERES_CALL, and it rings as GUARD.
		engine.deliverCallState(3, 3, "10.1.128.1");
		assertEquals(List.of("RECEIVE_CALL GUARD"), broadcasts("CERES_CALL_MULTI"));
		idle();
		assertEquals(CALLSTATUS.CALLED, MainActivity.mCallController.mCallInfo.getGUARD());

		engine.deliverCallState(7, 3, "10.1.0.1");
		// A new caller right after the first call's release is refused at once with
		// CERES_RejectCall 3, and eight seconds of looper time leave the static timeout untouched.
		engine.deliverCallState(3, 3, "10.1.5.7");
		assertTrue(engine.wasAsked("CERES_RejectCall 3"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertEquals(0, UAStateReceiver.m_iCallTimeOut);
	}

	@Test
	public void secondCallEndsOnItsReleaseAfterTheFirstEnded()
	{
		incomingLaunches("10.1.0.1");
		// The first call's release leaves the second ringing, and the second's own release then
		// ends it. The two TERMINATE_CALL broadcasts come in release order, LOBBY first; the
		// second call's RECEIVE went out on CERES_CALL_MULTI, so it is not in this list.
		engine.deliverCallState(3, 3, "10.1.128.1");
		engine.deliverCallState(7, 3, "10.1.0.1");
		idle();
		assertEquals(CALLSTATUS.CALLED, MainActivity.mCallController.mCallInfo.getGUARD());
		engine.deliverCallState(7, 3, "10.1.128.1");
		idle();
		assertEquals(List.of("TERMINATE_CALL LOBBY", "TERMINATE_CALL GUARD"), broadcasts("CERES_CALL"));
		assertEquals(CALLSTATUS.IDLE, MainActivity.mCallController.mCallInfo.getGUARD());
	}

	@Test
	public void sipCallBesideAnAnalogCallEndsOnItsRelease()
	{
		// The analog call that launches the app (DEVICE 1, TYPE_CALL 1) rings as GUARD, and the
		// SIP lobby call beside it ends alone on its release.
		Intent analog = new Intent(app, MainActivity.class).putExtra("DEVICE", 1).putExtra("TYPE_CALL", 1).putExtra("ID_DONG", 101).putExtra("ID_HO", 1);
		Robolectric.buildActivity(MainActivity.class, analog).setup();
		engine.deliverCallState(3, 3, "10.1.0.1");
		idle();
		assertEquals(CALLSTATUS.CALLED, MainActivity.mCallController.mCallInfo.getLOBBY());
		engine.deliverCallState(7, 3, "10.1.0.1");
		idle();
		assertEquals(CALLSTATUS.IDLE, MainActivity.mCallController.mCallInfo.getLOBBY());
		assertEquals(CALLSTATUS.CALLED, MainActivity.mCallController.mCallInfo.getGUARD());
	}

	@Test
	public void callRejectedRightAfterAReleaseShowsNoNotification()
	{
		incomingLaunches("10.1.128.1");
		engine.deliverCallState(7, 3, "10.1.128.1");
		engine.deliverCallState(3, 3, "10.1.5.7");
		// Here the refusal is asked as CERES_RejectCall 2, and the refused caller's release leaves
		// no call notification behind.
		assertTrue(engine.wasAsked("CERES_RejectCall 2"));
		engine.deliverCallState(7, 3, "10.1.5.7");
		assertNull(shadowOf((NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(SipNotifications.CALL_NOTIF_ID));
	}

	@Test
	public void registrationShowsAndRemovesItsNotificationAndLoopbackStartsItsCallScreen()
	{
		NotificationManager manager = (NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE);
		engine.deliverRegistration(1);
		assertEquals("0001_Resi_0101_1203_01", shadowOf(manager).getNotification(SipNotifications.REGISTER_NOTIF_ID).extras.getString("android.text"));
		engine.deliverRegistration(0);
		assertNull(shadowOf(manager).getNotification(SipNotifications.REGISTER_NOTIF_ID));

		// With a second argument of 1, loopback starts the voice call screen with PCMU; with 3, it
		// starts the video screen with H264 at CIF.
		engine.deliverLoopback(1, 1);
		Intent voice = shadowOf(app).getNextStartedActivity();
		assertEquals("com.cnstec.phone.action.ONCALL", voice.getAction());
		assertEquals("PCMU", voice.getStringExtra("aCodecName"));
		engine.deliverLoopback(1, 3);
		Intent video = shadowOf(app).getNextStartedActivity();
		assertEquals("com.cnstec.phone.action.VIDEO", video.getAction());
		assertEquals("H264", video.getStringExtra("vCodecName"));
		assertEquals("CIF", video.getStringExtra("vSizeName"));
	}

	@Test
	public void sipTcpServerAnswersHeyAndReportsTheClient() throws Exception
	{
		List<String> reports = new ArrayList<>();
		// Records each message the server posts as "what obj".
		Handler handler = new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg) { reports.add(msg.what + " " + msg.obj); }
		};
		MyTCPServer.getInstance(app, handler).start();
		String strReply = null;
		// Retries the connection up to about 50 times, 100 ms apart, because the server may not be
		// listening yet when start returns.
		for (int tries = 0; strReply == null; tries++)
		{
			try (Socket socket = new Socket("127.0.0.1", 4002))
			{
				strReply = hey(socket);
			}
			catch (java.net.ConnectException e)
			{
				if (tries > 50) throw e;
				Thread.sleep(100);
			}
		}
		assertEquals("ACK", strReply);
		// The report comes through the main looper, so this polls up to 50 times, 20 ms apart, and
		// idles on each pass; what 100 carries the client address.
		for (int i = 0; i < 50 && reports.isEmpty(); i++) { Thread.sleep(20); idle(); }
		assertEquals("100 127.0.0.1", reports.get(0));

		// a client that resets its connection is let go like one that closes it, and the next is served
		try (Socket socket = new Socket("127.0.0.1", 4002))
		{
			assertEquals("ACK", hey(socket));
			// A linger of 0 makes close send a TCP reset instead of a normal close, and the server
			// must survive this before the next client.
			socket.setSoLinger(true, 0);
		}
		try (Socket socket = new Socket("127.0.0.1", 4002))
		{
			// The read timeout makes a stalled server fail the case instead of hanging it.
			socket.setSoTimeout(3000);
			assertEquals("ACK", hey(socket));
		}
	}

	static String hey(Socket socket) throws java.io.IOException
	{
		OutputStream out = socket.getOutputStream();
		out.write("HEY\n".getBytes());
		out.flush();
		char[] ack = new char[3];
		// Reads three chars, the length of "ACK".
		new BufferedReader(new InputStreamReader(socket.getInputStream())).read(ack);
		return new String(ack);
	}

	/** A codec that answers each frame with the next NAL unit: SPS, then an IDR frame, then a P frame. */
	static byte[][] NALS = { { 0, 0, 0, 1, 0x67, 1, 2 }, { 0, 0, 0, 1, 0x65, 9, 9, 9 }, { 0, 0, 0, 1, 0x41, 7 } };

	@Test
	public void encoderPutsFramesOnTheSendersQueueWithTheIFrameMark() throws Exception
	{
		Robolectric.buildActivity(MainActivity.class).setup();
		int[] next = { 0 };
		// The input buffer holds one CIF YUV 4:2:0 frame, 352 x 288 x 3 / 2 = 152064 bytes. Each
		// call consumes all the input and writes the next entry of NALS in turn.
		ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(352 * 288 * 3 / 2, 1024, (in, out) -> {
			in.position(in.limit());
			out.put(NALS[next[0]++ % NALS.length]);
		}));
		AvcEncoder encoder = new AvcEncoder();
		encoder.Init();
		for (int i = 0; i < 4; i++)
		{
			// Four frames yield SPS, IDR, P, then SPS again.
			encoder.offerEncoder1(new byte[352 * 288 * 3 / 2]);
			idle();
		}
		encoder.close();

		AVPacket iFrame = MainActivity.mDataSender.blockingQueue.poll(1, java.util.concurrent.TimeUnit.SECONDS);
		// The SPS (7 bytes) and the IDR (8 bytes) arrive as one 15-byte packet marked frame type
		// 1, with the SPS first because byte 4 is 0x67.
		assertEquals(7 + 8, iFrame.length);
		assertEquals(1, iFrame.frameType);
		assertEquals(0x67, iFrame.data[4]);
		AVPacket pFrame = MainActivity.mDataSender.blockingQueue.poll(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(2, pFrame.frameType);
		assertEquals(0, pFrame.avType);

		// With no start code the result is 0; NAL type 8 (0x68 & 0x1F) after a three-byte start
		// code gives 1, the I-frame mark, and 0x41 gives 2.
		assertEquals(0, encoder.isH264iFrame(new byte[] { 1, 2, 3, 4 }, 4));
		assertEquals(1, encoder.isH264iFrame(new byte[] { 0, 0, 1, 0x68 }, 4));
		assertEquals(2, encoder.isH264iFrame(new byte[] { 0, 0, 1, 0x41 }, 4));
	}
}
