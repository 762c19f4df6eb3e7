/*
 * Checks user names, passwords, comments and group names field by field before Windows account
 * operations, returning a FieldValidationReport whose error carries a localized message from
 * IMessagesList. Each method runs its checks in a fixed order and stops at the first failure, so
 * an over-long name with forbidden characters reports only the length. Name checks reject a fixed
 * set of special characters through a regex character class, and all four fields reject code
 * points outside the Basic Multilingual Plane through checkBmpCodePoints. Password validation
 * additionally defers to the owning WindowsUserService once the local checks pass.
 */
package com._1c.chassis.os.user.windows;

import com._1c.chassis.os.user.FieldValidationReport;
import com._1c.chassis.os.user.IUserDataValidator;
import com._1c.chassis.os.user.ValidateableField;
import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.google.common.base.Strings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Validator of account data for Windows OS
 */
class WindowsUserDataValidator implements IUserDataValidator {
	/**
	 * Regex-escaped form of the forbidden name characters, used only inside the character class
	 * below; the PRINTABLE twin lists the same characters unescaped for the error message, so both
	 * must be edited together.
	 */
	private static final String USERNAME_INVALID_CHARACTERS = "\"/\\\\\\[\\]:;|=,\\+\\*\\?<>";
	private static final String USERNAME_INVALID_CHARACTERS_PRINTABLE = "\"/\\[]:;|=,+*?<>";
	private static final Pattern USERNAME_INVALID_CHARACTERS_PATTERN = Pattern
			.compile("[" + USERNAME_INVALID_CHARACTERS + "]");

	private static final String GROUP_NAME_INVALID_CHARACTERS = "\"/\\\\\\[\\]:;|=,\\+\\*\\?<>";
	private static final String GROUP_INVALID_CHARACTERS_PRINTABLE = "\"/\\[]:;|=,+*?<>";
	private static final Pattern GROUP_INVALID_CHARACTERS_PATTERN = Pattern
			.compile("[" + GROUP_NAME_INVALID_CHARACTERS + "]");

	/**
	 * Lengths are compared against String.length(), which counts UTF-16 units; because non-BMP
	 * code points are rejected afterwards, an accepted value has as many chars as code points.
	 */
	private static final int USERNAME_MAX_LEN_CHARS = 20;
	private static final int FIRST_PRINTABLE_CHAR = 32;
	private static final int PASSWORD_MAX_LEN_CHARS = 104;
	private static final int COMMENT_MAX_LEN_CHARS = 32766;
	private static final int GROUP_NAME_MAX_LEN_CHARS = 64;

	private final WindowsUserService userService;

	/**
	 * Constructs Windows user data validator
	 * @param userService service which will be used for password validation
	 */
	WindowsUserDataValidator(WindowsUserService userService) {
		this.userService = userService;
	}

	@Override
	public @Nonnull FieldValidationReport validateUsername(@Nullable String username) {
		if (Strings.isNullOrEmpty(username)) {
			return FieldValidationReport.ofError(IMessagesList.Messages.usernameEmpty(), ValidateableField.USER_NAME);
		}
		if (username.length()  > USERNAME_MAX_LEN_CHARS) {
			return FieldValidationReport.ofError(IMessagesList.Messages.usernameTooLong(USERNAME_MAX_LEN_CHARS),
					ValidateableField.USER_NAME);
		}

		Matcher matcher = USERNAME_INVALID_CHARACTERS_PATTERN.matcher(username);
		if (matcher.find()) {
			String msg = IMessagesList.Messages.usernameSpecialChars(USERNAME_INVALID_CHARACTERS_PRINTABLE);
			return FieldValidationReport.ofError(msg, ValidateableField.USER_NAME);
		}
		// Only user names get this control-character scan, which reports the index of the first
		// char below 32; for example, "ab\tc" gives position 2.
		for (int i = 0; i < username.length(); i++) {
			if (username.charAt(i) < FIRST_PRINTABLE_CHAR) {
				return FieldValidationReport.ofError(IMessagesList.Messages.usernameNonprintableChars(i),
						ValidateableField.USER_NAME);
			}
		}
		int errPos = checkBmpCodePoints(username);
		if (errPos >= 0) {
			return FieldValidationReport.ofError(IMessagesList.Messages.usernameNonprintableChars(errPos),
					ValidateableField.USER_NAME);
		}
		return FieldValidationReport.ofOk(ValidateableField.USER_NAME);
	}

