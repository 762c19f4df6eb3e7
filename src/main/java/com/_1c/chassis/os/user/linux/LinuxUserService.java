/*
 * Manages local Linux users and groups. Lookups read /etc/passwd and /etc/group, and changes run
 * the standard command-line tools groupadd, groupdel, useradd, userdel, usermod, gpasswd and
 * chpasswd. Most changes first check the current state through the same file lookups and throw
 * LinuxUserManagementException when the target is missing or already present. They then build an
 * argument list and hand it to execInner, which turns a failed run or any execution error into
 * that exception, carrying the operation's message. Passwords take a separate path through
 * setPassword, which writes them to chpasswd's standard input. The class also creates the data and
 * operations validators, handing itself to the latter.
 */
package com._1c.chassis.os.user.linux;

import com._1c.chassis.gears.process.IProcessExecutorsFactory;
import com._1c.chassis.gears.process.executors.ProcessExecutorsFactory;
import com._1c.chassis.os.user.IUserDataValidator;
import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.LoggerFactory;

/**
 * Сервис для управления пользователями Линукса.
 */
public class LinuxUserService implements ILinuxUserService
{

	@Nonnull
	@Override
	public IUserDataValidator getDataValidator()
	{
		// Returns a new validator on every call; nothing is cached.
		return new LinuxUserDataValidator();
	}

	@Nonnull
	@Override
	public ILinuxUserOperationsValidator getOperationsValidator()
	{
		// The validator receives this service, so its existence and membership checks read the
		// same files the operations do.
		return new LinuxUserOperationsValidator(getDataValidator(), this);
	}

	// group basic operations

	@Override
	public boolean isGroupExists(String group)
	{
		Preconditions
				.checkArgument(!Strings.isNullOrEmpty(group), "group must not be null or empty"); //$NON-NLS-1$

		// Group lines have the form name:password:gid:members, so matching the name plus a colon
		// at the line start avoids prefix hits. For "dev", the line "devops:x:1002:" does not
		// match, but "dev:x:1001:" does.
		return readLines(Paths.get("/etc/group"), //$NON-NLS-1$
				IMessagesList.Messages.cannotGetGroupInfo(group))
						.anyMatch(
								fileLine -> fileLine.startsWith(group + ":")); //$NON-NLS-1$
	}

	@Override
	public void createGroup(CreateGroupParams params)
	{
		Preconditions.checkArgument(params != null, "params must not be null"); //$NON-NLS-1$

		// Without force an existing group is an error. With force the check is skipped and -f is
		// passed, with which groupadd succeeds for an existing group.
		if (!params.isForce() && isGroupExists(params.getGroup()))
		{
			throw new LinuxUserManagementException(
					IMessagesList.Messages.groupAlreadyExists(params.getGroup()));
		}

		// build command line
		List<String> command = new ArrayList<>();
		command.add("groupadd"); //$NON-NLS-1$
		if (params.isForce())
		{
			command.add("-f"); //$NON-NLS-1$
		}
		if (params.isSystem())
		{
			// -r asks groupadd for a system group.
			command.add("-r"); //$NON-NLS-1$
		}
		command.add(params.getGroup());
		execInner(command,
				IMessagesList.Messages.cannotCreateGroup(params.getGroup()));
	}

	@Override
	public void deleteGroup(String group)
	{
		// isGroupExists also performs the null-or-empty argument check for this method.
		if (!isGroupExists(group))
		{
			throw new LinuxUserManagementException(IMessagesList.Messages.groupNotExists(group));
		}

		// build command line
		List<String> command = new ArrayList<>();
		command.add("groupdel"); //$NON-NLS-1$
		command.add(group);
		execInner(command, IMessagesList.Messages.cannotDeleteGroup(group));
	}

	// user basic operations

