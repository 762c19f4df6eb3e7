package com._1c.chassis.os.user.windows;

import com._1c.chassis.os.user.UserManagementException;

/**
 * A UserManagementException subtype, so existing handlers of that type also catch failures raised
 * while setting up the Windows service.
 */
public class WindowsUserManagementInitializationException extends UserManagementException {

	/** Creates instance with provided message and cause */
	public WindowsUserManagementInitializationException(String message, Throwable cause) {
		super(message, cause);
	}

	/** Creates instance with provided message */
	public WindowsUserManagementInitializationException(String message) {
		super(message);
	}

}
