package com._1c.chassis.os.user.linux;

import com._1c.chassis.os.user.FieldValidationReport;
import com._1c.chassis.os.user.IUserDataValidator;
import com._1c.chassis.os.user.ValidateableField;
import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.google.common.base.Strings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Реализация валидатора данных пользователей на базе {@code Linux} платформы.
 * <p>
 * Реализовано на базовых требованиях {@code Linux}: <br>
 * <ul>
 * <li>Имя пользователя не более 32 символов;</li>
 * <li>Разрешенные символы английские буквы в любом регистре, цифры, нижнее подчеркивание и тире; допускается
 * знак доллара в конце;</li>
 * <li>пароль без символов вне BMP и без подмножества спец символов.</li>
 * </ul>
 */
public class LinuxUserDataValidator implements IUserDataValidator {

    /**
     * Case-insensitive and used with matches(), so the whole name must fit. "_svc-1$" passes.
     * "1abc" fails on its first char, and "a$b" fails because '$' may only come last.
     */
    private static final String USERNAME_REGEXP = "[a-z_][a-z0-9_-]*[$]?";

    private static final Pattern USERNAME_VALID_PATTERN =
            Pattern.compile(USERNAME_REGEXP, Pattern.CASE_INSENSITIVE);

    /**
     * The '-' is literal because it comes first in the class. Each character here must also appear
     * in the printable string below, since that string is what the user sees.
     */
    private static final String PASSWORD_INVALID_CHARACTERS_REGEXP = "[-\\+~:,/\"']";

    /**
     * This must list exactly the characters the regexp rejects.
     */
    private static final String PASSWORD_INVALID_CHARACTERS_PRINTABLE = "-+~:,/\"'";

    private static final Pattern PASSWORD_INVALID_CHARACTERS_PATTERN =
            Pattern.compile(PASSWORD_INVALID_CHARACTERS_REGEXP);

    private static final String COMMENT_INVALID_CHARACTERS_REGEXP = "[:/\"',=]";

    private static final String COMMENT_INVALID_CHARACTERS_PRINTABLE = ":/\"',=";

    private static final Pattern COMMENT_INVALID_CHARACTERS_PATTERN =
            Pattern.compile(COMMENT_INVALID_CHARACTERS_REGEXP);

    /**
     * This is the same pattern as for user names, kept as its own constant so the two rules can
     * change separately.
     */
    private static final String GROUP_NAME_REGEXP = "[a-z_][a-z0-9_-]*[$]?";

    private static final Pattern GROUP_NAME_VALID_PATTERN =
            Pattern.compile(GROUP_NAME_REGEXP, Pattern.CASE_INSENSITIVE);

    private static final int USERNAME_MAX_LEN_CHARS = 32;

    /**
     * Both limits count UTF-16 chars, because they are compared with String.length().
     */
    private static final int GROUP_NAME_MAX_LEN_CHARS = 31;

    /**
     * {@inheritDoc}
     * <br> Требования:
     * <ul>
     * <li>Имя пользователя не более 32 символов;</li>
     * <li>Разрешенные символы английские буквы в любом регистре, цифры, нижнее подчеркивание и тире; допускается
     * знак доллара в конце.</li>
     * </ul>
     */
    @Nonnull
    @Override
    public FieldValidationReport validateUsername(@Nullable String username) {

        // Unlike the password, an empty user name is an error.
        if (Strings.isNullOrEmpty(username)) {
            return FieldValidationReport.ofError(IMessagesList.Messages.usernameEmpty(), ValidateableField.USER_NAME);
        }

        // Length is checked before characters, so a name that is too long and also has bad
        // characters gets only the length message.
        if (username.length() > USERNAME_MAX_LEN_CHARS) {
            return FieldValidationReport.ofError(
                    IMessagesList.Messages.usernameTooLong(USERNAME_MAX_LEN_CHARS),
                    ValidateableField.USER_NAME
            );
        }

        // The pattern admits only ASCII, so a name that passes can contain no characters outside
        // the BMP.
        Matcher matcher = USERNAME_VALID_PATTERN.matcher(username);
        if (!matcher.matches()) {
            return FieldValidationReport.ofError(IMessagesList.Messages.usernameSpecialChars(),
                    ValidateableField.USER_NAME);
        }

        return FieldValidationReport.ofOk(ValidateableField.USER_NAME);
    }

