package kr.co.evnoto.wallpadcall.device;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in base: a device, native engine or other machine that can't be had here records each
 * thing it is asked, in order, so that a run can read it back.
 */
public class StandIn
{
	public final List<String> asked = Collections.synchronizedList(new ArrayList<String>());

	protected void ask(String strWhat)
	{
		asked.add(strWhat);
		Log.i(getClass().getSimpleName(), "[stand-in] " + strWhat);
	}

	/** True when something it was asked starts with strPrefix. */
	public boolean wasAsked(String strPrefix)
	{
		synchronized (asked)
		{
			for (String s : asked)
				if (s.startsWith(strPrefix)) return true;
		}
		return false;
	}
}
