package ceres.cminterface;

import java.io.Serializable;

/**
 * Stand-in for the native SIP engine's call information: state (3 incoming, 5 connected,
 * 7 released, ...), media type, codec names and the remote number (its address).
 */
public class CMCallInfo implements Serializable
{
	public int callState;
	public int mediaType;
	public String aCodecName = "";
	public String vCodecName = "";
	public String remoteNumber = "";

	public CMCallInfo(int callState, int mediaType, String remoteNumber)
	{
		this.callState = callState;
		this.mediaType = mediaType;
		this.remoteNumber = remoteNumber;
	}
}
