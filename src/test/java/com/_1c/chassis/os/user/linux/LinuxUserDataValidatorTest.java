/*
 * Fixes the Linux data validator's accepted inputs and its exact error texts for user names,
 * passwords, comments and group names. Each failure is checked by comparing the whole
 * FieldValidationReport, message and field type together, with no accounts touched.
 */
package com._1c.chassis.os.user.linux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.chassis.os.user.FieldValidationReport;
import com._1c.chassis.os.user.IUserDataValidator;
import com._1c.chassis.os.user.ValidateableField;
import com.google.common.base.Strings;

import org.junit.jupiter.api.Test;

class LinuxUserDataValidatorTest {

	/**
	 * Compared character for character with the validator's output, so this text must stay
	 * identical to the message the validator produces.
	 */
	private static final String NAME_RULE = "User name can start with english letter in any case or an underscore "
			+ "character, then there may be 0 or mode english letters in any case, digits, underscore characters or "
			+ "minus signs; user name may ends with a dollar sign.";

	private final IUserDataValidator validator = new LinuxUserService().getDataValidator();

	/**
	 * "_Svc-1$" shows the accepted shape: it starts with an underscore and contains a letter, a
	 * minus, a digit and a trailing dollar. Exactly 32 characters pass and 33 fail. "a$b" fails
	 * because the dollar is allowed only at the end, and "1abc" fails because a digit cannot come
	 * first.
	 */
	@Test
	void userNames() {
		assertTrue(validator.validateUsername("_Svc-1$").isValid());
		assertTrue(validator.validateUsername(Strings.repeat("a", 32)).isValid());
		assertError("User name must not be empty.", ValidateableField.USER_NAME, validator.validateUsername(""));
		assertError("User name must not exceed 32 characters.", ValidateableField.USER_NAME,
				validator.validateUsername(Strings.repeat("a", 33)));
		assertError(NAME_RULE, ValidateableField.USER_NAME, validator.validateUsername("1abc"));
		assertError(NAME_RULE, ValidateableField.USER_NAME, validator.validateUsername("a$b"));
	}

	/**
	 * Null and empty passwords both count as valid. The error position is a zero-based index in
	 * UTF-16 chars: in "ab" followed by an emoji, the surrogate pair starts at index 2, so the
	 * message says position 2.
	 */
	@Test
	void passwords() {
		assertTrue(validator.validatePassword(null).isValid());
		assertTrue(validator.validatePassword("").isValid());
		assertTrue(validator.validatePassword("Secret_1!").isValid());
		assertError("Password must not contain following special characters: -+~:,/\"'", ValidateableField.PASSWORD,
				validator.validatePassword("a~b"));
		assertError("Password must not contain special characters. Error position: 2.", ValidateableField.PASSWORD,
				validator.validatePassword("ab\uD83D\uDE00"));
	}

	/**
	 * Comments have their own forbidden set, in which "=" and "," are banned, unlike in passwords.
	 * In "a", emoji, "b" the emoji starts at index 1, hence position 1.
	 */
	@Test
	void comments() {
		assertTrue(validator.validateUserComment(null).isValid());
		assertTrue(validator.validateUserComment("").isValid());
		assertTrue(validator.validateUserComment("Bob Smith").isValid());
		assertError("User account comment must not contain following special characters: :/\"',=",
				ValidateableField.USER_COMMENT, validator.validateUserComment("a=b"));
		assertError("User account comment must not contain special characters. Error position: 1.",
				ValidateableField.USER_COMMENT, validator.validateUserComment("a\uD83D\uDE00b"));
	}

	/**
	 * Group names allow one character fewer than user names: 31 pass and 32 fail. A null name gets
	 * the "must not be empty" message, and a space makes the name invalid.
	 */
	@Test
	void groupNames() {
		assertTrue(validator.validateGroupName(Strings.repeat("g", 31)).isValid());
		assertError("Group name must not be empty.", ValidateableField.GROUP_NAME, validator.validateGroupName(null));
		assertError("Group name must not exceed 31 characters.", ValidateableField.GROUP_NAME,
				validator.validateGroupName(Strings.repeat("g", 32)));
		assertFalse(validator.validateGroupName("staff users").isValid());
	}

	private static void assertError(String message, ValidateableField field, FieldValidationReport report) {
		assertEquals(FieldValidationReport.ofError(message, field), report);
	}
}
