/*
 * Extends ListView with pull-down refresh and pull-up or tap-to-load-more. A header row is added
 * once in init, and the footer is added once on the first setAdapter. onTouchEvent tracks raw Y
 * movement: a downward drag at the top grows the header, and an upward drag at the bottom builds
 * mPullUpDistance. On release, a drag past the threshold calls the listener's onRefresh or
 * onLoadMore. The caller ends each action with stopRefresh or stopLoadMore; until then,
 * mPullRefreshing or mPullLoading blocks a repeat.
 */
package com.example.shanghuoclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.shanghuoclient.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView。
 * 头部一直占第0行，所以列表项的位置要减1。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Finger travel is divided by this factor to get the change in header height. Example: a 108
	 * px drag grows the header by 60 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;
	/**
	 * -1 means no previous Y is known; onTouchEvent then takes the current event's Y, so the first
	 * delta is 0 rather than a jump.
	 */
	private float mLastY = -1;

	private View mHeaderView;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	/**
	 * Two uses: the header must be pulled past this height to trigger a refresh, and the header is
	 * held at this height while the refresh runs.
	 */
	private int mHeaderHeight;
	private int mHeaderVisibleHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mFooterAdded = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * Total upward drag in the current gesture, never below 0. It is compared against
	 * mLoadMoreDistance and reset on DOWN and on release.
	 */
	private float mPullUpDistance;
	private int mLoadMoreDistance;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Thresholds are in dp. Example: density 2.0 gives 120 px to refresh and 100 px to load
		// more.
		mHeaderHeight = (int) (60 * density);
		mLoadMoreDistance = (int) (50 * density);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		// The header is added as a non-selectable row with no data.
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		// The footer content stays hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// startLoadMore ignores the tap unless loading is enabled and no load is already
				// running.
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，且要在setAdapter之前
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE rather than GONE keeps the header content's layout space.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Clears any unfinished load so the footer accepts a new one, and resets the hint to
			// its normal text.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(false);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	public void stopRefresh() {
		// Calling stopRefresh when no refresh is running does nothing, so it is harmless to call
		// after every data reply.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
			setHeaderState(false);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(false);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	// 隐藏头部和底部的内容，头部这一行仍在（位置不变）
	public void goneView() {
		mHeaderContent.setVisibility(View.GONE);
		mFooterContent.setVisibility(View.GONE);
	}

	// 底部显示没有更多了
	public void showText() {
		mFooterContent.setVisibility(View.VISIBLE);
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText("已加载到底部");
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		// The flag is set before the listener is called, so a tap or pull during the callback
		// cannot start a second load.
		mPullLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		// The footer uses the header's "loading" string.
		mFooterHint.setText(R.string.xlistview_header_hint_loading);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void setFooterState(boolean ready) {
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText(ready ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	private void setHeaderState(boolean ready) {
		// While a refresh is running, the loading text wins regardless of ready.
		if (mPullRefreshing) {
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText(ready ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
	}

	private void setHeaderHeight(int height) {
		// Negative results clamp to 0. Example: a header at 30 px with a -100 px move gives 30 +
		// (-55) = -25, which becomes 0.
		mHeaderVisibleHeight = Math.max(0, height);
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = mHeaderVisibleHeight;
		mHeaderContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose DOWN never reached this method.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Row 0 is the header, so this checks that the list is at the top. Once the header is
			// open, upward moves also take this branch and shrink it; with the header closed, only
			// downward moves do.
			if (getFirstVisiblePosition() == 0 && mEnablePullRefresh && !mPullRefreshing
					&& (mHeaderVisibleHeight > 0 || deltaY > 0)) {
				// 下拉：头部变高
				setHeaderHeight(mHeaderVisibleHeight + (int) (deltaY / OFFSET_RADIO));
				// Hint switches to "ready" once the header is taller than mHeaderHeight. Example:
				// at density 2.0 this needs more than 120 px of header, which is about 216 px of
				// drag.
				setHeaderState(mHeaderVisibleHeight > mHeaderHeight);
				// Keeps the list pinned to the header row while the header grows.
				setSelection(0);
			} else if (getLastVisiblePosition() == getCount() - 1 && mEnablePullLoad
					&& !mPullLoading && (mPullUpDistance > 0 || deltaY < 0)) {
				// 上拉：超过一定距离松开就加载更多
				mPullUpDistance = Math.max(0, mPullUpDistance - deltaY);
				// Moving up (negative delta) adds to the distance and moving down takes it away.
				// The footer hint reads "ready" only past mLoadMoreDistance.
				setFooterState(mPullUpDistance > mLoadMoreDistance);
			}
			break;
		default:
			// Every action other than DOWN and MOVE ends the gesture, including UP and CANCEL.
			mLastY = -1;
			if (mHeaderVisibleHeight > 0 && !mPullRefreshing) {
				if (mEnablePullRefresh && mHeaderVisibleHeight > mHeaderHeight) {
					// The flag is set before setHeaderState so the hint shows loading text, and
					// the header is held at mHeaderHeight until stopRefresh.
					mPullRefreshing = true;
					setHeaderState(false);
					setHeaderHeight(mHeaderHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			if (mPullUpDistance > 0) {
				// The decision is read before the distance is reset, and the reset happens whether
				// or not a load starts.
				boolean load = mPullUpDistance > mLoadMoreDistance;
				mPullUpDistance = 0;
				if (load) {
					startLoadMore();
				} else if (!mPullLoading && mEnablePullLoad) {
					// A short pull turns the footer's "ready" hint back to normal without loading.
					setFooterState(false);
				}
			}
			break;
		}
		// The event is always passed to ListView, so normal scrolling continues alongside the pull
		// tracking.
		return super.onTouchEvent(ev);
	}
}
