/*
 * Lets the logged-in user give a purchased product a star rating and a text comment, then sends
 * both to the shop server in one GET request. onCreate reads the product id, picture path and
 * order id from the launching Intent and the user id from the "shlogin" preferences. initView
 * loads the product picture, sets up the header and attaches a rating-bar listener that keeps
 * commentLevel in step with the stars. Tapping the right header button checks the text and calls
 * evaluateAnnounceAsync, which shows a loading dialog, sends the request and closes the screen
 * when the server answers with success "true".
 */
package com.example.shanghuoclient.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.utils.ImageLoadUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.URLEncoder;

import org.json.JSONObject;

public class EvaluateAnnounceActivity extends Activity implements
		View.OnClickListener {

	private Button backbtn;
	private Button header_right;
	private TextView header_title;
	private RatingBar evaluateannounce_ratingbar;
	private EditText evaluateannounce_edittext;
	private LayoutInflater localInflater;
	ImageView eva_image;
	ImageLoadUtils imageLoadUtils;
	String shangping_pic;
	String shangping_id;
	String ord_id;
	int ratingI;
	/**
	 * Whole-star level sent to the server; it stays 0 until the rating bar reports a change, and
	 * onClick then substitutes 5.
	 */
	int commentLevel;
	Intent intent;
	private SharedPreferences sharedPreferences;
	private SharedPreferences sp_username;
	String userId;
	Dialog localDialog;
	String evaluateScore;
	String evaluateNum;
	String eedittext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_evaluate_announce);
		localInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		intent = getIntent();
		shangping_id = intent.getStringExtra("shangping_id");
		shangping_pic = intent.getStringExtra("shangping_pic");
		ord_id = intent.getStringExtra("ord_id");
		sharedPreferences = this.getSharedPreferences("shlogin", MODE_PRIVATE);
		// Falls back to an empty string when no id is stored, and the request is still built with
		// that empty value.
		userId = sharedPreferences.getString("id", "");

		initView();

	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		eva_image = (ImageView) findViewById(R.id.eva_image);
		// The picture path from the Intent is relative to the shop server, so the base URL and a
		// slash go in front of it.
		ImageLoadUtils.setImage(Constants.HTTP_URL_SHOP + "/"
				+ shangping_pic, eva_image, this);
		backbtn = (Button) findViewById(R.id.btn_header_left);
		header_right = (Button) findViewById(R.id.btn_header_right);
		evaluateannounce_ratingbar = (RatingBar) findViewById(R.id.evaluate_announce_ratingbar);
		evaluateannounce_ratingbar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// intValue truncates toward zero, so a rating of 3.5 is stored as 3 and
						// 0.5 as 0.
						commentLevel = Float.valueOf(rating).intValue();
					}
				});
		evaluateannounce_edittext = (EditText) findViewById(R.id.evaluate_announce_edittext);
		header_title = (TextView) findViewById(R.id.tv_header_title);
		backbtn.setVisibility(View.VISIBLE);
		header_right.setVisibility(View.VISIBLE);
		header_title.setText("发表评价");
		header_right.setText("发送");
		
		backbtn.setOnClickListener(this);
		header_right.setOnClickListener(this);
		header_title.setOnClickListener(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
		case R.id.btn_header_right:

			// The text is trimmed, so a comment of only spaces counts as empty and is rejected
			// with a toast whatever the rating.
			String comment = evaluateannounce_edittext.getText().toString().trim();
			if (commentLevel == 0) {
				if (comment.equals("")){
					Toast.makeText(EvaluateAnnounceActivity.this, "您还没有输入您的评论哦！",
							Toast.LENGTH_SHORT).show();
				}

				else {
					// no rating chosen: default to full score
					commentLevel = 5;
					evaluateAnnounceAsync();
				}
			} else {
				if (comment.equals("")){
					Toast.makeText(EvaluateAnnounceActivity.this, "您还没有输入您的评论哦！",
							Toast.LENGTH_SHORT).show();
				}

				else
					evaluateAnnounceAsync();
			}
			break;

		default:
			break;
		}

	}

	public void evaluateAnnounceAsync() {

		// The text is read again here rather than passed in from onClick. It is URL-encoded as
		// UTF-8 below so spaces and non-ASCII characters survive the query string, for example a
		// space becomes "+".
		eedittext = evaluateannounce_edittext.getText().toString().trim();
		try {
			// The dialog is kept in a field so both response callbacks can dismiss it.
			View localView = localInflater.inflate(R.layout.load_dialog, null);

			localDialog = new Dialog(EvaluateAnnounceActivity.this,
					R.style.FullScreenDialog);
			localDialog.setContentView(localView);
			localDialog.show();

			// All values travel as query parameters of a GET. Only the content is encoded; the ids
			// are inserted as they were read.
			String url = Constants.HTTP_URL_SHOP + "/client/comment/addCommentGoodsByUserId.action?"
					+ "userId="
					+ userId
					+ "&orderId="
					+ ord_id
					+ "&commentLevel=" + commentLevel
					+ "&content="
					+ URLEncoder.encode(eedittext, "UTF-8")
					+ "&goodsId="
					+ shangping_id;
			Log.i("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", url);

			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type",
					"application/json; charset=utf-8");
			client.get(EvaluateAnnounceActivity.this, url, null,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String response) {
							Log.i("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", response);
							if (localDialog != null || localDialog.isShowing()) {
								localDialog.dismiss();
							}
							// An empty body leaves the screen open and shows no message.
							if (!TextUtils.isEmpty(response)) {
								Log.i("*******************", response + "");
								try {
									JSONObject jsonObject = new JSONObject(response);

									if (jsonObject != null) {
										// Feedback is given only when the reply has a success key.
										// The activity finishes only when its string value is
										// exactly "true"; otherwise the user stays and can send
										// again.
										if (jsonObject.has("success")) {

											if (localDialog != null
													|| localDialog.isShowing()) {

												localDialog.dismiss();
											}

											if (jsonObject.getString("success")
													.equals("true")) {

												Toast.makeText(
														EvaluateAnnounceActivity.this,
														"评论成功！",
														Toast.LENGTH_SHORT)
														.show();
												finish();
											} else {
												Toast.makeText(
														EvaluateAnnounceActivity.this,
														"评论失败，稍后再试！",
														Toast.LENGTH_SHORT)
														.show();

											}

										}
									}
								} catch (Exception e1) {
									// Reached when the body is not valid JSON. It is reported with
									// the same network-error toast as a transport failure.
									e1.printStackTrace();
									Toast.makeText(EvaluateAnnounceActivity.this,
											"错误提示：当前网络异常", Toast.LENGTH_SHORT).show();
								}
							}
						}

						@Override
						public void onFailure(Throwable arg0) {
							// On a transport failure the activity stays open, so the typed comment
							// and rating are kept for another try.
							super.onFailure(arg0);

							if (localDialog != null || localDialog.isShowing()) {

								localDialog.dismiss();
							}

							Toast.makeText(EvaluateAnnounceActivity.this,
									"错误提示：当前网络异常", Toast.LENGTH_SHORT).show();
						}

					});
		} catch (Exception e) {
			// Covers failures while the request is built, such as the UTF-8 encoding call.
			e.printStackTrace();

		}

	}

}
