/*
 * Holds one display theme as a mutable value object: a color string and a name, plus integer ids
 * for the images, backgrounds and text colors the theme supplies. Each private field is reached
 * only through its own getter and setter pair. There is no validation, no derived value and no
 * link between fields, so the caller decides which ids belong together. Unset ints stay 0 and
 * unset strings stay null until a setter runs.
 */
package com.jalvirex.aqf.bean;

/**   
 * 功能说明： 主题类
 */
public class ThemePlan {
	/* jalvirex theme constant */
	// 主题颜色
	private String mThemeColor;
	// 主题名字
	private String mThemePlanName;

	// 基于给出颜色定义出的图片id

	// 选择按钮
	private int selectImgResourcesId;
	// 备选按钮
	private int selectLvBgResourcesId;
	// 选择文本颜色
	private int selectLvTcResourcesId;

	// 刷新列表图标
	private int refreshResourcesId;
	// 圆备选框图标
	private int radioBgResourcesId;
	// 圆中选中的颜色 
	private int radioTextResourcesId;
	
	// 点击自选股图标
	private int  addOptionalBigImgResourcesId;
	 //加删自选按钮	
	private int addOptionalSmallImgResourcesId;
	 
	/**
	 * Delete counterpart of the small add button id above; it is kept separate so add and delete
	 * can point at different images.
	 */
	private int deleteOptionalSmallImgResourcesId;	
	
	//上下箭头
	private int arrowUpImgResourcesId;
	/**
	 * Paired with the up arrow id; both are plain ints, so nothing checks that they are set
	 * together.
	 */
	private int arrowDownImgResourcesId;
	
	//圆角框 有+ - 号
	private int cornnerBorderLineResourcesId;
	/**
	 * Variant of the bordered corner frame; like every id here it stays 0 until set.
	 */
	private int cornnerBorderLineSolidResourcesId;
	private int cornnerSolidResourcesId;
	//简单边框颜色
	private int noCornnerBorderLineResourcesId;
	/**
	 * Cancel image id, stored and read on its own like the other ids.
	 */
	private int cancelImgResourcesId;

	/**
	 * Returns the id as stored; 0 means no setter has run, since Android never assigns 0 as a
	 * resource id.
	 */
	public int getNoCornnerBorderLineResourcesId() {
		return noCornnerBorderLineResourcesId;
	}

	/**
	 * Stores the id without checking it against any resource table.
	 */
	public void setNoCornnerBorderLineResourcesId(
			int noCornnerBorderLineResourcesId) {
		this.noCornnerBorderLineResourcesId = noCornnerBorderLineResourcesId;
	}

	/**
	 * Returns 0 when no cancel image was set.
	 */
	public int getCancelImgResourcesId() {
		return cancelImgResourcesId;
	}

	public void setCancelImgResourcesId(int cancelImgResourcesId) {
		this.cancelImgResourcesId = cancelImgResourcesId;
	}

	public int getCornnerSolidResourcesId() {
		return cornnerSolidResourcesId;
	}

	public void setCornnerSolidResourcesId(int cornnerSolidResourcesId) {
		this.cornnerSolidResourcesId = cornnerSolidResourcesId;
	}

	public int getCornnerBorderLineSolidResourcesId() {
		return cornnerBorderLineSolidResourcesId;
	}

	public void setCornnerBorderLineSolidResourcesId(
			int cornnerBorderLineSolidResourcesId) {
		this.cornnerBorderLineSolidResourcesId = cornnerBorderLineSolidResourcesId;
	}

	public int getCornnerBorderLineResourcesId() {
		return cornnerBorderLineResourcesId;
	}

	public void setCornnerBorderLineResourcesId(int cornnerBorderLineResourcesId) {
		this.cornnerBorderLineResourcesId = cornnerBorderLineResourcesId;
	}

	/**
	 * A caller can test the result against 0 to tell whether this theme defines a refresh icon.
	 */
	public int getRefreshResourcesId() {
		return refreshResourcesId;
	}

	public void setRefreshResourcesId(int refreshResourcesId) {
		this.refreshResourcesId = refreshResourcesId;
	}

	public int getRadioBgResourcesId() {
		return radioBgResourcesId;
	}

	public void setRadioBgResourcesId(int radioBgResourcesId) {
		this.radioBgResourcesId = radioBgResourcesId;
	}

	public int getRadioTextResourcesId() {
		return radioTextResourcesId;
	}

	public void setRadioTextResourcesId(int radioTextResourcesId) {
		this.radioTextResourcesId = radioTextResourcesId;
	}

	public int getAddOptionalSmallImgResourcesId() {
		return addOptionalSmallImgResourcesId;
	}

	public void setAddOptionalSmallImgResourcesId(
			int addOptionalSmallImgResourcesId) {
		this.addOptionalSmallImgResourcesId = addOptionalSmallImgResourcesId;
	}

	public int getDeleteOptionalSmallImgResourcesId() {
		return deleteOptionalSmallImgResourcesId;
	}

	public void setDeleteOptionalSmallImgResourcesId(
			int deleteOptionalSmallImgResourcesId) {
		this.deleteOptionalSmallImgResourcesId = deleteOptionalSmallImgResourcesId;
	}

	public int getAddOptionalBigImgResourcesId() {
		return addOptionalBigImgResourcesId;
	}

	public void setAddOptionalBigImgResourcesId(int addOptionalBigImgResourcesId) {
		this.addOptionalBigImgResourcesId = addOptionalBigImgResourcesId;
	}


	public int getArrowUpImgResourcesId() {
		return arrowUpImgResourcesId;
	}

	public void setArrowUpImgResourcesId(int arrowUpImgResourcesId) {
		this.arrowUpImgResourcesId = arrowUpImgResourcesId;
	}

	public int getArrowDownImgResourcesId() {
		return arrowDownImgResourcesId;
	}

	public void setArrowDownImgResourcesId(int arrowDownImgResourcesId) {
		this.arrowDownImgResourcesId = arrowDownImgResourcesId;
	}

	/**
	 * Returned as stored; null until setThemePlanName runs.
	 */
	public String getThemePlanName() {
		return mThemePlanName;
	}

	/**
	 * Accepts any string, including null or an empty one.
	 */
	public void setThemePlanName(String themePlanName) {
		this.mThemePlanName = themePlanName;
	}

	/**
	 * Returns the raw color string unparsed; null until setThemeColor runs.
	 */
	public String getThemeColor() {
		return mThemeColor;
	}

	/**
	 * Stores the string as given with no format check, so null or an empty string is accepted.
	 */
	public void setThemeColor(String themeColor) {
		this.mThemeColor = themeColor;
	}

	/**
	 * Like every getter here, it reads the field with no fallback to the theme color.
	 */
	public int getSelectImgResourcesId() {
		return selectImgResourcesId;
	}

	public void setSelectImgResourcesId(int selectImgResourcesId) {
		this.selectImgResourcesId = selectImgResourcesId;
	}

	public int getSelectLvBgResourcesId() {
		return selectLvBgResourcesId;
	}

	public void setSelectLvBgResourcesId(int selectLvBgResourcesId) {
		this.selectLvBgResourcesId = selectLvBgResourcesId;
	}

	public int getSelectLvTcResourcesId() {
		return selectLvTcResourcesId;
	}

	public void setSelectLvTcResourcesId(int selectLvTcResourcesId) {
		this.selectLvTcResourcesId = selectLvTcResourcesId;
	}

}
