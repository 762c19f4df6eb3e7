/*
 * Checks the arguments of Windows account operations before they run, and collects the outcome in
 * an OperationValidationReport built for each call. Field values such as name, password and
 * comment go through the injected IUserDataValidator. Whether the account exists is asked of the
 * injected IWindowsUserService. Most operations only register the fields they concern and then
 * require that the user already exists; createUser requires the opposite. createUser and
 * updateUserComment skip that lookup when a field check has already failed. Missing arguments,
 * such as a null userInfo or a null or empty username, are rejected with IllegalArgumentException
 * from Guava Preconditions instead of being reported.
 */
package com._1c.chassis.os.user.windows;

import com._1c.chassis.os.user.FieldValidationReport;
import com._1c.chassis.os.user.IUserDataValidator;
import com._1c.chassis.os.user.OperationValidationReport;
import com._1c.chassis.os.user.ValidateableField;
import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

/**
 * Реализация валидатора параметров операций для Windows.
 */
class WindowsUserOperationsValidator implements IWindowsUserOperationsValidator {

    /**
     * Supplies the per-field reports; createUser and updateUserComment read their isValid results
     * to decide whether to go on to the existence lookup.
     */
    private final IUserDataValidator fieldsValidator;
    /**
     * Only its isUserExists is used here. With WindowsUserService, that call fails with
     * IllegalStateException until initialize has loaded the library, and that exception is not
     * caught in this class.
     */
    private final IWindowsUserService userService;

    WindowsUserOperationsValidator(IUserDataValidator fieldsValidator,
                                   IWindowsUserService userService) {
        this.fieldsValidator = fieldsValidator;
        this.userService = userService;
    }

    @Override
    @Nonnull
    public OperationValidationReport createUser(UserInfo1 userInfo) {
        Preconditions.checkArgument(userInfo != null, "userInfo must not be null");
        OperationValidationReport.Builder builder = OperationValidationReport.builder();

        // Валидируем поля создаваемого пользователя
        FieldValidationReport usernameReport = fieldsValidator.validateUsername(userInfo.getName());
        // Each value is recorded with its report, so the result holds all three field outcomes
        // even when the first one fails.
        builder.add(userInfo.getName(), usernameReport);
        FieldValidationReport passwordReport = fieldsValidator.validatePassword(userInfo.getPassword());
        builder.add(userInfo.getPassword(), passwordReport);
        FieldValidationReport commentReport = fieldsValidator.validateUserComment(userInfo.getComment());
        builder.add(userInfo.getComment(), commentReport);

        // All three checks run before this test, so a bad comment is reported alongside a bad
        // name. The service is queried only when every field passes, so a malformed name never
        // reaches the lookup.
        boolean fieldsAreOk = usernameReport.isValid() && passwordReport.isValid() && commentReport.isValid();
        if (fieldsAreOk) {
            // Для уникальности login проверяем, что пользователь с таким именем не существует.
            // Этот вызов качественно отличается от валидации login.
            try {
                // This is the inverse of checkUserExistence: here an existing account is the
                // failure. For example, creating "svc" when "svc" is already present yields
                // userAlreadyExists("svc").
                if (userService.isUserExists(userInfo.getName())) {
                    builder.fail(IMessagesList.Messages.userAlreadyExists(userInfo.getName()));
                }
            } catch (WindowsUserManagementException e) {
                // A failed lookup is recorded as a failure in the report rather than rethrown, so
                // the caller still gets a report back.
                builder.fail(e);
            }
        }

        return builder.build();
    }

