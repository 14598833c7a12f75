/*
 * Runs a ViewPager slideshow: once start() has been called, a self-reposting Runnable on the
 * main-thread Handler advances one page every mInterval milliseconds. The loop is paused by
 * removing the Runnable when the view leaves the window, and it is reposted on reattach only if
 * start() was called before. Both start() and reattach remove any pending post before posting, so
 * at most one post from this class is queued.
 */
package com.example.shanghuoclient.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的ViewPager：start()后每隔interval毫秒翻到下一页
 */
public class AutoScrollViewPager extends ViewPager {
	private long mInterval = 3000;
	/**
	 * Remembers that start() was called, so that onAttachedToWindow knows whether to resume the
	 * loop.
	 */
	private boolean mStarted = false;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Reposts itself at the end of every run, so the loop continues until removeCallbacks takes it
	 * off the queue. Each repost reads mInterval again.
	 */
	private final Runnable mScroll = new Runnable() {
		@Override
		public void run() {
			// A page turn needs an adapter with two or more pages; otherwise this run only
			// schedules the next check.
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				setCurrentItem(getCurrentItem() + 1);
			}
			mHandler.postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes effect from the next post, because the Runnable reads mInterval each time it reposts.
	 * The post already queued keeps its old delay.
	 */
	public void setInterval(long interval) {
		mInterval = interval;
	}

	// 翻页动画时长倍数（不使用）
	public void setAutoScrollDurationFactor(double factor) {
	}

	public void start() {
		mStarted = true;
		// Removing first means calling start() twice does not queue two Runnables, which would
		// turn pages twice as often.
		mHandler.removeCallbacks(mScroll);
		mHandler.postDelayed(mScroll, mInterval);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mStarted) {
			// Resumes only a loop that start() began; the earlier detach removed the pending post.
			mHandler.removeCallbacks(mScroll);
			mHandler.postDelayed(mScroll, mInterval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// 不在界面上时暂停轮播
		mHandler.removeCallbacks(mScroll);
		super.onDetachedFromWindow();
	}
}
