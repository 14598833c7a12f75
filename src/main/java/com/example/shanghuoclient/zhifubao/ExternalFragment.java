/*
 * Backs the payment screen: onCreateView inflates pay_external without attaching it to the
 * container, keeps the host activity, and exposes the product subject and price text views as
 * public fields, which stay null until onCreateView has run.
 */
package com.example.shanghuoclient.zhifubao;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.shanghuoclient.R;

public class ExternalFragment extends Fragment {
	public TextView product_subject;
	public TextView product_price;
    public Activity activity;
    public View thisView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		thisView = inflater.inflate(R.layout.pay_external, container, false);
		this.activity = this.getActivity();
		product_subject = (TextView) thisView.findViewById(R.id.product_subject);
		product_price = (TextView) thisView.findViewById(R.id.product_price);
		return thisView; 
	}
}
