/*
 * Holds one cached list row for a stock: four generic cache columns, an update date and time, a
 * selection type and a group index, on top of the name, code, market and type inherited from
 * BasicStockBean. It moves between Android components as a Parcelable. writeToParcel flattens the
 * fields, and the Parcel constructor, reached through CREATOR, reads them back in the same order.
 * The no-argument constructor sets every own field to an empty string, so the getters return
 * non-null values until a setter stores null.
 */
package com.jalvirex.aqf.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ListCacheBean extends BasicStockBean{

    /**
     * The four cacheCol fields hold opaque strings; nothing in this class parses, checks or
     * relates them to each other.
     */
    protected String cacheCol1;
    protected String cacheCol2;
    protected String cacheCol3;
    protected String cacheCol4;
    protected String updateDate;
    protected String updateTime;
    
    protected String selectType;
    
    protected String groupIndex;//表示分类股票的分类号

    public ListCacheBean() {
        cacheCol1 = "";
        cacheCol2 = "";
        cacheCol3 = "";
        cacheCol4 = "";
        updateDate = "";
        updateTime = "";
        selectType = "";
        groupIndex = "";
    }

    public String getCacheCol1() {
        return cacheCol1;
    }

    public void setCacheCol1(String cacheCol1) {
        this.cacheCol1 = cacheCol1;
    }

    public String getCacheCol2() {
        return cacheCol2;
    }

    public void setCacheCol2(String cacheCol2) {
        this.cacheCol2 = cacheCol2;
    }

    public String getCacheCol3() {
        return cacheCol3;
    }

    public void setCacheCol3(String cacheCol3) {
        this.cacheCol3 = cacheCol3;
    }

    public String getCacheCol4() {
        return cacheCol4;
    }

    public void setCacheCol4(String cacheCol4) {
        this.cacheCol4 = cacheCol4;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }    
    
    public String getSelectType() {
		return selectType;
	}

	public void setSelectType(String selectType) {
		this.selectType = selectType;
	}	

    public String getGroupIndex() {
		return groupIndex;
	}

	public void setGroupIndex(String groupIndex) {
		this.groupIndex = groupIndex;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 12;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the wire format. The Parcel constructor must read the same twelve values
		// in this exact sequence, with type as an int between market and cacheCol1. Adding,
		// removing or moving one write without the matching read shifts every later value into the
		// wrong field.
		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(market);
		dest.writeInt(type); 
		dest.writeString(cacheCol1);
		dest.writeString(cacheCol2);
		dest.writeString(cacheCol3);
		dest.writeString(cacheCol4);
		dest.writeString(updateDate);
		dest.writeString(updateTime);
		dest.writeString(selectType);
		dest.writeString(groupIndex);
	}
	/**
	 * Rebuilds a bean from a parcel produced by writeToParcel. The no-argument constructor does
	 * not run here, so a field that was null when written comes back null rather than empty.
	 */
	public ListCacheBean(Parcel in) {		
		name = in.readString();
		code = in.readString();
		market = in.readString();
		type = in.readInt();
		cacheCol1 = in.readString();
		cacheCol2 = in.readString();
		cacheCol3 = in.readString();
		cacheCol4 = in.readString();
		updateDate = in.readString();
		updateTime = in.readString();
		selectType = in.readString();
		groupIndex = in.readString();
	}
	
	/**
	 * Android finds this field by name to recreate ListCacheBean objects and arrays from a Parcel,
	 * so it must stay public, static and named CREATOR.
	 */
	public static final Parcelable.Creator<ListCacheBean> CREATOR = new Creator<ListCacheBean>() {
		
		@Override
		public ListCacheBean[] newArray(int size) {
			return new ListCacheBean[size];
		}
		
		@Override
		public ListCacheBean createFromParcel(Parcel source) {
			return new ListCacheBean(source);
		}
	};
}
