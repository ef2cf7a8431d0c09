package kr.co.evnoto.wallpadcall.imap;

import android.content.Context;
import android.util.Log;

import com.braletor.WallPadDataMgr.WallpadStatusData;
import com.braletor.wallpadimap.RetProci;
import com.braletor.wallpadimap.WallPadiMAPClient;
import com.util.LogUtil;

import kr.co.evnoto.wallpadcall.declare.Global;

/**
 * 방문자 사진 목록 조회 요청을 서버로 전송하는 클래스이다. @see
 * com.braletor.wallpadimap.WallPadiMAPClient
 */
public class Request_visitor_picture_inquiry extends WallPadiMAPClient
{

	String TAG = "Request_visitor_picture_inquiry";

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
	public Request_visitor_picture_inquiry(Context context)
	{

		// Called before the try block so the base client has its context even if reading the IP,
		// dong and ho below throws.
		super.setContext(context); // 소켓 통신 컨텍스트 설정 CELL,
		try
		{
			mContext = context;
			super.setContext(context); // 소켓 통신 컨텍스트 설정 CELL,

			DeviceIP = Global.getIPaddressDongHo()[0];
			DeviceDong = Global.getIPaddressDongHo()[1];
			DeviceHo = Global.getIPaddressDongHo()[2];

			SetSocketWaitCount(2000);

			// The sender in the header is always this device's own dong and ho. The homeaddr in
			// the body comes from the caller and may name a different home.
			XMLHeader = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<imap ver = \"1.0\" address = \"" + DeviceIP + "\" sender = \"" + DeviceDong + "동 " + DeviceHo + "호\">\r\n";
		} catch(RuntimeException e)
		{
			LogUtil.errorLogInfo("", TAG, e);
		} catch(Exception e)
		{
			Log.e(TAG, "[Exception] Request_visitor_picture_inquiry(Context context)");
			LogUtil.errorLogInfo("", TAG, e);
		}
	}

	/**
	 * 제어 요청의 XML문서를 제작한다.
	 * 
	 * @param strDong 동
	 * @param strHo 호
	 * @param strStartNumber 목록 시작 번호
	 * @param strQuantity 요청 개수
	 * @return 만들어진 XML 문서
	 */
	private String makeXMLMsg(String strDong, String strHo, String strStartNumber, String strQuantity)
	{
		String strService = null;
		try
		{
			// Values are inserted without escaping, so none of them may contain a quote or an
			// angle bracket. For example, strStartNumber "1" and strQuantity "10" give
			// <inquiry_info start_num="1" quantity="10" />.
			strService = XMLHeader + "   <service type=\"request\" name=\"visitor_picture_inquiry\">\r\n" + "       <homeaddr name = \"homedev\" id_high = \"" + strDong + "\" id_low = \"" + strHo + "\" />\r\n" + "       <inquiry_info start_num=\"" + strStartNumber + "\" quantity=\"" + strQuantity + "\" />\r\n" + "   </service>\r\n" + "</imap>";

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
	 */
	protected void ProcComplite()
	{
		try
		{

			// Success needs result "ok", name "visitor_picture_inquiry" and type "reply", all
			// compared ignoring case. A missing attribute or any other value calls ProcError.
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
							if(strService.equalsIgnoreCase("visitor_picture_inquiry"))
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
	 * @param strDong 동
	 * @param strHo 호
	 * @param strStartNumber 목록 시작 번호
	 * @param strQuantity 요청 개수
	 * @return 전송 작업 결과
	 */
	public boolean send_visitor_picture_inquiry(String strDong, String strHo, String strStartNumber, String strQuantity)
	{
		try
		{
			// The target is always svrIP and svrPort, set through setServerInfo or left at their
			// defaults. The dong and ho arguments do not affect where the request goes.
			SetServerIPConfig(svrIP, svrPort);

			SendXMLDoc(makeXMLMsg(strDong, strHo, strStartNumber, strQuantity), true);
			// true means only that SendXMLDoc returned without throwing. Whether the server
			// accepted the request is reported through the callback.
			return true; // 전송 요구 정상 처리 반납
		} catch(RuntimeException e)
		{
			LogUtil.errorLogInfo("", TAG, e);
		} catch(Exception e)
		{
			Log.e(TAG, "[Exception] send_visitor_picture_inquiry(String strDong, String strHo, String strType, String strTime, String strFileName, String strMessage)");
			LogUtil.errorLogInfo("", TAG, e);
		}
		return false;
	}

}