	@Override
	public boolean isUserExists(String username)
	{
		Preconditions
				.checkArgument(!Strings.isNullOrEmpty(username),
						"username must not be null or empty"); //$NON-NLS-1$

		// Uses the same name-plus-colon prefix match as for groups, here against /etc/passwd
		// lines.
		return readLines(Paths.get("/etc/passwd"), //$NON-NLS-1$
				IMessagesList.Messages.cannotGetUserInfo(username))
						.anyMatch(
								fileLine -> fileLine.startsWith(username + ":")); //$NON-NLS-1$
	}

	@Override
	public void createUser(CreateUserParams params)
	{
		Preconditions.checkArgument(params != null, "params must not be null"); //$NON-NLS-1$
		// chpasswd takes a "name:password" line for each user, so a line break would start another line.
		Preconditions.checkArgument(Strings.nullToEmpty(params.getPassword()).indexOf('\n') < 0,
				"password must not contain a line break"); //$NON-NLS-1$

		if (isUserExists(params.getUsername()))
		{
			throw new LinuxUserManagementException(
					IMessagesList.Messages.userAlreadyExists(params.getUsername()));
		}

		// building command
		List<String> command = new ArrayList<>();
		// Options are added in a fixed order with the username last. For primary group staff,
		// additional groups a and b, and comment Admin, the list becomes useradd -g staff -G a,b
		// -c Admin alice.
		command.add("useradd"); //$NON-NLS-1$
		// primary group
		if (!Strings.isNullOrEmpty(params.getPrimaryGroup()))
		{
			command.add("-g"); //$NON-NLS-1$
			command.add(params.getPrimaryGroup());
		}
		// additional groups
		if (!params.getAdditionalGroups().isEmpty())
		{
			command.add("-G"); //$NON-NLS-1$
			command.add(Joiner.on(",").join(params.getAdditionalGroups())); //$NON-NLS-1$
		}
		// create home directory
		if (params.isCreateHome())
		{
			command.add("-m"); //$NON-NLS-1$
		}
		// home directory
		if (params.getHomeDir() != null)
		{
			command.add("-d"); //$NON-NLS-1$
			command.add(params.getHomeDir().toString());
		}
		// do not create user group
		if (params.isNoUserGroup())
		{
			command.add("-N"); //$NON-NLS-1$
		}
		// user comment
		if (!Strings.isNullOrEmpty(params.getComment()))
		{
			command.add("-c"); //$NON-NLS-1$
			command.add(params.getComment());
		}
		if (params.isSystem())
		{
			command.add("-r"); //$NON-NLS-1$
		}
		// username
		command.add(params.getUsername());

		// execute command
		execInner(command, IMessagesList.Messages.cannotCreateUser(params.getUsername()));
		// password
		if (!Strings.isNullOrEmpty(params.getPassword()))
		{
			// The password is set only after useradd has created the account, since chpasswd
			// changes an existing user. A null or empty password skips this step.
			setPassword(params.getUsername(), params.getPassword(),
					IMessagesList.Messages.cannotCreateUser(params.getUsername()));
		}
	}

	@Override
	public void deleteUser(String username)
	{
		Preconditions
				.checkArgument(!Strings.isNullOrEmpty(username),
						"username must not be null or empty"); //$NON-NLS-1$

		if (!isUserExists(username))
		{
			throw new LinuxUserManagementException(
					IMessagesList.Messages.cannotDeleteUserNotExists(username));
		}

		// build command line
		List<String> command = new ArrayList<>();
		command.add("userdel"); //$NON-NLS-1$
		command.add(username);
		execInner(command, IMessagesList.Messages.cannotDeleteUser(username));
	}

