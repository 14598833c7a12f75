/*
 * Read-only ad entry: the class exposes the picture and link but never assigns them.
 */
package com.example.shanghuoclient.model;

/**
 * 首页广告（AdList 的一项）
 */
public class BanCanInfo {
	private String adpic;
	private String adurl;

	public String getAdpic() {
		return adpic;
	}

	public String getAdurl() {
		return adurl;
	}
}
