/*
 * Holds one video's URLs, title, counters and a list of Comment objects. The comment list starts
 * as an empty ArrayList, and the int counters default to 0.
 */
package com.quasavex.wh.models;

import java.util.ArrayList;
import java.util.List;

public class Video {
	int xianhua_num;
	public int getXianhua_num() {
		return xianhua_num;
	}

	public void setXianhua_num(int xianhua_num) {
		this.xianhua_num = xianhua_num;
	}

	int jiesuo_num;
	/**
	 * Initialised empty so getComments does not return null unless setComments(null) is called.
	 */
	private List<Comment>comments=new ArrayList<>();

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVideourl() {
		return videourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public int getComment_num() {
		return comment_num;
	}

	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}

	public int getJiesuo_num() {
		return jiesuo_num;
	}

	public void setJiesuo_num(int jiesuo_num) {
		this.jiesuo_num = jiesuo_num;
	}

	/**
	 * These package-private fields sit after the accessors; code in the same package can write
	 * them without the setters.
	 */
	String picurl;
	String title;
	String videourl;
	/**
	 * Stored separately from comments.size(); nothing here keeps the two equal, so a list of 3
	 * comments can sit beside comment_num 0.
	 */
	int comment_num;

}
