package com._1c.chassis.os.user.windows;

import com.e1c.annotations.Nonnull;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import net.jcip.annotations.Immutable;

/**
 * User's password validation response
 */
@Immutable
public final class PasswordValidationResponse {

	private final int errorCode;
	private final String message;


	/**
	 * Constructs response
	 * @param errorCode - error code
	 * @param message - user friendly message
	 */
	PasswordValidationResponse(int errorCode, String message) {
		// A non-empty message is required because getMessage() promises a non-null result.
		Preconditions.checkArgument(!Strings.isNullOrEmpty(message), "message must not be null or empty");
		this.errorCode = errorCode;
		this.message = message;
	}


	/**
	 * Method signals is user's password valid
	 * @return <code>true</code> iff user's password is valid
	 */
	public boolean isPasswordValid() {
		// Zero is the only code treated as valid. Any other value, including a negative one, marks
		// the password invalid.
		return errorCode == 0;
	}

	/**
	 * Returns error code of operation which is returned by WinAPI.
	 * Error code is unique within WinAPI error codes domain,
	 * so currently it can be used as a unique ID of an error or success.
	 * @return - user's password validation error code
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * Returns a message which a user of user management service sees.
	 * Message is UI friendly.
	 * @return - user's password validation response message
	 */
	public @Nonnull String getMessage() {
		return message;
	}

	/**
	 * Puts object's properties into an auxiliary string for debug purposes
	 * @return auxiliary string which contains object's properties
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("PasswordValidationResponse [");
		sb.append("errorCode=[").append(errorCode).append(']');
		sb.append(", message=[").append(message).append(']');
		sb.append(']');
		return sb.toString();
	}
}
