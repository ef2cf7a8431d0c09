package kr.co.evnoto.callengine.engine;

import android.util.Log;
import kr.co.evnoto.wallpadcall.declare.DataClasses;

// This file shows part of the CallController class. It covers automatic MoIP call setup from a
// target URI and the quitting of a MoIP call. It uses these members declared elsewhere in the class:
//   private void LOG_INFO(String s)
//   private void LOG_WARN(String s)
public class CallController extends CallManager implements SIPInterface.SIPEventListener{

	String TAG = "CallController";

	/**
	 * Fills the shared RemoteIDInfo from the URI and reports the call type. An unknown marker
	 * clears it and returns NONE. A null URI, fewer than four "_" fields or a non-numeric dong/ho
	 * clears it and returns ERROR.
	 */
	public CALLTYPE tryAutoMoIPCall(String strTargetIP, String strTargetURI) { // auto answer로 제어되는 모드
		try {
			LOG_INFO("[tryAutoMoIPCall] strTargetIP [" + strTargetIP + "], strTargetURI [" + strTargetURI + "]");
			String[] arrURI = strTargetURI.split("_");
			// Markers are tested in order, so a URI holding several takes the first match.
			if(strTargetURI.contains("_Guard_")) { // 경비실 auto answer
				DataClasses.RemoteIDInfo.strDong = arrURI[2];
				DataClasses.RemoteIDInfo.strHo = arrURI[3];
				DataClasses.RemoteIDInfo.strIP = strTargetIP;
				// The parseInt round trip drops leading zeros, so dong "0101" and ho "0003" give
				// "101동 3번".
				DataClasses.RemoteIDInfo.strName = Integer.toString(Integer.parseInt(DataClasses.RemoteIDInfo.strDong)) + "동 " + Integer.toString(Integer.parseInt(DataClasses.RemoteIDInfo.strHo)) + "번";
				DataClasses.RemoteIDInfo.bAutoCall = true;
				return CALLTYPE.GUARD;
			}
			else if(strTargetURI.contains("_Lobby_")) { // 로비콜 auto answer
				// Lobby clears the remote info but still returns LOBBY, not NONE.
				LOG_WARN("[tryAutoMoIPCall] Not supported Target -> Lobby");
				DataClasses.RemoteIDInfo.InitVariables();
				return CALLTYPE.LOBBY;
			}
			else if(strTargetURI.contains("_Resi_")) { // 실동/실호 auto answer
				DataClasses.RemoteIDInfo.strDong = arrURI[2];
				DataClasses.RemoteIDInfo.strHo = arrURI[3];
				DataClasses.RemoteIDInfo.strIP = strTargetIP;
				DataClasses.RemoteIDInfo.strName = Integer.toString(Integer.parseInt(DataClasses.RemoteIDInfo.strDong)) + "동 " + Integer.toString(Integer.parseInt(DataClasses.RemoteIDInfo.strHo)) + "호";
				DataClasses.RemoteIDInfo.bAutoCall = true;
				return CALLTYPE.RESIDENCE;
			}
			DataClasses.RemoteIDInfo.InitVariables();
			return CALLTYPE.NONE;
		} 
		catch(Exception e){
			Log.e(TAG, "[Exception] tryAutoMoIPCall(String strTargetIP, String strTargetURI)");
			e.printStackTrace();
			DataClasses.RemoteIDInfo.InitVariables();
			return CALLTYPE.ERROR;
		}
	}

	public boolean quitMoIPCall() {
		try{
			Log.d(TAG, "[quitMoIPCall]");
			return true;
		}
		catch(Exception e) {
			Log.e(TAG, "[Exception] quitMoIPCall()");
			e.printStackTrace();
			return false;
		}
	}

}
