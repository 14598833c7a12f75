/*
 * Offers a camera shot or a gallery pick and returns the chosen image's file path to the caller as
 * the activity result. Taking a photo first fixes a target file and stores its path, because
 * onActivityResult needs it later. Picking resolves the returned URI to a path through
 * ImageUtilBase. A cancelled result leaves the screen open, and a path that cannot be resolved
 * shows a toast instead of returning.
 */
package com.example.shanghuoclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.ImageUtilBase;

import java.io.File;

/**
 * 选择图片：拍照或从相册选择，返回图片的文件路径(extra KEY_PHOTO_PATH)
 */
public class SelectPicActivity extends Activity implements View.OnClickListener {
	public static final String KEY_PHOTO_PATH = "photo_path";
	private static final int TAKE_PHOTO = 1;
	/**
	 * Request codes that tell onActivityResult which branch produced the result.
	 */
	private static final int PICK_PHOTO = 2;
	private Button btn_take_photo, btn_pick_photo, btn_cancel;
	private String photoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_pic_layout);
		btn_take_photo = (Button) findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_take_photo.setOnClickListener(this);
		btn_pick_photo.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			// The app-specific external pictures directory, or internal files when that directory
			// is unavailable.
			File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			if (dir == null) {
				dir = getFilesDir();
			}
			// Named by the current time in milliseconds, so successive shots get distinct files.
			File photo = new File(dir, System.currentTimeMillis() + ".jpg");
			photoPath = photo.getAbsolutePath();
			Intent take = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			take.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
			startActivityForResult(take, TAKE_PHOTO);
			break;
		case R.id.btn_pick_photo:
			Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pick, PICK_PHOTO);
			break;
		case R.id.btn_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == TAKE_PHOTO) {
			// The camera writes to the file passed as EXTRA_OUTPUT, so the path saved before
			// launching is used instead of anything in data.
			path = photoPath;
		} else if (requestCode == PICK_PHOTO && data != null && data.getData() != null) {
			path = ImageUtilBase.getImagePathFromUri(this, data.getData());
		}
		if (path == null || path.length() == 0) {
			ToastUtil.showShort(this, "选择图片文件不正确");
			return;
		}
		Intent result = new Intent();
		result.putExtra(KEY_PHOTO_PATH, path);
		// Callers receive both the plain path under KEY_PHOTO_PATH and a file URI as the result's
		// data.
		result.setData(Uri.fromFile(new File(path)));
		setResult(RESULT_OK, result);
		finish();
	}
}
