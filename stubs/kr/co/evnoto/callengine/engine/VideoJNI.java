package kr.co.evnoto.callengine.engine;

import android.graphics.Bitmap;
import android.graphics.Color;

import kr.co.evnoto.wallpadcall.device.StandIn;

/**
 * Stand-in for the video hardware's native bridge (decoder, preview and composite output). It
 * records each request; a MoIP picture is a plain frame of the decoder's size in one colour per
 * call type.
 */
public class VideoJNI extends StandIn
{
	int nDecoderWidth = 640;
	int nDecoderHeight = 480;

	public void deallocate() { ask("deallocate"); }
	public void setComposite(boolean bOn) { ask("setComposite " + bOn); }
	public void setComposite_sub(boolean bOn) { ask("setComposite_sub " + bOn); }
	public void decoderStartOperation() { ask("decoderStartOperation"); }
	public void decoderStopOperation() { ask("decoderStopOperation"); }

	public void setDecoderInfo_V40(int x, int y, int w, int h)
	{
		ask("setDecoderInfo_V40 " + x + "," + y + "," + w + "," + h);
		nDecoderWidth = w;
		nDecoderHeight = h;
	}

	public void setPreviewInfo_V40(int x, int y, int w, int h) { ask("setPreviewInfo_V40 " + x + "," + y + "," + w + "," + h); }

	public Bitmap getMoIPPicture(CallManager.CALLTYPE eCallType)
	{
		ask("getMoIPPicture " + eCallType);
		Bitmap bitmap = Bitmap.createBitmap(nDecoderWidth, nDecoderHeight, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(eCallType == CallManager.CALLTYPE.GUARD ? Color.BLUE : eCallType == CallManager.CALLTYPE.LOBBY ? Color.GREEN : Color.GRAY);
		return bitmap;
	}
}
