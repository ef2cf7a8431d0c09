package imapserver;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the apartment complex's server (iMAP), which can't be had here: a small working
 * server on 127.0.0.1. It reads one XML request per connection (up to the client's half-close),
 * keeps call history and visitor pictures per household (dong-ho) and answers each service by
 * name with type="reply" and result "ok" or "fail", worked out from the request:
 *   call_history_save / _inquiry / _delete, visitor_picture_inquiry / _delete,
 *   lobby_capture (adds a lobby picture for the sender's household), lobby_open, stop_talking,
 *   check_sip_activation (ok for the addresses given with --sip).
 * Start: java imapserver.ComplexServer PORT [--sip IP,IP...]
 */
public class ComplexServer
{
	final ServerSocket mServerSocket;
	final Set<String> mActivatedSIP = new HashSet<String>();
	final Map<String, List<Map<String, String>>> mCallHistory = new HashMap<String, List<Map<String, String>>>();
	final Map<String, List<Map<String, String>>> mPictures = new HashMap<String, List<Map<String, String>>>();
	int nPictureSeq = 0;

	public ComplexServer(int nPort, String... astrActivatedSIP) throws Exception
	{
		mServerSocket = new ServerSocket(nPort, 50, InetAddress.getByName("127.0.0.1"));
		mActivatedSIP.addAll(Arrays.asList(astrActivatedSIP));
		Thread thread = new Thread("ComplexServer")
		{
			@Override
			public void run()
			{
				while (!mServerSocket.isClosed())
				{
					try (Socket client = mServerSocket.accept())
					{
						InputStream in = client.getInputStream();
						String strReply = answer(in.readAllBytes());
						OutputStream out = client.getOutputStream();
						out.write(strReply.getBytes(StandardCharsets.UTF_8));
						out.flush();
					}
					catch (Exception e)
					{
						if (!mServerSocket.isClosed())
							System.err.println("[ComplexServer] " + e);
					}
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	public int getPort()
	{
		return mServerSocket.getLocalPort();
	}

	public void close() throws Exception
	{
		mServerSocket.close();
	}

	static String reply(String strName, boolean bOK, String strBody)
	{
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<imap ver=\"1.0\" address=\"complex\">\r\n   <service type=\"reply\" name=\""
				+ strName + "\" result=\"" + (bOK ? "ok" : "fail") + "\">\r\n" + strBody + "   </service>\r\n</imap>";
	}

	/** The text of the request's element, without the spaces and quotes around it; null when there is none. */
	static String text(Element service, String strTag)
	{
		NodeList list = service.getElementsByTagName(strTag);
		return list.getLength() == 0 ? null : list.item(0).getTextContent().trim().replace("\"", "").trim();
	}

	static List<Element> elements(Element service, String strTag)
	{
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = service.getElementsByTagName(strTag);
		for (int i = 0; i < nodes.getLength(); i++)
			list.add((Element)nodes.item(i));
		return list;
	}

	/** The household of the request: its homeaddr, or the sender "N동 N호". */
	static String household(Element root, Element service)
	{
		List<Element> home = elements(service, "homeaddr");
		if (!home.isEmpty() && !home.get(0).getAttribute("id_high").isEmpty())
			return home.get(0).getAttribute("id_high") + "-" + home.get(0).getAttribute("id_low");
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)동 (\\d+)호").matcher(root.getAttribute("sender"));
		return m.find() ? m.group(1) + "-" + m.group(2) : null;
	}

	static String items(List<Map<String, String>> list, String strTag)
	{
		StringBuilder sb = new StringBuilder("       <count>" + list.size() + "</count>\r\n");
		for (Map<String, String> item : list)
		{
			sb.append("       <").append(strTag);
			for (Map.Entry<String, String> e : item.entrySet())
				sb.append(' ').append(e.getKey()).append("=\"").append(e.getValue()).append('"');
			sb.append(" />\r\n");
		}
		return sb.toString();
	}

	/** Removes the records whose attribute strKey matches each given element's; ok when the count is right and all were there. */
	static boolean delete(List<Map<String, String>> list, List<Element> given, String strKey, String strCount)
	{
		boolean bAll = strCount != null && strCount.equals(Integer.toString(given.size())) && !given.isEmpty();
		for (Element e : given)
		{
			boolean bFound = false;
			for (Iterator<Map<String, String>> it = list.iterator(); it.hasNext();)
				if (it.next().get(strKey).equals(e.getAttribute(strKey)))
				{
					it.remove();
					bFound = true;
				}
			bAll &= bFound;
		}
		return bAll;
	}

	synchronized String answer(byte[] request)
	{
		String strName = "unknown";
		try
		{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(request));
			Element root = doc.getDocumentElement();
			Element service = (Element)root.getElementsByTagName("service").item(0);
			strName = service.getAttribute("name");
			if (!"request".equals(service.getAttribute("type")))
				return reply(strName, false, "");
			String strHome = household(root, service);
			List<Map<String, String>> history = mCallHistory.computeIfAbsent(String.valueOf(strHome), k -> new ArrayList<Map<String, String>>());
			List<Map<String, String>> pictures = mPictures.computeIfAbsent(String.valueOf(strHome), k -> new ArrayList<Map<String, String>>());
			switch (strName)
			{
				case "call_history_save":
				{
					Element params = elements(service, "params").isEmpty() ? null : elements(service, "params").get(0);
					if (strHome == null || params == null || params.getAttribute("event_time").isEmpty())
						return reply(strName, false, "");
					Map<String, String> item = new HashMap<String, String>();
					item.put("call_type", String.valueOf(text(service, "call_type")));
					item.put("event_time", params.getAttribute("event_time"));
					item.put("id_high", params.getAttribute("id_high"));
					item.put("id_low", params.getAttribute("id_low"));
					history.add(item);
					return reply(strName, true, "");
				}
				case "call_history_inquiry":
				{
					String strType = text(service, "call_type");
					int nCount = Integer.parseInt(text(service, "count"));
					List<Map<String, String>> found = new ArrayList<Map<String, String>>();
					for (int i = history.size() - 1; i >= 0 && found.size() < nCount; i--)
						if (strType == null || strType.isEmpty() || strType.equalsIgnoreCase("all") || strType.equals(history.get(i).get("call_type")))
							found.add(history.get(i));
					return reply(strName, strHome != null, items(found, "item"));
				}
				case "call_history_delete":
					return reply(strName, strHome != null && delete(history, elements(service, "item"), "event_time", text(service, "count")), "");
				case "visitor_picture_inquiry":
				{
					Element info = elements(service, "inquiry_info").get(0);
					int nStart = Integer.parseInt(info.getAttribute("start_num"));
					int nQuantity = Integer.parseInt(info.getAttribute("quantity"));
					List<Map<String, String>> found = pictures.subList(Math.min(Math.max(nStart - 1, 0), pictures.size()), Math.min(nStart - 1 + nQuantity, pictures.size()));
					return reply(strName, strHome != null && nStart >= 1, items(found, "picture"));
				}
				case "visitor_picture_delete":
					return reply(strName, strHome != null && delete(pictures, elements(service, "file"), "name", text(service, "count")), "");
				case "lobby_capture":
				{
					if (strHome == null)
						return reply(strName, false, "");
					Map<String, String> picture = new HashMap<String, String>();
					picture.put("name", "lobby_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_" + (++nPictureSeq) + ".jpg");
					pictures.add(picture);
					return reply(strName, true, "");
				}
				case "lobby_open":
					return reply(strName, strHome != null, "");
				case "stop_talking":
				{
					String strCallType = text(service, "calltype");
					return reply(strName, strCallType != null && Arrays.asList("lobby", "guard", "residence", "front").contains(strCallType), "");
				}
				case "check_sip_activation":
					return reply(strName, mActivatedSIP.contains(root.getAttribute("address")), "");
				default:
					return reply(strName, false, "");
			}
		}
		catch (Exception e)
		{
			return reply(strName, false, "");
		}
	}

	public static void main(String[] args) throws Exception
	{
		int nPort = args.length > 0 ? Integer.parseInt(args[0]) : 10000;
		String[] astrSIP = args.length > 2 && args[1].equals("--sip") ? args[2].split(",") : new String[0];
		ComplexServer server = new ComplexServer(nPort, astrSIP);
		System.out.println("[ComplexServer] listening on 127.0.0.1:" + server.getPort());
		Thread.currentThread().join();
	}
}
