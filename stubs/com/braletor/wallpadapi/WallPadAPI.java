package com.braletor.wallpadapi;

import kr.co.evnoto.wallpadcall.device.StandIn;

/**
 * Stand-in for the wallpad's device service API: it is connected at once and hands out its
 * living-room light API.
 */
public class WallPadAPI extends StandIn
{
	public final Sdb_LivingRoomLightAPI mLivingRoomLightAPI = new Sdb_LivingRoomLightAPI();

	public boolean Check_Connect()
	{
		ask("Check_Connect");
		return true;
	}

	public Sdb_LivingRoomLightAPI Get_Sdb_LivingRoomLightAPI()
	{
		ask("Get_Sdb_LivingRoomLightAPI");
		return mLivingRoomLightAPI;
	}
}
