package com._1c.chassis.os.user.windows;

import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;

/**
 * Interfaces which contains method declarations for creating messages from agreed upon templates.
 */
@Localizable
interface IMessagesList {
	/**
	 * Shared instance that LocalizableFactory builds from this interface. Each method returns its
	 * DefaultString template with the numbered placeholders filled from the method's parameters,
	 * so the parameter order must match the placeholder numbers. Reordering parameters without
	 * renumbering the template puts values in the wrong places. The templates already print "0x"
	 * before the hrStr placeholder, so callers pass only the hex digits. The interface is
	 * package-private, so only classes in this package can reach this instance.
	 */
	IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

	/**
	 * @param libName - name of a library which could not be loaded
	 * @param what - error message
	 * @return message about library loading issue
	 */
	@DefaultString("Cannot load native library {0}. Error: {1}")
	String cannotLoadNativeLibrary(String libName, String what);

	/**
	 * @param username - name of user
	 * @param what - error message
	 * @param hrStr - HRESULT value of the error code in a string representation
	 * @return message about other errors
	 */
	@DefaultString("Cannot check is user \"{0}\" exists. Error: {1} Code: 0x{2}.")
	String cannotCheckIfUserExists(String username, String what, String hrStr);

	/**
	 * @param username - name of user
	 * @param what - error message
	 * @param hrStr - HRESULT value of the error code in a string representation
	 * @return message about other errors
	 */
	@DefaultString("Cannot create user \"{0}\". Error: {1} Code: 0x{2}.")
	String cannotCreateUser(String username, String what, String hrStr);

	/**
	 * @param username - name of user
	 * @param what - error message
	 * @param hrStr - HRESULT value of the error code in a string representation
	 * @return message about other errors
	 */
	@DefaultString("Cannot get user \"{0}\" comment. Error: {1} Code: 0x{2}.")
	String cannotGetUserComment(String username, String what, String hrStr);

	/**
	 * @param username - name of user
	 * @param what - error message
	 * @param hrStr - HRESULT value of the error code in a string representation
	 * @return message about other errors
	 */
	@DefaultString("Cannot delete user \"{0}\". Error: {1} Code: 0x{2}.")
	String cannotDeleteUser(String username, String what, String hrStr);

	/**
	 * @param username - name of user
	 * @param what - error message
	 * @param hrStr - HRESULT value of the error code in a string representation
	 * @return message about other errors
	 */
	@DefaultString("Cannot update user \"{0}\" comment. Error: {1} Code: 0x{2}.")
	String cannotUpdateUserComment(String username, String what, String hrStr);

	/**
	 * @param username - name of user
	 * @param what - error message
	 * @param hrStr - HRESULT value of the error code in a string representation
	 * @return message about other errors
	 */
	@DefaultString("Cannot add user \"{0}\" to a group. Error: {1} Code: 0x{2}.")
	String cannotAddUserToGroup(String username, String what, String hrStr);

	/**
	 * @param username - name of user
	 * @param what - error message
	 * @param hrStr - HRESULT value of the error code in a string representation
	 * @return message about other errors
	 */
	@DefaultString("Cannot remove user \"{0}\" from a group. Error: {1} Code: 0x{2}.")
	String cannotRemoveUserFromGroup(String username, String what, String hrStr);

	/**
	 * @param username - name of user
	 * @param what - error message
	 * @param hrStr - HRESULT value of the error code in a string representation
	 * @return message about other errors
	 */
	@DefaultString("Cannot get user \"{0}\" groups. Error: {1} Code: 0x{2}.")
	String cannotGetUserGroups(String username, String what, String hrStr);

	/**
	 * @param username - name of user
	 * @param what - error message
	 * @param hrStr - HRESULT value of the error code in a string representation
	 * @return message about other errors
	 */
	@DefaultString("Cannot add a right to user \"{0}\". Error: {1} Code: 0x{2}.")
	String cannotAddAccountRight(String username, String what, String hrStr);

	/**
	 * @param username - name of user
	 * @param what - error message
	 * @param hrStr - HRESULT value of the error code in a string representation
	 * @return message about other errors
	 */
	@DefaultString("Cannot remove a right from user \"{0}\". Error: {1} Code: 0x{2}.")
	String cannotRemoveAccountRight(String username, String what, String hrStr);

