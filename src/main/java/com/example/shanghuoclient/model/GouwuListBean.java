/*
 * Wraps a success string and a list of GouwuMainBean entries, set together through the
 * two-argument constructor or separately through the setters. toString prints both.
 */
package com.example.shanghuoclient.model;

import java.util.ArrayList;

public class GouwuListBean {
	private String success;
	/**
	 * Starts as an empty list, so a bean built with the no-argument constructor returns a non-null
	 * list until setAdList or the other constructor puts in whatever reference is passed, null
	 * included.
	 */
	private ArrayList<GouwuMainBean> adList = new ArrayList<GouwuMainBean>();
	public GouwuListBean(){
		
	}
	public GouwuListBean(String success, ArrayList<GouwuMainBean> adList) {
		super();
		this.success = success;
		// Keeps the caller's list reference, not a copy, so changes the caller makes to that list
		// later show up through getAdList.
		this.adList = adList;
	}
	public String getSuccess() {
		return success;
	}
	public void setSuccess(String success) {
		this.success = success;
	}
	public ArrayList<GouwuMainBean> getAdList() {
		// Returns the internal list itself, so callers that add or remove items change this bean's
		// contents.
		return adList;
	}
	public void setAdList(ArrayList<GouwuMainBean> adList) {
		this.adList = adList;
	}
	@Override
	public String toString() {
		return "GouwuListBean [success=" + success + ", adList=" + adList + "]";
	}

	
}
