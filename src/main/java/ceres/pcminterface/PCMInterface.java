/*
 * Connects a native audio engine to Android audio input and output through static methods it calls
 * by name: open, read, write and stop capture and playback, plus delay, jitter and call-quality
 * reports passed on to CMInterface. Microphone capture runs in a PCMRecord thread that fills a
 * PCMQueue ring, and jReadPcmData drains it. Playback writes straight to one shared AudioTrack.
 * When both the remote-call and mobile-talk flags are set, capture instead comes from mobile audio
 * that bufferringMobileAudio stores in the captureBuffer ring, and playback frames are queued to
 * the data sender as AVPacket objects. Nearly all state is static and shared by every instance,
 * and the Context constructor must run first because it creates m_Setting and captureBuffer.
 */
package ceres.pcminterface;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import ceres.api.SipManager;
import ceres.cminterface.CMInterface;
import ceres.cminterface.NPMetrics;
import ceres.utils.printlog;

import com.util.LogUtil;

import java.nio.ByteBuffer;
import java.util.Date;

import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.callengine.remotecall.AVPacket;
import kr.co.evnoto.callengine.remotecall.RemoteCallManager;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.declare.Global;

import milsip.stack.sip.SIPG711;

public class PCMInterface {

	private static final String THIS_FILE = "PcmInterface";

	static AudioRecord mAudioRecord;
	private static PCMRecord m_PCMRecord;
	private static PCMTrack m_PCMTrack;
	private static CMInterface m_CMIF;

	private static int frequency;
	private static int channelConfiguration;
	private static int audioEncoding;
	/**
	 * Ring of BUFFER_SIZE bytes, written by bufferringMobileAudio and read by getEncodeddata under
	 * the class lock; only the Context constructor allocates it.
	 */
	static byte[] captureBuffer;
	private static PCMSetting m_Setting;
	/**
	 * Capacity of captureBuffer in bytes, which is also the largest single packet
	 * bufferringMobileAudio accepts.
	 */
	static int BUFFER_SIZE = 8000;
	static int DMA_SIZE = 768;
	/**
	 * Bytes currently queued in captureBuffer. BUFFER_PLAY_INDEX is the read position, and the
	 * write position is computed as (BUFFER_PLAY_INDEX + BUFFER_BUFFERREDSIZE) % BUFFER_SIZE
	 * instead of being stored.
	 */
	static int BUFFER_BUFFERREDSIZE;
	static int BUFFER_PLAY_INDEX;
	static AudioTrack mAudioTrack;
	static boolean bCaptureBufferLock; // 버퍼용 락
	static boolean bTest;

	static short[] dmaShortBuffer;

	/**
	 * @return the frequency
	 */
	public static int getFrequency() {
		return frequency;
	}

	/**
	 * @return the audioEncoding
	 */
	public static int getAudioEncoding() {
		return audioEncoding;
	}

	/**
	 * @return the channelConfiguration
	 */
	public static int getChannelConfiguration() {
		return channelConfiguration;
	}

	/**
	 * Sets the AEC delay calculation parameters
	 */
	static public int SetAECParams() {
		return PCMIF_SetAECParams();
	}

	/**
	 * PCM DATA Loopback Test
	 * 
	 */
	public int PCMI_LoopbackConnect(int testType, int loopbackType, int dstIP,
			int dstPort, int medType, int sampleRate) {
		return PCMIF_LoopbackConnect(testType, loopbackType, dstIP, dstPort,
				medType, sampleRate);
	}

	public int PCMI_LoopbackDisconnect(int disconnType) {
		return PCMIF_LoopbackDisconnect(disconnType);
	}

	/**
	 * AEC Delay 계산
	 */
	public int AECDelayCheck(int disconnType) {
		return PCMIF_AECDelayCheck(disconnType);
	}

	public int SystemDelay_set() {
		return PCMIF_SystemDelay_set();
	}

	/**
	 * JBV Process 체크
	 */
	public int JBVCheck(int disconnType) {
		return PCMIF_JBVCheck(disconnType);
	}

	/**
	 * NPMetrics Process 체크 (Call Quality)
	 */
	public int NPMetrics(int enaFlag) {
		// Flag 1 starts the once-per-second metrics thread and any other value stops it; the flag
		// goes to the native side in both cases.
		if (enaFlag == 1) {
			ThreadStart();
		} else {
			ThreadStop();
		}
		return PCMIF_NPMetrics(enaFlag);
	}

	/**
	 * Passes a measured delay and its media id to CMInterface as a system-delay event; jJBVCheck
	 * does the same for a jitter-buffer reading.
	 */
	public static void jAECDelayCheck(int delay, int dMediaID) {
		printlog.d(THIS_FILE, "delay : " + delay);
		CMInterface.dispatchSysDelayEvent(delay, dMediaID);
	}

