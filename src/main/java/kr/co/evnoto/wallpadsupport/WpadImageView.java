package kr.co.evnoto.wallpadsupport;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * An image (type 0) or a button (type 1) of a screen, sized and placed by WpadScreen. A button shows
 * its pressed image while touched; one built with two image sets switches between its front
 * (normal) and rear (selected) set. "Event off" blocks its touches and shows the disabled image.
 */
public class WpadImageView extends ImageView
{
	public static final int TYPE_IMAGE = 0;
	public static final int TYPE_BUTTON = 1;

	int nType;
	int[] anFront;
	int[] anRear;
	int[] anCurrent;

	public WpadImageView(Context context, int nType, int nWidth, int nHeight, int nNormalResId, int nPressedResId, int nViewId)
	{
		this(context, nType, nWidth, nHeight, new int[] { nNormalResId, nPressedResId }, null, nViewId);
	}

	public WpadImageView(Context context, int nType, int nWidth, int nHeight, int[] anFrontResId, int[] anRearResId, int nViewId)
	{
		super(context);
		this.nType = nType;
		anFront = anFrontResId;
		anRear = anRearResId;
		anCurrent = anFront;
		setId(nViewId);
		setScaleType(ScaleType.FIT_XY);
		setLayoutParams(new RelativeLayout.LayoutParams(WpadScale.getWidth(nWidth), WpadScale.getHeight(nHeight)));
		showImage(anCurrent[0]);
	}

	void showImage(int nResId)
	{
		if (nResId != 0)
			setImageResource(nResId);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		if (!isEnabled())
			return true;
		if (nType == TYPE_BUTTON)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				setPressed(true);
				showImage(anCurrent[1]);
			}
			else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
			{
				setPressed(false);
				showImage(anCurrent[0]);
			}
		}
		return super.dispatchTouchEvent(event);
	}

	/** Blocks touches and shows the disabled image. */
	public void setButtonEventOffEnable(int nDisabledResId)
	{
		setButtonEventOffEnable();
		showImage(nDisabledResId);
	}

	/** Blocks touches. */
	public void setButtonEventOffEnable()
	{
		setEnabled(false);
		setPressed(false);
	}

	/** Lets touches through again and shows the normal image. */
	public void setButtonEventOffDisable()
	{
		setEnabled(true);
		showImage(anCurrent[0]);
	}

	public void setButtonFrontImage()
	{
		anCurrent = anFront;
		setSelected(false);
		showImage(anCurrent[0]);
	}

	public void setButtonRearImage()
	{
		if (anRear == null)
			return;
		anCurrent = anRear;
		setSelected(true);
		showImage(anCurrent[0]);
	}
}