    /**
     * {@inheritDoc}
     * <br> Требования:
     * <ul>
     * <li>Пароль без символов вне BMP; запрещенные спец символы: {@code -+~:,/"'}</li>
     * </ul>
     */
    @Nonnull
    @Override
    public FieldValidationReport validatePassword(@Nullable String password) {

        // The password is optional, so null and the empty string both count as valid.
        if (Strings.isNullOrEmpty(password)) {
            return FieldValidationReport.ofOk(ValidateableField.PASSWORD);
        }

        Matcher matcher = PASSWORD_INVALID_CHARACTERS_PATTERN.matcher(password);
        // find() rejects a forbidden character anywhere in the text. The message lists every
        // forbidden character, not the one that was found.
        if (matcher.find()) {
            String msg = IMessagesList.Messages.passwordInvalidChars(PASSWORD_INVALID_CHARACTERS_PRINTABLE);
            return FieldValidationReport.ofError(msg, ValidateableField.PASSWORD);
        }

        // This runs after the forbidden-character check, so text that fails both checks reports
        // only the forbidden characters. For "ab😀" the position is 2.
        int errPos = checkBmpCodePoints(password);
        if (errPos >= 0) {
            return FieldValidationReport.ofError(IMessagesList.Messages.passwordNonprintableChars(errPos),
                    ValidateableField.PASSWORD);
        }

        return FieldValidationReport.ofOk(ValidateableField.PASSWORD);
    }

    /**
     * {@inheritDoc}
     * <br> Требования:
     * <ul>
     * <li>Комментарий без символов вне BMP; запрещенные спец символы: {@code :/"',=}</li>
     * </ul>
     */
    @Nonnull
    @Override
    public FieldValidationReport validateUserComment(@Nullable String comment) {

        // Only null skips the checks. An empty comment goes through them and comes out valid.
        if (comment == null) {
            return FieldValidationReport.ofOk(ValidateableField.USER_COMMENT);
        }

        Matcher matcher = COMMENT_INVALID_CHARACTERS_PATTERN.matcher(comment);
        if (matcher.find()) {
            String msg = IMessagesList.Messages.commentInvalidChars(COMMENT_INVALID_CHARACTERS_PRINTABLE);
            return FieldValidationReport.ofError(msg, ValidateableField.USER_COMMENT);
        }

        int errPos = checkBmpCodePoints(comment);
        if (errPos >= 0) {
            return FieldValidationReport.ofError(IMessagesList.Messages.commentNonprintableChars(errPos),
                    ValidateableField.USER_COMMENT);
        }

        return FieldValidationReport.ofOk(ValidateableField.USER_COMMENT);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Требования:
     * <ul>
     * <li>Имя группы не более 31 символа;</li>
     * <li>Разрешенные символы английские буквы в любом регистре, цифры, нижнее подчеркивание, тире; допускается знак
     * доллара в конце.</li>
     * </ul>
     */
    @Nonnull
    @Override
    public FieldValidationReport validateGroupName(@Nullable String groupName) {

        if (Strings.isNullOrEmpty(groupName)) {
            return FieldValidationReport.ofError(IMessagesList.Messages.groupNameEmpty(), ValidateableField.GROUP_NAME);
        }

        if (groupName.length() > GROUP_NAME_MAX_LEN_CHARS) {
            return FieldValidationReport.ofError(
                    IMessagesList.Messages.groupNameTooLong(GROUP_NAME_MAX_LEN_CHARS),
                    ValidateableField.GROUP_NAME
            );
        }

        Matcher groupNameValidMatcher = GROUP_NAME_VALID_PATTERN.matcher(groupName);
        if (!groupNameValidMatcher.matches()) {
            return FieldValidationReport.ofError(IMessagesList.Messages.groupNameSpecialChars(),
                    ValidateableField.GROUP_NAME);
        }

        int errPos = checkBmpCodePoints(groupName);
        if (errPos >= 0) {
            return FieldValidationReport.ofError(IMessagesList.Messages.groupNameNonprintableChars(errPos),
                    ValidateableField.GROUP_NAME);
        }

        return FieldValidationReport.ofOk(ValidateableField.GROUP_NAME);
    }

    // Возвращает смещение первого символа вне BMP или -1, если таких нет.
    private static int checkBmpCodePoints(String text) {

        int codePoint;
        // Stepping by charCount consumes a surrogate pair as one code point, while the offset
        // stays a UTF-16 index. "a😀b" returns 1.
        for (int offsetInChars = 0; offsetInChars < text.length(); offsetInChars += Character.charCount(codePoint)) {
            codePoint = text.codePointAt(offsetInChars);
            if (!Character.isBmpCodePoint(codePoint)) {
                return offsetInChars;
            }
        }
        // Also returned for empty text.
        return -1;
    }
}
