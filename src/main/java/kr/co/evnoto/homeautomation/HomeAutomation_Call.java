package kr.co.evnoto.homeautomation;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The home-automation (analog) call link. The home-automation service sends ACTION_CALL_EVENT with
 * DEVICE, TYPE_CALL, ID_DONG and ID_HO when an analog call comes in or changes; sendHomeAutoCallBR
 * answers it with ACTION_CALL_CMD and the same extras. DEVICE: 1 guard, 2 lobby, 3 residence.
 * TYPE_CALL sent: 2 ACK, 3 NACK, 4 start, 6 end, 7 request, 11 door open.
 */
public class HomeAutomation_Call
{
	static String TAG = "HomeAutomation_Call";

	public static final String ACTION_CALL_EVENT = "kr.co.evnoto.homeautomation.CALL_EVENT";
	public static final String ACTION_CALL_CMD = "kr.co.evnoto.homeautomation.CALL_CMD";

	Context mContext;

	public HomeAutomation_Call(Context context)
	{
		mContext = context;
	}

	public void sendHomeAutoCallBR(int nDevType, int nMsg, int nDong, int nHo)
	{
		Log.i(TAG, "[sendHomeAutoCallBR] DEVICE [" + nDevType + "], TYPE_CALL [" + nMsg + "], ID_DONG [" + nDong + "], ID_HO [" + nHo + "]");
		Intent intent = new Intent(ACTION_CALL_CMD);
		intent.putExtra("DEVICE", nDevType);
		intent.putExtra("TYPE_CALL", nMsg);
		intent.putExtra("ID_DONG", nDong);
		intent.putExtra("ID_HO", nHo);
		mContext.sendBroadcast(intent);
	}
}
