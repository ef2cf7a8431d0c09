package com.braletor.wallpadapi;

import kr.co.evnoto.wallpadcall.device.StandIn;

/** Stand-in for the device service's living-room light API: it keeps the Wi-Fi module's switch. */
public class Sdb_LivingRoomLightAPI extends StandIn
{
	public boolean bWifiModuleOn = true;

	public boolean SetWifiModuleOnOff(boolean bOn)
	{
		ask("SetWifiModuleOnOff " + bOn);
		bWifiModuleOn = bOn;
		return true;
	}
}
