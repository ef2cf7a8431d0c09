package com.braletor.wallpadimap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Client of the complex server (iMAP): SendXMLDoc sends one XML request document over TCP (the
 * request ends when the client half-closes), reads the server's XML reply up to its close and,
 * after SendXMLDoc has returned, reports on the main thread: ProcComplite once a reply is parsed
 * (read it with SetItem and GetAttributeVal), ProcError when no server answers within the wait
 * (SetSocketWaitCount, in ms) or the reply is not XML.
 */
public class WallPadiMAPClient
{
	static String TAG = "WallPadiMAPClient";

	protected Context mClientContext = null;
	String strServerIP = null;
	int nServerPort = 0;
	int nWaitCount = 2000;
	Document mReply = null;
	NodeList mItems = null;

	public void setContext(Context context)
	{
		mClientContext = context;
	}

	public void SetSocketWaitCount(int nCount)
	{
		nWaitCount = nCount;
	}

	public void SetServerIPConfig(String strIP, int nPort)
	{
		strServerIP = strIP;
		nServerPort = nPort;
	}

	public void SendXMLDoc(final String strXML, final boolean bWaitReply)
	{
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread("iMAP " + strServerIP)
		{
			@Override
			public void run()
			{
				boolean bDone = false;
				try (Socket socket = new Socket())
				{
					socket.connect(new InetSocketAddress(strServerIP, nServerPort), nWaitCount);
					socket.setSoTimeout(nWaitCount);
					OutputStream out = socket.getOutputStream();
					out.write(strXML.getBytes(StandardCharsets.UTF_8));
					out.flush();
					socket.shutdownOutput();
					if (bWaitReply)
					{
						InputStream in = socket.getInputStream();
						byte[] reply = in.readAllBytes();
						mReply = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(reply));
					}
					bDone = true;
				}
				catch (Exception e)
				{
					Log.w(TAG, "[SendXMLDoc] " + strServerIP + ":" + nServerPort + " " + e);
				}
				final boolean bOK = bDone;
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (bOK) ProcComplite();
						else ProcError();
					}
				});
			}
		}.start();
	}

	/** Selects the reply's elements of that name for GetAttributeVal. */
	public void SetItem(String strItem)
	{
		mItems = mReply == null ? null : mReply.getElementsByTagName(strItem);
	}

	/** An attribute of the nIndex-th selected element, or null when there is none. */
	public String GetAttributeVal(int nIndex, String strAttribute)
	{
		if (mItems == null || nIndex >= mItems.getLength())
			return null;
		Element item = (Element)mItems.item(nIndex);
		return item.hasAttribute(strAttribute) ? item.getAttribute(strAttribute) : null;
	}

	protected void ProcComplite()
	{
	}

	protected void ProcError()
	{
	}
}
