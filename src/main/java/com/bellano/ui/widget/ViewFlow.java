package com.bellano.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

/**
 * Horizontal pager over the views of an Adapter: shows one view at a time at full width and
 * moves to the next or previous one when the user swipes sideways. A FlowIndicator attached to
 * it is told of every switch and scroll.
 */
public class ViewFlow extends ViewGroup {

	/** Fling speed in dips per second above which a swipe changes the view. */
	private static final int SNAP_VELOCITY = 600;

	private int mCurrentScreen;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	/**
	 * SNAP_VELOCITY in pixels, e.g. 600 dips at density 2.0 gives 1200 px per second.
	 */
	private int mSnapVelocity;
	private int mMaximumVelocity;
	private float mLastMotionX;
	private float mDownX;
	private boolean mDragging;
	private FlowIndicator mIndicator;

	/** Moves the flow one animation frame further along the running snap. */
	private final Runnable mSnapStep = new Runnable() {
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				postOnAnimation(this);
			}
		}
	};

	/**
	 * Called with the newly shown view and its adapter position after a switch.
	 */
	public interface ViewSwitchListener {
		public void onSwitched(View view, int position);
	}

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mScroller = new Scroller(getContext());
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		mSnapVelocity = (int) (SNAP_VELOCITY * getResources().getDisplayMetrics().density);
	}

	/**
	 * Replaces the shown views with one view per adapter item and goes back to the first one.
	 */
	public void setAdapter(Adapter adapter) {
		// Every adapter view is built and added at once, with no recycling; position i becomes
		// child i.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
		// Stops a running snap first, or its next frame would scroll away from the reset below.
		mScroller.forceFinished(true);
		mCurrentScreen = 0;
		scrollTo(0, 0);
		// An empty adapter reports nothing to the indicator.
		if (getChildCount() > 0 && mIndicator != null) {
			mIndicator.onSwitched(getChildAt(0), 0);
		}
	}

	/**
	 * Attaches the indicator that follows this flow.
	 */
	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		// A null indicator throws here; the indicator is given this flow right away.
		mIndicator.setViewFlow(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Every child is forced to the flow's full width; the height is the tallest child, within
		// what the parent allows.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			// Children sit side by side: at 480 px wide, child 2 spans x 960 to 1440, and showing
			// it means scrollX 960.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, height);
		}
		// Keeps the current view in place when the width changes, e.g. on rotation.
		if (mScroller.isFinished() && !mDragging) {
			scrollTo(mCurrentScreen * width, 0);
		}
	}

	/**
	 * Returning true takes the gesture from the child once the finger has moved sideways past the
	 * touch slop; shorter touches still reach the child.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mDownX = ev.getX();
			// A touch during a snap is taken by the flow rather than the child under it.
			mDragging = !mScroller.isFinished();
			trackVelocity(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// Measured from the down point, not the last point, so slow creeping movement still
			// crosses the slop.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				// Restarts from where dragging begins so the first scroll step does not jump by
				// the slop distance.
				mLastMotionX = ev.getX();
			}
			trackVelocity(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			releaseVelocityTracker();
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no children there is no view to scroll or snap to, so the touch is left to the
		// parent.
		if (getChildCount() == 0) {
			return false;
		}
		// Every event, the down included, feeds the tracker so the release velocity covers the
		// whole gesture.
		trackVelocity(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch during a snap stops it where it is; the release snaps again.
			mDragging = !mScroller.isFinished();
			mScroller.forceFinished(true);
			mLastMotionX = x;
			mDownX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				// A finger moving left gives a positive delta, scrolling towards the next view.
				int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;
				// Clamped to the first and last view: with 3 views 480 px wide, scrollX stays
				// within 0 to 960.
				int maxScroll = (getChildCount() - 1) * getWidth();
				int scrollX = Math.max(0, Math.min(maxScroll, getScrollX() + deltaX));
				scrollTo(scrollX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Pixels per second, capped at the system's maximum fling speed.
			mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// A positive velocity is a swipe to the right and goes back one view; the end checks
			// stop a fling past the first or last view. Otherwise the nearest view wins, e.g.
			// scrollX 700 at width 480 gives (700 + 240) / 480 = view 1.
			if (velocityX > mSnapVelocity && mCurrentScreen > 0) {
				snapToScreen(mCurrentScreen - 1);
			} else if (velocityX < -mSnapVelocity && mCurrentScreen < getChildCount() - 1) {
				snapToScreen(mCurrentScreen + 1);
			} else {
				// A slow drag lands on whichever view covers most of the screen.
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}
			mDragging = false;
			// Released on every up and cancel; the next event obtains a new tracker.
			releaseVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture returns to the current view instead of taking a target from its
			// velocity.
			snapToScreen(mCurrentScreen);
			mDragging = false;
			releaseVelocityTracker();
			break;
		}
		return true;
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * Scrolls smoothly to the given view and reports the switch if it is a different one.
	 */
	private void snapToScreen(int whichScreen) {
		// A target past either end lands on the first or last view.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// Distance from where the flow sits now, so a snap started mid-drag ends exactly on the
		// view's left edge.
		int delta = whichScreen * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0);
		// Drops a pending frame of an earlier snap so only one step loop runs at a time.
		removeCallbacks(mSnapStep);
		postOnAnimation(mSnapStep);
		// The indicator hears only real changes; snapping back to the same view is not reported.
		if (whichScreen != mCurrentScreen) {
			mCurrentScreen = whichScreen;
			if (mIndicator != null) {
				mIndicator.onSwitched(getChildAt(whichScreen), whichScreen);
			}
		}
	}

	/**
	 * Every scroll step, from a drag or a snap, is passed on to the indicator.
	 */
	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}
}
