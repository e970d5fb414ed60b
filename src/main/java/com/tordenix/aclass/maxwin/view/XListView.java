/*
 * Tracks two separate operations, refresh and load-more, each with an enable flag and an
 * in-progress flag. Refresh starts from a header tap, or from a drag that pulls more than
 * PULL_REFRESH_DELTA pixels while the first row is showing. Load-more starts from a footer tap, or
 * when scrolling stops with the last row visible. Each start calls the listener once and then
 * blocks repeats until the owner calls stopRefresh or stopLoadMore. The list keeps its scroll
 * callbacks for itself and passes them on to any listener the owner sets.
 */
package com.tordenix.aclass.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a header row (position 0) that refreshes when pulled down or tapped, and a
 * footer row that loads more when tapped or when the list is scrolled to its end.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 下拉刷新的头部 */
	public LinearLayout mHeaderView;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private TextView mFooterHint;
	private IXListViewListener mListViewListener;
	private OnScrollListener mScrollListener;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	/**
	 * -1 means no gesture is active, so a move without a preceding down counts as zero distance.
	 */
	private float mLastY = -1;
	/**
	 * Downward distance pulled in the current gesture, never below zero.
	 */
	private float mPulled;
	/** 下拉超过该距离（像素）松开即刷新 */
	private static final int PULL_REFRESH_DELTA = 50;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		mHeaderView.addView(mHeaderHint);
		mHeaderView.addView(mHeaderTime);
		mHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startRefresh();
			}
		});
		// Added as not selectable, so it takes no item clicks. It occupies position 0, which the
		// pull check in onTouchEvent relies on.
		addHeaderView(mHeaderView, null, false);

		LinearLayout footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		mFooterHint = new TextView(context);
		mFooterHint.setText("查看更多");
		mFooterHint.setPadding(0, 20, 0, 20);
		// Hidden until setPullLoadEnable(true) is called.
		mFooterHint.setVisibility(View.GONE);
		footer.addView(mFooterHint);
		mFooterHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// Registered through super, so the overridden setOnScrollListener below doesn't store this
		// list as its own forwarding target.
		super.setOnScrollListener(this);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Only the texts are hidden. The header row stays, and a tap on it returns early in
		// startRefresh.
		mHeaderHint.setVisibility(enable ? View.VISIBLE : View.GONE);
		mHeaderTime.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * The owner must call this when its refresh finishes, or no further refresh can start.
	 */
	public void stopRefresh() {
		mPullRefreshing = false;
		mHeaderHint.setText("下拉刷新");
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterHint.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void startRefresh() {
		if (!mEnablePullRefresh || mPullRefreshing) {
			return;
		}
		mPullRefreshing = true;
		mHeaderHint.setText("正在刷新...");
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPulled = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Counts only while the first row is showing and the user is pulling down or has
			// already pulled; upward moves shrink mPulled. Example: a down at y 100 followed by
			// moves to 130 and 160 gives 30 and then 60, which is past 50, so the hint changes.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0 && (mPulled > 0 || dy > 0)) {
				mPulled = Math.max(0, mPulled + dy);
				mHeaderHint.setText(mPulled > PULL_REFRESH_DELTA ? "松开刷新数据" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// Only a real lift refreshes; a cancelled gesture just resets the hint.
			if (mPulled > PULL_REFRESH_DELTA && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				startRefresh();
			} else if (!mPullRefreshing) {
				mHeaderHint.setText("下拉刷新");
			}
			mPulled = 0;
			break;
		default:
			break;
		}
		// ListView still handles scrolling for every event.
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer rows, so this fires once the footer row itself
		// is on screen.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