	@Override
	public boolean addUserToGroup(String username, String group)
	{
		Preconditions
				.checkArgument(!Strings.isNullOrEmpty(username),
						"username must not be null or empty"); //$NON-NLS-1$
		Preconditions
				.checkArgument(!Strings.isNullOrEmpty(group),
						"group must not be null or empty"); //$NON-NLS-1$

		// Returns true only when usermod actually ran; a user already in the group yields false
		// without running anything.
		if (!userBelongsToGroup(username, group))
		{
			// build command line
			List<String> command = new ArrayList<>();
			command.add("usermod"); //$NON-NLS-1$
			// With -G, the -a option appends to the user's supplementary groups instead of
			// replacing them.
			command.add("-a"); //$NON-NLS-1$
			command.add("-G"); //$NON-NLS-1$
			command.add(group);
			command.add(username);
			execInner(command,
					IMessagesList.Messages.cannotAddUserToGroup(username, group));
			return true;
		}

		return false;
	}

	@Override
	public Set<String> addUserToGroups(String username, Set<String> groups)
	{
		Preconditions
				.checkArgument(!Strings.isNullOrEmpty(username),
						"username must not be null or empty"); //$NON-NLS-1$
		Preconditions
				.checkArgument(groups != null,
						"groups must not be null"); //$NON-NLS-1$
		Preconditions
				.checkArgument(!groups.isEmpty(),
						"groups must not be empty"); //$NON-NLS-1$
		// найдем те группы, в которые не входит пользователь
		Set<String> toAdd = groups.stream()
				.filter(group -> !userBelongsToGroup(username, group))
				.collect(Collectors.toSet());
		// Membership is tested per group, and then all missing groups go to one usermod call. For
		// groups {a, b} with the user already in a, toAdd is {b} and the command is usermod -a -G
		// b user. The returned set lists only the groups added and is empty when there were none.
		if (!toAdd.isEmpty())
		{
			// build command line
			String addStr = Joiner.on(",").join(toAdd); //$NON-NLS-1$
			List<String> command = new ArrayList<>();
			command.add("usermod"); //$NON-NLS-1$
			command.add("-a"); //$NON-NLS-1$
			command.add("-G"); //$NON-NLS-1$
			command.add(addStr);
			command.add(username);
			execInner(command,
					IMessagesList.Messages.cannotAddUserToGroups(username, addStr));
		}

		return toAdd;
	}

	@Override
	public void removeUserFromGroup(String username, String group)
	{
		// Проверим, пользователь состоит в группе
		if (!userBelongsToGroup(username, group))
		{
			// Unlike addUserToGroup, a non-member is an error here, not a no-op.
			throw new LinuxUserManagementException(
					IMessagesList.Messages.userNotInGroup(username, group));
		}

		// command
		List<String> command = new ArrayList<>();
		// gpasswd -d removes the user from the group's member list.
		command.add("gpasswd"); //$NON-NLS-1$
		command.add("-d"); //$NON-NLS-1$
		command.add(username);
		command.add(group);
		execInner(command,
				IMessagesList.Messages.cannotRemoveUserFromGroup(username, group));
	}

	@Override
	public void removeUserFromGroups(String username, Set<String> groups)
	{
		// Removes one group at a time in the set's iteration order. The first failure throws, and
		// groups already handled stay removed.
		groups.forEach(group -> removeUserFromGroup(username, group));
	}

	@Override
	public void updateUserComment(String username, @Nullable String comment)
	{
		Preconditions
				.checkArgument(!Strings.isNullOrEmpty(username),
						"username must not be null or empty"); //$NON-NLS-1$

		List<String> command = new ArrayList<>();
		command.add("usermod"); //$NON-NLS-1$
		command.add("-c"); //$NON-NLS-1$
		// A null comment becomes an empty string, which clears the comment field.
		command.add(Strings.nullToEmpty(comment));
		command.add(username);
		execInner(command,
				IMessagesList.Messages.cannotUpdateUsersComment(username, Strings.nullToEmpty(comment)));
	}

