/*
 * Static helpers for a picked photo that fit together as a chain: resolve the Uri to a file path,
 * read its EXIF rotation, decode a downsampled Bitmap, and then rotate it upright.
 */
package com.example.shanghuoclient.utils;

import java.io.IOException;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 选取图片的工具：路径、旋转角度、缩小解码、旋转
 */
public class ImageUtilBase {

	// 从Uri得到图片的文件路径
	public static String getImagePathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// Content Uris go through a media query for the DATA column; any other scheme, such as
		// file, returns the Uri's own path.
		if ("content".equals(uri.getScheme())) {
			String path = null;
			String selection = null;
			String[] args = null;
			// 系统选择器返回的 document/image:<id>，按 id 查媒体库
			if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				// A document id like "image:42" splits to "42", which becomes the _ID filter on
				// the external images table.
				args = new String[] { DocumentsContract.getDocumentId(uri).split(":")[1] };
				selection = MediaStore.Images.Media._ID + "=?";
				uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			}
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, selection, args, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
				cursor.close();
			}
			// Null when the query returns no cursor or no rows.
			return path;
		}
		return uri.getPath();
	}

	// 读取图片的旋转角度
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Flipped, transposed or missing orientations all map to 0, as does an unreadable
			// file.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	// 按宽高缩小解码
	public static Bitmap getBitmap(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample size while halving again would still meet either target. For example,
		// 4000×3000 with w=800 and h=600 stops at 4 and decodes about 1000×750. An unreadable file
		// leaves outWidth at -1, so sample stays 1 and the decode returns null.
		while (opts.outWidth / (sample * 2) >= w || opts.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	// 旋转图片
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (bitmap == null || angle == 0) {
			// Returns the same instance when there is nothing to rotate; otherwise it returns a
			// new Bitmap and leaves the input as it was.
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
