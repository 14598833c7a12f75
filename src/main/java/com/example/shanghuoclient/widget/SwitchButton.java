/*
 * Draws an on/off switch whose checked state is toggled by CompoundButton's click handling. The
 * view always measures at a fixed 50×28 dp. onDraw paints the track green or grey and places a
 * white thumb at the right or left end.
 */
package com.example.shanghuoclient.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换选中状态，选中为绿色，未选中为灰色
 */
public class SwitchButton extends CompoundButton {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public SwitchButton(Context context) {
		super(context);
		init();
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// CompoundButton toggles its checked state in performClick, so the view must be clickable
		// to switch at all.
		setClickable(true);
		setFocusable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Ignores the parent's measure specs. Example: density 2.0 gives 100×56 px.
		setMeasuredDimension((int) (50 * density), (int) (28 * density));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// Using half the height as the corner radius makes both track ends semicircles; the thumb
		// is centred on one of those semicircles.
		float r = h / 2f;
		mPaint.setColor(isChecked() ? 0xFF4CD964 : 0xFFCCCCCC);
		mRect.set(0, 0, w, h);
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(0xFFFFFFFF);
		float cx = isChecked() ? w - r : r;
		// A radius of r - 2 leaves a 2 px ring of track colour around the thumb.
		canvas.drawCircle(cx, r, r - 2, mPaint);
	}
}
