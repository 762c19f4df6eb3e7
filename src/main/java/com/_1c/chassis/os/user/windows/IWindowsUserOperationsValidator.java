package com._1c.chassis.os.user.windows;

import com._1c.chassis.os.user.OperationValidationReport;
import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;

/**
 * Operations validator for Windows OS user manipulation
 */
public interface IWindowsUserOperationsValidator {

	/**
	 * @param userInfo used to obtain information about a user which should be created
	 * @return operation validation report
	 */
	@Nonnull
	OperationValidationReport createUser(@SuppressWarnings("TypeMayBeWeakened") UserInfo1 userInfo);

	/**
	 * @param username of a user which should be removed from OS
	 * @return operation validation report
	 */
	@Nonnull
	OperationValidationReport deleteUser(@SuppressWarnings("TypeMayBeWeakened") String username);

	/**
	 * @param username of a user which should be added to a group
	 * @param group to which a user should be added
	 * @return operation validation report
	 */
	@Nonnull
	OperationValidationReport addUserToGroup(@SuppressWarnings("TypeMayBeWeakened") String username,
			@SuppressWarnings("TypeMayBeWeakened") UserGroup group);

	/**
	 * @param username of a user which should be removed from a group
	 * @param group from which a user should be removed
	 * @return operation validation report
	 */
	@Nonnull
	OperationValidationReport removeUserFromGroup(@SuppressWarnings("TypeMayBeWeakened") String username,
			@SuppressWarnings("TypeMayBeWeakened") UserGroup group);

	/**
	 * @param username of a user for whom presence of a comment should be checked
	 * @return operation validation report: if validation succeeds
	 * and a user has a comment, a message about it will
	 * be added to the operation validation report
	 */
	@Nonnull
	OperationValidationReport isUserCommentExists(@SuppressWarnings("TypeMayBeWeakened") String username);

	/**
	 * @param username of a user for whom a comment should be updated
	 * @param comment which a user should have
	 * @return operation validation report
	 */
	@Nonnull
	OperationValidationReport updateUserComment(@SuppressWarnings("TypeMayBeWeakened") String username,
			@Nullable @SuppressWarnings("TypeMayBeWeakened") String comment);

	/**
	 * @param username of a user for whom comment should be obtained
	 * @return operation validation report
	 */
	@Nonnull
	OperationValidationReport getUserComment(@SuppressWarnings("TypeMayBeWeakened") String username);

	/**
	 * @param username of a user for whom an account right should be added
	 * @param accountRight - an account right which should be given to a user
	 * @return operation validation report
	 */
	@Nonnull
	OperationValidationReport addAccountRight(@SuppressWarnings("TypeMayBeWeakened") String username,
			@SuppressWarnings("TypeMayBeWeakened") LsaAccountRight accountRight);

	/**
	 * @param username of a user for which a list of account rights should be obtained
	 * @return operation validation report: if validation succeeds
	 * then a list of account rights will be added
	 * to the operation validation report
	 */
	@Nonnull
	OperationValidationReport getAccountRights(@SuppressWarnings("TypeMayBeWeakened") String username);

	/**
	 * @param username of a user for which a list of account rights' names should be obtained
	 * @return operation validation report: if validation succeeds
	 * then a list of account rights' names will be added
	 * to the operation validation report
	 */
	@Nonnull
	OperationValidationReport getAccountRightsNames(@SuppressWarnings("TypeMayBeWeakened") String username);

	/**
	 * @param username of a user from whom an account right should be removed
	 * @param accountRight - an account right which should be removed from a user
	 * @return operation validation report
	 */
	@Nonnull
	OperationValidationReport removeAccountRight(@SuppressWarnings("TypeMayBeWeakened") String username,
			@SuppressWarnings("TypeMayBeWeakened") LsaAccountRight accountRight);

	/**
	 * @param username of a user for whom a list of groups should be obtained
	 * @return operation validation report: if validation succeeds
	 * then a list of group names will be added
	 * to the operation validation report
	 */
	@Nonnull
	OperationValidationReport getUserGroupsList(@SuppressWarnings("TypeMayBeWeakened") String username);

}
