/*
 * Adds a red numeric badge to any View by re-parenting it: a FrameLayout subclass that holds both
 * the target and the badge takes the target's place in its parent. setText, show and hide then act
 * on that badge, which starts hidden.
 */
package com.example.shanghuoclient.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 小红点数字角标：把目标View包进一个FrameLayout（原位置、原布局参数），角标放在右上角。
 * 对同一个目标再次创建时沿用已有的角标，不会叠加。
 */
public class BadgeView {
	private TextView badge;

	public BadgeView(Context context, View target) {
		// With a null context or target, badge stays null and every later call does nothing.
		if (context == null || target == null) {
			return;
		}
		ViewParent parent = target.getParent();
		if (parent instanceof BadgeContainer) {
			badge = ((BadgeContainer) parent).badge;
			return;
		}
		badge = new TextView(context);
		// Sizes are dp scaled by density: at density 2 the badge is at least 32 by 32 px, with 6
		// px side padding.
		float density = context.getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.OVAL);
		bg.setColor(Color.RED);
		badge.setBackgroundDrawable(bg);
		badge.setTextColor(Color.WHITE);
		badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		badge.setGravity(Gravity.CENTER);
		int size = (int) (16 * density);
		badge.setMinWidth(size);
		badge.setMinHeight(size);
		int pad = (int) (3 * density);
		badge.setPadding(pad, 0, pad, 0);
		badge.setVisibility(View.GONE);
		// If the target has no ViewGroup parent yet, the badge is built but never attached, so
		// show makes nothing appear.
		if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			// Index and layout params are read before removeView, so the container drops into the
			// same slot with the same params.
			int index = group.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			group.removeView(target);
			BadgeContainer container = new BadgeContainer(context, badge);
			group.addView(container, index, lp);
			container.addView(target, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Added after the target so the FrameLayout draws the badge on top, pinned to the
			// top-right corner.
			container.addView(badge, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.TOP | Gravity.RIGHT));
			group.invalidate();
		}
	}

	public void setText(String text) {
		if (badge != null) {
			badge.setText(text);
		}
	}

	public void show() {
		if (badge != null) {
			badge.setVisibility(View.VISIBLE);
		}
	}

	public void hide() {
		if (badge != null) {
			badge.setVisibility(View.GONE);
		}
	}

	// 包住目标View的容器，记住它的角标
	private static class BadgeContainer extends FrameLayout {
		final TextView badge;

		BadgeContainer(Context context, TextView badge) {
			super(context);
			this.badge = badge;
		}
	}
}
