package com._1c.chassis.os.user;

/**
 * Основное исключение ошибок управления пользователями операционной системы.
 */
public class UserManagementException extends RuntimeException {

	/** Creates instance with provided message */
	public UserManagementException(String message) {
		super(message);
	}

	/** Creates instance with provided message and cause */
	public UserManagementException(String message, Throwable cause) {
		super(message, cause);
	}
}
