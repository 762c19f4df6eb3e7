/*
 * Tests WindowsUserService through its native library: initialization, the data and operations
 * validators, password policy, and user, group, comment and account-right calls. Only the
 * initialize test loads the library; the others never call initialize and depend on it running
 * first, which OrderAnnotation secures because unannotated methods sort after Order(1). Failures
 * are checked by exception type and exact message, which combine an operation prefix with the
 * native error text and code.
 */
package com._1c.chassis.os.user.windows;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.chassis.os.user.FieldValidationReport;
import com._1c.chassis.os.user.IUserDataValidator;
import com._1c.chassis.os.user.OperationValidationReport;
import com._1c.chassis.os.user.ValidateableField;
import com.google.common.base.Strings;

import java.nio.file.Paths;
import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.function.Executable;

/**
 * Runs on the stand-in of josusr, which the build puts into target/, named by java.library.path. A successful
 * initialization holds for the whole JVM, so the failed ones are tried first.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WindowsUserServiceTest {

	private static final String USER = "winuser";
	private static final String MISSING = "nobody";
	/**
	 * The suffix every operation appends when the user is absent, in the form "Error: <text>.
	 * Code: 0x<eight hex digits>."
	 */
	private static final String NOT_FOUND = "Error: The user name could not be found. Code: 0x000008ad.";

	/**
	 * A fresh service object per test still sees the library loaded by the first test.
	 */
	private final WindowsUserService service = new WindowsUserService();

	/**
	 * Runs after the initialize test too, where it only works because that test ends with a
	 * successful initialization.
	 */
	@AfterEach
	void removeUser() {
		if (service.isUserExists(USER))
			service.deleteUser(USER);
	}

	/**
	 * Before any load, both service calls and the data validator throw IllegalStateException. A
	 * failed load names the absolute library path. After the no-argument initialize succeeds,
	 * initializing again with the missing path no longer throws, so a later call does not replace
	 * a loaded library.
	 */
	@Test
	@Order(1)
	void initialize() {
		assertThrows(IllegalStateException.class, () -> service.isUserExists(USER));
		assertThrows(IllegalStateException.class, () -> service.getDataValidator().validatePassword("secret"));
		WindowsUserManagementInitializationException error = assertThrows(
				WindowsUserManagementInitializationException.class,
				() -> service.initialize(Paths.get("target", "missing.so")));
		assertTrue(error.getMessage().startsWith("Cannot load native library "
				+ Paths.get("target", "missing.so").toAbsolutePath()));

		service.initialize();
		service.initialize(Paths.get("target", "missing.so"));
		assertFalse(service.isUserExists(USER));
	}

	/**
	 * Windows rules differ from Linux: spaces are allowed in user names, user names are limited to
	 * 20 characters and passwords to 104. A tab at index 1 is reported as position 1. A password
	 * below the policy length is rejected, a 32767-character comment is invalid, and a
	 * 64-character group name is valid.
	 */
	@Test
	void dataValidator() {
		IUserDataValidator validator = service.getDataValidator();
		assertTrue(validator.validateUsername("Bob Smith").isValid());
		assertError("User name must not exceed 20 characters.", ValidateableField.USER_NAME,
				validator.validateUsername(Strings.repeat("a", 21)));
		assertError("User name must not contain special characters: \"/\\[]:;|=,+*?<>", ValidateableField.USER_NAME,
				validator.validateUsername("a*b"));
		assertError("User name must not contain nonprintable characters. Error position: 1.",
				ValidateableField.USER_NAME, validator.validateUsername("a\tb"));

		assertTrue(validator.validatePassword(null).isValid());
		assertTrue(validator.validatePassword("long enough").isValid());
		assertError("The password is shorter than required.", ValidateableField.PASSWORD,
				validator.validatePassword("short"));
		assertError("Password must not exceed 104 characters.", ValidateableField.PASSWORD,
				validator.validatePassword(Strings.repeat("p", 105)));
		assertError("Password must not contain special characters. Error position: 0.", ValidateableField.PASSWORD,
				validator.validatePassword("\uD83D\uDE00 long enough"));

		assertTrue(validator.validateUserComment("").isValid());
		assertFalse(validator.validateUserComment(Strings.repeat("c", 32767)).isValid());
		assertTrue(validator.validateGroupName(Strings.repeat("g", 64)).isValid());
		assertError("Group name must not contain special characters: \"/\\[]:;|=,+*?<>", ValidateableField.GROUP_NAME,
				validator.validateGroupName("a<b"));
	}

	/**
	 * Policy checks return a response carrying a code and a message rather than throwing. A null
	 * password yields code 2245 and is invalid. A password containing the user name in another
	 * case yields 1325 only through validateUserPassword.
	 */
	@Test
	void passwordPolicy() {
		PasswordValidationResponse ok = service.validatePassword("long enough");
		assertTrue(ok.isPasswordValid());
		assertEquals("Operation successfully completed. Code: 0x00000000.", ok.getMessage());

		PasswordValidationResponse tooShort = service.validatePassword(null);
		assertEquals(2245, tooShort.getErrorCode());
		assertFalse(tooShort.isPasswordValid());

		assertTrue(service.validateUserPassword("bob", "long enough").isPasswordValid());
		PasswordValidationResponse withName = service.validateUserPassword("bob", "my-BOB-password");
		assertEquals(1325, withName.getErrorCode());
		assertEquals("The password does not meet the password policy requirements.", withName.getMessage());
	}

	/**
	 * A user that does not exist yet passes creation, while a too-short password fails it. After
	 * the real creation, the same request reports "already exists". The loop runs the 11 per-user
	 * checks for the existing user, where all must be valid, and for MISSING, where each returns
	 * the same text beginning "Adding user to group", whatever the operation.
	 */
	@Test
	void operationsValidator() {
		IWindowsUserOperationsValidator validator = service.getOperationsValidator();
		UserInfo1 info = UserInfo1.builder().setName(USER).setPassword("long enough").build();
		assertTrue(validator.createUser(info).isValid());
		assertFalse(validator.createUser(UserInfo1.builder().setName(USER).setPassword("short").build()).isValid());
		service.createUser(info);
		assertInvalid("User creation is going to fail: user \"" + USER + "\" already exists.",
				validator.createUser(info));

		String missing = "Adding user to group is going to fail: user \"" + MISSING + "\" does not exist.";
		for (String user : List.of(USER, MISSING)) {
			List<OperationValidationReport> reports = List.of(validator.deleteUser(user),
					validator.addUserToGroup(user, UserGroup.USERS), validator.removeUserFromGroup(user, UserGroup.USERS),
					validator.isUserCommentExists(user), validator.updateUserComment(user, "Test"),
					validator.getUserComment(user), validator.addAccountRight(user, LsaAccountRight.SE_BATCH_LOGON_NAME),
					validator.getAccountRights(user), validator.getAccountRightsNames(user),
					validator.removeAccountRight(user, LsaAccountRight.SE_BATCH_LOGON_NAME),
					validator.getUserGroupsList(user));
			for (OperationValidationReport report : reports) {
				if (user.equals(USER))
					assertTrue(report.isValid(), report::toString);
				else
					assertInvalid(missing, report);
			}
		}
		// Even for an existing user, a comment over the limit makes the update invalid.
		assertFalse(validator.updateUserComment(USER, Strings.repeat("c", 32767)).isValid());
	}

	/**
	 * A second creation fails with the native "already exists" text, and deleting twice fails with
	 * NOT_FOUND.
	 */
	@Test
	void users() {
		service.createUser(UserInfo1.builder().setName(USER).setPassword("long enough")
				.setPrivileges(UserPrivileges.USER_PRIV_ADMIN).setHomeDir(Paths.get("home")).setComment("Test user")
				.setFlags(EnumSet.of(UserFlag.UF_SCRIPT, UserFlag.UF_NORMAL_ACCOUNT)).setScriptPath(Paths.get("run.cmd"))
				.build());
		assertTrue(service.isUserExists(USER));
		assertFails("Cannot create user \"" + USER + "\". Error: The account already exists. Code: 0x000008b0.",
				() -> service.createUser(UserInfo1.builder().setName(USER).build()));

		service.deleteUser(USER);
		assertFalse(service.isUserExists(USER));
		assertFails("Cannot delete user \"" + USER + "\". " + NOT_FOUND, () -> service.deleteUser(USER));
	}

	/**
	 * Unlike on Linux, removing a non-member returns false instead of throwing, and adding twice
	 * returns false. The group list comes back as Users then Performance Log Users, the reverse of
	 * the order in which they were added.
	 */
	@Test
	void groups() {
		service.createUser(UserInfo1.builder().setName(USER).build());

		assertTrue(service.addUserToGroup(USER, UserGroup.PERFOMANCE_LOG_USERS));
		assertFalse(service.addUserToGroup(USER, UserGroup.PERFOMANCE_LOG_USERS));
		assertTrue(service.addUserToGroup(USER, UserGroup.USERS));
		assertEquals(List.of("Users", "Performance Log Users"), service.getUserGroupsList(USER));
		assertTrue(service.removeUserFromGroup(USER, UserGroup.USERS));
		assertFalse(service.removeUserFromGroup(USER, UserGroup.USERS));
		assertEquals(List.of("Performance Log Users"), service.getUserGroupsList(USER));

		assertFails("Cannot add user \"" + MISSING + "\" to a group. " + NOT_FOUND,
				() -> service.addUserToGroup(MISSING, UserGroup.USERS));
		assertFails("Cannot remove user \"" + MISSING + "\" from a group. " + NOT_FOUND,
				() -> service.removeUserFromGroup(MISSING, UserGroup.USERS));
		assertFails("Cannot get user \"" + MISSING + "\" groups. " + NOT_FOUND, () -> service.getUserGroupsList(MISSING));
	}

	/**
	 * A user created without a comment has none: isUserCommentExists is false and getUserComment
	 * returns null. Updating with null clears it again.
	 */
	@Test
	void comments() {
		service.createUser(UserInfo1.builder().setName(USER).build());

		assertFalse(service.isUserCommentExists(USER));
		assertNull(service.getUserComment(USER));
		service.updateUserComment(USER, "Test user");
		assertTrue(service.isUserCommentExists(USER));
		assertEquals("Test user", service.getUserComment(USER));
		service.updateUserComment(USER, null);
		assertNull(service.getUserComment(USER));

		assertFails("Cannot get user \"" + MISSING + "\" comment. " + NOT_FOUND, () -> service.getUserComment(MISSING));
		assertFails("Cannot update user \"" + MISSING + "\" comment. " + NOT_FOUND,
				() -> service.updateUserComment(MISSING, "c"));
	}

	/**
	 * Adding a right already held, or removing one not held, returns false. getAccountRights lists
	 * the enum values in the order they were granted, and getAccountRightsNames gives their native
	 * names in the same order.
	 */
	@Test
	void accountRights() {
		service.createUser(UserInfo1.builder().setName(USER).build());

		assertTrue(service.addAccountRight(USER, LsaAccountRight.SE_SERVICE_LOGON_NAME));
		assertFalse(service.addAccountRight(USER, LsaAccountRight.SE_SERVICE_LOGON_NAME));
		assertTrue(service.addAccountRight(USER, LsaAccountRight.SE_BATCH_LOGON_NAME));
		assertEquals(List.of(LsaAccountRight.SE_SERVICE_LOGON_NAME, LsaAccountRight.SE_BATCH_LOGON_NAME),
				service.getAccountRights(USER));
		assertEquals(List.of("SeServiceLogonRight", "SeBatchLogonRight"), service.getAccountRightsNames(USER));
		assertTrue(service.removeAccountRight(USER, LsaAccountRight.SE_SERVICE_LOGON_NAME));
		assertFalse(service.removeAccountRight(USER, LsaAccountRight.SE_SERVICE_LOGON_NAME));
		assertEquals(List.of("SeBatchLogonRight"), service.getAccountRightsNames(USER));

		assertFails("Cannot add a right to user \"" + MISSING + "\". " + NOT_FOUND,
				() -> service.addAccountRight(MISSING, LsaAccountRight.SE_BATCH_LOGON_NAME));
		assertFails("Cannot remove a right from user \"" + MISSING + "\". " + NOT_FOUND,
				() -> service.removeAccountRight(MISSING, LsaAccountRight.SE_BATCH_LOGON_NAME));
		assertFails("Cannot get user \"" + MISSING + "\" account rights. " + NOT_FOUND,
				() -> service.getAccountRights(MISSING));
	}

	/**
	 * The whole report is compared, so both the message and the field type must match.
	 */
	private static void assertError(String message, ValidateableField field, FieldValidationReport report) {
		assertEquals(FieldValidationReport.ofError(message, field), report);
	}

	private static void assertInvalid(String description, OperationValidationReport report) {
		assertFalse(report.isValid());
		assertEquals(description, report.getDescription());
	}

	/**
	 * Only WindowsUserManagementException is accepted, so a failure surfacing as another type
	 * fails the test.
	 */
	private static void assertFails(String message, Executable executable) {
		assertEquals(message, assertThrows(WindowsUserManagementException.class, executable).getMessage());
	}
}
