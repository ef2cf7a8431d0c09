/*
 * Sends a fixed "stop_talking" request with call type lobby over the WallPadiMAPClient socket and
 * passes the server's verdict to a RetProci callback. The constructor builds the XML header from
 * the device IP, dong and ho. send_stop_talking points the client at a target address and sends
 * the document. ProcComplite checks the reply and calls ProcSuccess or ProcError on the callback
 * given to setResultCtrl.
 */
package kr.co.evnoto.wallpadcall.imap;

import android.content.Context;
import android.util.Log;

import com.braletor.WallPadDataMgr.WallpadStatusData;
import com.braletor.wallpadimap.RetProci;
import com.braletor.wallpadimap.WallPadiMAPClient;

import kr.co.evnoto.wallpadcall.declare.Global;

public class Request_stop_talking extends WallPadiMAPClient
{
	String TAG = "Request_stop_talking";

	String DeviceIP = "NONE"; // 디바이스 IP
	String DeviceDong = "NONE"; // 디바이스 동
	String DeviceHo = "NONE"; // 디바이스 호

	String XMLHeader;

	WallpadStatusData DBMGR = null;

	Context mContext;
	String svrIP = "10.0.1.10"; // 서버 주소

	int svrPort = 10000; // 서버 ROUTER 포트번호

	RetProci Proc; // 서버 처리 결과 콜백 함수

	int RequestWork = 0;

	/**
	 * 초기화
	 */
	public Request_stop_talking(Context context)
	{

		super.setContext(context); // 소켓 통신 컨텍스트 설정 CELL,
		try
		{
			mContext = context;
			super.setContext(context); // 소켓 통신 컨텍스트 설정 CELL,

			// Elements 0, 1 and 2 of the returned array are taken as IP, dong and ho; if the
			// lookup throws, the catch below logs it and these fields keep "NONE" or whatever was
			// set before the failure.
			DeviceIP = Global.getIPaddressDongHo()[0];
			DeviceDong = Global.getIPaddressDongHo()[1];
			DeviceHo = Global.getIPaddressDongHo()[2];

			// 서버 응답 대기 시간 설정
			SetSocketWaitCount(2000);

			// With dong 101 and ho 1203, the sender attribute reads "101동 1203호".
			XMLHeader = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<imap ver = \"1.0\" address = \"" + DeviceIP + "\" sender = \"" + DeviceDong + "동 " + DeviceHo + "호\">\r\n";

		} catch(Exception e)
		{
			Log.e(TAG, "[Exception] Request_stop_talking(Context context)");
			e.printStackTrace();
		}
	}

	private String makeXMLMsg(String strMessage)
	{

		String strService = null;
		try
		{
			// The body is fixed: a stop_talking request whose calltype element holds the quoted
			// text "lobby".
			strService = XMLHeader + "   <service type=\"request\" name=\"stop_talking\" >\r\n" + "   <calltype>\"lobby\"</calltype>\r\n" + "   </service>\r\n" + "</imap>";
		} catch(Exception e)
		{

			Log.e(TAG, "[Exception] makeXMLMsg(String strMessage)");
			e.printStackTrace();
		}

		return strService; // 만들어진 XML 문서 반납
	}

	public void setServerInfo(String strIPAddress, int nPort)
	{
		try
		{

			svrIP = strIPAddress;
			svrPort = nPort;
		} catch(Exception e)
		{
			Log.e(TAG, "[Exception] setServerInfo(String strIPAddress, int nPort)");
			e.printStackTrace();
		}
	}

	public void setResultCtrl(RetProci retProci)
	{
		try
		{
			Proc = retProci;

		} catch(Exception e)
		{
			Log.e(TAG, "[Exception] setResultCtrl(RetProci retProci)");
			e.printStackTrace();
		}

	}

	protected void ProcComplite()
	{
		try
		{

			if(Proc != null)
			{
				// Attributes are then read from index 0 of the selected service items.
				SetItem("service"); // 목록으로 설정한다.
				String strResult = GetAttributeVal(0, "result");
				boolean bOK = false;
				if(strResult != null)
				{
					if(strResult.equalsIgnoreCase("ok"))
					{

						String strService = GetAttributeVal(0, "name");

						// Only reached when result is "ok"; name and type are compared ignoring
						// case.
						if(strService.equalsIgnoreCase("stop_talking"))
						{
							String strType = GetAttributeVal(0, "type");

							if(strType.equalsIgnoreCase("reply"))
							{
								bOK = true;

								Proc.ProcSuccess();

							}
						}
					}

				}
				// A missing result, or any other result, name or type, reports ProcError.
				if(bOK == false)
				{
					Proc.ProcError();

				}

			} else
			{

				if(Proc != null)
				{
					Proc.ProcError();
				}

			}

		} catch(Exception e)
		{

			Log.e(TAG, "[Exception] ProcComplite()");

			e.printStackTrace();
		}
	}

	protected void ProcError()
	{

		Proc.ProcError();
	}

	public boolean send_stop_talking(String strTargetIP, String strMessage)
	{
		try
		{

			// The target comes from strTargetIP; from setServerInfo only the port is used here.
			SetServerIPConfig(strTargetIP, svrPort);

			// true only means SendXMLDoc returned without throwing; the server's verdict reaches
			// the callback through ProcComplite.
			SendXMLDoc(makeXMLMsg(strMessage), true);
			return true;
		} catch(Exception e)
		{
			Log.e(TAG, "[Exception] Request_stop_talking(String strTargetIP, String strMessage)");
			e.printStackTrace();
		}

		return false;
	}

}
