package kr.co.evnoto.wallpadcall.device;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.FileOutputStream;

/**
 * Stand-in for the front-door camera (a SmartIOT camera with a call LED and a status mode): a
 * picture it takes is a plain grey frame, saved as JPEG.
 */
public class FrontCamera extends StandIn
{
	public byte nLEDMode = 0;
	public byte nStatusMode = 0;

	public void setLEDMode(byte nMode) { nLEDMode = nMode; ask("setLEDMode " + nMode); }
	public void setStatusMode(byte nMode) { nStatusMode = nMode; ask("setStatusMode " + nMode); }

	public boolean savePicture(String strPath)
	{
		ask("savePicture " + strPath);
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.DKGRAY);
		try (FileOutputStream out = new FileOutputStream(strPath))
		{
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
