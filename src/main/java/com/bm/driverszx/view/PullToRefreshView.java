/*
 * A vertical layout that wraps an AdapterView child, adds a header above it and a footer below it,
 * and lets the user drag the header out at the list's top or the footer out at its bottom.
 * Interception decides when a drag belongs to this view rather than the list, and the touch
 * handler then sizes the header or footer to the drag distance. On release it either starts a
 * refresh and calls the listener or collapses the view. Each side keeps its own state, moving from
 * pull to release to refreshing. While either side is refreshing no new drag starts, and the owner
 * ends it with the matching complete method.
 */
package com.bm.driverszx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bm.driverszx.R;

/**
 * 
 * @todo 下拉刷新、上拉加载更多，包住一个 AdapterView
 *
 */
public class PullToRefreshView extends LinearLayout {
	// 刷新状态
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	// 拉动方向
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private View mHeaderView;
	private View mFooterView;
	private TextView mHeaderTextView;
	private TextView mFooterTextView;
	private ProgressBar mHeaderProgressBar;
	private ProgressBar mFooterProgressBar;
	private AdapterView<?> mAdapterView;
	/**
	 * Drag distance at which release starts a refresh, measured in onFinishInflate and never below
	 * 50dp.
	 */
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	/**
	 * Smallest move that counts as a drag, so taps and small jitters still reach the list.
	 */
	private int mTouchSlop;
	/**
	 * Y of the last down event; every drag distance is measured from it.
	 */
	private int mDownY;
	/**
	 * Side being dragged in the current gesture, set by isRefreshViewScroll and cleared on down
	 * and on release.
	 */
	private int mPullState = PULL_NONE;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
				// 列表占剩下的高度，头部尾部露出时才看得见
				LayoutParams params = (LayoutParams) mAdapterView.getLayoutParams();
				// Weight only shares leftover space, so a zero base height lets the list shrink as
				// the header or footer grows.
				params.height = 0;
				params.weight = 1;
			}
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mFooterView = inflater.inflate(R.layout.refresh_footer, this, false);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		// 松开刷新的距离：头部高度，至少 50dp
		int min = (int) (50 * getResources().getDisplayMetrics().density);
		// Passing 0 gives UNSPECIFIED measure specs, so the layout's natural height can be read
		// before it is attached.
		mHeaderView.measure(0, 0);
		mHeaderViewHeight = Math.max(mHeaderView.getMeasuredHeight(), min);
		mFooterView.measure(0, 0);
		mFooterViewHeight = Math.max(mFooterView.getMeasuredHeight(), min);
		// Index 0 puts the header before every inflated child; the footer is appended after them.
		addView(mHeaderView, 0);
		addView(mFooterView);
		// Both sides start collapsed, hidden and in the pull state.
		onHeaderRefreshComplete();
		onFooterRefreshComplete();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// 列表到顶往下拉或到底往上拉，由自己处理
			if (isRefreshViewScroll(y - mDownY)) {
				changeDistance(y - mDownY);
				// Returning true takes the rest of the gesture from the list; later moves and the
				// release arrive in onTouchEvent.
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getY();
		int action = e.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			mDownY = y;
			mPullState = PULL_NONE;
			// A down that reaches this handler was not taken by a child; returning true keeps the
			// gesture coming here.
			return true;
		}
		// Once a side is chosen, later moves resize it even inside the slop, so dragging back to
		// the start point shrinks it to zero.
		if (mPullState != PULL_NONE || isRefreshViewScroll(y - mDownY)) {
			changeDistance(y - mDownY);
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// 松开时过了高度就刷新，否则收起
			int state = mPullState == PULL_DOWN ? mHeaderState : mFooterState;
			// Only a real up past the threshold refreshes; a cancel collapses the side even when
			// it was past the threshold.
			if (mPullState != PULL_NONE && action == MotionEvent.ACTION_UP && state == RELEASE_TO_REFRESH) {
				refreshing();
			} else if (mPullState == PULL_DOWN) {
				onHeaderRefreshComplete();
			} else if (mPullState == PULL_UP) {
				onFooterRefreshComplete();
			}
			mPullState = PULL_NONE;
		}
		return true;
	}

	// 判断是否开始拉动头部或尾部
	private boolean isRefreshViewScroll(int deltaY) {
		// No drag starts without a list, during any refresh, or within the slop: with a slop of
		// 16px a move of 16 is ignored and 17 counts.
		if (mAdapterView == null || mHeaderState == REFRESHING || mFooterState == REFRESHING
				|| Math.abs(deltaY) <= mTouchSlop) {
			return false;
		}
		// Down is taken only at the list's top and up only at its bottom; otherwise mPullState is
		// left as it was.
		if (deltaY > 0 && isTop()) {
			mPullState = PULL_DOWN;
		} else if (deltaY < 0 && isBottom()) {
			mPullState = PULL_UP;
		}
		return mPullState != PULL_NONE;
	}

	private boolean isTop() {
		// An empty list counts as being at its top, and isBottom treats it the same way; otherwise
		// the first item must be visible with its top not above the list's top padding.
		View child = mAdapterView.getChildAt(0);
		return child == null || (mAdapterView.getFirstVisiblePosition() == 0
				&& child.getTop() >= mAdapterView.getPaddingTop());
	}

	private boolean isBottom() {
		// Otherwise the last item must be visible with its bottom inside the list's height.
		View child = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
		return child == null || (mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
				&& child.getBottom() <= mAdapterView.getHeight());
	}

	// 按拉动距离露出头部或尾部，过了高度提示松开
	private void changeDistance(int deltaY) {
		if (mPullState == PULL_DOWN) {
			// Clamped at zero, because a negative height would be read as MATCH_PARENT or
			// WRAP_CONTENT.
			int distance = Math.max(deltaY, 0);
			setShowHeight(mHeaderView, distance);
			// With a 60px header, a 59px drag stays in the pull state and a 60px drag switches to
			// release.
			mHeaderState = distance >= mHeaderViewHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
			mHeaderTextView.setText(mHeaderState == RELEASE_TO_REFRESH ? R.string.pull_to_refresh_release_label
					: R.string.pull_to_refresh_pull_label);
		} else if (mPullState == PULL_UP) {
			// An upward drag has a negative delta, so it is negated: moving from 170 to 20 gives
			// -150 and a 150px footer.
			int distance = Math.max(-deltaY, 0);
			setShowHeight(mFooterView, distance);
			mFooterState = distance >= mFooterViewHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
			mFooterTextView.setText(mFooterState == RELEASE_TO_REFRESH ? R.string.pull_to_refresh_footer_release_label
					: R.string.pull_to_refresh_footer_pull_label);
		}
	}

	// 设置露出的高度，0 为隐藏
	private void setShowHeight(View view, int height) {
		LayoutParams params = (LayoutParams) view.getLayoutParams();
		params.height = height;
		view.setLayoutParams(params);
		// WRAP_CONTENT is negative, not zero, so the refreshing call leaves the view visible.
		view.setVisibility(height == 0 ? View.GONE : View.VISIBLE);
	}

	// 显示正在刷新并通知监听
	private void refreshing() {
		// Any state other than PULL_DOWN is treated as the footer; this is reached only when a
		// side was chosen.
		if (mPullState == PULL_DOWN) {
			mHeaderState = REFRESHING;
			// While refreshing, the side takes its natural height instead of the drag distance.
			setShowHeight(mHeaderView, LayoutParams.WRAP_CONTENT);
			mHeaderTextView.setText(R.string.pull_to_refresh_refreshing_label);
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			if (mOnHeaderRefreshListener != null) {
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			}
		} else {
			mFooterState = REFRESHING;
			setShowHeight(mFooterView, LayoutParams.WRAP_CONTENT);
			mFooterTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
			mFooterProgressBar.setVisibility(View.VISIBLE);
			if (mOnFooterRefreshListener != null) {
				mOnFooterRefreshListener.onFooterRefresh(this);
			}
		}
	}

	// 头部刷新完成，收起头部
	public void onHeaderRefreshComplete() {
		// Also used to collapse an unfinished drag; until the owner calls it after a refresh, no
		// new drag can start.
		mHeaderState = PULL_TO_REFRESH;
		setShowHeight(mHeaderView, 0);
		mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
		mHeaderProgressBar.setVisibility(View.GONE);
	}

	// 尾部加载完成，收起尾部
	public void onFooterRefreshComplete() {
		mFooterState = PULL_TO_REFRESH;
		setShowHeight(mFooterView, 0);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
		mFooterProgressBar.setVisibility(View.GONE);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/**
	 * Called synchronously from the touch handler, once for each release past the header
	 * threshold.
	 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

}
