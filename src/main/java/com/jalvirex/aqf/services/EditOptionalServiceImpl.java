/*
 * Keeps the user's saved optional list, read from OptionalDBManager for the device's OpenUDID,
 * together with the entries ticked for deletion. Tick and untick calls update the selection and
 * tell an optional EditOptionalAddAll listener about each change and about when all or not all are
 * ticked; deleteSelected then removes the ticked entries from the database. getOptionalList must
 * be called to fill the in-memory list, which both the all-ticked check and the sort update read.
 */
package com.jalvirex.aqf.services;

import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.OptionalBean;
import com.jalvirex.aqf.db.manager.OptionalDBManager;
import com.jalvirex.aqf.openudid.OpenUDID;

import java.util.ArrayList;

/**
 *  编辑自选业务逻辑
 */
public class EditOptionalServiceImpl { 
	
	
	/**
	 * 选择框回调接口
	 */
	private EditOptionalAddAll editOptionalAddAll;
	
	
	private ArrayList<OptionalBean> mOptionalList;
	private ArrayList<OptionalBean> mSelectedDeleteList;
	private OptionalDBManager mOptionalDBManager;
	public TKFragmentActivity mTKFragmentActivity;
	public EditOptionalServiceImpl(TKFragmentActivity  activity){
		mTKFragmentActivity = activity;
		initObject();
	
	}
	private void  initObject(){
		mOptionalDBManager = OptionalDBManager.getInstance(mTKFragmentActivity);
		mOptionalList = new ArrayList<OptionalBean>();
		mSelectedDeleteList = new ArrayList<OptionalBean>();
	}

	
	public final ArrayList<OptionalBean> getOptionalList() {
		mOptionalList = (ArrayList<OptionalBean>) mOptionalDBManager.query(OpenUDID.getUdid());
		return mOptionalList;
	}
	/**
	 * 删除已选
	 */
	public final void deleteSelected() {
		 // Deletes each ticked entry by name, market, code and device token, then empties the
		 // selection and signals the change. mOptionalList is not reloaded, so it still holds the
		 // deleted entries until getOptionalList runs again.
		 int num = mSelectedDeleteList.size();
		for (int i = 0; i < num; i++){
			OptionalBean optionalBean = mSelectedDeleteList.get(i);
			mOptionalDBManager.delete(optionalBean.getName(), optionalBean.getMarket(), optionalBean.getCode() , OpenUDID.getUdid());
		}
		mSelectedDeleteList.clear();
		if (editOptionalAddAll != null) {
			editOptionalAddAll.checkedChange();
		}
	}
	
	
	public final void updateSortValue() {
		// Writes descending sort values in list order: with three entries the first gets 2, the
		// second 1 and the last 0.
		for (int i = 0,len = mOptionalList.size(); i <len; i++) {
			OptionalBean optionalBean = mOptionalList.get(i);
			mOptionalDBManager .updateSort(optionalBean.getCode(), 
					optionalBean.getMarket(), len-i-1, OpenUDID.getUdid());
		}
	}
	
	public final void deleteOptionalBean(OptionalBean bean){
		mOptionalDBManager.delete(bean.getName(), bean.getMarket(), bean.getCode() , OpenUDID.getUdid());
		
	}
	
	public final ArrayList<OptionalBean> getSelectedDeleteList() {
		return mSelectedDeleteList;
	}

	public final void addSelectedDeleteList(OptionalBean optionalBean) {
		if(mSelectedDeleteList != null){
			// The contains check keeps the selection free of duplicates, so its size can be
			// compared with the list size.
			if (!mSelectedDeleteList.contains(optionalBean)) {
				mSelectedDeleteList.add(optionalBean);
			}
			if (editOptionalAddAll != null) {
				editOptionalAddAll.checkedChange();
			}
			
			// All-ticked is detected by equal sizes, e.g. 5 selected out of 5 listed fires
			// havaCheckAll.
			if(mOptionalList.size() == mSelectedDeleteList.size()){
				if(editOptionalAddAll != null){
				editOptionalAddAll.havaCheckAll();
				}
			}
		}
	}
	public final void reMoveSelectedDeleteList(OptionalBean optionalBean) {
		if(mSelectedDeleteList != null){
			mSelectedDeleteList.remove(optionalBean);
			if (editOptionalAddAll != null) {
				editOptionalAddAll.checkedChange();
			}
			
			// When fewer entries are selected than listed, noChecked tells the listener that the
			// all-ticked state no longer holds.
			if(mOptionalList.size() != mSelectedDeleteList.size()){
				if(editOptionalAddAll != null){
				editOptionalAddAll.noChecked();
				}
			}
		}
	}

	public EditOptionalAddAll getEditOptionalAddAll() {
		return editOptionalAddAll;
	}
	public void setEditOptionalAddAll(EditOptionalAddAll editOptionalAddAll) {
		this.editOptionalAddAll = editOptionalAddAll;
	}


	/**
	 * Listener set through setEditOptionalAddAll; every call site checks it for null, so none is
	 * required.
	 */
	public   interface  EditOptionalAddAll{
		public  void checkedChange();
		public  void havaCheckAll();
		public  void noChecked();
	}
}