	public static void jJBVCheck(int currMS, int dMediaID) {
		printlog.d(THIS_FILE, "currMS : " + currMS);
		CMInterface.dispatchCheckCBEvent(currMS, dMediaID);
	}

	public PCMInterface() {
		printlog.i(THIS_FILE, "PCMInterface empty constructor...");
	}

	/**
	 * Fixes the capture format at 8000 Hz, mono, 16-bit, then initializes the native side. Because
	 * m_Setting and captureBuffer are static, building a second instance replaces them for all
	 * callers.
	 */
	public PCMInterface(Context aContext) {
		frequency = 8000;
		audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
		channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;

		PCMIF_Initialize();
		m_Setting = new PCMSetting();
		captureBuffer = new byte[BUFFER_SIZE];
	}

	/**
	 * Handler() binds to the Looper of the constructing thread, so the posted jNPMetrics calls run
	 * there. Constructing on a thread without a Looper makes Handler() throw.
	 */
	private Handler mHandler = new Handler();
	private myThread mThread;

	private void ThreadStart() {

		// Only one metrics thread exists at a time, so starting again while it runs does nothing.
		if (mThread == null) {
			mThread = new myThread(true);
			mThread.start();
		}
	}

	private void ThreadStop() {
		if (mThread != null) {
			mThread.stopThread();
			mThread = null;
		}
	}

	public static void jNPMetrics(int dConfPort, int msgType) {

		// Builds a new NPMetrics, logs each of its counters, and passes the same object to
		// CMInterface.
		NPMetrics npMetrics = new NPMetrics();

		printlog.w(THIS_FILE, "> jNPMetrics Debug : ------------------------------------");

		printlog.w(THIS_FILE, "npMetrics. ------------------------------------");
		printlog.w(THIS_FILE, "npMetrics.getTPC()      : " + npMetrics.getTPC());
		printlog.w(THIS_FILE, "npMetrics.getPLC()      : " + npMetrics.getPLC());
		printlog.w(THIS_FILE, "npMetrics.getJCL()      : " + npMetrics.getJCL());
		printlog.w(THIS_FILE, "npMetrics.getPIU5MC()   : " + npMetrics.getPIU5MC());
		printlog.w(THIS_FILE, "npMetrics.getPIU12MC()  : " + npMetrics.getPIU12MC());
		printlog.w(THIS_FILE, "npMetrics.getPIU22MC()  : " + npMetrics.getPIU22MC());
		printlog.w(THIS_FILE, "npMetrics.getPIU32MC()  : " + npMetrics.getPIU32MC());
		printlog.w(THIS_FILE, "npMetrics.getPIU50MC()  : " + npMetrics.getPIU50MC());
		printlog.w(THIS_FILE, "npMetrics.getPIU70MC()  : " + npMetrics.getPIU70MC());
		printlog.w(THIS_FILE, "npMetrics.getPIU100MC() : " + npMetrics.getPIU100MC());
		printlog.w(THIS_FILE, "npMetrics.getPIO100MC() : " + npMetrics.getPIO100MC());

		CMInterface.dispatchNPMetricsCBEvent(npMetrics);
	}

	/**
	 * Busy-waits on the wall clock for timDelay milliseconds, keeping the calling thread and a CPU
	 * core busy. Example: started at 1000 with timDelay 5, it spins until the clock reads 1005.
	 */
	public static void MatrixTime(int timDelay) {
		long currtime = System.currentTimeMillis();
		long SetTime = 0;
		while (SetTime - currtime < timDelay) {
			SetTime = System.currentTimeMillis();
		}
	}

	/**
	 * These methods are implemented in the native library, which must be loaded before any of them
	 * is called.
	 */
	native void PCMIF_Initialize();

	public static native boolean PCMIF_OnMediaStart(int mediaType, int mediaId);

	public static native boolean PCMIF_OnMediaStop(int mediaType, int mediaId);
	
	public static native void MMIF_IsVideoReady(int isReady); 

	static native void PCMIF_GetJavaVM();

	static native void PCMIF_GetData();

	static native void PCMIF_Close();

	static native int PCMIF_AECDelayCheck(int disconnType);

	static native int PCMIF_SystemDelay_set();

	static native int PCMIF_SetAECParams();

	static native int PCMIF_JBVCheck(int disconnType);

	static native int PCMIF_NPMetrics(int enaFlag);

	native int PCMIF_LoopbackConnect(int testType, int loopbackType,
			int dstIP, int dstPort, int medType, int sampleRate);

	native int PCMIF_LoopbackDisconnect(int disconnType);

