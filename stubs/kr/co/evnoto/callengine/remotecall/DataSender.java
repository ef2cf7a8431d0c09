package kr.co.evnoto.callengine.remotecall;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import kr.co.evnoto.wallpadcall.device.StandIn;

/**
 * Stand-in for the sender of audio and video packets to the mobile phone: start() begins taking
 * packets off the queue (a second start() leaves the running sender alone), and each packet taken
 * is counted as sent.
 */
public class DataSender extends StandIn
{
	public final BlockingQueue<AVPacket> blockingQueue = new LinkedBlockingQueue<AVPacket>();
	public final BlockingQueue<AVPacket> sent = new LinkedBlockingQueue<AVPacket>();
	Thread mThread = null;

	public synchronized void start()
	{
		if (mThread != null && mThread.isAlive())
			return;
		ask("start");
		mThread = new Thread("DataSender")
		{
			@Override
			public void run()
			{
				try
				{
					while (true)
						sent.put(blockingQueue.take());
				}
				catch (InterruptedException e) { /* stopped */ }
			}
		};
		mThread.setDaemon(true);
		mThread.start();
	}
}
