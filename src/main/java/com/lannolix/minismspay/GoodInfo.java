/*
 * Holds the data of an item being bought: its name, an int price, a description and an image path,
 * each with a getter and setter and no checks.
 */
package com.lannolix.minismspay;

// 要购买物品的资料类

public class GoodInfo {
	private String name;	// 名字
	private int money;		// 价格
	private String introduction;	// 介绍
	private String imageurl;	// 物品图片所在的路径
	
	public int getMoney() {
		return money;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getImageurl() {
		return imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	
	
}