	/**
	 * @param username - name of user
	 * @param what - error message
	 * @param hrStr - HRESULT value of the error code in a string representation
	 * @return message about other errors
	 */
	@DefaultString("Cannot get user \"{0}\" account rights. Error: {1} Code: 0x{2}.")
	String cannotGetAccountRights(String username, String what, String hrStr);

	/**
	 * @param what - error message
	 * @param hrStr - HRESULT value of the error code in a string representation
	 * @return message about other errors
	 */
	@DefaultString("Cannot validate password. Cannot get computer name. Error: {0} Code: 0x{1}.")
	String cannotValidatePassword(String what, String hrStr);

	/**
	 * @param username - name of user
	 * @param what - error message
	 * @param hrStr - HRESULT value of the error code in a string representation
	 * @return message about other errors
	 */
	@DefaultString("Cannot validate user {0} password. Cannot get computer name. Error: {1} Code: 0x{2}.")
	String cannotValidateUserPassword(String username, String what, String hrStr);

	/**
	 * @param what - error message
	 * @param hrStr - HRESULT value of the error code in a string representation
	 * @return message about other errors
	 */
	@DefaultString("Cannot get computer name. Error: {0} Code: 0x{1}.")
	String cannotGetComputerName(String what, String hrStr);

	/**
	 * @return message about successful operation completion
	 */
	@DefaultString("Operation successfully completed. Code: 0x00000000.")
	String success();

	/**
	 * @return message about empty user name
	 */
	@DefaultString("User name must not be empty.")
	String usernameEmpty();

	/**
	 * Message about too long user names
	 * @param maxLength maximum allowed length
	 * @return message
	 */
	@DefaultString("User name must not exceed {0} characters.")
	String usernameTooLong(int maxLength);

	/**
	 * Message about user name which contains special characters
	 * @param invalidCharacters special characters which are not allowed
	 * @return message
	 */
	@DefaultString("User name must not contain special characters: {0}")
	String usernameSpecialChars(String invalidCharacters);

	/**
	 * Message about user name which contains not printable characters
	 * @param errorPos position of character where problem occured
	 * @return message
	 */
	@DefaultString("User name must not contain nonprintable characters. Error position: {0}.")
	String usernameNonprintableChars(int errorPos);

	/**
	 * Message about user password which contains not printable characters
	 * @param errorPos position of character where problem occured
	 * @return message
	 */
	@DefaultString("Password must not contain special characters. Error position: {0}.")
	String passwordNonprintableChars(int errorPos);

	/**
	 * Message about user password that is too long
	 * @param maxLength - maximum accepted length of user password
	 * @return message
	 */
	@DefaultString("Password must not exceed {0} characters.")
	String passwordTooLong(int maxLength);

	/**
	 * Message about user comment that is too long
	 * @param maxLength - maximum accepted length of user comment
	 * @return message
	 */
	@DefaultString("User account comment must not exceed {0} characters.")
	String commentTooLong(int maxLength);

	/**
	 * Message about user comment that contains not printable characters
	 * @param errorPos position of character where problem occured
	 * @return message
	 */
	@DefaultString("User account comment must not contain special characters. Error position: {0}.")
	String commentNonprintableChars(int errorPos);

	/**
	 * Message about empty group name
	 * @return message
	 */
	@DefaultString("Group name must not be empty.")
	String groupNameEmpty();

	/**
	 * Message about group name that is too long
	 * @param maxLength - maximum accepted length of group name
	 * @return message
	 */
	@DefaultString("Group name must not exceed {0} characters.")
	String groupNameTooLong(int maxLength);

	/**
	 * Message about group name that contains special characters
	 * @param invalidCharacters special characters which are not allowed
	 * @return message
	 */
	@DefaultString("Group name must not contain special characters: {0}")
	String groupNameSpecialChars(String invalidCharacters);

	/**
	 * Message about group name that contains not printable characters
	 * @param errorPos position of character where problem occured
	 * @return message
	 */
	@DefaultString("Group name must not contain special characters. Error position: {0}.")
	String groupNameNonprintableChars(int errorPos);

	/**
	 * Message about a user that already exists
	 * @param username  name of user
	 * @return message
	 */
	@DefaultString("User creation is going to fail: user \"{0}\" already exists.")
	String userAlreadyExists(String username);

	/**
	 * Message about a user that does not exist
	 * @param username  name of user
	 * @return message
	 */
	@DefaultString("Adding user to group is going to fail: user \"{0}\" does not exist.")
	String userDoesNotExist(String username);
}
