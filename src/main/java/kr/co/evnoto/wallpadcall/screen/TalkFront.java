package kr.co.evnoto.wallpadcall.screen;

import kr.co.evnoto.wallpadsupport.WpadImageView;

/**
 * The main wallpad's front-door screen is not part of this program; the call engine reaches only
 * its talk button, which stays null while no such screen is shown.
 */
public class TalkFront
{
	public static WpadImageView BTN_TALK = null;
}
