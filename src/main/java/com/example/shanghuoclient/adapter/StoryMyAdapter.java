/*
 * Builds one list row for each story bean, showing its time, text, picture, nickname, comment
 * count and praise count, plus the avatar stored in the "shlogin" preferences. The praise area
 * switches between two handlers: a bean whose isPraise is "0" posts a praise through
 * zanAndLikesShare, and any other value posts a cancel through cancelDianZan. After a successful
 * response, each handler updates the bean and the row's text and icon, then rebinds the click
 * listener to the opposite action. The comment area opens StoryMainPinglunActivity, and the share
 * area opens a ShareDialog. Both request methods share the localDialog field for their loading
 * dialog.
 */
package com.example.shanghuoclient.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.activity.StoryMainActivity;
import com.example.shanghuoclient.activity.StoryMainPinglunActivity;
import com.example.shanghuoclient.model.StoryMainBean;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.utils.ImageLoadUtils;
import com.example.shanghuoclient.widget.RoundImageView;
import com.example.shanghuoclient.widget.ShareDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StoryMyAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with the caller's list reference, so praise changes
	 * written into the beans are visible to the caller too.
	 */
	private ArrayList<StoryMainBean> storyList = new ArrayList<StoryMainBean>();
	private ImageLoadUtils imageLoadUtils;
	private Context mContext;
	LayoutInflater localInflater;
	/**
	 * Loading dialog for the current praise or cancel request; each new request overwrites it
	 * before any earlier response dismisses it.
	 */
	Dialog localDialog;
	Activity activity;
	/**
	 * Written only by zanAndLikesShare's success callback and returned by that method.
	 */
	boolean isSuccese = false;
	/**
	 * Reassigned for every row in getView, and its listener is set right after the assignment, so
	 * each row's share area gets its own listener.
	 */
	LinearLayout ll_sher;
	private ShareDialog dialog = null;
	/**
	 * 0 hides each row's hint_show view; any other value leaves it as the layout defines it.
	 */
	private int hintType;

	public StoryMyAdapter(Context mContext, ImageLoadUtils imageLoadUtils,
			ArrayList<StoryMainBean> storyList, int hintType, Activity activity) {
		this.mContext = mContext;
		this.imageLoadUtils = imageLoadUtils;
		this.storyList = storyList;
		this.activity = activity;
		this.hintType = hintType;
	}


	@Override
	public int getCount() {
		return storyList.size();
	}

	@Override
	public Object getItem(int position) {
		return storyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when items are inserted or removed before a
		// row.
		return position;
	}

	@Override
	public View getView(final int position, View arg1, ViewGroup arg2) {

		// A fresh view is inflated on every call and arg1 is never reused, so each row's listeners
		// close over only its own position.
		View inflate = LayoutInflater.from(mContext).inflate(
				R.layout.item_story_main, null);

		if (hintType == 0) {
			LinearLayout hint_show = (LinearLayout) inflate
					.findViewById(R.id.hint_show);
			hint_show.setVisibility(View.GONE);
		}

		// 动态的加载要分享的内容
		TextView sy_main_time = (TextView) inflate
				.findViewById(R.id.sy_main_time);
		sy_main_time.setText(storyList.get(position).getCreateTime());
		TextView sy_main_content = (TextView) inflate
				.findViewById(R.id.sy_main_content);
		sy_main_content.setText(storyList.get(position).getContent());
		ImageView sy_main_image = (ImageView) inflate
				.findViewById(R.id.sy_main_image);
		
			// The picture URL is HTTP_URL_SHOP, a slash, then the bean's likesPic path.
			ImageLoadUtils.setImage(
					Constants.HTTP_URL_SHOP + "/"+storyList.get(position).getLikesPic(),sy_main_image,
					mContext);
		
		// 动态的加载头像和昵称
		SharedPreferences sp_username = mContext.getSharedPreferences(
				"shlogin", Context.MODE_PRIVATE);
		RoundImageView roundView = (RoundImageView) inflate
				.findViewById(R.id.sy_main_icon);
		
			// The avatar comes from the stored "photo" preference rather than from the bean, so
			// every row shows the same picture.
			ImageLoadUtils.setImage(
					Constants.HTTP_URL_SHOP + "/"+sp_username.getString("photo", ""),roundView,
					mContext);
		TextView sy_main_name = (TextView) inflate
				.findViewById(R.id.sy_main_name);
		sy_main_name.setText(storyList.get(position).getNickName());

		TextView sy_main_text = (TextView) inflate
				.findViewById(R.id.sy_main_text);
		sy_main_text.setText(storyList.get(position).getCommentCount());
		ll_sher = (LinearLayout) inflate.findViewById(R.id.ll_sher);
		final TextView sy_main_like = (TextView) inflate
				.findViewById(R.id.sy_main_like);
		sy_main_like.setText(storyList.get(position).getPraiseCount());


		final LinearLayout ll_zan = (LinearLayout) inflate
				.findViewById(R.id.ll_zan);
		final ImageView iv_zan = (ImageView) inflate
				.findViewById(R.id.iv_zan);

		// Only the exact string "0" counts as not yet praised; null or any other value takes the
		// praised branch.
		if ("0".equals(storyList.get(position).getIsPraise())) {
			iv_zan.setBackgroundResource(R.drawable.praise);
			ll_zan.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Type 0 with empty content makes a praise request; sy_main_like and iv_zan
					// are passed twice, once for rebinding the listener and once as the views to
					// update.
					zanAndLikesShare(ll_zan, sy_main_like, iv_zan, storyList,
							storyList.get(position).getId(), 0, "",
							sy_main_like, iv_zan, position);
				}
			});
		} else {
			iv_zan.setBackgroundResource(R.drawable.praise_is);

			ll_zan.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					cancelDianZan(ll_zan, sy_main_like, iv_zan, storyList,
							storyList.get(position).getId(), sy_main_like,
							iv_zan, position);
				}
			});
		}

		LinearLayout ll_pinglun = (LinearLayout) inflate
				.findViewById(R.id.ll_pinglun);
		ll_pinglun.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						StoryMainPinglunActivity.class);
				// The comment screen receives the story id under the "likesId" extra.
				intent.putExtra("likesId", storyList.get(position).getId());
				mContext.startActivity(intent);
			}
		});

		ll_sher.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The logo bitmap is decoded again on each tap and passed to ShareDialog together
				// with the story text and the same picture URL built for the row.
				Bitmap bitmap = BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.logo);
				dialog = new ShareDialog(mContext, bitmap, storyList.get(
						position).getContent(),
						Constants.HTTP_URL_SHOP + "/"+storyList.get(position).getLikesPic());
				dialog.show();
			}
		});

		return inflate;
	}
	
	
	
	/**
	 * The body is empty, so calling this has no effect.
	 */
	public void initShare(String shareTitle,String shareContent,String shareImageURL,String shareAppURL){
		
	}
	


	/**
	 * Shows a full-screen loading dialog and posts userId, likesId, the type and the content. Type
	 * 0 updates the row and bean, 1 shows a comment toast, and 2 shows a share toast. The post is
	 * asynchronous, so the returned isSuccese is whatever the field held when the method returned,
	 * not this request's outcome.
	 */
	private boolean zanAndLikesShare(final LinearLayout ll_zan,
			final TextView sy_main_like, final ImageView iv_zan,
			final ArrayList<StoryMainBean> list, String likesId,
			final int likesShareType, String content, final TextView textView,
			final ImageView imageView, final int index) {
		localInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View localView = localInflater.inflate(R.layout.load_dialog, null);
		localDialog = new Dialog(mContext, R.style.FullScreenDialog);
		localDialog.setContentView(localView);
		localDialog.show();

		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/json; charset=utf-8");
		RequestParams param = new RequestParams();
		// The user id is read from the "id" key of the "shlogin" preferences, with an empty
		// default.
		param.put("userId",
				mContext.getSharedPreferences("shlogin", Context.MODE_PRIVATE).getString("id", ""));
		param.put("likesId", likesId);
		// The type is sent as a string, so 0 becomes "0".
		param.put("likesShareType", likesShareType + "");
		param.put("content", content);
		client.post(Constants.ZANANDLIKESSHARE, param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						if ((localDialog != null)
								|| (localDialog.isShowing())) {
							localDialog.dismiss();
						}
						try {
							// Success is detected by a substring match on the raw body, so
							// {"success":"true"} matches but the same JSON with a space after the
							// colon does not.
							if (response.contains("success\":\"true")) {
								if (likesShareType == 0) {
									try {
										isSuccese = true;
										list.get(index).setIsPraise("1");
										// The new count is derived from the displayed text, e.g.
										// "5" becomes "6", and is written into this row's bean.
										// A count that is not an integer string throws here,
										// after isPraise has already been set to "1".
										list.get(index)
												.setPraiseCount(
														(Integer.parseInt(textView
																.getText()
																.toString()) + 1)
																+ "");
										Log.d("==",
												"StoryMainAdapter + 点赞"
														+ list
																.get(index)
																.getPraiseCount());
										// The display is parsed from the same unchanged text as
										// the bean, so both end with the same value.
										textView.setText((Integer
												.parseInt(textView.getText()
														.toString()) + 1) + "");
										imageView
												.setBackgroundResource(R.drawable.praise_is);
										// The listener is rebound so that the next tap on this row
										// sends a cancel for the same index.
										ll_zan.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												cancelDianZan(ll_zan,
														sy_main_like, iv_zan,
														storyList,
														storyList.get(index)
																.getId(),
														sy_main_like, iv_zan,
														index);
											}
										});
									} catch (Exception e) {
									}
								}
								if (likesShareType == 1) {
									isSuccese = true;
									ToastUtil.showShort(mContext, "评论成功");
								}
								if (likesShareType == 2) {
									isSuccese = true;
									ToastUtil.showShort(mContext, "分享成功");
								}
							} else {
								// The toast shows the body's "error" field; a non-JSON body or a
								// missing field only prints the JSONException.
								isSuccese = false;
								try {
									JSONObject json = new JSONObject(response);
									ToastUtil.showShort(mContext,
											json.getString("error"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} catch (Exception e) {
							Log.i("--StoryMainAdapter--308--", "e = "
									+ e.toString());
						}
					}

					@Override
					public void onFailure(Throwable arg0) {
						// A network or HTTP failure dismisses the dialog if it is showing and
						// leaves the row and bean unchanged.
						super.onFailure(arg0);
						if ((localDialog != null)
								&& (localDialog.isShowing())) {
							localDialog.dismiss();
						}
						ToastUtil.showShort(mContext, "获取失败");
					}
				});
		return isSuccese;
	}

	/**
	 * Posts the same userId together with the story id to the cancel endpoint behind the same
	 * loading dialog. On success it restores the unpraised icon, sets isPraise to "0", lowers the
	 * count and rebinds the tap to praise. It returns nothing.
	 */
	private void cancelDianZan(final LinearLayout ll_zan,
			final TextView sy_main_like, final ImageView iv_zan,
			final ArrayList<StoryMainBean> list, String id,
			final TextView textView, final ImageView imageView,
			final int index) {
		localInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View localView = localInflater.inflate(R.layout.load_dialog, null);
		localDialog = new Dialog(mContext, R.style.FullScreenDialog);
		localDialog.setContentView(localView);
		localDialog.show();

		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/json; charset=utf-8");
		RequestParams param = new RequestParams();
		param.put("userId",
				mContext.getSharedPreferences("shlogin", Context.MODE_PRIVATE).getString("id", ""));
		param.put("likesId", id);
		client.post(Constants.CANCLE_DIANZAN, param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						if ((localDialog != null)
								|| (localDialog.isShowing())) {
							localDialog.dismiss();
						}
						if (response.contains("success\":\"true")) {
							// The bean's count is checked, not the displayed text. If it is above
							// zero, the text is decremented, e.g. "6" to "5", and mirrored into
							// the bean. Otherwise both are set to "0", so the
							// count never goes negative.
							if (Integer.parseInt(list.get(index)
									.getPraiseCount()) > 0) {
								textView.setText((Integer.parseInt(textView
										.getText().toString()) - 1) + "");
								list.get(index)
										.setPraiseCount(
												textView.getText().toString()
														.trim());
							} else {
								textView.setText("0");
								list.get(index)
										.setPraiseCount("0");
							}
							imageView.setBackgroundResource(R.drawable.praise);
							// Setting "0" here lets a later getView for this position choose the
							// praise branch again.
							list.get(index).setIsPraise("0");
							Log.d("==",
									"StoryMainAdapter + 取消"
											+ list.get(
													index).getPraiseCount());
							// This rebinding closes the toggle loop, so taps on one row alternate
							// between praise and cancel.
							ll_zan.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									zanAndLikesShare(ll_zan, sy_main_like,
											iv_zan, storyList,
											storyList.get(index).getId(), 0, "",
											sy_main_like, iv_zan, index);
								}
							});
						} else {
							// A failed response leaves the bean, icon and listener as they were,
							// so the next tap sends another cancel.
							try {
								JSONObject json = new JSONObject(response);
								ToastUtil.showShort(mContext,
										json.getString("error"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Throwable arg0) {
						super.onFailure(arg0);
						if ((localDialog != null)
								|| (localDialog.isShowing())) {
							localDialog.dismiss();
						}
						ToastUtil.showShort(mContext, "取消失败");
					}
				});
	}
}