	public static void Close() {
		PCMIF_Close();
	}

	/**
	 * Each open builds a new recorder from a copy of m_Setting, so corrections set later through
	 * jsetCorrectInformation apply only to recorders opened after that.
	 */
	public static void jOpenRec(int iSampleRate) {
		m_PCMRecord = new PCMRecord(m_Setting);
		m_PCMRecord.Open(iSampleRate);
	}

	public static void jStopRec(int iSampleRate) {
		// Close stops and joins the capture thread, then releases the recorder. It does not read
		// the sample rate.
		m_PCMRecord.Close(iSampleRate);
	}

	/**
	 * ByteBuffer writes big-endian by default, so {0x0102} becomes {0x01, 0x02}.
	 */
	public static byte[] ShortToByte_ByteBuffer_Method(short[] input) {
		int index;
		int iterations = input.length;
		ByteBuffer bb = ByteBuffer.allocate(input.length * 2);
		for (index = 0; index != iterations; ++index) {
			bb.putShort(input[index]);
		}
		return bb.array();
	}

	/**
	 * Returns the byte count read, or -1 when no full frame is available.
	 */
	public static int jReadPcmData(byte dataBuffer[], int lReadSize) {
		int iTemp;
		dmaShortBuffer = new short[DMA_SIZE];

		if (bTest == false) {
			bTest = true;
		} else {
			bTest = false;
		}

		// The mobile ring is used only when both the remote-call and mobile-talk flags are true;
		// any other combination reads the microphone queue.
		if (Global.ConfigValues.bRemoteCall == true) {
			if (RemoteCallManager.bMobileTalk == true) {
				// In mobile talk, this returns lReadSize when getEncodeddata filled dataBuffer, and
				// -1 (no data, as from m_PCMRecord.Read) when it returned false.
				iTemp = getEncodeddata(dataBuffer, lReadSize, 0) ? lReadSize : -1;
			} else {
				iTemp = m_PCMRecord.Read(dataBuffer, lReadSize);
			}
		} else {
			// Before the queue has first held more than 512 bytes, Read returns -1.
			iTemp = m_PCMRecord.Read(dataBuffer, lReadSize);
		}
		return iTemp;
	}

	public static int byte2Int(byte[] res) {
		// big-endian: res[0] is the most significant byte
		int targets = (res[0] & 0xff) << 24 | (res[1] & 0xff) << 16
				| (res[2] & 0xff) << 8 | (res[3] & 0xff) << 0;
		return targets;
	}

	public void receiveMobileAudio_door(AVPacket avPacket) {
		try {
			// The first 12 bytes are skipped as a header, so a packet of 12 bytes or less carries
			// no audio. Each remaining byte decodes to two output bytes: a 172-byte packet gives
			// 160 bytes that become 320.
			if (avPacket.data == null || avPacket.length <= 12
					|| avPacket.length > avPacket.data.length) {
				return;
			}
			int len = avPacket.length - 12;
			byte[] pkt = new byte[len * 2];
			if (SIPG711.decodeULawExt(avPacket.data, 12, len, pkt))
				bufferringMobileAudio(pkt, len * 2);
		} catch (RuntimeException e) {
			LogUtil.errorLogInfo("", THIS_FILE, e);
		} catch (Exception e) {
			Log.e(THIS_FILE, "[Exception] receiveMobileAudio_door(AVPacket avPacket)");
			LogUtil.errorLogInfo("", THIS_FILE, e);
		}
	}

	public void receiveMobileAudio_moip(CallManager.CALLTYPE callType,
			AVPacket avPacket) {

	}

	/**
	 * Appends len bytes to captureBuffer. If they would overflow it, the whole ring is emptied
	 * first rather than dropping only the oldest bytes. Example: with 7800 of 8000 bytes queued
	 * and len 320, both counters reset and the packet is written at index 0.
	 */
	public static synchronized void bufferringMobileAudio(byte[] pkt, int len) {
		try {
			// The ring is changed under the class lock, which getEncodeddata also holds. This flag
			// is a plain boolean set by the writer during the copy. getEncodeddata polls it. Every
			// return path here clears it except an exception thrown by the copy.
			bCaptureBufferLock = true;
			if (pkt == null || len <= 0 || len > pkt.length || len > BUFFER_SIZE) {
				bCaptureBufferLock = false;
				return;
			}

			if (BUFFER_BUFFERREDSIZE + len > BUFFER_SIZE) {
				BUFFER_PLAY_INDEX = 0;
				BUFFER_BUFFERREDSIZE = 0;
			}
			// Example of a wrapped write: play index 7900 with 50 bytes queued gives start 7950
			// and BufEndLen 50. A 320-byte packet then puts 50 bytes at the end and 270 at the
			// front.
			int start = (BUFFER_PLAY_INDEX + BUFFER_BUFFERREDSIZE) % BUFFER_SIZE;

			int BufEndLen = BUFFER_SIZE - start;
			if (BufEndLen < len) {
				System.arraycopy(pkt, 0, captureBuffer, start, BufEndLen);
				System.arraycopy(pkt, BufEndLen, captureBuffer, 0, len
						- BufEndLen);
			} else {
				System.arraycopy(pkt, 0, captureBuffer, start, len);
			}

			BUFFER_BUFFERREDSIZE += len;
			bCaptureBufferLock = false;

		} catch (RuntimeException e) {
			LogUtil.errorLogInfo("", THIS_FILE, e);
		} catch (Exception e) {
			Log.e(THIS_FILE, "[Exception] bufferringMobileAudio()");
			LogUtil.errorLogInfo("", THIS_FILE, e);
		}
	}

