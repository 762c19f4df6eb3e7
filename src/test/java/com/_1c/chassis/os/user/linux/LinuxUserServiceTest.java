/*
 * Exercises LinuxUserService on real accounts: groups, users, membership and comments, plus the
 * message of each failure. Results are confirmed by reading /etc/passwd and /etc/group directly,
 * and by checking the password with the system helper. The names and cleanUp are shared with the
 * operations validator test, which depends on them staying package-visible.
 */
package com._1c.chassis.os.user.linux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/**
 * Makes real accounts: needs root. The names are unique to this run and removed after each test.
 */
class LinuxUserServiceTest {

	/**
	 * The process id makes the names unique per JVM; for pid 4321 the names are "osut4321u",
	 * "osut4321g" and "osut4321h".
	 */
	static final String PREFIX = "osut" + ProcessHandle.current().pid();
	static final String USER = PREFIX + "u";
	static final String GROUP = PREFIX + "g";
	static final String GROUP2 = PREFIX + "h";

	private final LinuxUserService service = new LinuxUserService();

	@AfterEach
	void removeAccounts() {
		cleanUp(service);
	}

	/**
	 * The user is deleted before the groups, and each deletion first checks existence, because
	 * deleting an absent account throws. USER is also tried as a group, since creating a system
	 * user also produces a group named after the user.
	 */
	static void cleanUp(LinuxUserService service) {
		if (service.isUserExists(USER))
			service.deleteUser(USER);
		for (String group : List.of(USER, GROUP, GROUP2))
			if (service.isGroupExists(group))
				service.deleteGroup(group);
	}

	/**
	 * The third field of the /etc/group entry is the group id, and a system group must get one
	 * below 1000. The lookup with the last character dropped must fail, which shows existence is
	 * checked by whole name, not by prefix. Creating with force over an existing group does not
	 * throw.
	 */
	@Test
	void groups() throws IOException {
		service.createGroup(CreateGroupParams.builder().setGroup(GROUP).setSystem(true).build());
		assertTrue(service.isGroupExists(GROUP));
		assertTrue(Integer.parseInt(entry("/etc/group", GROUP).get(2)) < 1000);
		assertFalse(service.isGroupExists(GROUP.substring(0, GROUP.length() - 1)));

		assertFails("Cannot create group " + GROUP + ". Group already exists.",
				() -> service.createGroup(CreateGroupParams.builder().setGroup(GROUP).build()));
		service.createGroup(CreateGroupParams.builder().setGroup(GROUP).setForce(true).build());

		service.deleteGroup(GROUP);
		assertFalse(service.isGroupExists(GROUP));
		assertFails("Cannot delete group " + GROUP + ". Group does not exist.", () -> service.deleteGroup(GROUP));
	}

	/**
	 * passwd field 3 (the primary group id) must equal GROUP's id, and fields 4 and 5 hold the
	 * comment and home directory. GROUP2's member field equals exactly USER. With
	 * setNoUserGroup(true) no group named USER appears. The later system user gets a uid below
	 * 1000 and its own group.
	 */
	@Test
	void users(@TempDir Path dir) throws IOException, InterruptedException {
		service.createGroup(CreateGroupParams.builder().setGroup(GROUP).build());
		service.createGroup(CreateGroupParams.builder().setGroup(GROUP2).build());
		Path home = dir.resolve("home");

		service.createUser(CreateUserParams.builder().setUsername(USER).setPassword("secret").setPrimaryGroup(GROUP)
				.setAdditionalGroups(Set.of(GROUP2)).setComment("Test user").setCreateHome(true).setHomeDir(home)
				.setNoUserGroup(true).build());

		assertTrue(service.isUserExists(USER));
		List<String> passwd = entry("/etc/passwd", USER);
		assertEquals(entry("/etc/group", GROUP).get(2), passwd.get(3));
		assertEquals("Test user", passwd.get(4));
		assertEquals(home.toString(), passwd.get(5));
		assertTrue(Files.isDirectory(home));
		assertEquals(USER, entry("/etc/group", GROUP2).get(3));
		assertFalse(service.isGroupExists(USER));
		assertTrue(passwordMatches(USER, "secret"));
		assertFalse(passwordMatches(USER, "secreT"));
		assertFails("Cannot create user " + USER + ". User already exists.",
				() -> service.createUser(CreateUserParams.builder().setUsername(USER).build()));

		service.deleteUser(USER);
		assertFalse(service.isUserExists(USER));
		assertFails("Cannot delete user " + USER + ". User does not exist.", () -> service.deleteUser(USER));

		service.createUser(CreateUserParams.builder().setUsername(USER).setSystem(true).build());
		assertTrue(Integer.parseInt(entry("/etc/passwd", USER).get(2)) < 1000);
		assertTrue(service.isGroupExists(USER));
	}

