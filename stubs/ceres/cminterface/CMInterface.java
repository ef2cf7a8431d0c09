package ceres.cminterface;

import java.util.ArrayList;
import java.util.List;

import kr.co.evnoto.wallpadcall.device.StandIn;

/**
 * Stand-in for the native SIP engine's interface: it keeps the listeners it is given, answers the
 * requests made of it (recording accept and reject), and lets a run deliver what the engine
 * would report: call states, registration changes and loopback states. The last one made is
 * reachable as CMInterface.last.
 */
public class CMInterface extends StandIn
{
	public interface OnCallbackListener
	{
		void OnCallStateChanged(CMCallInfo callInfo);
		void OnAccRegChanged(int reason);
		void OnMediaUpdated(int state);
	}

	public interface OnLoopbackListener
	{
		void OnLoopbackStateChanged(int state, int type);
	}

	public static CMInterface last = null;

	OnCallbackListener mCallbackListener = null;
	OnLoopbackListener mLoopbackListener = null;
	int nCallIndex = 0;
	public String strPhoneNumber = "0001_Resi_0101_1203_01";
	public int nLoopbackAudioCodec = 0;
	public int nLoopbackVideoCodec = 2;
	public String strVideoSize = "1";

	public CMInterface()
	{
		last = this;
	}

	public void setOnCallStateCBListener(OnCallbackListener listener) { mCallbackListener = listener; }
	public void setOnLoopbackCBListener(OnLoopbackListener listener) { mLoopbackListener = listener; }

	public int getCallIndex() { return nCallIndex; }
	public void CERES_AcceptCall(int nCallID, int nMode) { ask("CERES_AcceptCall " + nCallID + " " + nMode); }
	public void CERES_RejectCall(int nCallID) { ask("CERES_RejectCall " + nCallID); }
	public String CERES_PhoneNumber_get() { return strPhoneNumber; }
	public int CMI_Loopback_AudioCodecInt_get() { return nLoopbackAudioCodec; }
	public int CMI_Loopback_VideoCodecInt_get() { return nLoopbackVideoCodec; }
	public String CERES_VideoSize_get() { return strVideoSize; }

	/** A call's state, as the engine reports it; an incoming call gets the next call index. */
	public void deliverCallState(int nState, int nMediaType, String strRemoteNumber)
	{
		if (nState == 3)
			nCallIndex++;
		mCallbackListener.OnCallStateChanged(new CMCallInfo(nState, nMediaType, strRemoteNumber));
	}

	public void deliverRegistration(int nReason) { mCallbackListener.OnAccRegChanged(nReason); }

	public void deliverLoopback(int nState, int nType) { mLoopbackListener.OnLoopbackStateChanged(nState, nType); }
}
