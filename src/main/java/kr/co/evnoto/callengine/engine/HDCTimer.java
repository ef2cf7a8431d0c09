package kr.co.evnoto.callengine.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import kr.co.evnoto.wallpadcall.MainActivity;

/**
 * One call timer slot. When it runs out it hands its timeout event to the call controller's
 * CallScenarioManager, with the current call owner, on the main thread.
 */
public class HDCTimer
{
	static String TAG = "HDCTimer";

	Context mContext;
	Handler mHandler = new Handler(Looper.getMainLooper());
	Runnable mPending = null;

	public HDCTimer(Context context)
	{
		mContext = context;
	}

	/** Starts the slot's timer for nSec seconds, replacing any running one; a negative nSec only stops it. */
	public boolean setCallTimer(final CallManager.CALLEVENTTYPE eEventType, final CallManager.CALLTYPE eCallType, int nSec, final int nSlot)
	{
		if (mPending != null)
		{
			mHandler.removeCallbacks(mPending);
			mPending = null;
		}
		if (nSec < 0)
			return false;

		Log.d(TAG, "[setCallTimer] slot " + nSlot + " " + eEventType + " " + eCallType + " " + nSec + "s");
		mPending = new Runnable()
		{
			@Override
			public void run()
			{
				mPending = null;
				Log.i(TAG, "[setCallTimer] slot " + nSlot + " expired: " + eEventType + " " + eCallType);
				CallController controller = MainActivity.mCallController;
				if (controller != null && controller.mCallInfo != null)
					controller.CallScenarioManager(controller.mCallInfo.getCallOwner(), eEventType, eCallType, "", "", "");
			}
		};
		return mHandler.postDelayed(mPending, nSec * 1000L);
	}
}
