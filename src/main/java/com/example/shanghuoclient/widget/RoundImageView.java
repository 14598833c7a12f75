/*
 * Clips an ImageView's drawing to the largest circle centred in the view. Example: a 100×60 view
 * gets a circle of radius 30 at (50, 30).
 */
package com.example.shanghuoclient.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）：把图片裁成圆形
 */
public class RoundImageView extends ImageView {
	private final Path mPath = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// addCircle appends to the path, so the reused Path must be reset or circles from earlier
		// draws would build up.
		mPath.reset();
		mPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		// Restoring the saved count removes the clip, so anything drawn on this canvas afterwards
		// is not limited to the circle.
		canvas.restoreToCount(save);
	}
}
