/*
 * Records a market-data status snapshot: a stock count, plus quotation, transfer-machine,
 * DBF-file, GGT-file and quote-server times, all held as strings except the count. It also carries
 * the inherited name, code, market and type. writeToParcel writes ten values, and the private
 * Parcel constructor, reached only via CREATOR, reads them back in the same order.
 */
package com.jalvirex.aqf.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class QuntationStateBean extends BasicStockBean {
	
	//股票数量
	private long stockAmount; 
	
	//行情时间
	private String quntationTime;
	
	//传输机器时间
	private String trancMachineTime; 
	
	
	//dbf文件时间
	private String llDBFTime;
	
	//gtt文件时间
	private String llGGTTime;
	
	//行情服务器时间
	private String llHQServerTime;
	
	public String getLlDBFTime() {
		return llDBFTime;
	}

	public void setLlDBFTime(String llDBFTime) {
		this.llDBFTime = llDBFTime;
	}

	public String getLlGGTTime() {
		return llGGTTime;
	}

	public void setLlGGTTime(String llGGTTime) {
		this.llGGTTime = llGGTTime;
	}

	public String getLlHQServerTime() {
		return llHQServerTime;
	}

	public void setLlHQServerTime(String llHQServerTime) {
		this.llHQServerTime = llHQServerTime;
	}

	public long getStockAmount() {
		return stockAmount;
	}

	public void setStockAmount(long stockAmount) {
		this.stockAmount = stockAmount;
	}

	public String getQuntationTime() {
		return quntationTime;
	}

	public void setQuntationTime(String quntationTime) {
		this.quntationTime = quntationTime;
	}

	public String getTrancMachineTime() {
		return trancMachineTime;
	}

	public void setTrancMachineTime(String trancMachineTime) {
		this.trancMachineTime = trancMachineTime;
	}

	public QuntationStateBean() {
		
	}

	@Override
	public int describeContents() {
		return 10;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(market);
		dest.writeInt(type); 
		// stockAmount is a long and must be written with writeLong, matching readLong in the
		// constructor. Using writeInt on one side and readLong on the other would consume eight
		// bytes where four were written and shift every later string.
		dest.writeLong(stockAmount);
		dest.writeString(quntationTime);
		dest.writeString(trancMachineTime);
		dest.writeString(llDBFTime);
		dest.writeString(llGGTTime);
		dest.writeString(llHQServerTime);
	}
	
	/**
	 * Private, so parcel reconstruction goes only through CREATOR; each read mirrors a write in
	 * writeToParcel.
	 */
	private QuntationStateBean(Parcel in) {
		name = in.readString();
		code = in.readString();
		market = in.readString();
		type = in.readInt();
		stockAmount = in.readLong();
		quntationTime = in.readString();
		trancMachineTime = in.readString();
		llDBFTime = in.readString();
		llGGTTime = in.readString();
		llHQServerTime = in.readString();
	}
	
	public static final Parcelable.Creator<QuntationStateBean> CREATOR = new Creator<QuntationStateBean>() {
		
		@Override
		public QuntationStateBean[] newArray(int size) {
			return new QuntationStateBean[size];
		}
		
		@Override
		public QuntationStateBean createFromParcel(Parcel source) {
			return new QuntationStateBean(source);
		}
	};

}
