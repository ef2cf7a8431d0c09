package kr.co.evnoto.callengine.engine;

import android.content.Context;

import kr.co.evnoto.wallpadcall.declare.DataClasses;

/** Saves the picture of a ringing call's visitor, so a missed call leaves its picture. */
public class MissedCallVisitorPicture
{
	public static class startMissedCallVisitorPicture extends AutoSaveVisitorPicture.startAutoSaveVisitorPicture
	{
		public startMissedCallVisitorPicture(Context context, DataClasses.AutoPictureInfo info, boolean bRemote_FrontCalled)
		{
			super(context, info, bRemote_FrontCalled);
		}
	}
}
