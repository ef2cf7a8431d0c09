package kr.co.evnoto.callengine.engine;

import android.content.Context;
import android.util.Log;

import com.braletor.wallpadapi.Sdb_LivingRoomLightAPI;

import kr.co.evnoto.callengine.remotecall.RemoteCallMSG;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadcall.screen.TalkFront;

/**
 * 콜이벤트 분석 및 콜 UI 및 데이터 전송 관리 로직
 *  
 */

public class CallController extends CallManager implements SIPInterface.SIPEventListener{
	String 	TAG = "CallController";

	/**
	 * Several branches cast this to MainActivity, so it must be that activity.
	 */
	Context 					mContext;
	public CallInfo 			mCallInfo;

	/**
	 * While this is null, CONNECT_CALL sends message 2 to mWallPadApiCheckHandler instead, and
	 * TERMINATE_CALL skips the Wi-Fi step entirely.
	 */
	Sdb_LivingRoomLightAPI sdbLivingRoomLightAPI = null;

	public interface CallEventListener {
		/**
		 *	콜 상태에 따른 UI 정보 설정 및 지령 콜 인터페이스 함수
		 *
		 * @param owner		콜 소유자
		 * @param eStatus	콜 상태
		 * @param eCallType 콜 종류
		 * @param strBDID
		 * @param strSTBID
		 * @param strMessage
		 */
		void onCallEvent(CALLOWNER owner, CALLSTATUS eStatus, CALLTYPE eCallType, String strBDID, String strSTBID, String strMessage);
		/**
		 * 모바일 영상 설정값 인터페이스 함수
		 * @param bPortrait	"is portrait"
		 * @param strRes	영상 해상도
		 */
		void onVideoSet(boolean bPortrait, String strRes);
		/**
		 * 원격지 영상 출력 명령 인터페이스 함수
		 *
		 * @param bShow	원격지 영상 출력 여부
		 */
		void onShowRemoteVideo(boolean bShow);
		/**
		 * 서브폰 콜 상태에 따른 인터페이스 함수
		 *
		 * @param eCallOwner	콜 소유자
		 * @param eCallStatus	콜 상태
		 * @param eCallType		콜 종류
		 * @param strBDID
		 * @param strSTBID
		 */
		void onSubPhoneEvent(CallManager.CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strBDID, String strSTBID);
	}
	/**
	 * Nearly every branch checks this for null and rolls the call status back when it is missing.
	 */
	CallEventListener mCallEventListener;
	
