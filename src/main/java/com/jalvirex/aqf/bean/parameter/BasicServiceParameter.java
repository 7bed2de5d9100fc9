/*
 * A plain holder whose five ints keep the -999 marker until a setter runs. The setters accept any
 * int, -999 included, and leave checking to the service.
 */
package com.jalvirex.aqf.bean.parameter;

/**
 * Base of every service parameter: the service type and the four standard list parameters
 * (sortBy, order, curPage, rowOfPage). All five start at -999, meaning "not set": a list service
 * given a parameter object throws ParamterWrongException unless the caller has set a service type,
 * a sortBy and order of 0 or more, and a curPage and rowOfPage of 1 or more.
 */
public class BasicServiceParameter {

	/**
	 * A caller that sets sortBy, order and paging but not the service type still fails the check,
	 * because serviceType stays -999.
	 */
	private int serviceType = -999;// 服务类型
	private int sortBy = -999;// 排序字段
	private int order = -999;// 排序顺序：0(降序) 1(升序)
	/**
	 * For example, curPage 1 with rowOfPage 20 is accepted, while 0 for either fails the 1-or-more
	 * rule.
	 */
	private int curPage = -999;// 当前页数,从1开始
	private int rowOfPage = -999;// 每页记录数

	public BasicServiceParameter() {
	}

	public int getServiceType() {
		return serviceType;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}

	public int getSortBy() {
		return sortBy;
	}

	public void setSortBy(int sortBy) {
		this.sortBy = sortBy;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public int getRowOfPage() {
		return rowOfPage;
	}

	public void setRowOfPage(int rowOfPage) {
		this.rowOfPage = rowOfPage;
	}
}
