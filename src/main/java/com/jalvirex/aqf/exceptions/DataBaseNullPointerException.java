/*
 * Signals, with neither message nor cause, that no database was available to work on.
 */
package com.jalvirex.aqf.exceptions;

/**
 * 数据库为空: the helper returned no database. Unchecked.
 */
public class DataBaseNullPointerException extends RuntimeException {

	public DataBaseNullPointerException() {
		super();
	}
}
