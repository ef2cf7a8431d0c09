/*
 * Forwards each tag and message unchanged to android.util.Log at warning, debug, info or error
 * level.
 */
package ceres.utils;

import android.util.Log;

/** The SIP side's log. */
public class printlog
{
	public static void w(String strTag, String strMessage) { Log.w(strTag, strMessage); }
	public static void d(String strTag, String strMessage) { Log.d(strTag, strMessage); }
	public static void i(String strTag, String strMessage) { Log.i(strTag, strMessage); }
	public static void e(String strTag, String strMessage) { Log.e(strTag, strMessage); }
}
