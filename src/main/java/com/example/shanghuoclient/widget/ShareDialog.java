/*
 * Shows a bottom-anchored, full-width dialog with five share buttons. Every button dismisses the
 * dialog, and each one except cancel first shows a "not supported" toast.
 */
package com.example.shanghuoclient.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.model.ToastUtil;

/**
 * 分享面板：微信、朋友圈、QQ、微博、取消。没有接入分享SDK，点分享目标只提示暂不支持。
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
	private Context mContext;

	public ShareDialog(Context context, Bitmap bitmap, String content, String imageUrl) {
		// The dialog style is passed to the Dialog constructor because the window gravity and size
		// set below change only placement, not the theme.
		super(context, R.style.DialogStyleBottom);
		this.mContext = context;
		setContentView(R.layout.dialog_share);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Window settings are made after setContentView, stretching the dialog to full width and
		// wrapping its height.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		((Button) findViewById(R.id.share_weixin)).setOnClickListener(this);
		((Button) findViewById(R.id.share_pengyouquan)).setOnClickListener(this);
		((Button) findViewById(R.id.share_qq)).setOnClickListener(this);
		((Button) findViewById(R.id.share_weibo)).setOnClickListener(this);
		((Button) findViewById(R.id.share_cancel)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The toast uses the context that was passed in, which is kept in mContext for this
		// purpose.
		if (v.getId() != R.id.share_cancel) {
			ToastUtil.showShort(mContext, "暂不支持分享");
		}
		dismiss();
	}
}
