package com._1c.chassis.os.user.windows;

import com._1c.chassis.os.user.UserManagementException;

/**
 * A failure of the native account API, thrown by the josusr library.
 */
public class WindowsUserManagementException extends UserManagementException {

	/** Creates instance with provided message */
	public WindowsUserManagementException(String message) {
		super(message);
	}

	/** Creates instance with provided message and cause */
	public WindowsUserManagementException(String message, Throwable cause) {
		super(message, cause);
	}
}
