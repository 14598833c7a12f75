/*
 * Validates a phone number and a verification code entered on a password-recovery screen, showing
 * one short toast for the first rule that fails. The back button finishes the activity, the code
 * button runs the phone-only check and the next button runs the phone-and-code check. Both checks
 * reread the two text fields into the string fields before testing. The nested countdown timer
 * locks the code button while it ticks, shows the seconds left and restores the button on finish,
 * using timer_tag as a marker that is set on the first tick and cleared at the end.
 */
package com.example.shanghuoclient.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shanghuoclient.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RetrievePasswordActivity extends Activity implements View.OnClickListener{
	Dialog localDialog;
	private LayoutInflater localInflater;
	private TextView header_title;
	private Button backbtn;
	private Button rtp_verification_btn,rtp_nextbtn;
	EditText rtp_phoneText,rtp_verification_Text;
	/**
	 * Trimmed snapshots of the two fields, overwritten by each call to checkp or check.
	 */
	String rtpphoneText,rtpverificationText;
	/**
	 * Empty or null while no countdown is running, "start" from the first tick until onFinish.
	 */
	String timer_tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.retrievepassword);
		
		this.localInflater = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE));
		initView();
	}

	private void initView() {
		backbtn = (Button) findViewById(R.id.btn_header_left);
		rtp_phoneText=(EditText) findViewById(R.id.rtp_phoneText);
		rtp_verification_Text=(EditText) findViewById(R.id.rtp_verification_Text);
		rtp_verification_btn=(Button) findViewById(R.id.rtp_verification_btn);
		rtp_nextbtn=(Button) findViewById(R.id.rtp_nextbtn);
		header_title = ((TextView) findViewById(R.id.tv_header_title));
		header_title.setText("找回密码");
		
		backbtn.setVisibility(View.VISIBLE);
		backbtn.setOnClickListener(this);
		header_title.setOnClickListener(this);
		rtp_verification_btn.setOnClickListener(this);
		rtp_nextbtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
		case R.id.rtp_verification_btn:
			checkp();
			break;
		case R.id.rtp_nextbtn:
			check();
			break;
		}
	}
	/**
	 * Matches only 11 digits: a prefix of 13, 15, 17 or 18 plus any digit, or 145 to 147, then
	 * eight more digits. For example, 14412345678 fails because 14 must be followed by 5, 6 or 7.
	 * A null argument makes matcher throw, and the catch turns that into false.
	 */
	public static boolean isMobileNO(String mobileNumber){
		boolean flag = false;
		try{
			Pattern regex = Pattern.compile("^((13[0-9]{1})|(14[5-7]{1})|(15[0-9]{1})|(18[0-9]{1})|(17[0-9]{1})|(170))[0-9]{8}$");
			Matcher matcher = regex.matcher(mobileNumber);
			flag = matcher.matches();
		}catch(Exception e){
			flag = false;
		}
		return flag;
   }
	/**
	 * 判断手机号是否合法
	 */
	private boolean checkp() {
		rtpphoneText = rtp_phoneText.getText().toString().trim();
		rtpverificationText = rtp_verification_Text.getText().toString().trim();
		// Checks run in order and stop at the first failure, so one press shows at most one toast.
		if(rtpphoneText.length()==0){
			Toast.makeText(RetrievePasswordActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(!isMobileNO(rtpphoneText)){
			Toast.makeText(RetrievePasswordActivity.this, "手机格式不正确", Toast.LENGTH_SHORT).show();
			return false;
		}if(rtpphoneText.length()<11){
			Toast.makeText(RetrievePasswordActivity.this, "手机格式不正确", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	/**
	 * Applies the same phone rules as checkp, then requires a trimmed verification code of at
	 * least six characters. Only the minimum is tested, so a longer code still passes. onClick
	 * ignores the returned flag.
	 */
	private boolean check() {
		rtpphoneText = rtp_phoneText.getText().toString().trim();
		rtpverificationText = rtp_verification_Text.getText().toString().trim();
		if(rtpphoneText.length()==0){
			Toast.makeText(RetrievePasswordActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}if(rtpphoneText.length()<11){
			Toast.makeText(RetrievePasswordActivity.this, "手机格式不正确", Toast.LENGTH_SHORT).show();
			return false;
		}if(!isMobileNO(rtpphoneText)){
			Toast.makeText(RetrievePasswordActivity.this, "手机格式不正确", Toast.LENGTH_SHORT).show();
			return false;
		}if (rtpverificationText.length()==0) {
			Toast.makeText(RetrievePasswordActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			return false;
        }if (rtpverificationText.length()<6) {
			Toast.makeText(RetrievePasswordActivity.this, "验证码格式不正确", Toast.LENGTH_SHORT).show();
			return false;
        }
		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Calls onTick every countDownInterval until millisInFuture has passed, then calls onFinish.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Clearing the label leaves only the drawable background visible, and the button
			// becomes pressable again.
			rtp_verification_btn.setText("");
			rtp_verification_btn.setBackgroundResource(R.drawable.yanzheng_dx);
			rtp_verification_btn.setClickable(true);
			rtp_verification_btn.setEnabled(true);
			timer_tag="";
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			// Only the first tick changes timer_tag; later ticks leave "start" in place.
			if(TextUtils.isEmpty(timer_tag)){
				timer_tag="start";
			}
			// Keeps the button locked for the whole count, so no second code request can start
			// from it.
			rtp_verification_btn.setEnabled(false);
			rtp_verification_btn.setClickable(false);
			rtp_verification_btn.setBackgroundResource(R.drawable.bg_countdown);
			// Integer division gives whole seconds, so 59,500 ms remaining shows as 59.
			rtp_verification_btn.setText("重新获取(" + millisUntilFinished /1000 + ")秒");
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
