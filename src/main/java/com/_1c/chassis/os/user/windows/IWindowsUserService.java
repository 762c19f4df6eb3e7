package com._1c.chassis.os.user.windows;

import com._1c.chassis.os.user.IUserDataValidator;
import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;

import java.util.List;

import net.jcip.annotations.ThreadSafe;

/**
 * Service for manipulation with users in Windows OS
 *
 */
@ThreadSafe
public interface IWindowsUserService {

	/**
	 * @return OS username data validator to be used with current service
	 */
	@Nonnull
	IUserDataValidator getDataValidator();

	/**
	 * @return OS operations validator to be used with current service
	 */
	@Nonnull
	IWindowsUserOperationsValidator getOperationsValidator();

	/**
	 * Checks is a user with a given name exists in the OS.
	 * @param username  name of user
	 * @return <code>true</code> iff user exists
	 * @throws UserManagementException
	 */
	boolean isUserExists(String username);

	/**
	 * Creates user with a given userinfo in the OS.
	 * @param userInfo - data required to create user
	 * @throws UserManagementException - if user already exists
	 */
	void createUser(UserInfo1 userInfo);

	/**
	 * Deletes user with a given username in the OS.
	 * @param username  name of user
	 * @throws UserManagementException
	 */
	void deleteUser(String username);

	/**
	 * Adds user to a group
	 * @param username  name of user
	 * @param group of a user
	 * @return <code>true</code> if users was added successfully, else - <code>false</code>
	 * @throws UserManagementException - if user does not exist
	 */
	boolean addUserToGroup(String username, UserGroup group);

	/**
	 * Removes user from a group
	 * @param username  name of user
	 * @param group of a user
	 * @return <code>true</code> if users was removed successfully, else - <code>false</code>
	 * @throws UserManagementException - if user does not exist
	 */
	boolean removeUserFromGroup(String username, UserGroup group);

	/**
	 * Checks if user has a comment
	 * @param username name of user
	 * @return <code>true</code> if user has a comment, else <code>false</code>
	 * @throws UserManagementException - if user does not exist
	 */
	boolean isUserCommentExists(String username);

	/**
	 * Updates user comment
	 * @param username name of user
	 * @param comment new comment
	 * @throws UserManagementException - if user does not exist
	 */
	void updateUserComment(String username, @Nullable String comment);

	/**
	 * Get user comment
	 * @param username name of user
	 * @return user comment
	 * @throws UserManagementException - if user does not exist
	 */
	@Nullable
	String getUserComment(String username);

	/**
	 * Adds an account right to a user
	 * @param username name of user
	 * @param right - a right which should be added
	 * @return <code>true</code> if a right was added, else <code>false</code>
	 * @throws UserManagementException - if user does not exist
	 */
	boolean addAccountRight(String username, LsaAccountRight right);

	/**
	 * Obtains list of user account rights
	 * @param username name of user
	 * @return list of rights or an empty list
	 * @throws UserManagementException - if user does not exist or can't treat received data
	 */
	@Nonnull
	List<LsaAccountRight> getAccountRights(String username);

	/**
	 * Obtains list of user account rights' names
	 * @param username name of user
	 * @return list of rights' names (if service cannot recognize account right, then a generic string
	 * representation of an account right will be added to the list)
	 * @throws UserManagementException - if user does not exist
	 */
	@Nonnull
	List<String> getAccountRightsNames(String username);

	/**
	 * Removes privilege from user
	 * @param username name of user
	 * @param right - a right which should be removed
	 * @return <code>true</code> if account right was removed, else <code>false</code>
	 * @throws UserManagementException - if user does not exist
	 */
	boolean removeAccountRight(String username, LsaAccountRight right);

	/**
	 * Obtains list of user groups
	 * @param username name of user
	 * @return list of user's groups names
	 * @throws UserManagementException - if user does not exist
	 */
	@Nonnull
	List<String> getUserGroupsList(String username);

}
