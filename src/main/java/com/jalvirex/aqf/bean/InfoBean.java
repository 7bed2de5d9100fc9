/*
 * Carries one news item's four text fields and moves them through a Parcel. writeToParcel and the
 * Parcel constructor must list the fields in the same order, because a Parcel stores values
 * without names. CREATOR is how Android rebuilds the bean from a Bundle.
 */
package com.jalvirex.aqf.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 资讯: one news item of the new-stock pages (id, title, update time, media). Built by BeanUtils
 * from Request200021 and passed on through a Bundle, hence Parcelable.
 */
public class InfoBean implements Parcelable {

	private String id;
	private String title;// 标题
	private String updateTime;// 更新时间
	private String media;// 来源

	public InfoBean() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getMedia() {
		return media;
	}

	public void setMedia(String media) {
		this.media = media;
	}

	/**
	 * Returns 0 because the bean carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Four strings in this order; the Parcel constructor reads them back in the same order.
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(updateTime);
		dest.writeString(media);
	}

	/**
	 * Values are matched by position, so a new field must be added at the same place here and in
	 * writeToParcel; otherwise every later field shifts.
	 */
	public InfoBean(Parcel in) {
		id = in.readString();
		title = in.readString();
		updateTime = in.readString();
		media = in.readString();
	}

	/**
	 * Android looks this field up by the name CREATOR when unparcelling; newArray serves typed
	 * arrays of the bean.
	 */
	public static final Parcelable.Creator<InfoBean> CREATOR = new Creator<InfoBean>() {

		@Override
		public InfoBean[] newArray(int size) {
			return new InfoBean[size];
		}

		@Override
		public InfoBean createFromParcel(Parcel source) {
			return new InfoBean(source);
		}
	};
}
