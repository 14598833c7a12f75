/*
 * Describes one node of a goods category tree as strings. Each node has its own id, a parent id in
 * goodPid, a name, a number and display, a creation time, and leaf and expanded flags. Accessors
 * only read or write their own field, and toString joins them for logging.
 */
package com.example.shanghuoclient.model;

public class XiaoFengLeiInfo {
	private String status;
	 private String goodName;  //商品名称
	 /**
	  * isLeaf and leaf are separate fields with separate setters. Setting one does not update the
	  * other, so code that checks whether a node is a leaf must read the one its data source
	  * fills.
	  */
	 private String isLeaf;  //是否末节点
	 /**
	  * goodPid is only a stored string; nothing here checks that a node with that id exists or
	  * prevents a node from naming itself as parent.
	  */
	 private String goodPid;   //父节点id
	 private String createTime;
	 private String leaf;  //是否末节点
	 private String goodNo;  //编号
	 private String goodDisplay;
	 /**
	  * Like the leaf flags, expanded is text. A caller testing it must compare against the exact
	  * string values the data uses, with null possible when unset.
	  */
	 private String expanded;
	 private String id; 
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getGoodName() {
		return goodName;
	}
	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}
	public String getIsLeaf() {
		return isLeaf;
	}
	public void setIsLeaf(String isLeaf) {
		this.isLeaf = isLeaf;
	}
	public String getGoodPid() {
		return goodPid;
	}
	public void setGoodPid(String goodPid) {
		this.goodPid = goodPid;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getLeaf() {
		return leaf;
	}
	public void setLeaf(String leaf) {
		this.leaf = leaf;
	}
	public String getGoodNo() {
		return goodNo;
	}
	public void setGoodNo(String goodNo) {
		this.goodNo = goodNo;
	}
	public String getGoodDisplay() {
		return goodDisplay;
	}
	public void setGoodDisplay(String goodDisplay) {
		this.goodDisplay = goodDisplay;
	}
	public String getExpanded() {
		return expanded;
	}
	public void setExpanded(String expanded) {
		this.expanded = expanded;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	@Override
	public String toString() {
		return "XiaoFengLeiInfo [status=" + status + ", goodName=" + goodName
				+ ", isLeaf=" + isLeaf + "goodPid=" + goodPid + "createTime="
				+ createTime + "leaf=" + leaf + "goodNo=" + goodNo
				+ "goodDisplay=" + goodDisplay + "expanded=" + expanded
				+ "id=" + id + "]";
	}
	
	
	
	
}
