package kr.co.evnoto.wallpadcall.declare;

/**
 * Design coordinates. Screens are designed on the whole 1280 x 800 panel, while a screen's layout
 * starts under the 110-pixel top bar; a popup's frame stands at (145, 112).
 */
public class Common
{
	public static final int TOPBAR_HEIGHT = 110;
	public static final int POPUP_LEFT = 145;
	public static final int POPUP_TOP = 112;

	public static class ImgPosition
	{
		public static int GetX(int x) { return x; }
		public static int GetY(int y) { return y - TOPBAR_HEIGHT; }
	}

	public static int PopupAlarmMarginLEFT(int x) { return x - POPUP_LEFT; }
	public static int PopupAlarmMarginTOP(int y) { return y - POPUP_TOP; }
}
