package com.util;

import android.util.Log;

/** Error logging shared by the popups and the complex-server requests. */
public class LogUtil
{
	public static void errorLogInfo(String strMessage, String strTag, Throwable e)
	{
		Log.e(strTag, "[Exception] " + strMessage + " " + e, e);
	}
}
