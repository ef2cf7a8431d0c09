package kr.co.evnoto.wallpadcall.imap;

import android.content.Context;
import android.util.Log;

import com.braletor.WallPadDataMgr.WallpadStatusData;
import com.braletor.wallpadimap.RetProci;
import com.braletor.wallpadimap.WallPadiMAPClient;
import com.util.LogUtil;

import kr.co.evnoto.wallpadcall.declare.Global;

/**
 * 방문자 사진 삭제 요청을 서버로 전송하는 클래스이다. @see
 * com.braletor.wallpadimap.WallPadiMAPClient
 */
public class Request_visitor_picture_delete extends WallPadiMAPClient
{

	String TAG = "Request_visitor_picture_delete";

	String DeviceIP = "NONE"; // 디바이스 IP
	String DeviceDong = "NONE"; // 디바이스 동
	String DeviceHo = "NONE"; // 디바이스 호

	String XMLHeader;

	WallpadStatusData DBMGR = null;

	Context mContext;
	String svrIP = "10.0.1.1"; // 서버 주소
	int svrPort = 10000; // 서버 ROUTER 포트번호

	RetProci Proc; // 서버 처리 결과 콜백 함수

	int RequestWork = 0;

	/**
	 * 초기화
	 */
	public Request_visitor_picture_delete(Context context)
	{

		// Called before the try block so the base client has its context even if reading the IP,
		// dong and ho below throws.
		super.setContext(context); // 소켓 통신 컨텍스트 설정 CELL,
		try
		{
			mContext = context;
			super.setContext(context); // 소켓 통신 컨텍스트 설정 CELL,
			// WIFI에 따라 소켓 통신이 달라짐

			DeviceIP = Global.getIPaddressDongHo()[0];
			DeviceDong = Global.getIPaddressDongHo()[1];
			DeviceHo = Global.getIPaddressDongHo()[2];

			SetSocketWaitCount(2000);

			XMLHeader = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<imap ver = \"1.0\" address = \"" + DeviceIP + "\" sender = \"" + DeviceDong + "동 " + DeviceHo + "호\">\r\n";
		} catch(RuntimeException e)
		{
			LogUtil.errorLogInfo("", TAG, e);
		} catch(Exception e)
		{
			Log.e(TAG, "[Exception] Request_visitor_picture_delete(Context context)");
			LogUtil.errorLogInfo("", TAG, e);
		}
	}

	/**
	 * 제어 요청의 XML문서를 제작한다.
	 * 
	 * @param strFileList 삭제할 항목의 XML 조각
	 * @param strCount 삭제 개수
	 * @return 만들어진 XML 문서
	 */
	private String makeXMLMsg(String strFileList, String strCount)
	{

		String strService = null;
		try
		{
			// homeaddr always carries this device's own dong and ho from the constructor, not
			// caller values. strFileList is inserted exactly as given, so it must already be
			// complete XML lines. The count text keeps spaces and quotes: strCount "3" gives
			// <count> "3" </count>.
			strService = XMLHeader + "   <service type=\"request\" name=\"visitor_picture_delete\">\r\n" + "       <homeaddr name = \"homedev\" id_high = \"" + DeviceDong + "\" id_low = \"" + DeviceHo + "\" />\r\n" + "       <count> \"" + strCount + "\" </count>\r\n" + strFileList + "   </service>\r\n" + "</imap>";
		} catch(RuntimeException e)
		{
			LogUtil.errorLogInfo("", TAG, e);
		} catch(Exception e)
		{
			Log.e(TAG, "[Exception] makeXMLMsg(String strDong, String strHo, String strType, String strTime, String strFileName, String strMessage)");
			LogUtil.errorLogInfo("", TAG, e);
		}

		return strService; // 만들어진 XML 문서 반납
	}

