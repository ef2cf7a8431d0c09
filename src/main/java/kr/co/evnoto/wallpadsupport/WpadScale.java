package kr.co.evnoto.wallpadsupport;

import android.content.res.Resources;

/** Scales the screens' design sizes (made for a 1280 x 800 panel) to the display. */
public class WpadScale
{
	public static final int DEFAULT_WIDTH_PIXELS = 1280;
	public static final int DEFAULT_HEIGHT_PIXELS = 800;

	public static int getWidthPixels()
	{
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int getWidth(int nDesignX)
	{
		return nDesignX * getWidthPixels() / DEFAULT_WIDTH_PIXELS;
	}

	public static int getHeight(int nDesignY)
	{
		return nDesignY * Resources.getSystem().getDisplayMetrics().heightPixels / DEFAULT_HEIGHT_PIXELS;
	}
}
