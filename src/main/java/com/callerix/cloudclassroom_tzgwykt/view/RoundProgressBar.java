/*
 * Draws a ring and an arc whose sweep is progress out of max, and optionally the percentage in the
 * middle. Colours, sizes, max and the text switch come from XML attributes, with built-in
 * defaults. The setters keep progress within 0..max under the instance lock and request a redraw;
 * onDraw copies progress and max under the same lock before drawing.
 */
package com.callerix.cloudclassroom_tzgwykt.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.callerix.cloudclassroom_tzgwykt.R;

/**
 * Circular download progress: a grey ring with a coloured arc from 12 o'clock clockwise for
 * progress/max. Optionally (textIsDisplayable) the percentage is drawn in the middle; by default
 * it is off because the download icon sits on top of the ring.
 * setProgress/setMax may be called from any thread.
 */
public class RoundProgressBar extends View {
	/**
	 * Paint and oval are reused by every draw, so onDraw sets style, stroke width and colour
	 * itself instead of relying on earlier values.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	private int max;
	private int progress;
	private boolean textIsDisplayable;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The default text size 11 and ring width 2 are density-independent units turned into
		// pixels: at density 3 they are 33 px and 6 px.
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.rgb(0xD9, 0xD9, 0xD9));
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor,
				Color.rgb(0x21, 0x96, 0xF3));
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.rgb(0x21, 0x96, 0xF3));
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 11 * density);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 2 * density);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, false);
		a.recycle();
		// A max of 0 or less from XML falls back to 100, so the divisions by max in onDraw always
		// have a positive divisor.
		if (max <= 0) {
			max = 100;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		// Half the stroke is taken off so the ring stays inside the padded area: 48 px with a 2 px
		// stroke gives radius 23.
		float radius = Math.min(w, h) / 2f - roundWidth / 2f;
		if (radius <= 0) {
			return;
		}

		// background ring
		paint.setShader(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(cx, cy, radius, paint);

		int p;
		int m;
		// Both values are read together so a setMax on another thread cannot pair a new max with
		// an old progress.
		synchronized (this) {
			p = progress;
			m = max;
		}
		// progress arc
		if (p > 0) {
			paint.setColor(roundProgressColor);
			oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
			// Starts at -90 degrees, the top, and sweeps clockwise: progress 25 of 100 sweeps 90
			// degrees.
			canvas.drawArc(oval, -90, 360f * p / m, false, paint);
		}

		if (textIsDisplayable && p > 0) {
			// Multiplied as a long so a large progress cannot overflow before the division.
			int percent = (int) (100L * p / m);
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			String text = percent + "%";
			float textWidth = paint.measureText(text);
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Ascent is negative, so subtracting half of ascent plus descent puts the text's
			// vertical middle on cy.
			canvas.drawText(text, cx - textWidth / 2f, cy - (fm.ascent + fm.descent) / 2f, paint);
		}
	}

	/** Values below 1 are ignored. The progress is clamped to the new maximum. */
	public synchronized void setMax(int max) {
		if (max < 1) {
			return;
		}
		this.max = max;
		if (progress > max) {
			progress = max;
		}
		// postInvalidate lets the redraw be requested from a thread other than the UI thread.
		postInvalidate();
	}

	public synchronized int getProgress() {
		return progress;
	}

	/** Clamped to 0..max. */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		postInvalidate();
	}
}
