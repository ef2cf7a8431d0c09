package com.braletor.WallPadDataMgr;

import android.content.Context;

/** The wallpad's status data; its address comes from wallpaddbmgr. */
public class WallpadStatusData extends wallpaddbmgr
{
	public WallpadStatusData(Context context)
	{
		super(context);
	}
}
