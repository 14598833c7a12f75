/*
 * Shows one image full screen, loaded by BitmapUtils into show_image from the string passed under
 * IMAGE_KEY in the starting Intent. Tapping either the image or the surrounding layout closes the
 * screen.
 */
package com.example.shanghuoclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.utils.BitmapUtils;

/**
 * 类描述：图片展示界面
 * 
 */

public class ShowImageActivity extends Activity {

	private RelativeLayout show_all;
	private ImageView show_image;
	
	/**
	 * Extra key under which callers pass the image string; getStringExtra returns null when the
	 * extra is missing.
	 */
	public static String IMAGE_KEY = "image_key";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_image);
		
		show_all = (RelativeLayout) findViewById(R.id.show_all);
		show_image = (ImageView) findViewById(R.id.show_image);
		
		Intent intent = getIntent();

		// The image string is read from the launching Intent and handed to BitmapUtils together
		// with the target view.
		BitmapUtils.getUrlImage(this, intent.getStringExtra(IMAGE_KEY), show_image);
		
		show_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		show_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}
}
