package kr.co.evnoto.wallpadcall.imap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.braletor.wallpadimap.RetProci;
import com.braletor.wallpadimap.WallPadiMAPClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import imapserver.ComplexServer;

/** Each complex-server request class against the iMAP server stand-in on 127.0.0.1 (this wallpad is 101동 1203호, 10.1.12.3). */
@RunWith(RobolectricTestRunner.class)
public class ImapRequestsTest
{
	ComplexServer server;
	Context context;
	String result;

	@Before
	public void setUp() throws Exception
	{
		// Port 0 lets the system pick a free port, which is read back with getPort. The address is
		// this wallpad's own: the check test shows that a server built without it refuses SIP
		// activation.
		server = new ComplexServer(0, "10.1.12.3");
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception
	{
		server.close();
	}

	/**
	 * Clears result before returning a fresh callback, so an outcome left from an earlier request
	 * cannot satisfy the next await.
	 */
	RetProci recorder()
	{
		result = null;
		return new RetProci()
		{
			public void ProcSuccess() { result = "success"; }
			public void ProcError() { result = "error"; }
			public void ProcDoing() { result = "doing"; }
		};
	}

	/**
	 * Polls up to 300 times with a 20 ms sleep, about six seconds in all, and idles the main
	 * looper on each pass. It returns null if no callback came in time, and the caller's
	 * assertEquals then fails.
	 */
	String await() throws Exception
	{
		for (int i = 0; i < 300 && result == null; i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return result;
	}

	String saveCall(String strType, String strTime) throws Exception
	{
		Request_call_history_save save = new Request_call_history_save(context);
		save.setServerInfo("127.0.0.1", server.getPort());
		save.send_call_history_save("101", "1", strType, strTime);
		// The callback is attached after the send and still catches the outcome, because await
		// reads result only after the main looper has been drained.
		save.setResultCtrl(recorder());
		return await();
	}

	String deleteCall(String strTime) throws Exception
	{
		Request_call_history_delete delete = new Request_call_history_delete(context);
		delete.setServerInfo("127.0.0.1", server.getPort());
		// The record to delete is passed as a raw XML item line, keyed by the event_time it was
		// saved with.
		delete.send_call_history_delete("       <item event_time=\"" + strTime + "\" />\r\n", "1");
		delete.setResultCtrl(recorder());
		return await();
	}

	@Test
	public void callHistoryIsSavedInquiredAndDeleted() throws Exception
	{
		assertEquals("success", saveCall("lobby", "20261216_101010"));
		assertEquals("success", saveCall("guard", "20261216_111111"));

		Request_call_history_inquiry inquiry = new Request_call_history_inquiry(context);
		inquiry.setServerInfo("127.0.0.1", server.getPort());
		inquiry.send_call_history_inquiry("101", "1203", "all", "10");
		inquiry.setResultCtrl(recorder());
		assertEquals("success", await());
		// SetItem selects the element whose attributes are read. The later guard record comes back
		// at index 0, ahead of the earlier lobby record.
		inquiry.SetItem("item");
		assertEquals("guard", inquiry.GetAttributeVal(0, "call_type"));
		assertEquals("lobby", inquiry.GetAttributeVal(1, "call_type"));

		assertEquals("success", deleteCall("20261216_101010"));
		// the record is gone, so deleting it again is refused
		assertEquals("error", deleteCall("20261216_101010"));
	}

	@Test
	public void lobbyCaptureAddsAPictureThatIsInquiredAndDeleted() throws Exception
	{
		Request_lobby_capture capture = new Request_lobby_capture(context);
		capture.setServerInfo("127.0.0.1", server.getPort());
		capture.send_lobby_capture("127.0.0.1", null);
		capture.setResultCtrl(recorder());
		assertEquals("success", await());

		Request_visitor_picture_inquiry inquiry = new Request_visitor_picture_inquiry(context);
		inquiry.setServerInfo("127.0.0.1", server.getPort());
		inquiry.send_visitor_picture_inquiry("101", "1203", "1", "10");
		inquiry.setResultCtrl(recorder());
		assertEquals("success", await());
		inquiry.SetItem("picture");
		// The picture name is read from the inquiry, so the delete names exactly the file that the
		// capture created.
		String strName = inquiry.GetAttributeVal(0, "name");

		Request_visitor_picture_delete delete = new Request_visitor_picture_delete(context);
		delete.setServerInfo("127.0.0.1", server.getPort());
		delete.send_visitor_picture_delete("       <file name=\"" + strName + "\" />\r\n", "1");
		delete.setResultCtrl(recorder());
		assertEquals("success", await());

		// The same delete object is reused with its callback still attached, so result is cleared
		// by hand instead of through recorder.
		result = null;
		delete.send_visitor_picture_delete("       <file name=\"" + strName + "\" />\r\n", "1");
		assertEquals("error", await());
	}

	@Test
	public void stopTalkingAndSipActivationAreAnswered() throws Exception
	{
		Request_stop_talking stop = new Request_stop_talking(context);
		stop.setServerInfo("127.0.0.1", server.getPort());
		stop.send_stop_talking("127.0.0.1", null);
		stop.setResultCtrl(recorder());
		assertEquals("success", await());

		Request_check_sip_activation check = new Request_check_sip_activation(context);
		check.setServerInfo("127.0.0.1", server.getPort());
		check.send_check_sip_activation("127.0.0.1", null);
		check.setResultCtrl(recorder());
		assertEquals("success", await());

		// a server that has not activated this wallpad's SIP refuses
		ComplexServer other = new ComplexServer(0);
		check.setServerInfo("127.0.0.1", other.getPort());
		result = null;
		check.send_check_sip_activation("127.0.0.1", null);
		assertEquals("error", await());
		other.close();
	}

	@Test
	public void stopTalkingWithNoResultCallbackTakesTheReplyQuietly() throws Exception
	{
		Request_stop_talking stop = new Request_stop_talking(context);
		stop.setServerInfo("127.0.0.1", server.getPort());
		stop.send_stop_talking("127.0.0.1", null);
		for (int i = 0; i < 300 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
			Thread.sleep(20);
		// The loop waits until the reply posts work to the main looper. Draining the looper then
		// handles the reply with no RetProci set, and the test requires that nothing is logged
		// under the request's tag.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("Request_stop_talking").isEmpty());
	}

	@Test
	public void clientReportsErrorWhenNoServerAnswersOrTheReplyIsNotXml() throws Exception
	{
		// The port is kept before close, so the request targets an address where nothing listens,
		// and the refused connection must surface as error.
		int nClosedPort = server.getPort();
		server.close();
		Request_stop_talking stop = new Request_stop_talking(context);
		stop.setServerInfo("127.0.0.1", nClosedPort);
		stop.send_stop_talking("127.0.0.1", null);
		stop.setResultCtrl(recorder());
		assertEquals("error", await());

		try (ServerSocket garbage = new ServerSocket(0))
		{
			Thread thread = new Thread(() -> {
				try (Socket client = garbage.accept())
				{
					// readAllBytes blocks until the client ends its side of the stream. The fake
					// server then answers with bytes that are not XML, which the client must
					// report as error.
					client.getInputStream().readAllBytes();
					OutputStream out = client.getOutputStream();
					out.write("not xml".getBytes());
				}
				catch (Exception e) { }
			});
			thread.start();
			stop.setServerInfo("127.0.0.1", garbage.getLocalPort());
			result = null;
			stop.send_stop_talking("127.0.0.1", null);
			assertEquals("error", await());
		}
	}

	@Test
	public void silentServerTimesOutWithinTheWaitCount() throws Exception
	{
		try (ServerSocket silent = new ServerSocket(0))
		{
			WallPadiMAPClient client = new WallPadiMAPClient()
			{
				@Override
				protected void ProcComplite() { result = "complete"; }
				@Override
				protected void ProcError() { result = "error"; }
			};
			// The socket never replies, so the client must give up within a wait count of 300 and
			// call ProcError before await's budget of about six seconds runs out.
			client.SetSocketWaitCount(300);
			client.SetServerIPConfig("127.0.0.1", silent.getLocalPort());
			result = null;
			client.SendXMLDoc("<imap/>", true);
			assertEquals("error", await());
		}
	}
}
