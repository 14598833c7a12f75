/*
 * Runs the in-app update flow: a prompt dialog, then, on confirmation, a progress dialog while a
 * background thread downloads the package into app storage, then an install intent on the main
 * thread. The download thread and the dialog's cancel button share interceptFlag, and UI updates
 * from the thread go through a main-looper Handler.
 */
package com.example.shanghuoclient.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.activity.MyOrderActivity;
import com.example.shanghuoclient.model.ToastUtil;

/**
 * 版本更新：提示有新版本，确定后下载安装包并打开安装
 */
public class UpdateManager {
	private Context mContext;
	private Activity mActivity;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	private TextView mProgressText;
	/**
	 * Written by the cancel button on the UI thread and read by the download loop on another
	 * thread, hence volatile.
	 */
	private volatile boolean interceptFlag = false;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context, Activity activity, Object object) {
		this.mContext = context;
		this.mActivity = activity;
	}

	// 提示有新版本
	public void checkUpdateInfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("软件版本更新");
		// The app name and version come from static fields on MyOrderActivity, which must be
		// filled before this dialog is shown.
		builder.setMessage(MyOrderActivity.appName + MyOrderActivity.latestVersionName
				+ "更新上线，是否下载更新？");
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	// 下载进度
	private void showDownloadDialog() {
		View v = LayoutInflater.from(mActivity).inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		mProgressText = (TextView) v.findViewById(R.id.progress_text);
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("软件版本更新");
		builder.setView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				interceptFlag = true;
			}
		});
		downloadDialog = builder.create();
		downloadDialog.show();
		// Cleared before the thread starts, so a cancel from an earlier download cannot stop this
		// one.
		interceptFlag = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(MyOrderActivity.app_update_url);
			}
		}).start();
	}

	private void download(String url) {
		// Falls back to the internal cache dir when external storage is unavailable; the file name
		// is fixed, so each download overwrites the last one.
		File dir = mContext.getExternalFilesDir(null);
		if (dir == null) {
			dir = mContext.getCacheDir();
		}
		final File apk = new File(dir, "shanghuo.apk");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.connect();
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(apk);
			byte[] buf = new byte[4096];
			int count = 0;
			int n;
			// Checks the cancel flag before each read, so a cancel stops the download within one 4
			// KB chunk.
			while (!interceptFlag && (n = is.read(buf)) > 0) {
				fos.write(buf, 0, n);
				count += n;
				// Computed in long because 30 MB times 100 already exceeds the int range. For
				// example, 4096 of 8000 bytes gives 51%, and an unknown length of -1 keeps the
				// value at 0.
				final int percent = length > 0 ? (int) (count * 100L / length) : 0;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mProgress.setProgress(percent);
						mProgressText.setText(percent + "%");
					}
				});
			}
			fos.close();
			is.close();
			conn.disconnect();
			// A cancelled download returns quietly; the cancel button has already dismissed the
			// dialog.
			if (interceptFlag) {
				return;
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					downloadDialog.dismiss();
					installApk(apk);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					downloadDialog.dismiss();
					ToastUtil.showShort(mContext, "下载失败，请稍后重试");
				}
			});
		}
	}

	// 打开安装包
	private void installApk(File apk) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Needed because mContext may not be an Activity, and starting an Activity from another
		// kind of context requires a new task.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(i);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showShort(mContext, "无法打开安装包");
		}
	}
}
