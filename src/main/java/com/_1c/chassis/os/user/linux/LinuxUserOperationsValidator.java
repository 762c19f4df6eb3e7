/*
 * Checks whether the inputs and the current system state allow each user or group operation, and
 * returns the outcome as an OperationValidationReport instead of throwing. Each public method
 * first rejects null or empty arguments with IllegalArgumentException. It then records field
 * reports from the IUserDataValidator in a builder. Only when those pass does it ask the
 * LinuxUserService whether the named users and groups exist or belong together. Service exceptions
 * are caught and added to the builder as failures, and the builder's isValid result decides
 * whether each later check still runs.
 */
package com._1c.chassis.os.user.linux;

import com._1c.chassis.os.user.FieldValidationReport;
import com._1c.chassis.os.user.IUserDataValidator;
import com._1c.chassis.os.user.OperationValidationReport;
import com._1c.chassis.os.user.ValidateableField;
import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.Set;

class LinuxUserOperationsValidator implements ILinuxUserOperationsValidator
{

	/**
	 * Syntax checks for names, passwords and comments, consulted before any lookup in the system
	 * account files.
	 */
	private final IUserDataValidator fieldsValidator;
	/**
	 * Supplies the existence and membership lookups, which read the system account files on every
	 * call.
	 */
	private final LinuxUserService userService;

	/**
	 * Package-private; LinuxUserService.getOperationsValidator builds it, passing a fresh data
	 * validator and the service itself.
	 */
	LinuxUserOperationsValidator(IUserDataValidator fieldsValidator, LinuxUserService userService)
	{
		this.fieldsValidator = fieldsValidator;
		this.userService = userService;
	}

	@Nonnull
	@Override
	public OperationValidationReport createGroup(CreateGroupParams params)
	{
		Preconditions.checkArgument(params != null, "params must not be null"); //$NON-NLS-1$

		OperationValidationReport.Builder builder = OperationValidationReport.builder();

		FieldValidationReport groupReport = fieldsValidator.validateGroupName(params.getGroup());
		builder.add(params.getGroup(), groupReport);

		// The existence lookup runs only for a syntactically valid name, so a malformed name
		// yields just its field report.
		if (groupReport.isValid())
		{
			try
			{
				boolean groupExists = userService.isGroupExists(params.getGroup());
				// With force an existing group is accepted, which matches the service: it then
				// calls groupadd with -f instead of refusing.
				if (!params.isForce() && groupExists)
				{
					builder.fail(IMessagesList.Messages.groupAlreadyExists(params.getGroup()));
				}
			}
			catch (LinuxUserManagementException e)
			{
				// A lookup error, such as an unreadable group file, becomes a report failure
				// instead of propagating to the caller.
				builder.fail(e);
			}
		}

		return builder.build();
	}

	@Nonnull
	@Override
	public OperationValidationReport deleteGroup(String group)
	{
		Preconditions
				.checkArgument(!Strings.isNullOrEmpty(group), "group must not be null or empty"); //$NON-NLS-1$

		OperationValidationReport.Builder builder = OperationValidationReport.builder();
		FieldValidationReport groupReport = fieldsValidator.validateGroupName(group);
		builder.add(group, groupReport);

		if (groupReport.isValid())
		{
			try
			{
				boolean groupExists = userService.isGroupExists(group);
				// This is the reverse of the create check: here a missing group is the failure.
				if (!groupExists)
				{
					builder.fail(IMessagesList.Messages.groupNotExists(group));
				}
			}
			catch (LinuxUserManagementException e)
			{
				builder.fail(e);
			}
		}

		return builder.build();
	}

	// user data

