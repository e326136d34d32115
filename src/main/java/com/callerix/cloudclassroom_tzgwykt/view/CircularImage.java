/*
 * Replaces ImageView drawing. onDraw turns the drawable into a bitmap, maps it with a shader
 * matrix so it covers a circle centred in the padded area, then strokes a white ring inside the
 * edge. The view's scale type is ignored; super.onDraw runs only when no bitmap can be made.
 */
package com.callerix.cloudclassroom_tzgwykt.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round avatar: draws the image centre-cropped into the largest circle that fits the view, with a
 * thin white ring around it.
 */
public class CircularImage extends ImageView {
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();
	private int mBorderWidth;

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Two density-independent pixels rounded to whole pixels; for example, density 3 gives 6.
		mBorderWidth = (int) (2 * getResources().getDisplayMetrics().density + 0.5f);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// An empty drawable, or a view with no room inside its padding, draws nothing.
		if (drawable == null || w <= 0 || h <= 0) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable, w, h);
		if (bitmap == null) {
			super.onDraw(canvas);
			return;
		}
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		float radius = Math.min(w, h) / 2f;

		// centre-crop the bitmap onto the circle
		float diameter = radius * 2;
		// Taking the larger ratio covers the circle in both directions and crops the longer side.
		// Example: a 200x100 bitmap with diameter 100 gives scale max(0.5, 1) = 1, and the
		// translate shifts it left by 50 to centre it.
		float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
		mShaderMatrix.reset();
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		// CLAMP would repeat edge pixels, but the cover scale keeps the circle inside the bitmap.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, mBitmapPaint);
		if (radius > mBorderWidth) {
			// A stroke is centred on its path, so pulling the radius in by half the width keeps
			// the whole ring inside the circle.
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}

	private static Bitmap toBitmap(Drawable drawable, int w, int h) {
		if (drawable instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable) drawable).getBitmap();
			// A recycled bitmap is refused, so drawing falls back to plain ImageView drawing.
			if (b != null && !b.isRecycled()) {
				return b;
			}
			return null;
		}
		// Drawables with no intrinsic size are rendered at the view's inner size.
		int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
		int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
		try {
			Bitmap b = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			// The drawable's bounds are saved and restored because ImageView keeps using the same
			// drawable. A new bitmap is made on every draw for non-bitmap drawables.
			android.graphics.Rect old = drawable.copyBounds();
			drawable.setBounds(0, 0, bw, bh);
			drawable.draw(c);
			drawable.setBounds(old);
			return b;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