	@Override
	public @Nonnull FieldValidationReport validatePassword(@Nullable String password) {
		// A null password is accepted as absent, while an empty string goes on through the checks
		// and reaches the service.
		if (password == null) {
			return FieldValidationReport.ofOk(ValidateableField.PASSWORD);
		}
		if (password.length() > PASSWORD_MAX_LEN_CHARS) {
			return FieldValidationReport.ofError(IMessagesList.Messages.passwordTooLong(PASSWORD_MAX_LEN_CHARS),
					ValidateableField.PASSWORD);
		}

		int errPos = checkBmpCodePoints(password);
		if (errPos >= 0) {
			return FieldValidationReport.ofError(IMessagesList.Messages.passwordNonprintableChars(errPos),
					ValidateableField.PASSWORD);
		}

		// Reached only after the local length and BMP checks pass, and an invalid response's own
		// message becomes the report error.
		PasswordValidationResponse response = userService.validatePassword(password);
		if (!response.isPasswordValid()) {
			return FieldValidationReport.ofError(response.getMessage(), ValidateableField.PASSWORD);
		}
		return FieldValidationReport.ofOk(ValidateableField.PASSWORD);
	}

	@Override
	public @Nonnull FieldValidationReport validateUserComment(@Nullable String comment) {
		// Null means no comment and is accepted, unlike user and group names, where null or empty
		// is an error.
		if (comment == null) {
			return FieldValidationReport.ofOk(ValidateableField.USER_COMMENT);
		}
		if (comment.length() > COMMENT_MAX_LEN_CHARS) {
			return FieldValidationReport.ofError(IMessagesList.Messages.commentTooLong(COMMENT_MAX_LEN_CHARS),
					ValidateableField.USER_COMMENT);
		}

		int errPos = checkBmpCodePoints(comment);
		if (errPos >= 0) {
			return FieldValidationReport.ofError(IMessagesList.Messages.commentNonprintableChars(errPos),
					ValidateableField.USER_COMMENT);
		}

		return FieldValidationReport.ofOk(ValidateableField.USER_COMMENT);
	}

	@Override
	public @Nonnull FieldValidationReport validateGroupName(@Nullable String groupName) {
		if (Strings.isNullOrEmpty(groupName)) {
			return FieldValidationReport.ofError(IMessagesList.Messages.groupNameEmpty(), ValidateableField.GROUP_NAME);
		}
		if (groupName.length() > GROUP_NAME_MAX_LEN_CHARS) {
			return FieldValidationReport.ofError(IMessagesList.Messages.groupNameTooLong(GROUP_NAME_MAX_LEN_CHARS),
					ValidateableField.GROUP_NAME);
		}

		Matcher matcher = GROUP_INVALID_CHARACTERS_PATTERN.matcher(groupName);
		if (matcher.find()) {
			String msg = IMessagesList.Messages.groupNameSpecialChars(GROUP_INVALID_CHARACTERS_PRINTABLE);
			return FieldValidationReport.ofError(msg, ValidateableField.GROUP_NAME);
		}
		int errPos = checkBmpCodePoints(groupName);
		if (errPos >= 0) {
			return FieldValidationReport.ofError(IMessagesList.Messages.groupNameNonprintableChars(errPos),
					ValidateableField.GROUP_NAME);
		}
		return FieldValidationReport.ofOk(ValidateableField.GROUP_NAME);
	}

	/**
	 * Checks if the given string contains any code points not in the basic multilingual plane (the first 65536
	 * Unicode code points)
	 *
	 * @return The position of the first occurrence if non-BMP code points are found, otherwise return -1
	 */
	private static int checkBmpCodePoints(String value) {
		// Steps by Character.charCount so that a surrogate pair is read as one code point. The
		// returned offset is a char index, so for "a" followed by an emoji it is 1, and a lone
		// surrogate counts as a BMP value and passes.
		for (int offsetInChars = 0, codePoint; offsetInChars < value.length(); offsetInChars +=
				Character.charCount(codePoint)) {
			codePoint = value.codePointAt(offsetInChars);
			if (!Character.isBmpCodePoint(codePoint)) {
				return offsetInChars;
			}
		}
		return -1;
	}
}
