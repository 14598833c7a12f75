/*
 * Draws a light grey rule under every text line of an EditText. The rules are painted before the
 * normal text drawing, so the text appears on top of them.
 */
package com.example.shanghuoclient.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 每行文字下面画一条横线的输入框
 */
public class LineEditText extends EditText {
	private final Rect mRect = new Rect();
	private final Paint mPaint = new Paint();

	public LineEditText(Context context) {
		super(context);
		init();
	}

	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xFFDDDDDD);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getLineCount();
		for (int i = 0; i < count; i++) {
			// getLineBounds fills mRect with the line's box and returns its baseline y; the rule
			// goes 2 px below that and spans the box width.
			int baseline = getLineBounds(i, mRect);
			canvas.drawLine(mRect.left, baseline + 2, mRect.right, baseline + 2, mPaint);
		}
		super.onDraw(canvas);
	}
}
