/*
 * Encodes raw 352x288 YUV420 semi-planar frames to H.264 with the platform MediaCodec. Each
 * encoded output is pushed as an AVPacket onto MainActivity.mDataSender.blockingQueue. Call the
 * constructor, then Init, then offerEncoder1 for each frame, then close. Output whose NAL header
 * byte is 0x67 (an SPS) is kept rather than sent. Later output that is neither SPS nor a 0x41
 * slice is sent with that stored SPS in front of it. isH264iFrame labels each packet by the first
 * NAL unit it finds.
 */
package ceres.srinterface;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.util.LogUtil;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import kr.co.evnoto.callengine.remotecall.AVPacket;
import kr.co.evnoto.wallpadcall.MainActivity;

public class AvcEncoder {
    private MediaCodec mediaCodec;
    private BufferedOutputStream outputStream;
    private byte[] pps;
    private byte[] sps;
    String TAG = "AvcEncoder";
    byte[] outData1;

    public AvcEncoder() throws IOException {
        this.mediaCodec = MediaCodec.createEncoderByType("video/avc");
    }

    public void Init() throws IOException {
        // The format is 352x288 at 125 kbit/s and 30 fps, with a key frame every second.
        MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", 352, 288);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 125000);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // With this layout, each input array must hold 352*288*3/2 = 152064 bytes: a full luma
        // plane followed by interleaved chroma at half resolution.
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        this.mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        this.mediaCodec.start();
    }

    /**
     * After release the codec cannot be configured again; a new AvcEncoder is needed.
     */
    public void close() throws IOException {
        this.mediaCodec.stop();
        this.mediaCodec.release();
    }

    public void offerEncoder1(byte[] input) {
        try {
            ByteBuffer[] inputBuffers = this.mediaCodec.getInputBuffers();
            ByteBuffer[] outputBuffers = this.mediaCodec.getOutputBuffers();
            // The -1 timeout blocks until the codec frees an input slot. Every frame is queued
            // with presentation time 0 and no flags.
            int inputBufferIndex = this.mediaCodec.dequeueInputBuffer(-1);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.put(input);
                this.mediaCodec.queueInputBuffer(inputBufferIndex, 0, input.length, 0, 0);
            }
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // A zero timeout only drains output that is already ready, so the encoded result of
            // this frame may come out on a later call.
            int outputBufferIndex = this.mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
            while (outputBufferIndex >= 0) {
                ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                byte[] outData = new byte[bufferInfo.size];
                outputBuffer.get(outData);
                // Assumes each buffer starts with a four-byte start code, so index 4 is the NAL
                // header byte. 0x41 is a non-reference-IDR slice, sent as it is.
                if (String.format("%02x", outData[4] & 255).equals("41")) {
                    sendVideoToMobile(outData, outData.length, isH264iFrame(outData, outData.length));
                } else if (String.format("%02x", outData[4] & 255).equals("67")) {
                    this.sps = new byte[bufferInfo.size];
                    this.outData1 = new byte[bufferInfo.size];
                    for (int i = 0; i < bufferInfo.size; i++) {
                        this.sps[i] = outData[i];
                        this.outData1[i] = outData[i];
                    }
                } else {
                    // Any other output, such as a key frame, gets the stored SPS copied in front
                    // of it. This relies on a 0x67 buffer having arrived earlier.
                    byte[] outData2 = new byte[this.sps.length + outData.length];
                    System.arraycopy(this.sps, 0, outData2, 0, this.sps.length);
                    System.arraycopy(outData, 0, outData2, this.sps.length, outData.length);
                    sendVideoToMobile(outData2, outData2.length, isH264iFrame(outData2, outData2.length));
                }
                // false hands the buffer back without rendering; the codec needs every dequeued
                // output buffer released to keep producing output.
                this.mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                outputBufferIndex = this.mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Scans for the first 00 00 01 start code and reads the low five bits of the next byte as the
     * NAL type. Types 5, 7 and 8 return 1, any other type returns 2, and no start code returns 0.
     * For example, 00 00 00 01 67: index 0 fails because byte 2 is 0, index 1 matches, and 0x67 &
     * 31 = 7, so the result is 1.
     */
    public int isH264iFrame(byte[] outData, int size) {
        int index = 0;
        while (index + 3 < size && (outData[index] != 0 || outData[index + 1] != 0 || outData[index + 2] != 1)) {
            index++;
        }
        if (index + 3 >= size) {
            return 0;
        }
        byte nalType = (byte) (outData[index + 3] & 31);
        if (nalType == 5 || nalType == 7 || nalType == 8) {
            return 1;
        }
        return 2;
    }

    /**
     * avType 0 marks the packet as video. Interrupts and other exceptions are logged and the
     * packet is dropped.
     */
    public void sendVideoToMobile(byte[] data, int size, int iFrame) {
        try {
            AVPacket packet = new AVPacket();
            packet.avType = 0;
            packet.data = data;
            packet.length = size;
            packet.frameType = iFrame;
            try {
                MainActivity.mDataSender.blockingQueue.put(packet);
            } catch (InterruptedException e) {
                Log.e(this.TAG, "[InterruptedException] sendVideoToMobile(byte[] data, int size)");
                LogUtil.errorLogInfo("", this.TAG, e);
            }
        } catch (RuntimeException e2) {
            LogUtil.errorLogInfo("", this.TAG, e2);
        } catch (Exception e3) {
            Log.e(this.TAG, "[Exception] sendVideoToMobile(byte[] data)");
            LogUtil.errorLogInfo("", this.TAG, e3);
        }
    }
}
