package kr.co.evnoto.callengine.remotecall;

/** One audio or video packet for the mobile phone. */
public class AVPacket
{
	/** 0 video, 1 audio. */
	public int avType;
	public byte[] data;
	public int length;
	public int frameType;
}
