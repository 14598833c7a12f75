package com.baidu.location;

/**
 * Stands in for the Baidu location SDK's LocationClientOption.
 */
public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	LocationMode mode = LocationMode.Hight_Accuracy;
	String coorType;
	int scanSpan;

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Interval between fixes in ms; below 1000 means one fix only. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
