package kr.co.evnoto.wallpadcall.imap;

import android.content.Context;

import com.braletor.wallpadimap.RetProci;
import com.braletor.wallpadimap.WallPadiMAPClient;
import com.util.LogUtil;

import kr.co.evnoto.wallpadcall.declare.Global;

/**
 * 로비 문열림 요청을 대상 기기로 전송하는 클래스이다. @see
 * com.braletor.wallpadimap.WallPadiMAPClient
 */
public class Request_lobby_open extends WallPadiMAPClient
{
	String TAG = "Request_lobby_open";

	String XMLHeader;
	int svrPort = 10000; // 서버 ROUTER 포트번호
	RetProci Proc; // 서버 처리 결과 콜백 함수

	public Request_lobby_open(Context context)
	{
		super.setContext(context);
		try
		{
			String[] astrAddress = Global.getIPaddressDongHo();
			SetSocketWaitCount(2000);
			XMLHeader = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<imap ver = \"1.0\" address = \"" + astrAddress[0] + "\" sender = \"" + astrAddress[1] + "동 " + astrAddress[2] + "호\">\r\n";
		} catch(Exception e)
		{
			LogUtil.errorLogInfo("", TAG, e);
		}
	}

	public void setServerInfo(String strIPAddress, int nPort)
	{
		svrPort = nPort;
	}

	public void setResultCtrl(RetProci retProci)
	{
		Proc = retProci;
	}

	/** ProcSuccess when the reply is the "lobby_open" service's "reply" with result "ok"; ProcError otherwise. */
	protected void ProcComplite()
	{
		if(Proc == null)
			return;
		SetItem("service");
		if("ok".equalsIgnoreCase(GetAttributeVal(0, "result")) && "lobby_open".equalsIgnoreCase(GetAttributeVal(0, "name")) && "reply".equalsIgnoreCase(GetAttributeVal(0, "type")))
			Proc.ProcSuccess();
		else
			Proc.ProcError();
	}

	protected void ProcError()
	{
		if(Proc != null)
			Proc.ProcError();
	}

	/** Sends the door-open request to strTargetIP; the answer comes to the callback. */
	public boolean send_lobby_open(String strTargetIP, String strMessage)
	{
		try
		{
			SetServerIPConfig(strTargetIP, svrPort);
			SendXMLDoc(XMLHeader + "   <service type=\"request\" name=\"lobby_open\"/>\r\n" + "</imap>", true);
			return true;
		} catch(Exception e)
		{
			LogUtil.errorLogInfo("", TAG, e);
		}
		return false;
	}
}
