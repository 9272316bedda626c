/*
 * Checked exception carrying only a message, so callers must declare or catch it.
 */
package com.cyveno.fkcore.exception;

/**
 * 业务异常
 */
public class AppException extends Exception {

	public AppException(String message) {
		super(message);
	}
}
