/*
 * Carries a caller-supplied message about the failed registration, with no cause attached.
 */
package com.jalvirex.aqf.exceptions;

/**
 * 数据观察者注册失败: the observer is already registered. Unchecked.
 */
public class ObserverRegistException extends RuntimeException {

	public ObserverRegistException(String message) {
		super(message);
	}
}
