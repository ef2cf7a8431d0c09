/*
 * Sends a call-history delete request to the wall-pad server as an XML message and maps the
 * server's reply to a success or error callback. The constructor takes this device's address, dong
 * and ho from Global and prebuilds the shared header. setServerInfo stores the target, and
 * setResultCtrl stores the callback that ProcComplite and ProcError report to.
 * send_call_history_delete points the base client at the stored target and sends the text from
 * makeXMLMsg. ProcComplite then judges the reply's service element.
 */
package kr.co.evnoto.wallpadcall.imap;

import android.content.Context;
import android.util.Log;

import com.braletor.WallPadDataMgr.WallpadStatusData;
import com.braletor.wallpadimap.RetProci;
import com.braletor.wallpadimap.WallPadiMAPClient;
import com.util.LogUtil;

import kr.co.evnoto.wallpadcall.declare.Global;

public class Request_call_history_delete extends WallPadiMAPClient {
	// Log Print
	String TAG = "Request_call_history_delete";

	String DeviceIP = "NONE";
	String DeviceDong = "NONE";
	String DeviceHo = "NONE";

	// 월패드정보 관리
	WallpadStatusData DBMGR = null;

	// 월패드 서버정보
	String svrIP = "10.0.1.1";
	/**
	 * Default target, used until setServerInfo replaces it.
	 */
	int svrPort = 10000;

	// XML Header
	String XMLHeader;

	RetProci Proc;

	int RequestWork = 0;

	Context mContext = null;

	/**
	 * All setup sits in the try, so if Global fails the device fields stay "NONE", XMLHeader stays
	 * null and the error is only logged.
	 */
	public Request_call_history_delete(Context context) {
		super.setContext(context);
		try {
			mContext = context;

			super.setContext(context);

			DeviceIP = Global.getIPaddressDongHo()[0];
			DeviceDong = Global.getIPaddressDongHo()[1];
			DeviceHo = Global.getIPaddressDongHo()[2];

			// socket 소켓체크 타임아웃 설정
			SetSocketWaitCount(2000);

			// 공통 헤더값
			XMLHeader = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n" + "<imap ver = \"1.0\" address = \""
					+ DeviceIP + "\" sender = \"" + DeviceDong + "동 " + DeviceHo + "호\">\r\n";
		} catch (RuntimeException e) {
			LogUtil.errorLogInfo("", TAG, e);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] Request_call_history_delete(Context context)");
			LogUtil.errorLogInfo("", TAG, e);
		}
	}

	// strItems : 삭제할 item 요소들, strCount : item 개수
	private String makeXMLMsg(String strItems, String strCount) {
		try {
			// strItems goes in verbatim, so it must already be item elements. homeaddr uses this
			// device's own dong and ho, and the count keeps literal quotes, e.g. 3 becomes <count>
			// "3" </count>.
			return XMLHeader + "   <service type=\"request\" name=\"call_history_delete\">\r\n"
					+ "       <homeaddr name = \"homedev\" id_high = \"" + DeviceDong + "\" id_low = \"" + DeviceHo + "\" />\r\n" //월패드디바이스명 , 동 , 호 
					+ "       <count> \"" + strCount + "\" </count>\r\n"
					+ strItems
					+ "   </service>\r\n" + "</imap>";
		} catch (RuntimeException e) {
			LogUtil.errorLogInfo("", TAG, e);
			return null;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] makeXMLMsg(String strDong, String strHo, String strType, " + "String strTime, String strFileName, String strMessage)");
			LogUtil.errorLogInfo("", TAG, e);
			return null;
		}
	}

	// 월패드 서버정보 지정
	public void setServerInfo(String strIPAddress, int nPort) {
		// Only stores the values; they are applied at the next send.
		try {
			svrIP = strIPAddress;
			svrPort = nPort;
		} catch (RuntimeException e) {
			LogUtil.errorLogInfo("", TAG, e);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setServerInfo(String strIPAddress, int nPort)");
			LogUtil.errorLogInfo("", TAG, e);
		}
	}

	// RetProci 콜벡함수 지정
	public void setResultCtrl(RetProci retProci) {
		try {
			Proc = retProci;
		} catch (RuntimeException e) {
			LogUtil.errorLogInfo("", TAG, e);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setResultCtrl(RetProci retProci)");
			LogUtil.errorLogInfo("", TAG, e);
		}
	}

	// 서버 응답 처리
	protected void ProcComplite() {
		try {
			// Success requires result "ok", name call_history_delete and type "reply", each
			// compared ignoring case; anything else or a missing attribute reports ProcError. With
			// no callback set, nothing is reported.
			if (Proc != null) {

				SetItem("service");
				String strResultCode = GetAttributeVal(0, "result");

				if (strResultCode != null) {
					if (strResultCode.equalsIgnoreCase("ok") == true) {
						String strServiceName = GetAttributeVal(0, "name");
						String strServiceType = GetAttributeVal(0, "type");
						if (strServiceName != null && strServiceName.equalsIgnoreCase("call_history_delete") == true
								&& strServiceType != null && strServiceType.equalsIgnoreCase("reply") == true) {
							Proc.ProcSuccess();
						} else {
							Proc.ProcError();
						}
					} else {
						Proc.ProcError();
					}
				} else {
					Proc.ProcError();
				}
			} else {
				if (Proc != null) {
					Proc.ProcError();
				}
			}
		} catch (RuntimeException e) {
			LogUtil.errorLogInfo("", TAG, e);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] ProcComplite()");
			LogUtil.errorLogInfo("", TAG, e);
		}
	}

	/**
	 * Unlike ProcComplite this has no null check, so setResultCtrl must have run first or it
	 * throws NullPointerException.
	 */
	protected void ProcError() {
		Proc.ProcError();
	}

	// 통화내역 삭제 요청을 WallpadServer에 전송
	public boolean send_call_history_delete(String strItems, String strCount) {
		// true only means no exception was thrown while configuring and sending; the reply's
		// outcome comes through the callback.
		try {
			// 월패드서버 주소지정
			SetServerIPConfig(svrIP, svrPort);

			// xml전송
			SendXMLDoc(makeXMLMsg(strItems, strCount), true);

			return true;
		} catch (RuntimeException e) {
			LogUtil.errorLogInfo("", TAG, e);
			return false;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] Request_call_history_delete(String strDong, String strHo, String strType, String strTime, String strFileName, String strMessage)");
			LogUtil.errorLogInfo("", TAG, e);
			return false;
		}
	}
}
