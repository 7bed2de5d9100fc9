/*
 * A plain holder pairing a fragment class with its module names. Nothing is checked, so both are
 * null until set, and the setter keeps the caller's list instance rather than a copy.
 */
package com.jalvirex.aqf.bean;

import java.util.List;

/**
 * One fragment entry of the quotation configuration: the fragment class and the module names
 * listed under it.
 */
public class FragmentConfig {

	private Class fragmentClz;
	private List<String> modulesList;

	public FragmentConfig() {
	}

	public Class getFragmentClz() {
		return fragmentClz;
	}

	public void setFragmentClz(Class fragmentClz) {
		this.fragmentClz = fragmentClz;
	}

	public List<String> getModulesList() {
		return modulesList;
	}

	public void setModulesList(List<String> modulesList) {
		this.modulesList = modulesList;
	}
}