	@Nonnull
	@Override
	public OperationValidationReport createUser(CreateUserParams params)
	{
		Preconditions.checkArgument(params != null, "params must not be null"); //$NON-NLS-1$

		OperationValidationReport.Builder builder = OperationValidationReport.builder();

		FieldValidationReport usernameReport = fieldsValidator.validateUsername(params
				.getUsername());
		builder.add(params.getUsername(), usernameReport);

		FieldValidationReport passwordReport = fieldsValidator.validatePassword(params
				.getPassword());
		builder.add(params.getPassword(), passwordReport);

		FieldValidationReport commentReport = fieldsValidator.validateUserComment(params
				.getComment());
		builder.add(params.getComment(), commentReport);

		boolean primaryGroupValid = true;
		// The primary group is optional; when it is null or empty, primaryGroupValid stays true
		// and no report is added for it.
		if (!Strings.isNullOrEmpty(params.getPrimaryGroup()))
		{
			FieldValidationReport primaryGroupReport = fieldsValidator.validateGroupName(params
					.getPrimaryGroup());
			builder.add(params.getPrimaryGroup(), primaryGroupReport);
			primaryGroupValid = primaryGroupReport.isValid();
		}

		boolean additionalGroupNamesAreValid = true;
		for (String additionalGroupName : params.getAdditionalGroups())
		{
			FieldValidationReport additionalGroupReport = fieldsValidator
					.validateGroupName(additionalGroupName);
			builder.add(additionalGroupName, additionalGroupReport);
			// Every additional name is validated and reported even after one fails, because the
			// loop never exits early. The flag can only turn false and then stays false, so with
			// two names where the second fails, both reports are added and the flag ends false.
			additionalGroupNamesAreValid = additionalGroupNamesAreValid & additionalGroupReport.isValid();
		}

		boolean fieldsAreOk = usernameReport.isValid()
				&& passwordReport.isValid()
				&& commentReport.isValid()
				&& primaryGroupValid
				&& additionalGroupNamesAreValid;
		// Only when every field passes does the service check whether the username is already
		// taken.
		if (fieldsAreOk)
		{
			try
			{
				boolean userExists = userService.isUserExists(params.getUsername());
				if (userExists)
				{
					builder.fail(IMessagesList.Messages.userAlreadyExists(params.getUsername()));
				}
			}
			catch (LinuxUserManagementException e)
			{
				builder.fail(e);
			}
		}

		return builder.build();
	}

	@Nonnull
	@Override
	public OperationValidationReport deleteUser(String username)
	{
		Preconditions
				.checkArgument(!Strings.isNullOrEmpty(username),
						"username must not be null or empty"); //$NON-NLS-1$

		OperationValidationReport.Builder builder = OperationValidationReport.builder();

		// The name is registered as a field without running the field validator; only its
		// existence is checked.
		builder.add(ValidateableField.USER_NAME);

		checkUserExistence(username, builder);

		return builder.build();
	}

	@Nonnull
	@Override
	public OperationValidationReport addUserToGroup(String username, String group)
	{
		Preconditions
				.checkArgument(!Strings.isNullOrEmpty(username),
						"username must not be null or empty"); //$NON-NLS-1$
		Preconditions
				.checkArgument(!Strings.isNullOrEmpty(group),
						"group must not be null or empty"); //$NON-NLS-1$

		OperationValidationReport.Builder builder = OperationValidationReport.builder();

		builder.add(ValidateableField.USER_NAME);
		builder.add(ValidateableField.GROUP_NAME);

		checkUserExistence(username, builder);

		// The group lookup is skipped once the user check has failed, so the report carries at
		// most one of the two existence failures.
		if (builder.isValid())
		{
			checkGroupExistence(group, builder);
		}

		return builder.build();
	}

	@Nonnull
	@Override
	public OperationValidationReport addUserToGroups(String username, Set<String> groups)
	{
		Preconditions
				.checkArgument(!Strings.isNullOrEmpty(username),
						"username must not be null or empty"); //$NON-NLS-1$
		Preconditions
				.checkArgument(groups != null && !groups.isEmpty(),
						"groups must not be null or empty"); //$NON-NLS-1$
		// Each element is checked as well, so a set such as {"wheel", ""} is rejected before any
		// lookup.
		groups.forEach(
				group -> Preconditions.checkArgument(!Strings.isNullOrEmpty(group),
						"Group name must not be null or empty")); //$NON-NLS-1$

		OperationValidationReport.Builder builder = OperationValidationReport.builder();

		builder.add(ValidateableField.USER_NAME);
		builder.add(ValidateableField.GROUP_NAME);

		checkUserExistence(username, builder);

		if (builder.isValid())
		{
			for (String g : groups)
			{
				checkGroupExistence(g, builder);
				// Stops at the first missing group in the set's iteration order, so only that
				// group is reported.
				if (!builder.isValid())
				{
					break;
				}
			}
		}

		return builder.build();
	}

