/*
 * Shows the signed-in user's timetable for one week of the current year and lets the user step to
 * the previous or next week. initView must run before initData and setClickListener, because both
 * use the views it looks up. Each query posts the user id, year and week, then showCourseInfo
 * flattens the reply into a list for the grid. The week TextView is the only record of which week
 * is shown: the arrow buttons read it, and it is rewritten only after a successful reply.
 */
package com.example.shanghuoclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.adapter.CourseMainAdapter;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.BaseActivity;
import com.example.shanghuoclient.utils.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 课表主界面,默认查询当前周的课表,可切换到前一周或后一周
 */
public class CourseMainActivity extends BaseActivity {

	private Button backbtn;
	private TextView header_title;
	private GridView course_main_gv;
	private TextView course_main_week;
	/**
	 * Rebuilt from scratch on every successful reply, so no entries carry over from an earlier
	 * week.
	 */
	private ArrayList<String> courseList;
	/**
	 * Previous-week and next-week arrows; both compute their target from course_main_week.
	 */
	private Button course_main_left,course_main_right;
	private TextView course_main_year;//存放当前的年跟月日
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only inflates the layout; view lookups happen in initView.
		setContentView(R.layout.activity_course_main);
	}
	
	@Override
	public void initView() {
		header_title = (TextView) findViewById(R.id.tv_header_title);
		header_title.setText("课表");
		header_title.setTextColor(getResources().getColor(R.color.black));
		backbtn = (Button) findViewById(R.id.btn_header_left);
		backbtn.setVisibility(View.VISIBLE);
		
		course_main_gv = (GridView) findViewById(R.id.course_main_gv);
		course_main_year = (TextView) findViewById(R.id.course_main_year);
		course_main_week = (TextView) findViewById(R.id.course_main_week);
		course_main_left = (Button) findViewById(R.id.course_main_left);
		course_main_right = (Button) findViewById(R.id.course_main_right);
	}

	@Override
	public void initData() {
		Calendar c = Calendar.getInstance();
		//获取当前的年份,月日
		course_main_year.setText(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" +c.get(Calendar.DAY_OF_MONTH)+"日");
		// WEEK_OF_YEAR follows the default locale's first day of week. It seeds the label that
		// both arrow buttons later parse back into a number.
		course_main_week.setText(c.get(Calendar.WEEK_OF_YEAR) + "");
		// The year and week are passed as strings because they go straight into the request
		// parameters.
		queryInfo(c.get(Calendar.YEAR)+"", c.get(Calendar.WEEK_OF_YEAR)+"");
	}

	@Override
	public void setClickListener() {
	
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CourseMainActivity.this.finish();
			}
		});
		//查询之前一周的教学安排
		course_main_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label is only ever set to digits here, so parseInt receives a plain number
				// such as "10".
				int week = Integer.parseInt(course_main_week.getText().toString().trim());
				// With week 10 this queries week 9; at week 1 the tap does nothing, so week 0 is
				// never requested.
				if(week>1){
					Calendar c = Calendar.getInstance();
					// The year always comes from today's date, not from the week being viewed.
					queryInfo(c.get(Calendar.YEAR) + "", (week-1)+"");
				}
			}
		});
		//查询下一周的教学安排
		course_main_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int week = Integer.parseInt(course_main_week.getText().toString().trim());
				// Any parsed week above 0 qualifies, so from week 10 this queries week 11 with no
				// upper limit checked.
				if(week>0){
					Calendar c = Calendar.getInstance();
					queryInfo(c.get(Calendar.YEAR) + "", (week+1)+"");
				}
			}
		});
	}
	/** 
	 * 根据id,年,周查询本周课表信息
	 */
	private void queryInfo(final String year,final String week){
		// A new client is created per call, so rapid taps can send overlapping requests. The label
		// only changes after a reply, so repeated taps before then ask for the same week.
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/json; charset=utf-8");
		RequestParams param = new RequestParams();
		SharedPreferences sp = getSharedPreferences("shlogin", MODE_PRIVATE);
		// Reads the id saved under "shlogin"; if none is stored, an empty string is sent as
		// userId.
		param.put("userId", sp.getString("id", ""));
		param.put("year", year);
		param.put("week", week);
		client.post(Constants.QUERY_STU_INFO, param, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.e("==", response);
				try {
					// Parsing first ensures the reply is a JSON object, so a non-object reply is
					// caught below and no toast appears.
					JSONObject json = new JSONObject(response);
					// The test matches raw text, so the flag must arrive as the quoted string
					// "true". Otherwise the "error" field is shown, and if that key is absent the
					// JSONException is only printed.
					if(response.contains("success\":\"true")){
						// The raw reply is passed along and parsed again inside showCourseInfo.
						showCourseInfo(response,year,week);
					}else{
						ToastUtil.showShort(CourseMainActivity.this,json.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				// Network or HTTP failures show a fixed message and leave the current grid and
				// week label untouched.
				ToastUtil.showShort(CourseMainActivity.this, "获取失败");
			}
		});
	}
	/** 
	 * 展示课表信息
	 */
	private void showCourseInfo(String courseStr,String year,String week){
		// The list is filled period by period, with Monday to Sunday inside each period. There are
		// 10 periods of 7 days, 70 entries in all.
		courseList = new ArrayList<String>();
		try {
			JSONObject jsonObject = new JSONObject(courseStr);
			// All course strings sit under the "CourseList" object.
			JSONObject mObject =  jsonObject.getJSONObject("CourseList");
			// Index = (period - 1) * 7 + day, with Monday as day 0. Wednesday's third period is
			// therefore 2 * 7 + 2 = 16.
			courseList.add(mObject.getString("mondayFirstCourse"));
			courseList.add(mObject.getString("tuesdayFirstCourse"));
			courseList.add(mObject.getString("wednesdayFirstCourse"));
			courseList.add(mObject.getString("thursdayFirstCourse"));
			courseList.add(mObject.getString("fridayFirstCourse"));
			courseList.add(mObject.getString("saturdayFirstCourse"));
			courseList.add(mObject.getString("sundayFirstCourse"));
			courseList.add(mObject.getString("mondaySecondCourse"));
			courseList.add(mObject.getString("tuesdaySecondCourse"));
			courseList.add(mObject.getString("wednesdaySecondCourse"));
			courseList.add(mObject.getString("thursdaySecondCourse"));
			courseList.add(mObject.getString("fridaySecondCourse"));
			courseList.add(mObject.getString("saturdaySecondCourse"));
			courseList.add(mObject.getString("sundaySecondCourse"));
			courseList.add(mObject.getString("mondayThirdCourse"));
			courseList.add(mObject.getString("tuesdayThirdCourse"));
			courseList.add(mObject.getString("wednesdayThirdCourse"));
			courseList.add(mObject.getString("thursdayThirdCourse"));
			courseList.add(mObject.getString("fridayThirdCourse"));
			courseList.add(mObject.getString("saturdayThirdCourse"));
			courseList.add(mObject.getString("sundayThirdCourse"));
			courseList.add(mObject.getString("mondayFourthCourse"));
			courseList.add(mObject.getString("tuesdayFourthCourse"));
			courseList.add(mObject.getString("wednesdayFourthCourse"));
			courseList.add(mObject.getString("thursdayFourthCourse"));
			courseList.add(mObject.getString("fridayFourthCourse"));
			courseList.add(mObject.getString("saturdayFourthCourse"));
			courseList.add(mObject.getString("sundayFourthCourse"));
			courseList.add(mObject.getString("mondayFifthCourse"));
			courseList.add(mObject.getString("tuesdayFifthCourse"));
			courseList.add(mObject.getString("wednesdayFifthCourse"));
			courseList.add(mObject.getString("thursdayFifthCourse"));
			courseList.add(mObject.getString("fridayFifthCourse"));
			courseList.add(mObject.getString("saturdayFifthCourse"));
			courseList.add(mObject.getString("sundayFifthCourse"));
			courseList.add(mObject.getString("mondaySixthCourse"));
			courseList.add(mObject.getString("tuesdaySixthCourse"));
			courseList.add(mObject.getString("wednesdaySixthCourse"));
			courseList.add(mObject.getString("thursdaySixthCourse"));
			courseList.add(mObject.getString("fridaySixthCourse"));
			courseList.add(mObject.getString("saturdaySixthCourse"));
			courseList.add(mObject.getString("sundaySixthCourse"));
			courseList.add(mObject.getString("mondaySeventhCourse"));
			courseList.add(mObject.getString("tuesdaySeventhCourse"));
			courseList.add(mObject.getString("wednesdaySeventhCourse"));
			courseList.add(mObject.getString("thursdaySeventhCourse"));
			courseList.add(mObject.getString("fridaySeventhCourse"));
			courseList.add(mObject.getString("saturdaySeventhCourse"));
			courseList.add(mObject.getString("sundaySeventhCourse"));
			courseList.add(mObject.getString("mondayEighthCourse"));
			courseList.add(mObject.getString("tuesdayEighthCourse"));
			courseList.add(mObject.getString("wednesdayEighthCourse"));
			courseList.add(mObject.getString("thursdayEighthCourse"));
			courseList.add(mObject.getString("fridayEighthCourse"));
			courseList.add(mObject.getString("saturdayEighthCourse"));
			courseList.add(mObject.getString("sundayEighthCourse"));
			courseList.add(mObject.getString("mondayNinthCourse"));
			courseList.add(mObject.getString("tuesdayNinthCourse"));
			courseList.add(mObject.getString("wednesdayNinthCourse"));
			courseList.add(mObject.getString("thursdayNinthCourse"));
			courseList.add(mObject.getString("fridayNinthCourse"));
			courseList.add(mObject.getString("saturdayNinthCourse"));
			courseList.add(mObject.getString("sundayNinthCourse"));
			courseList.add(mObject.getString("mondayTenthCourse"));
			courseList.add(mObject.getString("tuesdayTenthCourse"));
			courseList.add(mObject.getString("wednesdayTenthCourse"));
			courseList.add(mObject.getString("thursdayTenthCourse"));
			courseList.add(mObject.getString("fridayTenthCourse"));
			courseList.add(mObject.getString("saturdayTenthCourse"));
			courseList.add(mObject.getString("sundayTenthCourse"));
			
			
		} catch (JSONException e) {
			// If a key is missing, getString throws and the list keeps only the entries read
			// before it. The adapter below is still built from that shorter list.
			e.printStackTrace();
		}
		
		// The adapter gets the list in the row order described above.
		CourseMainAdapter adapter = new CourseMainAdapter(CourseMainActivity.this,courseList);
		course_main_gv.setAdapter(adapter);
		
		// The label is updated only here, after the grid is filled. The arrow buttons then step
		// from this week on their next tap.
		course_main_week.setText(week);
		
		
	}
	
	
}
