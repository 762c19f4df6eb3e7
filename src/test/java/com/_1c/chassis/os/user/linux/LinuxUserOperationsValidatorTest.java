/*
 * Runs the Linux operations validator against accounts created before each test and removed after
 * it. Every test starts from the same state: GROUP, GROUP2 and USER exist, and USER belongs to
 * GROUP only. The reports are checked by validity and by exact description, which must match the
 * text the service itself would raise.
 */
package com._1c.chassis.os.user.linux;

import static com._1c.chassis.os.user.linux.LinuxUserServiceTest.GROUP;
import static com._1c.chassis.os.user.linux.LinuxUserServiceTest.GROUP2;
import static com._1c.chassis.os.user.linux.LinuxUserServiceTest.PREFIX;
import static com._1c.chassis.os.user.linux.LinuxUserServiceTest.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.chassis.os.user.OperationValidationReport;

import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Checks the operations against real accounts: needs root.
 */
class LinuxUserOperationsValidatorTest {

	/**
	 * These names share the run's prefix but are never created, so they are guaranteed to be
	 * absent.
	 */
	private static final String MISSING_USER = PREFIX + "x";
	private static final String MISSING_GROUP = PREFIX + "y";

	private final LinuxUserService service = new LinuxUserService();
	private final ILinuxUserOperationsValidator validator = service.getOperationsValidator();

	/**
	 * Order matters: both groups must exist before USER is added to GROUP. Leaving USER out of
	 * GROUP2 is what the not-member checks rely on.
	 */
	@BeforeEach
	void createAccounts() {
		service.createGroup(CreateGroupParams.builder().setGroup(GROUP).build());
		service.createGroup(CreateGroupParams.builder().setGroup(GROUP2).build());
		service.createUser(CreateUserParams.builder().setUsername(USER).build());
		service.addUserToGroup(USER, GROUP);
	}

	@AfterEach
	void removeAccounts() {
		// Reuses the service test's cleanup, so both classes remove the same set of names.
		LinuxUserServiceTest.cleanUp(service);
	}

	/**
	 * An existing group is invalid to create unless force is set. A malformed name yields a report
	 * whose description wraps the group-name rule in the field format. Deleting is valid only for
	 * an existing group.
	 */
	@Test
	void groupOperations() {
		assertInvalid("Cannot create group " + GROUP + ". Group already exists.",
				validator.createGroup(CreateGroupParams.builder().setGroup(GROUP).build()));
		assertTrue(validator.createGroup(CreateGroupParams.builder().setGroup(GROUP).setForce(true).build()).isValid());
		assertTrue(validator.createGroup(CreateGroupParams.builder().setGroup(MISSING_GROUP).build()).isValid());
		OperationValidationReport badName = validator.createGroup(CreateGroupParams.builder().setGroup("1bad").build());
		assertFalse(badName.isValid());
		assertTrue(badName.getDescription().startsWith("Incorrect value \"1bad\". Error: Group name can start"));

		assertTrue(validator.deleteGroup(GROUP).isValid());
		assertInvalid("Cannot delete group " + MISSING_GROUP + ". Group does not exist.",
				validator.deleteGroup(MISSING_GROUP));
	}

	/**
	 * The bad request has five faulty fields: user name, password, comment, primary group and one
	 * additional group. That gives five invalid field reports and five tab-separated messages.
	 */
	@Test
	void createUser() {
		assertTrue(validator.createUser(CreateUserParams.builder().setUsername(MISSING_USER).setPassword("secret")
				.setComment("Test").setPrimaryGroup(GROUP).setAdditionalGroups(Set.of(GROUP2)).build()).isValid());
		assertInvalid("Cannot create user " + USER + ". User already exists.",
				validator.createUser(CreateUserParams.builder().setUsername(USER).build()));

		OperationValidationReport bad = validator.createUser(CreateUserParams.builder().setUsername("1bad")
				.setPassword("a:b").setComment("a=b").setPrimaryGroup("1g").setAdditionalGroups(Set.of("2g")).build());
		assertFalse(bad.isValid());
		assertEquals(5, bad.getFields().stream().filter(field -> !field.isValid()).count());
		assertEquals(5, bad.getDescription().split("\t").length);
	}

	/**
	 * Every per-user operation on an absent user returns the same "does not exist" text. An empty
	 * name is not reported at all: it throws IllegalArgumentException.
	 */
	@Test
	void missingUser() {
		String message = "User " + MISSING_USER + " does not exist.";
		assertInvalid(message, validator.deleteUser(MISSING_USER));
		assertInvalid(message, validator.addUserToGroup(MISSING_USER, GROUP));
		assertInvalid(message, validator.addUserToGroups(MISSING_USER, Set.of(GROUP)));
		assertInvalid(message, validator.removeUserFromGroup(MISSING_USER, GROUP));
		assertInvalid(message, validator.removeUserFromGroups(MISSING_USER, Set.of(GROUP)));
		assertInvalid(message, validator.updateUserComment(MISSING_USER, "Test"));
		assertInvalid(message, validator.getUserComment(MISSING_USER));
		assertThrows(IllegalArgumentException.class, () -> validator.deleteUser(""));
	}

	/**
	 * Only validation runs here, so deleteUser reporting valid does not remove USER for the later
	 * checks. An empty group set is valid, while a comment containing "=" makes an update invalid.
	 */
	@Test
	void existingUser() {
		assertTrue(validator.deleteUser(USER).isValid());
		assertTrue(validator.getUserComment(USER).isValid());
		assertTrue(validator.updateUserComment(USER, "Test").isValid());
		assertTrue(validator.addUserToGroup(USER, GROUP2).isValid());
		assertTrue(validator.addUserToGroups(USER, Set.of(GROUP, GROUP2)).isValid());
		assertTrue(validator.removeUserFromGroup(USER, GROUP).isValid());
		assertTrue(validator.removeUserFromGroups(USER, Set.of()).isValid());
		assertFalse(validator.updateUserComment(USER, "a=b").isValid());
	}

	/**
	 * Adding to a missing group, even inside a set that also names an existing one, gives the same
	 * missing-group text as removal. Removing from a set that includes GROUP2 fails, because setup
	 * never put USER into GROUP2.
	 */
	@Test
	void groupsOfUser() {
		String missing = "Cannot delete group " + MISSING_GROUP + ". Group does not exist.";
		assertInvalid(missing, validator.addUserToGroup(USER, MISSING_GROUP));
		assertInvalid(missing, validator.addUserToGroups(USER, Set.of(GROUP, MISSING_GROUP)));
		assertInvalid(missing, validator.removeUserFromGroups(USER, Set.of(MISSING_GROUP)));

		String notMember = "Cannot delete user " + USER + " from group " + GROUP2 + " since the user is not in the group.";
		assertInvalid(notMember, validator.removeUserFromGroup(USER, GROUP2));
		assertInvalid(notMember, validator.removeUserFromGroups(USER, Set.of(GROUP, GROUP2)));
	}

	/**
	 * The description is compared exactly, so any change in the validator's wording breaks these
	 * tests.
	 */
	private static void assertInvalid(String description, OperationValidationReport report) {
		assertFalse(report.isValid());
		assertEquals(description, report.getDescription());
	}
}
