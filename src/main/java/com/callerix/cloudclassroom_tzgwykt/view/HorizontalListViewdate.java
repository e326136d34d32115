/*
 * Keeps a window of child views for the adapter items that overlap the visible width, and rebuilds
 * that window on every layout pass. Gestures and scroll calls only change the wanted offset
 * mNextX, or start the Scroller, and then request a layout. onLayout clamps that offset, drops
 * children that scrolled out, adds new ones at either end and moves all children by the difference
 * from the old offset. Dropped children wait in a queue and are handed back to the adapter as
 * convertView. The adapter indexes, the display offset and the scroll offsets must change in step,
 * and most of those changes happen under this instance's lock.
 */
package com.callerix.cloudclassroom_tzgwykt.view;

import java.util.LinkedList;
import java.util.Queue;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Horizontally scrolling list (date / month / year pickers). Items come from a ListAdapter and are
 * laid out left to right, recycled as they leave the view; drag and fling scroll, a tap reports
 * the item to the OnItemClickListener. {@link #setSelection(int)} scrolls so that the item is the
 * first visible one (as far as the end of the list allows); {@link #scrollTo(int)} scrolls to a
 * pixel offset.
 */
public class HorizontalListViewdate extends AdapterView<ListAdapter> {
	protected ListAdapter mAdapter;
	/**
	 * Adapter position just left of the first child, so -1 while item 0 is the first child; the
	 * child at index i shows position mLeftViewIndex + 1 + i.
	 */
	private int mLeftViewIndex = -1;
	/**
	 * Adapter position of the next item to add on the right, one past the last child.
	 */
	private int mRightViewIndex = 0;
	/** scroll offset of the content (px) at the last layout */
	protected int mCurrentX;
	/** scroll offset wanted at the next layout */
	protected int mNextX;
	/**
	 * Largest allowed scroll offset; it stays Integer.MAX_VALUE until the last item has been added
	 * and its right edge is known.
	 */
	private int mMaxX = Integer.MAX_VALUE;
	/** left position of the first child, relative to the view */
	private int mDisplayOffset = 0;
	protected Scroller mScroller;
	private GestureDetector mGesture;
	/**
	 * Children removed from either end wait here to be passed to getView as convertView.
	 */
	private final Queue<View> mRemovedViewQueue = new LinkedList<View>();
	private OnItemSelectedListener mOnItemSelected;
	private OnItemClickListener mOnItemClicked;
	private OnItemLongClickListener mOnItemLongClicked;
	/**
	 * Set by onChanged; the next onLayout rebuilds all children but keeps the scroll offset.
	 */
	private boolean mDataChanged = false;
	/**
	 * Position asked for by setSelection before any child existed to give an item width; -1 when
	 * none is waiting.
	 */
	private int mPendingSelection = -1;

	public HorizontalListViewdate(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Returns scroll and index state to the start of the list; the Scroller is replaced, which
	 * drops any running scroll, while the gesture detector is created only once.
	 */
	private synchronized void initView() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		mScroller = new Scroller(getContext());
		if (mGesture == null) {
			mGesture = new GestureDetector(getContext(), mOnGesture);
		}
	}

	@Override
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		mOnItemSelected = listener;
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClicked = listener;
	}

	@Override
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		mOnItemLongClicked = listener;
	}

	/**
	 * onChanged keeps the scroll offset and rebuilds at the next layout; onInvalidated drops
	 * everything and goes back to offset 0.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			synchronized (HorizontalListViewdate.this) {
				mDataChanged = true;
			}
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
			invalidate();
			requestLayout();
		}
	};

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered so its changes no longer trigger layouts here.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		reset();
	}

	/**
	 * Clearing the queue too keeps views built by a previous adapter from being passed to the new
	 * one as convertView.
	 */
	private synchronized void reset() {
		initView();
		removeAllViewsInLayout();
		mRemovedViewQueue.clear();
		requestLayout();
	}

	/**
	 * Scrolls so that the item at position is the first visible one. Items are taken to have the
	 * width of the first item; before the first layout the request is kept until the layout.
	 */
	@Override
	public void setSelection(int position) {
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
			return;
		}
		// Example: items 80 px wide and position 5 give a target of 400 px, which onLayout then
		// clamps to mMaxX.
		int itemWidth = getItemWidth();
		if (itemWidth <= 0) {
			mPendingSelection = position;
			requestLayout();
			return;
		}
		mPendingSelection = -1;
		scrollTo(position * itemWidth);
	}

	private int getItemWidth() {
		if (getChildCount() > 0) {
			return getChildAt(0).getMeasuredWidth();
		}
		return 0;
	}

	/**
	 * viewPos -1 appends at the right end and 0 inserts at the left; missing layout params default
	 * to wrap-content width and match-parent height.
	 */
	private void addAndMeasureChild(final View child, int viewPos) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		child.measure(childWidthSpec(params), childHeightSpec(params, getHeight()));
	}

	/**
	 * A fixed pixel width is used exactly; wrap_content and match_parent both become at most the
	 * view's width.
	 */
	private int childWidthSpec(ViewGroup.LayoutParams params) {
		if (params.width > 0) {
			return MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
		}
		return MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);
	}

	/**
	 * match_parent fills the view's height once that is known; before the first layout the height
	 * is 0 and the child gets AT_MOST 0.
	 */
	private static int childHeightSpec(ViewGroup.LayoutParams params, int height) {
		if (params.height > 0) {
			return MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		}
		if (params.height == ViewGroup.LayoutParams.MATCH_PARENT && height > 0) {
			return MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		return MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.AT_MOST);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// wrap_content height: take the height of the first item
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null
				&& mAdapter.getCount() > 0) {
			// Item 0 is measured with unlimited height and then queued for reuse, so the next fill
			// can take it as convertView. Example: an item 40 px tall with 4 px padding top and
			// bottom gives 48; under AT_MOST 30 the view becomes 30.
			View child = mAdapter.getView(0, mRemovedViewQueue.poll(), this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				child.setLayoutParams(params);
			}
			child.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int h = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			mRemovedViewQueue.offer(child);
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				h = Math.min(h, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), h);
		}
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		// initView sets mCurrentX to 0, so putting the old offset into mNextX makes this pass
		// rebuild from item 0 and shift the children back by that offset.
		if (mDataChanged) {
			int oldCurrentX = mCurrentX;
			initView();
			removeAllViewsInLayout();
			mNextX = oldCurrentX;
			mDataChanged = false;
		}
		// While a fling or smooth scroll runs, the Scroller supplies the offset for this frame.
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}

		// dx is how far the children move: positive when scrolling back toward item 0, negative
		// when scrolling on. The three steps use the edges from before the move plus dx, so
		// dropping, adding and positioning must run in this order.
		int dx = mCurrentX - mNextX;
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		mCurrentX = mNextX;

		// Posted so setSelection runs after this layout, when a measured child gives the item
		// width.
		if (mPendingSelection >= 0 && getChildCount() > 0) {
			final int pending = mPendingSelection;
			mPendingSelection = -1;
			post(new Runnable() {
				@Override
				public void run() {
					setSelection(pending);
				}
			});
		}
		// While the scroll is unfinished, another layout is requested on the next message, which
		// moves the animation on frame by frame.
		if (!mScroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	/**
	 * The right side is filled from the last child's right edge, then the left side from the first
	 * child's left edge; with no children both start at 0.
	 */
	private void fillList(final int dx) {
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		fillListRight(edge, dx);

		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		fillListLeft(edge, dx);
	}

	/**
	 * Adds items while their left edge, moved by dx, is still inside the width. When the last item
	 * goes in, mMaxX becomes the offset at which its right edge meets the view's right edge:
	 * content 500 px wide in a 300 px view gives 200, and content narrower than the view gives 0.
	 */
	private void fillListRight(int rightEdge, final int dx) {
		while (rightEdge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
			View child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();
			if (mRightViewIndex == mAdapter.getCount() - 1) {
				mMaxX = mCurrentX + rightEdge - getWidth();
			}
			if (mMaxX < 0) {
				mMaxX = 0;
			}
			mRightViewIndex++;
		}
	}

	/**
	 * Adds earlier items in front while the first child's moved left edge is still right of 0, and
	 * moves mDisplayOffset left by each added width.
	 */
	private void fillListLeft(int leftEdge, final int dx) {
		while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
			View child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			mLeftViewIndex--;
			mDisplayOffset -= child.getMeasuredWidth();
		}
	}

	/**
	 * Drops children that lie wholly outside the view after the move. On the left, each width is
	 * added to mDisplayOffset so the remaining children keep their place; on the right,
	 * mRightViewIndex steps back so those items are added again later.
	 */
	private void removeNonVisibleItems(final int dx) {
		View child = getChildAt(0);
		while (child != null && child.getRight() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth();
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mLeftViewIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mRightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	/**
	 * mDisplayOffset, moved by dx, is the first child's new left; children follow without gaps and
	 * are centred vertically, with the top never above 0.
	 */
	private void positionItems(final int dx) {
		if (getChildCount() > 0) {
			mDisplayOffset += dx;
			int left = mDisplayOffset;
			int height = getHeight();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				int childHeight = child.getMeasuredHeight();
				int top = Math.max(0, (height - childHeight) / 2);
				child.layout(left, top, left + childWidth, top + childHeight);
				left += childWidth;
			}
		}
	}

	/** Smoothly scrolls the content to the pixel offset x (clamped to the list). */
	public synchronized void scrollTo(int x) {
		// Starts from mNextX, the latest wanted offset, so a call during a drag goes on from
		// there; onLayout clamps the target.
		mScroller.startScroll(mNextX, 0, x - mNextX, 0);
		requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first, and the gesture detector sees every event either way, so a
		// drag that starts on a clickable item still scrolls.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		synchronized (HorizontalListViewdate.this) {
			// Velocity is negated because a finger moving right lowers the offset; while mMaxX is
			// still Integer.MAX_VALUE the fling has no real upper bound and onLayout clamps later.
			mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
		}
		requestLayout();
		return true;
	}

	protected boolean onDown(MotionEvent e) {
		// Stops a running fling under the finger; returning true lets the detector go on to report
		// scrolls, flings and taps.
		mScroller.forceFinished(true);
		return true;
	}

	private final GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			return HorizontalListViewdate.this.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return HorizontalListViewdate.this.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			synchronized (HorizontalListViewdate.this) {
				// distanceX is the previous x minus the current x, so dragging left raises the
				// offset.
				mNextX += (int) distanceX;
			}
			requestLayout();
			// keep a parent (scroll view / pager) from taking a horizontal drag
			if (getParent() != null && Math.abs(distanceX) > Math.abs(distanceY)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			int i = indexOfChildAt(e);
			if (i >= 0) {
				View child = getChildAt(i);
				// Example: mLeftViewIndex 3 and the tapped child at index 2 give adapter position
				// 6.
				int position = mLeftViewIndex + 1 + i;
				if (mOnItemClicked != null) {
					mOnItemClicked.onItemClick(HorizontalListViewdate.this, child, position,
							mAdapter.getItemId(position));
				}
				// A tap is reported as a selection too, after the click.
				if (mOnItemSelected != null) {
					mOnItemSelected.onItemSelected(HorizontalListViewdate.this, child, position,
							mAdapter.getItemId(position));
				}
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			int i = indexOfChildAt(e);
			if (i >= 0 && mOnItemLongClicked != null) {
				View child = getChildAt(i);
				int position = mLeftViewIndex + 1 + i;
				mOnItemLongClicked.onItemLongClick(HorizontalListViewdate.this, child, position,
						mAdapter.getItemId(position));
			}
		}

		// Returns the index of the child under the touch, comparing in this view's coordinates, or
		// -1 when the touch hits no child.
		private int indexOfChildAt(MotionEvent e) {
			Rect viewRect = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				viewRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
				if (viewRect.contains((int) e.getX(), (int) e.getY())) {
					return i;
				}
			}
			return -1;
		}
	};
}
