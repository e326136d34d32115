/*
 * Keeps one matrix that maps the drawable onto the view: fitImage sets it to the fitted, centred
 * state, and pinch, drag and double tap then scale or move it. Zoom is the matrix scale divided by
 * the fitted scale, so 1 means fitted. After each gesture change, fixTranslation pulls the image
 * back so no gap opens at an edge, and the matrix is applied again with setImageMatrix. While a
 * drawable is set, onTouchEvent also decides on every event whether the parent may take the
 * gesture.
 */
package com.callerix.cloudclassroom_tzgwykt.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Photo view with pinch zoom (1x..4x of the fitted size), drag while zoomed and double tap to
 * toggle 2x / fit. The image starts centred and fitted inside the view. While zoomed and not at
 * an image edge, the parent (a ViewPager) is asked not to take the drag.
 */
public class ZoomImageView extends ImageView {
	/**
	 * The zoom limits are relative to the fitted scale mBaseScale, not to the drawable's own
	 * pixels.
	 */
	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private final Matrix mMatrix = new Matrix();
	private final float[] mValues = new float[9];
	/**
	 * Scale that fits the drawable in the view; a zoom of 1 means the matrix scale equals this.
	 */
	private float mBaseScale = 1f;
	/**
	 * False until a fit has run with both a sized view and a drawable; while false, a touch tries
	 * the fit again.
	 */
	private boolean mFitted = false;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Calls super because the override below ignores every call.
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						// Example: at zoom 3 a pinch factor of 1.5 would give 4.5, so the factor
						// becomes 4/3 and the zoom stops at 4; a result below 1 is set back to
						// exactly 1.
						float current = getCurrentZoom();
						float target = current * factor;
						if (target < 1f) {
							factor = 1f / current;
						} else if (target > MAX_SCALE) {
							factor = MAX_SCALE / current;
						}
						mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						fixTranslation();
						setImageMatrix(mMatrix);
						return true;
					}
				});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// At the fitted size, with a small margin for float error, the drag is not taken
				// here.
				if (getCurrentZoom() <= 1.01f) {
					return false;
				}
				// The distances are previous minus current position, so they are negated to move
				// the image with the finger.
				mMatrix.postTranslate(-distanceX, -distanceY);
				fixTranslation();
				setImageMatrix(mMatrix);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (getCurrentZoom() > 1.01f) {
					fitImage();
				} else {
					mMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
					fixTranslation();
					setImageMatrix(mMatrix);
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		});
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// always MATRIX: the matrix is managed here
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Marked unfitted first, so if the view has no size yet the fit runs again on the first
		// touch or in onSizeChanged.
		mFitted = false;
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** Scales the image to fit inside the view and centres it (zoom 1). */
	private void fitImage() {
		if (mMatrix == null) {
			// called from the ImageView constructor, before the fields are set
			return;
		}
		Drawable d = getDrawable();
		int vw = getWidth();
		int vh = getHeight();
		if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// Example: a 2000 x 1000 image in a 1080 x 1920 view gives scale 0.54, an image 1080 x 540
		// that is moved down 690 px to be centred.
		mBaseScale = Math.min((float) vw / dw, (float) vh / dh);
		mMatrix.reset();
		mMatrix.postScale(mBaseScale, mBaseScale);
		mMatrix.postTranslate((vw - dw * mBaseScale) / 2f, (vh - dh * mBaseScale) / 2f);
		setImageMatrix(mMatrix);
		mFitted = true;
	}

	private float getCurrentZoom() {
		mMatrix.getValues(mValues);
		// Every scale applied here is uniform, so the x scale alone gives the zoom.
		return mValues[Matrix.MSCALE_X] / mBaseScale;
	}

	private RectF getImageRect() {
		Drawable d = getDrawable();
		RectF rect = new RectF();
		if (d != null) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mMatrix.mapRect(rect);
		}
		return rect;
	}

	/** Keeps the image covering the view where it is larger than the view, centred where not. */
	private void fixTranslation() {
		RectF rect = getImageRect();
		int vw = getWidth();
		int vh = getHeight();
		float dx = 0;
		float dy = 0;
		// Per axis, an image no wider than the view is centred; a wider one is moved so that its
		// edge meets the view's edge wherever a gap opened.
		if (rect.width() <= vw) {
			dx = (vw - rect.width()) / 2f - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < vw) {
			dx = vw - rect.right;
		}
		if (rect.height() <= vh) {
			dy = (vh - rect.height()) / 2f - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < vh) {
			dy = vh - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		if (!mFitted) {
			fitImage();
		}
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);

		ViewParent parent = getParent();
		if (parent != null) {
			// The parent may not intercept during a touch with more than one finger, or while
			// zoomed in and away from both horizontal edges; otherwise it may take the swipe.
			boolean keep = event.getPointerCount() > 1 || (getCurrentZoom() > 1.01f && !atHorizontalEdge());
			parent.requestDisallowInterceptTouchEvent(keep);
		}
		return true;
	}

	private boolean atHorizontalEdge() {
		RectF rect = getImageRect();
		// Within 1 px of either edge counts as at the edge, so the parent can take a horizontal
		// swipe in either direction.
		return rect.left >= -1 || rect.right <= getWidth() + 1;
	}
}
