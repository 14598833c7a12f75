/*
 * Holds a single goodsPicB string with a getter and setter.
 */
package com.example.shanghuoclient.model;

/**
 * 图片对应的bean类
 */
public class TuPianBean {
	private String goodsPicB;

	public String getGoodsPicB() {
		return goodsPicB;
	}

	public void setGoodsPicB(String goodsPicB) {
		this.goodsPicB = goodsPicB;
	}

	@Override
	public String toString() {
		// Prints the field twice, plus the class, the inherited identity hashCode and Object's
		// toString, so two beans with equal values print differently.
		return "TuPianBean [goodsPicB=" + goodsPicB + ", getGoodsPicB()="
				+ getGoodsPicB() + ", getClass()=" + getClass() + ", hashCode()="
				+ hashCode() + ", toString()=" + super.toString() + "]";
	}
}