	@Nonnull
	@Override
	public OperationValidationReport removeUserFromGroup(String username, String group)
	{
		Preconditions
				.checkArgument(!Strings.isNullOrEmpty(username),
						"username must not be null or empty"); //$NON-NLS-1$
		Preconditions
				.checkArgument(!Strings.isNullOrEmpty(group),
						"group must not be null or empty"); //$NON-NLS-1$

		OperationValidationReport.Builder builder = OperationValidationReport.builder();

		builder.add(ValidateableField.USER_NAME);
		builder.add(ValidateableField.GROUP_NAME);

		checkUserExistence(username, builder);

		if (builder.isValid())
		{
			checkGroupExistence(group, builder);

			// Membership is checked only after both the user and the group are known to exist, so
			// a not-in-group failure never hides a missing account.
			if (builder.isValid())
			{
				// Проверим, пользователь состоит в группе
				try
				{
					if (!userService.userBelongsToGroup(username, group))
					{
						builder.fail(IMessagesList.Messages
								.cannotRemoveUserFromGroupUserIsNotInGroup(username, group));
					}
				}
				catch (LinuxUserManagementException exception)
				{
					builder.fail(exception);
				}
			}
		}

		return builder.build();
	}

	@Nonnull
	@Override
	public OperationValidationReport removeUserFromGroups(String username, Set<String> groups)
	{
		Preconditions
				.checkArgument(!Strings.isNullOrEmpty(username),
						"username must not be null or empty"); //$NON-NLS-1$
		Preconditions
				.checkArgument(groups != null,
						"groups must not be null"); //$NON-NLS-1$
		groups.forEach(group -> {
			Preconditions
					.checkArgument(group != null,
							"Group name must not be null or empty"); //$NON-NLS-1$
		});

		OperationValidationReport.Builder builder = OperationValidationReport.builder();

		builder.add(ValidateableField.USER_NAME);
		builder.add(ValidateableField.GROUP_NAME);

		checkUserExistence(username, builder);

		if (builder.isValid())
		{
			// First pass: every group must exist. Second pass, below: the user must belong to
			// every group.
			for (String g : groups)
			{
				checkGroupExistence(g, builder);
				if (!builder.isValid())
				{
					break;
				}
			}

			if (builder.isValid())
			{
				// Проверим, пользователь состоит во всех группах
				try
				{
					// An exception from any lookup leaves the loop through the catch, and a
					// non-member ends it by the break, so this pass records at most one failure.
					for (String group : groups)
					{
						if (!userService.userBelongsToGroup(username, group))
						{
							builder.fail(
									IMessagesList.Messages
											.cannotRemoveUserFromGroupUserIsNotInGroup(username,
													group));
							break;
						}
					}
				}
				catch (LinuxUserManagementException exception)
				{
					builder.fail(exception);
				}
			}
		}

		return builder.build();
	}

	@Nonnull
	@Override
	public OperationValidationReport updateUserComment(String username, @Nullable String comment)
	{
		Preconditions
				.checkArgument(!Strings.isNullOrEmpty(username),
						"username must not be null or empty"); //$NON-NLS-1$

		OperationValidationReport.Builder builder = OperationValidationReport.builder();

		builder.add(ValidateableField.USER_NAME);

		FieldValidationReport commentReport = fieldsValidator.validateUserComment(comment);
		builder.add(comment, commentReport);

		// The user lookup runs only for a valid comment; a null comment is handed to the field
		// validator unchanged.
		if (commentReport.isValid())
		{
			checkUserExistence(username, builder);
		}

		return builder.build();
	}

	@Nonnull
	@Override
	public OperationValidationReport getUserComment(String username)
	{
		Preconditions
				.checkArgument(!Strings.isNullOrEmpty(username),
						"username must not be null or empty"); //$NON-NLS-1$

		OperationValidationReport.Builder builder = OperationValidationReport.builder();

		builder.add(ValidateableField.USER_NAME);

		checkUserExistence(username, builder);

		return builder.build();
	}

	/**
	 * Shared by the user-based checks. It adds a failure for a missing user or a lookup error, and
	 * otherwise leaves the builder untouched.
	 */
	private void checkUserExistence(String username, OperationValidationReport.Builder builder)
	{
		try
		{
			boolean userExists = userService.isUserExists(username);
			if (!userExists)
			{
				builder.fail(IMessagesList.Messages.userDoesNotExist(username));
			}
		}
		catch (LinuxUserManagementException e)
		{
			builder.fail(e);
		}
	}

	/**
	 * Counterpart for groups; callers read builder.isValid afterwards to decide whether to go on.
	 */
	private void checkGroupExistence(String group, OperationValidationReport.Builder builder)
	{
		try
		{
			boolean groupExists = userService.isGroupExists(group);
			if (!groupExists)
			{
				builder.fail(IMessagesList.Messages.groupNotExists(group));
			}
		}
		catch (LinuxUserManagementException e)
		{
			builder.fail(e);
		}
	}
}