	/**
	 * Copies exactly decSize bytes into dec starting at offset and returns true; returns false and
	 * consumes nothing when fewer bytes are queued.
	 */
	public static synchronized boolean getEncodeddata(byte[] dec, int decSize, int offset) {
		if (bCaptureBufferLock == true) {
			boolean isBusy = false;
			try {
				Date d1 = new Date();
				// Waits in 1 ms sleeps while the writer flag is set. After more than 2 ms it gives
				// up and returns false, so the caller reports no data.
				while (bCaptureBufferLock == true) {
					Thread.sleep(1, 1);
					Date d2 = new Date();
					int CurTime = (int) (d2.getTime() - d1.getTime());
					if (CurTime > 2) {
						isBusy = true;
						break;
					}
				}
				if (isBusy == true) {
					return false;
				}
			} catch (RuntimeException e) {
				LogUtil.errorLogInfo("", THIS_FILE, e);
				return false;
			} catch (Exception e) {
				Log.e(THIS_FILE, "[Exception] getEncodeddata(byte[] data,int datasize,int pos)");
				return false;
			}
		}

		int totalSize = decSize;
		byte[] buf = dec;
		int readsize = totalSize;
		if (readsize > 0 && buf != null) {
			// Reads are all-or-nothing: a 320-byte request against 200 queued bytes leaves the
			// ring unchanged.
			if (readsize > BUFFER_BUFFERREDSIZE) {
				return false;
			}

			int BufEndLen = BUFFER_SIZE - BUFFER_PLAY_INDEX;
			if (BufEndLen < readsize) {
				System.arraycopy(captureBuffer, BUFFER_PLAY_INDEX, buf, offset,
						BufEndLen);
				System.arraycopy(captureBuffer, 0, buf, offset + BufEndLen,
						readsize - BufEndLen);
			} else {
				System.arraycopy(captureBuffer, BUFFER_PLAY_INDEX, buf, offset,
						readsize);
			}

			// Example: index 7950 with a 320-byte read becomes (7950 + 320) % 8000 = 270, and the
			// queued count drops by 320.
			BUFFER_PLAY_INDEX = (BUFFER_PLAY_INDEX + readsize) % BUFFER_SIZE;
			BUFFER_BUFFERREDSIZE -= readsize;
			return true;
		}

		return false;

	}

	/**
	 * Playback always opens at 8000 Hz with twice the minimum buffer. play() is not called here;
	 * playAudio calls it after each write.
	 */
	public static void jOpenPlay(int iSampleRate) {
		printlog.i(THIS_FILE, "bbbb jOpenPlay samplerate " + iSampleRate);
		// playback is always opened at 8000 Hz regardless of the requested rate
		int bufferSize = AudioTrack.getMinBufferSize(8000,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		bufferSize *= 2;
		mAudioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL,
				8000, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize,
				AudioTrack.MODE_STREAM);
	}

	/**
	 * Pause, stop, flush, release: a released AudioTrack cannot be used again.
	 */
	public static synchronized void jStopPlay(int iSampleRate) {
		printlog.e(THIS_FILE, "bbbb jStopPlay");
		if (mAudioTrack != null) {
			mAudioTrack.pause();
			mAudioTrack.stop();
			mAudioTrack.flush();
			mAudioTrack.release();
		}
	}

	/**
	 * Logs every frame as hex and always returns lWriteSize, whatever happens to the data.
	 */
	public static int jWritePcmData(byte dataBuffer[], int lWriteSize) {
		printlog.i(THIS_FILE, "jWritePcmData printHex "
				+ byteArrayToHex(dataBuffer, lWriteSize));
		if (Global.ConfigValues.bRemoteCall == true) {
			if (RemoteCallManager.bMobileTalk == true) {
				sendDoorAudioToMobile(dataBuffer, lWriteSize);
			} else {
				playAudio(dataBuffer, lWriteSize);
			}
		} else {
			playAudio(dataBuffer, lWriteSize);
		}

		return lWriteSize;
	}

