/*
 * Localizable message texts for the Linux user and group module. They cover failures of user and
 * group operations, and the field error descriptions that LinuxUserDataValidator puts into its
 * FieldValidationReport results. Those descriptions must be non-empty, because the report
 * constructor rejects null or empty text.
 */
package com._1c.chassis.os.user.linux;

import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;

/**
 * Локализуемый текстов сообщений модуля os-users-linux
 */
@Localizable
interface IMessagesList {

    /**
     * Shared instance through which callers such as LinuxUserDataValidator get these messages.
     */
    IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

    @DefaultString("Unexpected exception. Cannot add user {0} to group {1}.")
    String cannotAddUserToGroup(String username, String groupName);

    @DefaultString("Unexpected exception. Cannot add user {0} to groups {1}.")
    String cannotAddUserToGroups(String username, String groupNames);

    @DefaultString("Unexpected exception. Cannot get user {0} info.")
    String cannotGetUserInfo(String username);

    @DefaultString("Unexpected exception. Cannot get group {0} info.")
    String cannotGetGroupInfo(String groupName);

    @DefaultString("Unexpected exception. Cannot create group {0}.")
    String cannotCreateGroup(String groupName);

    @DefaultString("Unexpected exception. Cannot create user {0}.")
    String cannotCreateUser(String username);

    @DefaultString("Cannot create user {0}. User already exists.")
    String userAlreadyExists(String username);

    @DefaultString("User {0} does not exist.")
    String userDoesNotExist(String userName);

    @DefaultString("Cannot create group {0}. Group already exists.")
    String groupAlreadyExists(String groupName);

    @DefaultString("Unexpected exception. Cannot delete user {0}.")
    String cannotDeleteUser(String username);

    @DefaultString("Cannot delete user {0}. User does not exist.")
    String cannotDeleteUserNotExists(String username);

    @DefaultString("Unexpected exception. Cannot delete group {0}.")
    String cannotDeleteGroup(String groupName);

    @DefaultString("Cannot delete group {0}. Group does not exist.")
    String groupNotExists(String groupName);

    @DefaultString("Unexpected exception. Cannot delete user {0} from group {1}.")
    String cannotRemoveUserFromGroup(String username, String groupName);

    @DefaultString("Cannot delete user {0} from group {1} since the user is not in the group.")
    String cannotRemoveUserFromGroupUserIsNotInGroup(String username, String groupName);

    @DefaultString("Cannot remove user {0} from group {1}. User not in group.")
    String userNotInGroup(String username, String groupName);

    @DefaultString("Unexpected exception. Cannot set user {0} comment to {1}.")
    String cannotUpdateUsersComment(String username, String comment);

    @DefaultString("Unexpected exception. Cannot get user {0} comment.")
    String cannotGetUserComment(String username);

    @DefaultString("Cannot get user {0} comment. User does not exist.")
    String cannotGetCommentUserNotExists(String username);

    /**
     * Returned for both a null and an empty username.
     */
    @DefaultString("User name must not be empty.")
    String usernameEmpty();

    /**
     * LinuxUserDataValidator passes 32, its username limit, which it compares against the length
     * in Java chars.
     */
    @DefaultString("User name must not exceed {0} characters.")
    String usernameTooLong(int maxLength);

    /**
     * Describes the rule that a case-insensitive pattern enforces: a letter or underscore first,
     * then any letters, digits, underscores or minus signs, and an optional trailing dollar sign.
     */
    @DefaultString("User name can start with english letter in any case or an underscore character, then there may be "
            + "0 or mode english letters in any case, digits, underscore characters or minus signs; user name may ends "
            + "with a dollar sign.")
    String usernameSpecialChars();

    /**
     * The argument is the whole list of forbidden password characters, not only the ones found.
     */
    @DefaultString("Password must not contain following special characters: {0}")
    String passwordInvalidChars(String invalidChars);

    /**
     * The position is the char offset of the first code point outside the Basic Multilingual
     * Plane; for example, "ab" followed by an emoji gives 2.
     */
    @DefaultString("Password must not contain special characters. Error position: {0}.")
    String passwordNonprintableChars(int position);

    /**
     * As with passwords, this lists every forbidden comment character; a null comment skips the
     * check, and an empty one passes.
     */
    @DefaultString("User account comment must not contain following special characters: {0}")
    String commentInvalidChars(String invalidChars);

    /**
     * Position is counted in chars, the same way as for passwords.
     */
    @DefaultString("User account comment must not contain special characters. Error position: {0}.")
    String commentNonprintableChars(int position);

    /**
     * Returned for both a null and an empty group name.
     */
    @DefaultString("Group name must not be empty.")
    String groupNameEmpty();

    /**
     * Receives 31, one less than the username limit.
     */
    @DefaultString("Group name must not exceed {0} characters.")
    String groupNameTooLong(int maxLength);

    /**
     * Same character rule as for usernames, checked by its own case-insensitive pattern.
     */
    @DefaultString("Group name can start with english letter in any case or an underscore character, then there may be "
            + "0 or mode english letters in any case, digits, underscore characters or minus signs; group name may ends "
            + "with a dollar sign.")
    String groupNameSpecialChars();

    @DefaultString("Group name must not contain special characters. Error position: {0}.")
    String groupNameNonprintableChars(int position);
}
