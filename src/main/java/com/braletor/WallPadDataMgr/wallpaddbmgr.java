package com.braletor.WallPadDataMgr;

import android.content.Context;

import kr.co.evnoto.wallpadcall.declare.Global;

/** The wallpad's own data: its address, dong and ho, read from the settings. */
public class wallpaddbmgr
{
	public static class AddressSet
	{
		public String IPAddress;
		public String Dong;
		public String Ho;
	}

	public wallpaddbmgr(Context context)
	{
	}

	public AddressSet getAddressMGR()
	{
		AddressSet address = new AddressSet();
		address.IPAddress = Global.ConfigValues.strDeviceIPaddress;
		address.Dong = Global.ConfigValues.strDong;
		address.Ho = Global.ConfigValues.strHo;
		return address;
	}

	public void closeDB()
	{
	}
}