	/**
	 * 외부 콜 이벤트를 처리하는 함수.<br>
	 *	콜 UI 화면 출력을 위한 인터페이스와 모바일 연결, 서브콜 전환, 블록콜, UI 데이터 전환 등 다양한 로직 제어를 포함.<br>
	 *
	 * @param eCallOwner	콜 소유자
	 * @param eEventType	"SIPAPI Event Type"
	 * @param eCallType		"FRONT, LOBBY, GUARD, RESIDENCE, PSTN"
	 * @param strRemoteIP
	 * @param strRemoteSIPID
	 * @param strMessage
	 */
	public void CallScenarioManager(CALLOWNER eCallOwner, CALLEVENTTYPE eEventType, CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage) {
		try {
			// Each branch below records the new per-type status in mCallInfo before telling the
			// listener, so the listener sees the updated state. When the listener is null, the
			// branch undoes it: either that call type goes back to IDLE, or all statuses are reset
			// and the MoIP call is quit.
			LOG_INFO("[CallScenarioManager] eCallOwner ["+eCallOwner+"], eEventType ["+eEventType+"], eCallType ["+eCallType+"]"
					+", strRemoteIP ["+strRemoteIP+"], strRemoteSIPID ["+strRemoteSIPID+"], strMessage ["+strMessage+"]");
			
			if (eEventType == CALLEVENTTYPE.CALLERID) {
				if (mCallEventListener != null) {
					mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.CALLERID, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
				} else {
					LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
					mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
				}
			} else if (eEventType == CALLEVENTTYPE.REQUEST_FRONT_MONITORING) {
				// Monitoring is accepted only when the idle count equals IDLECNT_MAX, which is the
				// same condition RECEIVE_CALL labels as a single call. Anything else is answered
				// busy and set IDLE.
				if (mCallInfo.getIDLECnt() == mCallInfo.IDLECNT_MAX) {
					if (eCallType == CALLTYPE.FRONT) {
						((MainActivity) mContext).changeMenuNScreen(130011);
						if (mCallEventListener != null) {
							// The static owner is stored before the listener is told CALLING, so
							// remote-call code reads the current owner.
							RemoteCallMSG.REMOTE_CALLOWNER = eCallOwner;
							mCallInfo.setCallStatus(eCallType, CALLSTATUS.CALLING);

							if (eCallOwner == CALLOWNER.MOBILE) {
								LOG("[CallScenarioManager] CALLOWNER [" + eCallOwner + "]");
								// The data sender starts only for a MOBILE owner.
								if (MainActivity.mDataSender != null)
									MainActivity.mDataSender.start();
							}
							mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.CALLING, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
							// 현관 모니터링 수신 ACK 결과 전송을 위한 명령
							MainActivity.mSubPhoneController.sendACKFrontMonitoring(eCallOwner, eCallType);
						} else {
							LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
							MainActivity.mSubPhoneController.sendBusyCall(eCallOwner, eCallType);
							mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
						}
					} else if (eCallType == CALLTYPE.RESIDENCE) {
						// RESIDENCE monitoring acts only for a MOBILE owner. Other owners get no
						// busy reply and no status change.
						if(eCallOwner==CALLOWNER.MOBILE) {
							((MainActivity) mContext).changeMenuNScreen(130041);
							if (MainActivity.mDataSender != null)
								MainActivity.mDataSender.start();
							if (mCallEventListener != null) {
								mCallInfo.setCallStatus(eCallType, CALLSTATUS.HOMEVIEW);
								mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.HOMEVIEW, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
							} else {
								LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
								MainActivity.mSubPhoneController.sendBusyCall(eCallOwner, eCallType);
								mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
							}
						}
					} else {
						LOG_WARN("[CallScenarioManager] Incorrect eCallType!! [" + eCallType + "]");
						MainActivity.mSubPhoneController.sendBusyCall(eCallOwner, eCallType);
						mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
					}
				} else {
					MainActivity.mSubPhoneController.sendBusyCall(eCallOwner, eCallType);
					mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
				}
			} else if (eEventType == CALLEVENTTYPE.TRYING_CALL) {		// 호신호
				if (mCallInfo.getIDLECnt() == mCallInfo.IDLECNT_MAX) {
					if (eCallType == CALLTYPE.GUARD || eCallType == CALLTYPE.RESIDENCE) {
						if (mCallEventListener != null) {
							mCallInfo.setCallStatus(eCallType, CALLSTATUS.TRYING_CALL);
							mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.TRYING_CALL, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
						} else {
							LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
							MainActivity.mSubPhoneController.sendBusyCall(eCallOwner, eCallType);
							mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
						}
					} else if (eCallType == CALLTYPE.PSTN) {
						// Unlike GUARD and RESIDENCE, a PSTN call with no listener is not answered
						// busy. It is only set back to IDLE.
						if (mCallEventListener != null) {
							mCallInfo.setCallStatus(eCallType, CALLSTATUS.TRYING_CALL);
		             		mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.TRYING_CALL, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
						} else {
							LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
							mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
						}
					} else {
						LOG_WARN("[CallScenarioManager] Incorrect eCallType!! [" + eCallType + "]");
						MainActivity.mSubPhoneController.sendBusyCall(eCallOwner, eCallType);
						mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
					}
				} else {
					MainActivity.mSubPhoneController.sendBusyCall(eCallOwner, eCallType);
					mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
				}
			} else if (eEventType == CALLEVENTTYPE.RECEIVE_CALL) {
				boolean bCall = Global.ConfigValues.bUnoccupiedMode;
				// Single call: the idle count equals IDLECNT_MAX. Multi call: any lower count.
				if (mCallInfo.getIDLECnt() == mCallInfo.IDLECNT_MAX) {			// SINGLE CALL
					LOG("[CallScenarioManager] ===== SINGLE CALL =====");
					if (eCallType == CALLTYPE.FRONT) {
						// The talk button is disabled only on board types 2 and 4, and only once
						// TalkFront has created it. The drawable used depends on bReliefCall.
						if((Global.ConfigValues.DEVICE_BOARDTYPE==2 || Global.ConfigValues.DEVICE_BOARDTYPE==4) && TalkFront.BTN_TALK != null)
						{
							if (Global.ConfigValues.bReliefCall) {
								TalkFront.BTN_TALK.setButtonEventOffEnable(R.drawable.btn_call_disabled);
							}else{
								TalkFront.BTN_TALK.setButtonEventOffEnable(R.drawable.btn_front_call_disabled);
							}
						}
						((MainActivity) mContext).changeMenuNScreen(130011);

						// 사용자 알림 수신팝업
						if (Global.ConfigValues.bRemoteCall) {
							RemoteCallMSG.REMOTE_CALLTYPE = eCallType;
							RemoteCallMSG.REMOTE_CALLSTATUS = CALLSTATUS.CALLED;
							MainActivity.mRemoteCallController.sendOpenRemoteCall(RemoteCallMSG.REMOTE_CALLTYPE, RemoteCallMSG.REMOTE_CALLSTATUS);
							if (MainActivity.mDataSender != null)
								MainActivity.mDataSender.start();
						}
					} else if (eCallType == CALLTYPE.LOBBY) {
						((MainActivity) mContext).changeMenuNScreen(130021);

						// 사용자 알림 수신팝업
						if (Global.ConfigValues.bRemoteCall) {
							RemoteCallMSG.REMOTE_CALLTYPE = eCallType;
							RemoteCallMSG.REMOTE_CALLSTATUS = CALLSTATUS.CALLED;
							MainActivity.mRemoteCallController.sendOpenRemoteCall(RemoteCallMSG.REMOTE_CALLTYPE, RemoteCallMSG.REMOTE_CALLSTATUS);
							if (MainActivity.mDataSender != null)
								MainActivity.mDataSender.start();
						}
					} else if (eCallType == CALLTYPE.GUARD) {
						((MainActivity) mContext).changeMenuNScreen(130031);

						// 사용자 알림 수신팝업
						if (Global.ConfigValues.bRemoteCall) {
							// GUARD uses the overload that takes the remote SIP ID and IP. It
							// leaves REMOTE_CALLSTATUS untouched, unlike FRONT and LOBBY.
							RemoteCallMSG.REMOTE_CALLTYPE = eCallType;
							MainActivity.mRemoteCallController.sendOpenRemoteCall(RemoteCallMSG.REMOTE_CALLTYPE, strRemoteSIPID, strRemoteIP);
							if (MainActivity.mDataSender != null)
								MainActivity.mDataSender.start();
						}
					} else if (eCallType == CALLTYPE.RESIDENCE) {
						((MainActivity) mContext).changeMenuNScreen(130041);
					} else if (eCallType == CALLTYPE.PSTN) {
						((MainActivity) mContext).changeMenuNScreen(130051);
					} else {
						// An unknown type returns here, before the SIP block broadcast and before
						// CALLED is set.
						LOG_WARN("[CallScenarioManager] Incorrect eCallType!! [" + eCallType + "]");
						mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
						return;
					}
				} else {	// MULTI CALL
					LOG("[CallScenarioManager] ===== MULTI CALL =====");
					if (eCallType == CALLTYPE.FRONT) {
						// In the multi-call case, a type that is already busy is dropped silently
						// with no busy reply. A type not listed here falls through and is
						// accepted.
						if (mCallInfo.getFRONT() != CALLSTATUS.IDLE) {
							return;
						}
					} else if (eCallType == CALLTYPE.LOBBY) {
						if (mCallInfo.getLOBBY() != CALLSTATUS.IDLE) {
							return;
						}
					} else if (eCallType == CALLTYPE.GUARD) {
						if (mCallInfo.getGUARD() != CALLSTATUS.IDLE) {
							return;
						}
					} else if (eCallType == CALLTYPE.RESIDENCE) {
						if (mCallInfo.getRESI() != CALLSTATUS.IDLE) {
							return;
						}
					} else if (eCallType == CALLTYPE.PSTN) {
						if (mCallInfo.getPSTN() != CALLSTATUS.IDLE) {
							return;
						}
					}
				}
				
				// Reached by every accepted incoming call, single or multi. The block broadcast
				// and front-call block come before the status becomes CALLED.
				sendBlockSIPCallBR();
				((MainActivity) mContext).setBlockFrontCall();

				mCallInfo.setCallStatus(eCallType, CALLSTATUS.CALLED);
				if (mCallEventListener != null) {
					mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.CALLED, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
					// The sub-phone step uses the owner stored in mCallInfo, not eCallOwner. It
					// runs only when the listener exists.
					procSubPhoneScenario(mCallInfo.getCallOwner(), eEventType, eCallType, strRemoteIP);
				} else {
					LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
					mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
				}
			} else if (eEventType == CALLEVENTTYPE.RECEIVE_CALL_ACK) {
				// An ACK is honoured only while at least one call type is not idle. Otherwise only
				// this type is set back to IDLE.
				if (mCallInfo.getIDLECnt() < mCallInfo.IDLECNT_MAX) {
					mCallInfo.setCallStatus(eCallType, CALLSTATUS.CALLING);
					if (mCallEventListener != null) {

						if (eCallType == CALLTYPE.GUARD && eCallOwner == CALLOWNER.MOBILE) {
							if (Global.ConfigValues.bRemoteCall) {
								if (MainActivity.mDataSender != null)
									MainActivity.mDataSender.start();
							}
						}

						mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.CALLING, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
					} else {
						// A missing listener here resets every call type, not just this one, and
						// ends the MoIP call.
						Global.stopMelodyRepeat();
						mCallInfo.resetCallStatus();
						quitMoIPCall();
					}
				} else {
					LOG_WARN("[CallScenarioManager] Undefined scenario!!");
					mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
				}
			} else if (eEventType == CALLEVENTTYPE.CONNECT_CALL) {
				if (mCallInfo.getIDLECnt() < mCallInfo.IDLECNT_MAX) {
					mCallInfo.setCallStatus(eCallType, CALLSTATUS.TALKING);

					// The Wi-Fi module is switched off while talking. TERMINATE_CALL switches it
					// back on.
					if(sdbLivingRoomLightAPI != null){
						Log.d(TAG,"[CallScenarioManager] sdbLivingRoomLightAPI.SetWifiModuleOnOff [FALSE]");
						sdbLivingRoomLightAPI.SetWifiModuleOnOff(false);
					} else {
						mWallPadApiCheckHandler.sendEmptyMessage(2);
					}
					if (mCallEventListener != null) {
						RemoteCallMSG.REMOTE_CALLOWNER = eCallOwner;
						mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.TALKING, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
					} else {
						LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
						Global.stopMelodyRepeat();
						mCallInfo.resetCallStatus();
						quitMoIPCall();
					}
				} else {
					LOG_WARN("[CallScenarioManager] Undefined scenario!!");
					mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
				}

				// This runs on every CONNECT_CALL path, even after a reset or the
				// undefined-scenario branch.
				procSubPhoneScenario(mCallInfo.getCallOwner(), eEventType, eCallType, strRemoteIP);
			} else if (eEventType == CALLEVENTTYPE.TERMINATE_CALL) {
				((MainActivity)mContext).setBlockFrontCall();
				mCallInfo.setCallStatus(eCallType, CALLSTATUS.END);

				if(sdbLivingRoomLightAPI != null) {
					Log.d(TAG,"[CallScenarioManager] sdbLivingRoomLightAPI.SetWifiModuleOnOff [TRUE]");
					sdbLivingRoomLightAPI.SetWifiModuleOnOff(true);
				}
				if (mCallEventListener != null) {
					// On termination the sub-phone step runs before the listener is told END.
					// Cancel, reject and first timeout notify the listener first.
					procSubPhoneScenario(mCallInfo.getCallOwner(), eEventType, eCallType, strRemoteIP);
					mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.END, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
				} else {
					LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
					mCallInfo.resetCallStatus();
					quitMoIPCall();
				}
				((MainActivity)mContext).sendHandlerMsg(410, 0, 0);
			} else if (eEventType == CALLEVENTTYPE.CANCEL_CALL) {
				((MainActivity)mContext).setBlockFrontCall();
				mCallInfo.setCallStatus(eCallType, CALLSTATUS.CANCEL);
				if (mCallEventListener != null) {
					mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.CANCEL, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
				} else {
					LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
					mCallInfo.resetCallStatus();
					quitMoIPCall();
				}

				procSubPhoneScenario(mCallInfo.getCallOwner(), eEventType, eCallType, strRemoteIP);
			} else if (eEventType == CALLEVENTTYPE.REJECT_CALL) {
				((MainActivity)mContext).setBlockFrontCall();
				mCallInfo.setCallStatus(eCallType, CALLSTATUS.REJECT);
				if (mCallEventListener != null) {
					mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.REJECT, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
				} else {
					LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
					mCallInfo.resetCallStatus();
					quitMoIPCall();
				}

				procSubPhoneScenario(mCallInfo.getCallOwner(), eEventType, eCallType, strRemoteIP);
			} else if (eEventType == CALLEVENTTYPE.REJECT_BUSY_CALL) {
				((MainActivity) mContext).setBlockFrontCall();
				// Busy rejection, forward and the second and third timeouts do not run the
				// sub-phone step.
				mCallInfo.setCallStatus(eCallType, CALLSTATUS.BUSY);
				if (mCallEventListener != null) {
					mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.BUSY, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
				} else {
					LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
					mCallInfo.resetCallStatus();
					quitMoIPCall();
				}
			} else if (eEventType == CALLEVENTTYPE.FORWARD_CALL) {
				mCallInfo.setCallStatus(eCallType, CALLSTATUS.FORWARD);
				if (mCallEventListener != null) {
					mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.FORWARD, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
				} else {
					LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
					mCallInfo.resetCallStatus();
					quitMoIPCall();
				}
			} else if (eEventType == CALLEVENTTYPE.TIMEOUT_1STCALL) {
				// Only the first timeout closes the remote-call popup. It does not call
				// setBlockFrontCall, unlike the second and third.
				mCallInfo.setCallStatus(eCallType, CALLSTATUS.TIMEOUT_1STCALL);
				if (mCallEventListener != null) {
					if (Global.ConfigValues.bRemoteCall) {
						MainActivity.mRemoteCallController.sendCloseRemoteCall();
					}
					mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.TIMEOUT_1STCALL, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
				} else {
					LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
					mCallInfo.resetCallStatus();
					quitMoIPCall();
				}

				procSubPhoneScenario(mCallInfo.getCallOwner(), eEventType, eCallType, strRemoteIP);
			} else if (eEventType == CALLEVENTTYPE.TIMEOUT_2NDCALL) {
				((MainActivity)mContext).setBlockFrontCall();
				mCallInfo.setCallStatus(eCallType, CALLSTATUS.TIMEOUT_2NDCALL);
				if (mCallEventListener != null) {
					mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.TIMEOUT_2NDCALL, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
				} else {
					LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
					mCallInfo.resetCallStatus();
					quitMoIPCall();
				}
			} else if (eEventType == CALLEVENTTYPE.TIMEOUT_3RDCALL) {
				((MainActivity)mContext).setBlockFrontCall();
				mCallInfo.setCallStatus(eCallType, CALLSTATUS.TIMEOUT_3RDCALL);
				if (mCallEventListener != null) {
					mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.TIMEOUT_3RDCALL, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
				} else {
					LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
					mCallInfo.resetCallStatus();
					quitMoIPCall();
				}
			} else if (eEventType == CALLEVENTTYPE.MOIP_VIDEO_SET) {
			} else if (eEventType == CALLEVENTTYPE.DOOR_OPEN) {
				// Door open and PSTN ring leave mCallInfo unchanged when a listener exists.
				if (mCallEventListener != null) {
					mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.DOOR_OPEN, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
				} else {
					LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
					mCallInfo.resetCallStatus();
					quitMoIPCall();
				}
			} else if (eEventType == CALLEVENTTYPE.PSTN_RING) {
				if (mCallEventListener != null) {
					mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.PSTN_RING, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
				} else {
					// No rollback here, because PSTN_RING changed no status.
					LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
				}
			} else if (eEventType == CALLEVENTTYPE.DETECT_STRANGER) {
				if (mCallInfo.getIDLECnt() == mCallInfo.IDLECNT_MAX) {			// SINGLE CALL
					LOG("[CallScenarioManager] ========== SINGLE CALL ==========");
					((MainActivity) mContext).changeMenuNScreen(130011);
				} else {	// MULTI CALL
					LOG("[CallScenarioManager] ========== MULTI CALL ==========");
				}

				if (Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMARTIOT || Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMART_HS) {
					// The status is stored on FRONT whatever eCallType is. The null-listener
					// rollback resets eCallType instead.
					mCallInfo.setCallStatus(CallManager.CALLTYPE.FRONT, CALLSTATUS.RECORDING);
					if (mCallEventListener != null) {
						LOG_INFO("[CallScenarioManager] ========== DETECT_STRANGER [RECORDING] ==========");
						mCallInfo.printCallStatus();
						mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.RECORDING, eCallType, strRemoteIP, strRemoteSIPID, strMessage);

						if (Global.ConfigValues.bRemoteCall) {
							// 사용자 알림 수신팝업
							RemoteCallMSG.REMOTE_CALLTYPE = eCallType;
							RemoteCallMSG.REMOTE_CALLSTATUS = CALLSTATUS.RECORDING;
							MainActivity.mRemoteCallController.sendOpenRemoteCall(RemoteCallMSG.REMOTE_CALLTYPE, RemoteCallMSG.REMOTE_CALLSTATUS);
							if (MainActivity.mDataSender != null)
								MainActivity.mDataSender.start();
						}
					}
					else {
						LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
						mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
					}
				} else if (Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMART_DW) {
					mCallInfo.setCallStatus(CallManager.CALLTYPE.FRONT, CALLSTATUS.TAKINGPIC);
					if (mCallEventListener != null) {
						LOG_INFO("[CallScenarioManager] ========== DETECT_STRANGER [TAKINGPIC] ==========");
						mCallEventListener.onCallEvent(eCallOwner, CALLSTATUS.TAKINGPIC, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
					}
					else {
						LOG_WARN("[CallScenarioManager] mCallEventListener is null!!");
						mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
					}
				}
			} else {
				LOG_WARN("[CallScenarioManager] = ERROR = Unknown eEventType!! [" + eEventType + "]");
			}
        } catch (Exception e) {
            Log.e(TAG, "[Exception] CallScenarioManager(eEventType, eCallType, strRemoteIP, strRemoteSIPID, strMessage)");
            e.printStackTrace();
        }
	}

}