	private static void sendDoorAudioToMobile(byte[] bytes, int size) {

		try {
			if (MainActivity.mDataSender != null) {
				// The packet holds the caller's array itself, not a copy, so later changes to that
				// array are seen by whoever reads the packet.
				AVPacket avPacket = new AVPacket();
				avPacket.avType = 1;
				avPacket.data = bytes;
				avPacket.length = size; // packet size
				avPacket.frameType = 1;
				try {
					MainActivity.mDataSender.blockingQueue.put(avPacket);
				} catch (InterruptedException e) {
					Log.e(THIS_FILE, "[InterruptedException] sendDoorAudioToMobile()");
					LogUtil.errorLogInfo("", THIS_FILE, e);
				}
			}
		} catch (RuntimeException e) {
			LogUtil.errorLogInfo("", THIS_FILE, e);
		} catch (Exception e) {
			Log.e(THIS_FILE, "[Exception] sendDoorAudioToMobile(byte[] data, int size)");
			LogUtil.errorLogInfo("", THIS_FILE, e);
		}
	}

	/**
	 * Does nothing until jOpenPlay has created a track. Each write is followed by play().
	 */
	public static void playAudio(byte[] data, int datasize) {
		if (mAudioTrack != null) {
			try {
				mAudioTrack.write(data, 0, datasize);
				if (mAudioTrack != null) {
					mAudioTrack.play();
				} else {
					int iSampleRate = 8000;
					int bufferSize = AudioTrack.getMinBufferSize(iSampleRate,
							AudioFormat.CHANNEL_OUT_MONO,
							AudioFormat.ENCODING_PCM_16BIT);
					bufferSize *= 2;
					mAudioTrack = new AudioTrack(
							AudioManager.STREAM_VOICE_CALL, iSampleRate,
							AudioFormat.CHANNEL_OUT_MONO,
							AudioFormat.ENCODING_PCM_16BIT, bufferSize,
							AudioTrack.MODE_STREAM);
				}
			} catch (RuntimeException e) {
				LogUtil.errorLogInfo("", THIS_FILE, e);
			} catch (Exception e) {
				Log.e(THIS_FILE, "[Exception] playAudio(byte[] data, int dataSize) --> BSS DEBUG: TRACK PLAY ERROR");
				LogUtil.errorLogInfo("", THIS_FILE, e);
			}
		}
	}

	/**
	 * Stores the size-correction parameters in the shared setting, which PCMTrack and PCMRecord
	 * copy when they are constructed.
	 */
	public void jsetCorrectInformation(int sizeTrackCorrectBase,
			int sizeTrackCorrect, int sizeRecordCorrectBase,
			int sizeRecordCorrect) {
		m_Setting.sizeTrackCorrectBase = sizeTrackCorrectBase;
		m_Setting.sizeTrackCorrect = sizeTrackCorrect;
		m_Setting.sizeRecordCorrectBase = sizeRecordCorrectBase;
		m_Setting.sizeRecordCorrect = sizeRecordCorrect;
		printlog.d(THIS_FILE, "m_Setting.sizeTrackCorrectBase : "
				+ m_Setting.sizeTrackCorrectBase);
		printlog.d(THIS_FILE, "m_Setting.sizeTrackCorrect : "
				+ m_Setting.sizeTrackCorrect);
		printlog.d(THIS_FILE, "m_Setting.sizeRecordCorrectBase : "
				+ m_Setting.sizeRecordCorrectBase);
		printlog.d(THIS_FILE, "m_Setting.sizeRecordCorrect : "
				+ m_Setting.sizeRecordCorrect);
	}

	/**
	 * Returns null unless both a track and a recorder exist. Otherwise index 0 describes playback
	 * and index 1 describes capture.
	 */
	public PCMQueueInformation[] jgetDataInformation() {
		PCMQueueInformation[] info = null;
		if (m_PCMTrack == null || m_PCMRecord == null)
			return info;
		info = new PCMQueueInformation[2];
		info[0] = m_PCMTrack.m_Queue.getInformation();
		// The playback head counts 16-bit mono frames, so multiplying by 2 gives bytes. Example:
		// head 4000 gives 8000 bytes, minus 6000 bytes passed through the queue gives a fill of
		// 2000.
		info[0].m_sizeQFill = m_PCMTrack.m_Track.getPlaybackHeadPosition() * 2;
		info[0].m_sizeQFill -= info[0].m_sizeQPass;
		info[1] = m_PCMRecord.m_Queue.getInformation();
		return info;
	}

