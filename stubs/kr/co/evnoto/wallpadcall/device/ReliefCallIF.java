package kr.co.evnoto.wallpadcall.device;

/**
 * Stand-in for the relief-call voice DSP (the voice filters of a lobby call): it records each
 * set-up and answers it as done (0).
 */
public class ReliefCallIF extends StandIn
{
	public int VRSoftInit(String strKey, int nFrameSize)
	{
		ask("VRSoftInit " + strKey + " " + nFrameSize);
		return 0;
	}
}