    @Override
    @Nonnull
    public OperationValidationReport deleteUser(String username) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(username), "username must not be null or empty");
        OperationValidationReport.Builder builder = OperationValidationReport.builder();
        // No field validator runs for the name here; whether the name is acceptable rests on the
        // existence check alone.
        builder.add(ValidateableField.USER_NAME);

        checkUserExistence(username, builder);

        return builder.build();
    }

    @Override
    @Nonnull
    public OperationValidationReport addUserToGroup(String username, UserGroup group) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(username), "username must not be null or empty");
        Preconditions.checkArgument(group != null, "group must not be null");
        OperationValidationReport.Builder builder = OperationValidationReport.builder();
        builder.add(ValidateableField.USER_NAME);
        // The group is only registered as a field; nothing checks it beyond the non-null
        // precondition.
        builder.add(ValidateableField.GROUP_NAME);

        checkUserExistence(username, builder);

        return builder.build();
    }

    @Override
    @Nonnull
    public OperationValidationReport removeUserFromGroup(String username, UserGroup group) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(username), "username must not be null or empty");
        Preconditions.checkArgument(group != null, "group must not be null");
        OperationValidationReport.Builder builder = OperationValidationReport.builder();
        builder.add(ValidateableField.USER_NAME);
        builder.add(ValidateableField.GROUP_NAME);

        checkUserExistence(username, builder);

        return builder.build();
    }

    @Override
    @Nonnull
    public OperationValidationReport isUserCommentExists(String username) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(username), "username must not be null or empty");
        OperationValidationReport.Builder builder = OperationValidationReport.builder();
        builder.add(ValidateableField.USER_NAME);
        checkUserExistence(username, builder);
        return builder.build();
    }

    @Override
    @Nonnull
    public OperationValidationReport updateUserComment(String username, @Nullable String comment) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(username), "username must not be null or empty");
        OperationValidationReport.Builder builder = OperationValidationReport.builder();

        builder.add(ValidateableField.USER_NAME);

        // A null comment is passed straight to the validator, which decides whether null is
        // acceptable.
        FieldValidationReport commentReport = fieldsValidator.validateUserComment(comment);
        builder.add(comment, commentReport);

        // An invalid comment ends validation without asking the service about the user.
        if (commentReport.isValid()) {
            checkUserExistence(username, builder);
        }

        return builder.build();
    }

    @Override
    @Nonnull
    public OperationValidationReport getUserComment(String username) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(username), "username must not be null or empty");
        OperationValidationReport.Builder builder = OperationValidationReport.builder();

        builder.add(ValidateableField.USER_NAME);

        checkUserExistence(username, builder);

        return builder.build();
    }

    @Override
    @Nonnull
    public OperationValidationReport addAccountRight(String username, LsaAccountRight right) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(username), "username must not be null or empty");
        Preconditions.checkArgument(right != null, "right must not be null");
        OperationValidationReport.Builder builder = OperationValidationReport.builder();

        // The right itself is not looked up; only the account's existence is checked.
        builder.add(ValidateableField.USER_NAME);

        checkUserExistence(username, builder);

        return builder.build();
    }


    @Override
    @Nonnull
    public OperationValidationReport getAccountRights(String username) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(username), "username must not be null or empty");
        OperationValidationReport.Builder builder = OperationValidationReport.builder();

        builder.add(ValidateableField.USER_NAME);

        checkUserExistence(username, builder);

        return builder.build();
    }

    @Override
    @Nonnull
    public OperationValidationReport getAccountRightsNames(String username) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(username), "username must not be null or empty");
        OperationValidationReport.Builder builder = OperationValidationReport.builder();

        builder.add(ValidateableField.USER_NAME);

        checkUserExistence(username, builder);

        return builder.build();
    }

    @Override
    @Nonnull
    public OperationValidationReport removeAccountRight(String username, LsaAccountRight right) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(username), "username must not be null or empty");
        OperationValidationReport.Builder builder = OperationValidationReport.builder();

        builder.add(ValidateableField.USER_NAME);

        checkUserExistence(username, builder);

        return builder.build();
    }

    @Override
    @Nonnull
    public OperationValidationReport getUserGroupsList(String username) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(username), "username must not be null or empty");
        OperationValidationReport.Builder builder = OperationValidationReport.builder();

        builder.add(ValidateableField.USER_NAME);

        checkUserExistence(username, builder);

        return builder.build();
    }

    /**
     * Shared tail of the single-user operations. It adds a failure when the account is absent or
     * the lookup throws WindowsUserManagementException, and otherwise leaves the builder
     * untouched. Other runtime exceptions from the service propagate to the caller.
     */
    private void checkUserExistence(String username, OperationValidationReport.Builder builder) {
        // Проверяем, что пользователь существует
        try {
            boolean userExists = userService.isUserExists(username);
            if (!userExists) {
                builder.fail(IMessagesList.Messages.userDoesNotExist(username));
            }
        } catch (WindowsUserManagementException e) {
            builder.fail(e);
        }
    }

}