	/**
	 * Defaults are 5120-byte queues with zero corrections; a zero base or zero correction leaves
	 * PCMQueue.write uncorrected.
	 */
	static public class PCMSetting {
		public int sizeTrackCorrectBase;
		public int sizeTrackCorrect;

		public int sizeRecordCorrectBase;
		public int sizeRecordCorrect;

		public int sizeRecordBUF;
		public int sizeTrackBUF;

		// default constructor
		public PCMSetting() {
			sizeTrackCorrectBase = 0;
			sizeTrackCorrect = 0;
			sizeRecordCorrectBase = 0;
			sizeRecordCorrect = 0;
			sizeRecordBUF = 5120;
			sizeTrackBUF = 5120;
		}

		// copy from other
		public void Copyfrom(PCMSetting src) {
			sizeTrackCorrectBase = src.sizeTrackCorrectBase;
			sizeTrackCorrect = src.sizeTrackCorrect;
			sizeRecordCorrectBase = src.sizeRecordCorrectBase;
			sizeRecordCorrect = src.sizeRecordCorrect;
			sizeRecordBUF = src.sizeRecordBUF;
			sizeTrackBUF = src.sizeTrackBUF;
		}
	}

	static public class PCMQueueInformation {
		public int m_sizeQMin;
		public int m_sizeQMax;
		public int m_sizeQFill;
		public int m_sizeQPass;
	}

	/**
	 * Byte ring with read index m_ir and write index m_iw. One slot is always kept empty so that
	 * equal indices mean empty, which limits the queue to sizeBUF - 1 bytes.
	 */
	static public class PCMQueue {
		private byte[] m_BUF = null;
		private int m_sizeBUF;
		private int m_ir;
		private int m_iw;
		private int m_sizeQMin;
		private int m_sizeQMax;
		private int m_sizeQPass;

		// correct
		private int m_sizeCorrectBase;
		private int m_sizeCorrect;
		private int m_sizeProcess;

		public PCMQueue(int sizeBUF, int sizeCorrectBase, int sizeCorrect) {
			m_BUF = new byte[sizeBUF];
			m_sizeBUF = sizeBUF;
			m_ir = 0;
			m_iw = 0;
			m_sizeQMin = sizeBUF; // above any fill, so the first read sets it
			m_sizeQMax = 0;
			m_sizeQPass = 0;
			m_sizeCorrectBase = sizeCorrectBase;
			m_sizeCorrect = sizeCorrect;
			m_sizeProcess = 0;
		}

		/**
		 * Returns size after copying exactly size bytes, or 0 with nothing consumed. Min and max
		 * fill are recorded before the check.
		 */
		public int read(byte[] buffer, int size) {
			int bytesCopied = size;

			// get m_BUF state
			int sizeFill = (m_iw + m_sizeBUF - m_ir) % m_sizeBUF;
			if (sizeFill < m_sizeQMin) {
				m_sizeQMin = sizeFill;
			}
			if (m_sizeQMax < sizeFill) {
				m_sizeQMax = sizeFill;
			}

			// check data fill
			if (sizeFill < size) {
				return 0;
			}

			// copy data to buffer
			if (m_sizeBUF - m_ir < size) {
				System.arraycopy(m_BUF, m_ir, buffer, 0, m_sizeBUF - m_ir);
				System.arraycopy(m_BUF, 0, buffer, m_sizeBUF - m_ir, size
						- (m_sizeBUF - m_ir));
			} else {
				System.arraycopy(m_BUF, m_ir, buffer, 0, size);
			}
			m_ir = (m_ir + size + m_sizeBUF) % m_sizeBUF;

			// increase read byte count and return reault
			m_sizeQPass += bytesCopied;
			return bytesCopied;
		}

		/**
		 * Appends size bytes or none, returning 0 when there is too little room or size is
		 * negative.
		 */
		public int write2(byte[] buffer, int offset, int size) {
			int bytesCopied = size;
			int sizeEmpty;

			// get m_BUF state
			if ((m_ir + m_sizeBUF - m_iw) % m_sizeBUF == 0) {
				sizeEmpty = m_sizeBUF - 1;
			} else {
				sizeEmpty = ((m_ir + m_sizeBUF - m_iw) % m_sizeBUF) - 1;
			}

			// check data empty
			if (sizeEmpty < size) {
				return 0;
			}

			// copy data to buffer
			if (size < 0) {
				return 0;
			} else if (m_sizeBUF - m_iw < size) {
				System.arraycopy(buffer, offset, m_BUF, m_iw, m_sizeBUF - m_iw);
				System.arraycopy(buffer, offset + m_sizeBUF - m_iw, m_BUF, 0,
						size - (m_sizeBUF - m_iw));
			} else {
				System.arraycopy(buffer, offset, m_BUF, m_iw, size);
			}
			m_iw = (m_iw + size + m_sizeBUF) % m_sizeBUF;

			return bytesCopied;
		}

