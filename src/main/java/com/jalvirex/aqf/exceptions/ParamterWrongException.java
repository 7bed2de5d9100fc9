/*
 * Offers a bare form and a form with a message that callers use to describe the bad parameter;
 * neither form takes a cause.
 */
package com.jalvirex.aqf.exceptions;

/**
 * 参数错误: a missing or out-of-range parameter. Unchecked, so methods may throw it without
 * declaring it and overriders may declare it freely.
 */
public class ParamterWrongException extends RuntimeException {

	public ParamterWrongException() {
		super();
	}

	public ParamterWrongException(String message) {
		super(message);
	}
}
