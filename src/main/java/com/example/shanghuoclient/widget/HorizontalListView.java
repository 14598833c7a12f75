/*
 * Lays out an adapter's item views side by side in a single row with no scrolling or view
 * recycling. Registering as the adapter's DataSetObserver sets mDataChanged and requests layout.
 * On the next onLayout the children are rebuilt from the adapter, and on every onLayout they are
 * measured and placed left to right.
 */
package com.example.shanghuoclient.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：把adapter的各项从左到右排成一行
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/**
	 * Marks the children as stale: they are rebuilt from the adapter on the next onLayout, and
	 * otherwise the existing children are reused.
	 */
	private boolean mDataChanged = false;

	/**
	 * Change and invalidation are handled the same way: both force a full rebuild on the next
	 * layout pass.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregisters from the old adapter first, so its later changes no longer trigger layouts
		// of this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// Set even when the new adapter is null, so the old children are removed and the count
		// becomes 0.
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mDataChanged) {
			// 数据变了才重新取各项的View
			mDataChanged = false;
			// The InLayout variants change children without calling requestLayout, which avoids
			// scheduling another layout pass from inside onLayout.
			removeAllViewsInLayout();
			int count = mAdapter == null ? 0 : mAdapter.getCount();
			for (int i = 0; i < count; i++) {
				// No convertView is passed, so the adapter inflates or builds a new view for each
				// position on every rebuild.
				View child = mAdapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					// Items with no params get wrap-content width and match-parent height.
					// Match-parent then becomes an AT_MOST limit in the measure step below.
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				// Index -1 appends, so the order of children follows the adapter positions.
				addViewInLayout(child, -1, lp, true);
			}
		}
		int height = bottom - top;
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// A fixed width is measured EXACTLY and any other width is UNSPECIFIED, so the child
			// takes its natural width. Likewise a fixed height is EXACTLY and any other height is
			// capped at this view's height. Example: view height 120 with MATCH_PARENT (-1) gives
			// AT_MOST 120.
			child.measure(lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			int w = child.getMeasuredWidth();
			// Each child starts at the right edge of the previous one, beginning at the left
			// padding. Its top sits at the top padding, and the row is not clipped to or wrapped
			// at this view's width.
			child.layout(x, getPaddingTop(), x + w, getPaddingTop() + child.getMeasuredHeight());
			x += w;
		}
	}
}
