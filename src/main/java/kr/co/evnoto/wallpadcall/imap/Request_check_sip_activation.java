/*
 * Builds a "check_sip_activation" request in the iMAP XML format and sends it through the
 * WallPadiMAPClient base, then reports the reply to a RetProci callback. The constructor reads
 * this device's IP address, Dong and Ho from the wallpad database once and bakes them into a fixed
 * XML header. makeXMLMsg closes that header around the caller's message. setServerInfo only
 * changes the port used later, while each send names its own target IP. Callers should pass a
 * RetProci through setResultCtrl before sending, because ProcComplite and ProcError report only
 * through that object.
 */
package kr.co.evnoto.wallpadcall.imap;

import android.content.Context;
import android.util.Log;

import com.braletor.WallPadDataMgr.WallpadStatusData;
import com.braletor.WallPadDataMgr.wallpaddbmgr;
import com.braletor.wallpadimap.RetProci;
import com.braletor.wallpadimap.WallPadiMAPClient;

public class Request_check_sip_activation extends WallPadiMAPClient {

	String TAG;

	Context mContext;
	RetProci Proc;
	String XMLHeader;

	String DeviceIP = "NONE";
	String DeviceDong = "NONE";
	String DeviceHo = "NONE";

	WallpadStatusData DBMGR = null;
	
	String svrIP = "";
	int svrPort;
	
	int RequestWork;
	
	public Request_check_sip_activation(Context context){
		super();
		TAG = "Reqst_chck_sip_activ";
		
		svrIP = "10.0.1.10";
		svrPort = 10000;
		RequestWork = 0;
		
		super.setContext(context);
		
		try{
			mContext = context;
			super.setContext(context);

			// The address is read once and the database is closed straight away, so a change made
			// later in the database is not seen by this instance. If any step here throws, the
			// device fields keep "NONE" and XMLHeader stays unset.
			DBMGR = new WallpadStatusData(mContext);	//DB 정보 로드 시작
			
			wallpaddbmgr.AddressSet address = DBMGR.getAddressMGR();
			DBMGR.closeDB();
			DeviceIP = address.IPAddress;
			DeviceDong = address.Dong;
			DeviceHo = address.Ho;
			
			SetSocketWaitCount(2000);
			
			// The header leaves the imap element open; makeXMLMsg appends the service element and
			// the closing imap tag. The sender attribute joins the Dong and Ho values with the 동
			// and 호 suffixes.
			XMLHeader = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n" +
						"<imap ver = \"1.0\" address = \"" + DeviceIP + "\" sender = \"" + DeviceDong +"동 "+ DeviceHo +"호\">\r\n";
		}
		catch(Exception ex){
			Log.e(TAG, "[Exception] Request_check_sip_activation(Context context)");
			ex.printStackTrace();
		}
	}

	private String makeXMLMsg(String strMessage) {
		try{
			return XMLHeader +
							"   <service type=\"request\" name=\"check_sip_activation\">\r\n"+
							"      <message>\"" + strMessage + "\"</message>\r\n"+
							"   </service>\r\n" +
							"</imap>";
		}
		catch(Exception ex){
			Log.e(TAG, "[Exception] makeXMLMsg(String strMessage)");
			ex.printStackTrace();
		}
		return null;
	}
	
	public void setServerInfo(String strIPAddress, int nPort) {
		try{
			svrIP = strIPAddress;
			svrPort = nPort;
		}
		catch(Exception ex){
			Log.e(TAG, "[Exception] setServerInfo(String strIPAddress, int nPort)");
			ex.printStackTrace();
		}
	}
	
	public void setResultCtrl(RetProci retProci) {
		try{
			Proc = retProci;
		}
		catch(Exception ex){
			Log.e(TAG, "[Exception] setResultCtrl(RetProci retProci)");
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void ProcComplite() {
		try{
			if(Proc != null){
				String strResult;
				String strAttrValue;
				// Success needs all three checks on the first service element: result "ok", name
				// "check_sip_activation" and type "reply", each compared without regard to case.
				// Any other reply goes to ProcError. Only result is checked for null, so a missing
				// name or type attribute ends in the catch block and Proc gets neither call.
				SetItem("service");
				strResult = GetAttributeVal(0, "result");
				if(strResult != null && strResult.equalsIgnoreCase("ok")){
					strAttrValue = GetAttributeVal(0, "name");
					if(strAttrValue.equalsIgnoreCase("check_sip_activation")){
						strAttrValue = GetAttributeVal(0, "type");
						if(strAttrValue.equalsIgnoreCase("reply")){
							Proc.ProcSuccess();
							return;
						}
					}
				}
				Proc.ProcError();
			}
			else{
				Proc.ProcError();
			}
		}
		catch(Exception ex){
			Log.e(TAG, "[Exception] ProcComplite()");
			ex.printStackTrace();
		}
	}

	@Override
	protected void ProcError() {
		Proc.ProcError();
	}
	
	public boolean send_check_sip_activation(String strTargetIP, String strMessage) {
		try{
			// The port comes from the constructor or setServerInfo, but the IP stored by
			// setServerInfo is not used here. A true result only means the send call returned
			// without an exception; the reply arrives later through ProcComplite or ProcError.
			SetServerIPConfig(strTargetIP, svrPort);
			SendXMLDoc(makeXMLMsg(strMessage), true);
			return true;
		}
		catch(Exception ex){
			Log.e(TAG, "[Exception] send_check_sip_activation(String strTargetIP, String strMessage)");
			ex.printStackTrace();
		}
		return false;
	}

}
