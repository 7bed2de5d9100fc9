/*
 * Has only a bare constructor, so it carries neither a message nor a cause.
 */
package com.jalvirex.aqf.exceptions;

/**
 * 记录已存在: the record to insert is already stored. Unchecked.
 */
public class RecordAlreadyExistException extends RuntimeException {

	public RecordAlreadyExistException() {
		super();
	}
}
