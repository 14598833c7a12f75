/*
 * Only the setContentView(int) overload triggers the three hooks; initData defaults to doing
 * nothing, so subclasses override it only when needed.
 */
package com.example.shanghuoclient.utils;

import android.app.Activity;

/**
 * Activity基类：setContentView之后依次调用 initView、initData、setClickListener
 */
public abstract class BaseActivity extends Activity implements ActivityFromworkInterface {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initView();
		initData();
		setClickListener();
	}

	@Override
	public void initData() {
	}
}
