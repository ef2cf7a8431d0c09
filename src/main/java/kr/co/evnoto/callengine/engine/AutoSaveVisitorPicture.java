/*
 * Saves a visitor picture off the main thread, using the call type, status and SIP id held in an
 * AutoPictureInfo, then logs the path that comes back.
 */
package kr.co.evnoto.callengine.engine;

import android.content.Context;
import android.util.Log;

import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.declare.DataClasses;

/** Saves a visitor picture of the call in AutoPictureInfo, off the main thread (unoccupied mode's automatic pictures). */
public class AutoSaveVisitorPicture
{
	public static class startAutoSaveVisitorPicture extends Thread
	{
		Context mContext;
		DataClasses.AutoPictureInfo mInfo;
		boolean bRemote_FrontCalled;

		public startAutoSaveVisitorPicture(Context context, DataClasses.AutoPictureInfo info, boolean bRemote_FrontCalled)
		{
			mContext = context;
			mInfo = info;
			this.bRemote_FrontCalled = bRemote_FrontCalled;
		}

		@Override
		public void run()
		{
			// MainActivity.mCallController must be set before start(), because run reads it
			// without a null check; the picture info is read only at this point, not copied when
			// the thread is built.
			String strPath = MainActivity.mCallController.saveVisitorPicture(mInfo.eCallType, mInfo.eCallStatus, mInfo.strSIPID, false, false, bRemote_FrontCalled);
			Log.i(getClass().getSimpleName(), "[run] " + mInfo.eCallType + " " + mInfo.strSIPID + " -> " + strPath);
		}
	}
}