	/**
	 * GROUP was never created in this test, so the additional group is missing and creation fails
	 * with the generic message. No user is left behind.
	 */
	@Test
	void failedCommand() {
		assertFails("Unexpected exception. Cannot create user " + USER + ".", () -> service.createUser(
				CreateUserParams.builder().setUsername(USER).setAdditionalGroups(Set.of(GROUP)).build()));
		assertFalse(service.isUserExists(USER));
	}

	/**
	 * addUserToGroup returns false when the user is already a member. addUserToGroups returns only
	 * the newly joined groups: asking for {GROUP, GROUP2} with GROUP already held yields {GROUP2}.
	 * Removing a non-member throws instead of returning false.
	 */
	@Test
	void membership() {
		service.createGroup(CreateGroupParams.builder().setGroup(GROUP).build());
		service.createGroup(CreateGroupParams.builder().setGroup(GROUP2).build());
		service.createUser(CreateUserParams.builder().setUsername(USER).build());

		assertTrue(service.addUserToGroup(USER, GROUP));
		assertFalse(service.addUserToGroup(USER, GROUP));
		assertEquals(Set.of(GROUP2), service.addUserToGroups(USER, Set.of(GROUP, GROUP2)));
		assertTrue(service.userBelongsToGroup(USER, GROUP) && service.userBelongsToGroup(USER, GROUP2));

		service.removeUserFromGroup(USER, GROUP);
		assertFalse(service.userBelongsToGroup(USER, GROUP));
		assertFails("Cannot remove user " + USER + " from group " + GROUP + ". User not in group.",
				() -> service.removeUserFromGroup(USER, GROUP));
		service.removeUserFromGroups(USER, Set.of(GROUP2));
		assertFalse(service.userBelongsToGroup(USER, GROUP2));
	}

	/**
	 * Setting a null comment clears it, so getUserComment then returns null. Once the user is
	 * gone, reading reports that the user does not exist, while updating fails with the generic
	 * message.
	 */
	@Test
	void comments() {
		service.createUser(CreateUserParams.builder().setUsername(USER).setComment("Test user").build());

		assertEquals("Test user", service.getUserComment(USER));
		service.updateUserComment(USER, "New comment");
		assertEquals("New comment", service.getUserComment(USER));
		service.updateUserComment(USER, null);
		assertNull(service.getUserComment(USER));

		service.deleteUser(USER);
		assertFails("Cannot get user " + USER + " comment. User does not exist.", () -> service.getUserComment(USER));
		assertFails("Unexpected exception. Cannot set user " + USER + " comment to c.",
				() -> service.updateUserComment(USER, "c"));
	}

	/**
	 * The limit -1 keeps trailing empty fields, so indices stay fixed. For example,
	 * "osut4321g:x:1001:" splits to [osut4321g, x, 1001, ""], and get(3) works for a group with no
	 * members. A missing entry throws NoSuchElementException.
	 */
	private static List<String> entry(String file, String name) throws IOException {
		return Files.readAllLines(Paths.get(file)).stream().filter(line -> line.startsWith(name + ":"))
				.map(line -> List.of(line.split(":", -1))).findFirst().orElseThrow();
	}

	/** Checks the password as the login does, through pam_unix's helper. */
	private static boolean passwordMatches(String user, String password) throws IOException, InterruptedException {
		// The password is written with a terminating NUL, and try-with-resources closes the stream
		// before waitFor, so the helper sees the end of input. Only exit status 0 counts as a
		// match.
		Process check = new ProcessBuilder("/sbin/unix_chkpwd", user, "nullok").start();
		try (OutputStream input = check.getOutputStream()) {
			input.write((password + "\0").getBytes(StandardCharsets.UTF_8));
		}
		return check.waitFor() == 0;
	}

	/**
	 * Requires the Linux-specific exception type and its exact message.
	 */
	private static void assertFails(String message, Executable executable) {
		assertEquals(message, assertThrows(LinuxUserManagementException.class, executable).getMessage());
	}
}