		// corrector
		public int write(byte[] buffer, int offset, int size) {
			int bytesCopied = size;

			// check correct
			m_sizeProcess += size;
			if (0 < m_sizeCorrectBase && 0 != m_sizeCorrect
					&& m_sizeCorrectBase <= m_sizeProcess) {
				if (0 < m_sizeCorrect) {
					write2(buffer, 0, m_sizeCorrect);
					write2(buffer, 0, size);
				} else {
					write2(buffer, 0, size + m_sizeCorrect);
				}
				// Example: base 8000, correction 2, 320-byte frames. The 25th frame reaches 8000,
				// writes 2 + 320 bytes, and the counter returns to 0.
				m_sizeProcess -= m_sizeCorrectBase;
				return bytesCopied;
			} else {
				write2(buffer, 0, size);
				return bytesCopied;
			}

		}

		/**
		 * Only the indices reset; the min, max and pass statistics are kept.
		 */
		public void Flush() {
			m_ir = 0;
			m_iw = 0;
		}

		public int getsizeFill() {
			return (m_iw + m_sizeBUF - m_ir) % m_sizeBUF;
		}

		public PCMQueueInformation getInformation() {
			PCMQueueInformation info = new PCMQueueInformation();
			info.m_sizeQMin = m_sizeQMin;
			info.m_sizeQMax = m_sizeQMax;
			info.m_sizeQPass = m_sizeQPass;
			info.m_sizeQFill = (m_iw + m_sizeBUF - m_ir) % m_sizeBUF;
			return info;
		}
	}

	/**
	 * Playback thread: Write puts PCM into a PCMQueue, and run moves it into the AudioTrack.
	 */
	static public class PCMTrack extends Thread {
		private AudioTrack m_Track = null;
		private PCMSetting m_Setting = null;
		private boolean m_bFirstWrite = false;
		private PCMQueue m_Queue = null;
		private volatile boolean m_bRunThread = false;
		private byte[] tempBUF = new byte[15000];

		public PCMTrack(PCMSetting setting) {

			m_Setting = new PCMSetting();
			m_Setting.Copyfrom(setting);
		}

