/*
 * Styles a TextView as a small count badge in init, which runs from both constructors; each
 * default applies only where the layout has not set a value. There is no count logic, so callers
 * set the text and visibility.
 */
package com.callerix.cloudclassroom_tzgwykt.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Small count badge (unread notices, group messages). A red rounded pill with white bold text.
 * Attributes given in XML (background, text colour, size, gravity) win over these defaults.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		// Checks the background the super constructor already applied from XML, so a layout
		// background replaces the red pill.
		if (getBackground() == null) {
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(Color.parseColor("#E53935"));
			bg.setCornerRadius(dip(9));
			setBackgroundDrawable(bg);
		}
		boolean fromXml = attrs != null;
		// Looks only at attributes written on the tag in the android namespace. A value that comes
		// from a style is not seen here and is overwritten by the default.
		if (!fromXml || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") == null) {
			setTextColor(Color.WHITE);
		}
		if (!fromXml || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textSize") == null) {
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		}
		if (!fromXml || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "gravity") == null) {
			setGravity(Gravity.CENTER);
		}
		setTypeface(Typeface.DEFAULT_BOLD);
		setSingleLine(true);
		setIncludeFontPadding(false);
		// Padding is added only when neither horizontal side has any.
		if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
			setPadding(dip(5), dip(1), dip(5), dip(1));
		}
		// With an 18dp minimum and a 9dp corner radius, a single digit gives a circle and longer
		// text gives a pill.
		setMinWidth(dip(18));
		setMinHeight(dip(18));
	}

	private int dip(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