	@Nullable
	@Override
	public String getUserComment(String username)
	{
		Optional<String> line = readLines(Paths.get("/etc/passwd"), //$NON-NLS-1$
				IMessagesList.Messages.cannotGetUserComment(username))
						.filter(fileLine -> fileLine.startsWith(username + ":")) //$NON-NLS-1$
						.findFirst();
		if (!line.isPresent())
		{
			throw new LinuxUserManagementException(
					IMessagesList.Messages.cannotGetCommentUserNotExists(username));
		}
		// Passwd fields are name:password:uid:gid:comment:home:shell, so index 4 is the comment.
		// For alice:x:1000:1000:Alice:/home/alice:/bin/bash it is Alice, and an empty field is
		// returned as null.
		String comment = Splitter.on(":").splitToList(line.get()).get(4); //$NON-NLS-1$
		return comment.equals("") ? null : comment; //$NON-NLS-1$
	}

	/**
	 * Package-private so the operations validator can call it. Members follow the last colon of
	 * the group's line, separated by commas, so the four tests cover a sole, first, middle and
	 * last member. In dev:x:1001:alice,bob,carol, alice matches ":alice,", bob matches ",bob," and
	 * carol matches ",carol".
	 */
	boolean userBelongsToGroup(String username, String group)
	{
		return readLines(Paths.get("/etc/group"), //$NON-NLS-1$
				IMessagesList.Messages.cannotGetGroupInfo(group))
						.anyMatch(
								fileLine -> fileLine.startsWith(group + ":") //$NON-NLS-1$
										&& (fileLine.endsWith(":" + username) //$NON-NLS-1$
												|| fileLine.contains(":" + username + ",") //$NON-NLS-1$ //$NON-NLS-2$
												|| fileLine.contains("," + username + ",") //$NON-NLS-1$ //$NON-NLS-2$
												|| fileLine.endsWith("," + username))); //$NON-NLS-1$
	}

	/**
	 * Throws with the caller's message when the run reports failure, so callers only see
	 * LinuxUserManagementException.
	 */
	private void execInner(List<String> command, String message)
	{
		if (!tryExecInner(command, message))
		{
			throw new LinuxUserManagementException(message);
		}
	}

	/**
	 * Creates a new executor factory per call. Any exception while building or running the process
	 * is wrapped with the same message.
	 */
	private boolean tryExecInner(List<String> command, String message)
	{
		try
		{
			IProcessExecutorsFactory factory = new ProcessExecutorsFactory();
			return factory.routineExecutorBuilder()
					.logger(LoggerFactory.getLogger(LinuxUserService.class))
					.command(command)
					.build()
					.check();
		}
		catch (Exception e)
		{
			throw new LinuxUserManagementException(message, e);
		}
	}

	private void setPassword(String username, String password, String message)
	{
		// chpasswd reads the password from its input and stores it encrypted, so it shows neither in
		// the process list nor in the log.
		try
		{
			// Output and errors are merged and discarded, so chpasswd cannot block on a full pipe
			// and nothing it prints reaches the log.
			Process process = new ProcessBuilder("chpasswd") //$NON-NLS-1$
					.redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD)
					.start();
			// Closing the writer ends chpasswd's input. Without that, chpasswd would keep waiting
			// for more lines and waitFor would not return.
			try (Writer input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8))
			{
				input.write(username + ":" + password + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// A non-zero exit code means the password was not set.
			if (process.waitFor() != 0)
			{
				throw new LinuxUserManagementException(message);
			}
		}
		catch (IOException | InterruptedException e)
		{
			// An interruption while waiting is reported with the caller's message, like an I/O
			// error.
			throw new LinuxUserManagementException(message, e);
		}
	}

	private Stream<String> readLines(Path file, String errorMessage)
	{
		try
		{
			// The whole file is read into memory as UTF-8 before streaming, so it is closed before
			// any filtering runs. Read errors carry the caller's message.
			return Files.readAllLines(file, StandardCharsets.UTF_8).stream();
		}
		catch (IOException e)
		{
			throw new LinuxUserManagementException(errorMessage, e);
		}
	}
}