	/**
	 * 서버의 정보를 설정한다.
	 * 
	 * @param strIPAddress 서버의 IP주소
	 * @param nPort 서버의 Router Port번호
	 */
	public void setServerInfo(String strIPAddress, int nPort)
	{
		try
		{
			svrIP = strIPAddress;
			svrPort = nPort;
		} catch(RuntimeException e)
		{
			LogUtil.errorLogInfo("", TAG, e);
		} catch(Exception e)
		{
			Log.e(TAG, "[Exception] setServerInfo(String strIPAddress, int nPort)");
			LogUtil.errorLogInfo("", TAG, e);
		}
	}

	/**
	 * 제어의 결과를 받을 인터페이스의 객체를 설정한다.
	 * 
	 * @param retProci 제어 결과 콜백
	 */
	public void setResultCtrl(RetProci retProci)
	{
		try
		{
			Proc = retProci;
		} catch(RuntimeException e)
		{
			LogUtil.errorLogInfo("", TAG, e);
		} catch(Exception e)
		{
			Log.e(TAG, "[Exception] setResultCtrl(RetProci retProci)");
			LogUtil.errorLogInfo("", TAG, e);
		}

	}

	/**
	 * 제어 요청후 수신 응답의 처리
	 * 
	 */
	protected void ProcComplite()
	{
		try
		{
			// Success needs result "ok", name "visitor_picture_delete" and type "reply", compared
			// ignoring case. Any missing attribute or other value calls ProcError instead.
			if(Proc != null)
			{
				SetItem("service"); // 목록으로 설정한다.
				String strResult = GetAttributeVal(0, "result");

				boolean bOK = false;
				if(strResult != null)
				{
					if(strResult.equalsIgnoreCase("ok"))
					{
						String strService = GetAttributeVal(0, "name");
						String strType = GetAttributeVal(0, "type");

						if(strService != null)
						{
							if(strService.equalsIgnoreCase("visitor_picture_delete"))
							{
								if(strType != null)
								{
									if(strType.equalsIgnoreCase("reply"))
									{
										bOK = true;
										Proc.ProcSuccess();
									}
								}
							}
						}
					}

				}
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
		} catch(RuntimeException e)
		{
			LogUtil.errorLogInfo("", TAG, e);
		} catch(Exception e)
		{
			Log.e(TAG, "[Exception] ProcComplite()");
			LogUtil.errorLogInfo("", TAG, e);
		}
	}

	/**
	 * 서버 응답이 없을 경우의 처리 부분
	 */
	protected void ProcError()
	{
		// Requires a callback set through setResultCtrl, because Proc is called without a null
		// check.
		Proc.ProcError();
	}

	/**
	 * 입력받은 정보를 서버로 전송하기 위한 함수 입력받은 정보와 서버 IP정보를 이용하여 XML문서로 만들어 서버에게 전송하는
	 * 함수로 XML문서를 생성하는 함수와 IP 정보를 이용하여 처리된다.
	 * 
	 * @param strFileList 삭제할 항목의 XML 조각
	 * @param strCount 삭제 개수
	 * @return 전송 작업 결과
	 */
	public boolean send_visitor_picture_delete(String strFileList, String strCount)
	{
		try
		{
			// Uses the address from setServerInfo, or the field defaults if it was never called.
			// The caller cannot choose a target per request.
			SetServerIPConfig(svrIP, svrPort);

			SendXMLDoc(makeXMLMsg(strFileList, strCount), true);
			// A true result only means the document was handed to SendXMLDoc without an exception.
			// The server's verdict reaches the callback.
			return true; // 전송 요구 정상 처리 반납
		} catch(RuntimeException e)
		{
			LogUtil.errorLogInfo("", TAG, e);
		} catch(Exception e)
		{
			Log.e(TAG, "[Exception] Request_visitor_picture_delete(String strDong, String strHo, String strType, String strTime, String strFileName, String strMessage)");
			LogUtil.errorLogInfo("", TAG, e);
		}

		return false;
	}

}
