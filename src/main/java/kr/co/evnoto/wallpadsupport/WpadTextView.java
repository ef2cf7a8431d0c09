package kr.co.evnoto.wallpadsupport;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** A text of a screen, sized and placed by WpadScreen; bBold sets bold, bMultiLine lets it wrap. */
public class WpadTextView extends TextView
{
	public WpadTextView(Context context, boolean bBold, int nWidth, int nHeight, int nGravity, int nTextColor, int nTextSize, boolean bMultiLine, int nViewId)
	{
		super(context);
		setId(nViewId);
		setLayoutParams(new RelativeLayout.LayoutParams(WpadScale.getWidth(nWidth), WpadScale.getHeight(nHeight)));
		setGravity(nGravity);
		setTextColor(nTextColor);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, nTextSize);
		setSingleLine(!bMultiLine);
		if (bBold)
			setTypeface(Typeface.DEFAULT_BOLD);
	}
}