		/**
		 * The track buffer is the larger of the platform minimum and sizeTrackBUF, but the queue
		 * always uses sizeTrackBUF. Except on one device model, the minimum-size span of the
		 * zero-filled tempBUF is written ahead of playback, and the head is set to that many
		 * frames (bytes / 2).
		 */
		public void Open(int sampleRate) {
			int sizeActualBUF = AudioTrack.getMinBufferSize(sampleRate,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
			int sizeBUF;
			if (sizeActualBUF > m_Setting.sizeTrackBUF) {
				sizeBUF = sizeActualBUF;
			} else {
				sizeBUF = m_Setting.sizeTrackBUF;
			}

			printlog.i(THIS_FILE, "flashmir Track sizeBUF = " + sizeBUF);
			m_Track = new AudioTrack(AudioManager.STREAM_VOICE_CALL,
					sampleRate, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, sizeBUF,
					AudioTrack.MODE_STREAM);

			m_Track.flush();

			// fill dummy data by AudioTrack
			if (!SipManager.DEVICE_NAME.equalsIgnoreCase("SHV-E120K")) {
				m_Track.write(tempBUF, 0, sizeActualBUF);
				m_Track.setPlaybackHeadPosition(sizeActualBUF / 2);
			}

			// start m_Track queue routine
			m_Queue = new PCMQueue(m_Setting.sizeTrackBUF,
					m_Setting.sizeTrackCorrectBase, m_Setting.sizeTrackCorrect);
			m_bRunThread = true;
			start();
		}

		/**
		 * Clears the run flag and joins the thread before stopping the track.
		 */
		public void Close(int sizeBUF) {
			m_bRunThread = false;
			// The track is released only after run has left its loop.
			try {
				join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			m_Track.stop();
			m_Track.flush();
			m_Track.release();
			m_Track = null;
		}

		public int Write(byte[] buffer, int size) {
			int offset = 0;
			int ret = 0;

			// While the thread is not running, frames go straight to the track and the queue is
			// skipped.
			if (!m_bRunThread) {
				ret = m_Track.write(buffer, offset, size);
			} else {
				ret = m_Queue.write(buffer, offset, size);
			}
			if (!m_bFirstWrite) {
				m_bFirstWrite = true;
			}
			return ret;
		}

		@Override
		public void run() {

			int sizeBUF = 5120;
			int sizeFill = 0;

			byte[] runBUF = new byte[sizeBUF];

			printlog.i(THIS_FILE, "flashmir Track run 1");
			m_Track.play();
			printlog.i(THIS_FILE, "flashmir Track run 2");

			// check data fill
			while (m_bRunThread) {
				// Fill is at most sizeTrackBUF - 1, which fits runBUF while sizeTrackBUF stays at
				// its 5120 default.
				sizeFill = m_Queue.getsizeFill();
				if (sizeFill != 0) {
					m_Queue.read(runBUF, sizeFill);
					m_Track.write(runBUF, 0, sizeFill);
				}
			}
		}
	}

	/**
	 * Capture thread: run moves 512-byte microphone reads into a PCMQueue, and Read takes frames
	 * from that queue.
	 */
	static public class PCMRecord extends Thread {
		private AudioRecord m_Record = null;
		private PCMSetting m_Setting = null;
		private boolean m_bFirstRead = false;
		private PCMQueue m_Queue = null;
		private volatile boolean m_bRunThread = false;

		public PCMRecord(PCMSetting setting) {
			m_Setting = new PCMSetting();
			m_Setting.Copyfrom(setting);
		}

		/**
		 * The AudioRecord buffer is at least 2048 bytes. Recording starts before the queue exists,
		 * but run begins only after the queue is created.
		 */
		public void Open(int sampleRate) {
			int sizeActualBUF = AudioRecord.getMinBufferSize(sampleRate,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			int sizeBUF;
			if (sizeActualBUF > m_Setting.sizeRecordBUF) {
				sizeBUF = sizeActualBUF;
			} else {
				sizeBUF = m_Setting.sizeRecordBUF;
			}

			int bufferSize = Math.max(2048, sizeActualBUF);

			m_Record = new AudioRecord(MediaRecorder.AudioSource.MIC,
					sampleRate, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			printlog.i(THIS_FILE, "flashmir Record run 1");
			m_Record.startRecording();
			printlog.i(THIS_FILE, "flashmir Record run 2");

			m_Queue = new PCMQueue(m_Setting.sizeRecordBUF,
					m_Setting.sizeRecordCorrectBase, m_Setting.sizeRecordCorrect);
			m_bRunThread = true;
			start();
		}

		public void Close(int sizeBUF) {
			m_bRunThread = false;
			// The record is released only after run has left its loop.
			try {
				join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			m_Record.stop();
			m_Record.release();
			m_Record = null;
		}

		/**
		 * Returns -1 until the queue has once held more than 512 bytes, and afterwards whenever it
		 * cannot supply a full frame.
		 */
		public int Read(byte[] buffer, int size) {
			int bytesCopied = -1;

			if (!m_bRunThread) {
				bytesCopied = m_Record.read(buffer, 0, size);
			} else {
				if (!m_bFirstRead) {
					if (512 < m_Queue.getsizeFill()) {
						m_bFirstRead = true;
					} else {
						return -1;
					}
				}
				int ret = m_Queue.read(buffer, size);
				if (0 != ret) {
					bytesCopied = ret;
				}
			}

			return bytesCopied;

		}

		@Override
		public void run() {
			int sizeBUF = 512;
			int sizeRead = 0;
			byte[] runBUF = new byte[sizeBUF];

			// check data loop
			while (m_bRunThread) {
				// Any non-zero result, including a negative AudioRecord error code, goes to the
				// queue; write2 rejects negative sizes.
				sizeRead = m_Record.read(runBUF, 0, sizeBUF);
				if (0 != sizeRead) {
					m_Queue.write(runBUF, 0, sizeRead);
				}
			}
		}
	}

	/**
	 * Posts jNPMetrics to mHandler about once a second while isPlay is true.
	 */
	class myThread extends Thread {
		private boolean isPlay = false;

		public myThread(boolean isPlay) {
			this.isPlay = isPlay;
		}

		public void stopThread() {
			// Flips isPlay, so a thread created with true stops looping after its current sleep.
			isPlay = !isPlay;
		}

		public boolean isPlayThread() {
			return isPlay;
		}

		@Override
		public void run() {
			super.run();
			while (isPlay) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						jNPMetrics(0, 0);
					}
				});

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					printlog.e(THIS_FILE,
							"myThread, Run, Thread.sleep : Error.");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Formats the first len bytes as lowercase two-digit hex, each followed by a space: {0x0A,
	 * (byte)0xFF} with len 2 gives "0a ff ". len must not exceed a.length.
	 */
	static public String byteArrayToHex(byte[] a, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++)
			sb.append(String.format("%02x ", a[i] & 0xff));
		return sb.toString();
	}

}
