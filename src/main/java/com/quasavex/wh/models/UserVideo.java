/*
 * Holds a list of Video objects plus int, long and String fields for one member entry. The list
 * starts as an empty ArrayList, and all fields are package-private, so classes in this package can
 * assign them directly without going through the setters.
 */
package com.quasavex.wh.models;

import java.util.ArrayList;
import java.util.List;

public class UserVideo {
	/**
	 * Starts empty rather than null, so getVideos is safe to iterate until someone passes null to
	 * setVideos.
	 */
	List<Video>videos=new ArrayList<>();
	public List<Video> getVideos() {
		return videos;
	}

	public void setVideos(List<Video> videos) {
		this.videos = videos;
	}

	int sex;
	/**
	 * Primitive long; 0 when never set.
	 */
	long brith;
	String avatar;
	int city;
	int province;
	/**
	 * Int here, whereas VisitBean.mid and ThumbBean.mid are Strings.
	 */
	int mid;
	String nicheng;
	/**
	 * Long here, while createtime is a String in MemberBean, SitemBean and ThumbBean.
	 */
	long createtime;
	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public long getBrith() {
		return brith;
	}

	public void setBrith(long brith) {
		this.brith = brith;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getCity() {
		return city;
	}

	public void setCity(int city) {
		this.city = city;
	}

	public int getProvince() {
		return province;
	}

	public void setProvince(int province) {
		this.province = province;
	}

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public String getNicheng() {
		return nicheng;
	}

	public void setNicheng(String nicheng) {
		this.nicheng = nicheng;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

}
