package com._1c.chassis.os.user.windows;

import com._1c.chassis.os.user.IUserDataValidator;
import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.nio.file.Path;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.jcip.annotations.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Предоставляет сервис работы с пользователями в windows.
 */
@ThreadSafe
public class WindowsUserService implements IWindowsUserService {

    private static final Logger LOGGER = LoggerFactory.getLogger(WindowsUserService.class);

    private static final String PACKAGE_LIBRARY = "josusr";
    /**
     * Static, so one load serves every instance; once any instance is initialized, all of them are
     * usable.
     */
    private static final Object LOCK = new Object();
    private static String computerName;
    /**
     * Volatile, so the checkState reads in every public method see the write made under LOCK
     * without taking the lock.
     */
    private static volatile boolean initialized = false;

    /**
     * Инициализация сервиса для работы с учетными записями в windows. В случае повторного обращения
     * к методу инициализация повторно не проводится.
     *
     * @throws WindowsUserManagementInitializationException ошибка при инициализации JNI-обертки для
     *                                                      работы с windows api
     * @implNote потокобезопасный метод.
     */
    public void initialize() {
        // Only UnsatisfiedLinkError is wrapped; other errors thrown while loading propagate
        // unchanged.
        try {
            synchronized (LOCK) {
                // The flag is set only after the load returns. An UnsatisfiedLinkError leaves it
                // false, so a later call may try again with another path.
                if (!initialized) {
                    // System.loadLibrary looks the name up in java.library.path; on Windows
                    // "josusr" maps to josusr.dll.
                    loadBundleLibrary(PACKAGE_LIBRARY);
                    initialized = true;
                }
            }
        } catch (UnsatisfiedLinkError e) {
            String msg = IMessagesList.Messages.cannotLoadNativeLibrary(PACKAGE_LIBRARY, e.getMessage());
            throw new WindowsUserManagementInitializationException(msg, e);
        }
    }

    /**
     * Инициализация сервиса для работы с учетными записями в windows.
     * <p/>
     * Во время инициализации загружается JNI-обертка для работы с windows api.
     * <p/>
     * В случае повторного обращения к методу инициализация повторно не проводится.
     *
     * @param fullLibPathname полный путь вида %INSTALATION_PATH%\josusr.dll, где
     *                        %INSTALATION_PATH% - путь установки нативной обертки.
     * @throws WindowsUserManagementInitializationException ошибка при инициализации JNI-обертки для
     *                                                      работы с windows api
     * @implNote потокобезопасный метод.
     */
    public void initialize(String fullLibPathname) {
        try {
            synchronized (LOCK) {
                // Once any overload has loaded the library, later calls are ignored even if they
                // name a different file.
                if (!initialized) {
                    loadLibrary(fullLibPathname);
                    initialized = true;
                }
            }
        } catch (UnsatisfiedLinkError e) {
            String msg = IMessagesList.Messages.cannotLoadNativeLibrary(fullLibPathname, e.getMessage());
            throw new WindowsUserManagementInitializationException(msg, e);
        }
    }

    /**
     * Инициализация сервиса для работы с учетными записями в windows.
     * <p/>
     * Во время инициализации загружается JNI-обертка для работы с windows api.
     * <p/>
     * В случае повторного обращения к методу инициализация повторно не проводится.
     *
     * @param libPath путь к библиотеке вида %INSTALATION_PATH%\josusr.dll, где
     *                %INSTALATION_PATH% - путь установки нативной обертки.
     * @throws WindowsUserManagementInitializationException ошибка при инициализации JNI-обертки для
     *                                                      работы с windows api
     * @implNote потокобезопасный метод.
     */
    public void initialize(Path libPath) {
        Preconditions.checkArgument(libPath != null, "libPath must not be null");
        // System.load needs an absolute path. With working directory C:\app, "lib\..\josusr.dll"
        // becomes "C:\app\josusr.dll".
        String fullLibPathname = libPath.toAbsolutePath().normalize().toString();
        initialize(fullLibPathname);
    }

    /**
     * @return реализация валидации данных Windows-пользователя
     */
    @Override
    @Nonnull
    public IUserDataValidator getDataValidator() {
        // A new validator bound to this service is created on every call; nothing is cached.
        return new WindowsUserDataValidator(this);
    }

    /**
     * @return реализация валидатора параметров Windows-операций
     */
    @Override
    @Nonnull
    public IWindowsUserOperationsValidator getOperationsValidator() {
        // Each operations validator gets its own fresh data validator plus this service for
        // existence lookups.
        return new WindowsUserOperationsValidator(getDataValidator(), this);
    }

    /**
     * Определяет существование пользователя.
     *
     * @param username имя пользователя
     * @return значение, указывающее на существование пользователя:
     * {@code true} - пользователь существует,
     * {@code false} - не существует.
     * @implNote потокобезопасный метод.
     * Проверка осуществляется на локальной машине.
     */
    @Override
    public boolean isUserExists(String username) {
        // Every public method that reaches native code checks this first, so use before
        // initialization fails with IllegalStateException rather than an unbound native method.
        Preconditions.checkState(initialized, "WindowsUserService must be initialized");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(username), "username must not be null or " +
                "empty");
        return isUserExist0(getComputerName(), username);
    }

    /**
     * Создает пользователя в ОС.
     *
     * @param userInfo объект {@link UserInfo1} с информацией для создания учетной записи.
     * @implNote потокобезопасный метод.
     * Проверка и задание параметров осуществляется на локальной машине.
     */
    @Override
    public void createUser(UserInfo1 userInfo) {
        Preconditions.checkState(initialized, "WindowsUserService must be initialized");
        Preconditions.checkArgument(userInfo != null, "userInfo must not be null");

        Path homeDir = userInfo.getHomeDir();
        // Paths are made absolute and normalized before the native call; an absent path is passed
        // as null.
        String homeDirStr = (homeDir != null) ? homeDir.toAbsolutePath().normalize().toString() : null;

        Path scriptPath = userInfo.getScriptPath();
        String scriptPathStr = (scriptPath != null) ? scriptPath.toAbsolutePath().normalize().toString() : null;

        // The flag set is turned into one native value by toNativeUserFlags.
        createUser0(
                getComputerName(), userInfo.getName(), userInfo.getPassword(),
                userInfo.getPrivileges().getNativeVal(),
                homeDirStr,
                userInfo.getComment(),
                toNativeUserFlags(userInfo.getFlags()),
                scriptPathStr);
    }

    /**
     * Определяет комментарий указанного пользователя.
     *
     * @param username имя пользователя
     * @return комментарий указанного пользователя из метаданных учетной записи.
     * @implNote потокобезопасный метод.
     * Проверка осуществляется на локальной машине.
     */
    @Override
    @Nullable
    public String getUserComment(String username) {
        Preconditions.checkState(initialized, "WindowsUserService must be initialized");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(username), "username must not be null or empty");
        return getUserComment0(getComputerName(), username);
    }

    /**
     * Удаляет пользователя.
     *
     * @param username имя пользователя
     * @implNote потокобезопасный метод.
     * Операция выполняется на локальной машине.
     */
    @Override
    public void deleteUser(String username) {
        Preconditions.checkState(initialized, "WindowsUserService must be initialized");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(username), "username must not be null or empty");
        deleteUser0(getComputerName(), username);
    }

    /**
     * Добавляет пользователя в группу.
     *
     * @param username имя пользователя
     * @param group    группа
     * @return {@code true} - операция прошла успешно,
     * {@code false} - операция не выполнена.
     * @implNote потокобезопасный метод.
     * Операция выполняется на локальной машине.
     */
    @Override
    public boolean addUserToGroup(String username, UserGroup group) {
        Preconditions.checkState(initialized, "WindowsUserService must be initialized");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(username), "username must not be null or empty");
        Preconditions.checkArgument(group != null, "group must not be null");
        return addUserToGroup0(getComputerName(), username, group.getNativeVal());
    }

    /**
     * Удаляет пользователя из группы.
     *
     * @param username имя пользователя
     * @param group    группа
     * @return {@code true} - операция прошла успешно,
     * {@code false} - операция не выполнена.
     * @implNote потокобезопасный метод.
     * Операция выполняется на локальной машине.
     */
    @Override
    public boolean removeUserFromGroup(String username, UserGroup group) {
        Preconditions.checkState(initialized, "WindowsUserService must be initialized");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(username), "username must not be null or empty");
        Preconditions.checkArgument(group != null, "group must not be null");
        return removeUserFromGroup0(getComputerName(), username, group.getNativeVal());
    }

    /**
     * Проверяет существование комментария указанного пользователя.
     *
     * @param username имя пользователя
     * @return значение, указывающее на существование комментария пользователя:
     * {@code true} - комментарий существует,
     * {@code false} - не существует.
     * @implNote потокобезопасный метод.
     * Проверка осуществляется на локальной машине.
     */
    @Override
    public boolean isUserCommentExists(String username) {
        // Null and an empty comment both count as no comment. The initialization and name checks
        // happen inside getUserComment.
        return !Strings.isNullOrEmpty(getUserComment(username));
    }

    /**
     * Обновляет комментарий к учетной записи пользователя.
     *
     * @param username имя пользователя
     * @param comment  комментарий к учетной записи пользователя. Допускается {@code null}.
     * @implNote потокобезопасный метод.
     * Проверка осуществляется на локальной машине.
     */
    @Override
    public void updateUserComment(String username, @Nullable String comment) {
        Preconditions.checkState(initialized, "WindowsUserService must be initialized");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(username), "username must not be null or empty");
        updateUserComment0(getComputerName(), username, comment);
    }

    /**
     * Добавляет пользователю указанное право.
     *
     * @param username имя пользователя
     * @param right    добавляемое право
     * @return {@code true} - операция прошла успешно,
     * {@code false} - операция не выполнена.
     * @implNote потокобезопасный метод.
     * Операция выполняется на локальной машине.
     */
    @Override
    public boolean addAccountRight(String username, LsaAccountRight right) {
        Preconditions.checkState(initialized, "WindowsUserService must be initialized");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(username), "username must not be null or empty");
        Preconditions.checkArgument(right != null, "right must not be null");
        return addAccountRight0(getComputerName(), username, right.getValue());
    }

    /**
     * Удаляет указанное право у пользователя.
     *
     * @param username имя пользователя
     * @param right    документированное право из заранее определенного списка прав
     * @return {@code true} - операция прошла успешно,
     * {@code false} - операция не выполнена.
     * @implNote потокобезопасный метод.
     * Операция выполняется на локальной машине.
     */
    @Override
    public boolean removeAccountRight(String username, LsaAccountRight right) {
        Preconditions.checkState(initialized, "WindowsUserService must be initialized");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(username), "username must not be null or empty");
        Preconditions.checkArgument(right != null, "right must not be null");
        return removeAccountRight0(getComputerName(), username, right.getValue());
    }

    /**
     * Определяет имена прав учетной записи.
     *
     * @param username имя пользователя
     * @return список имен прав пользователя
     * @implNote потокобезопасный метод.
     * Проверка осуществляется на локальной машине.
     */
    @Override
    @Nonnull
    public List<String> getAccountRightsNames(String username) {
        Preconditions.checkState(initialized, "WindowsUserService must be initialized");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(username), "username must not be null or empty");
        return getAccountRights0(getComputerName(), username);
    }

    @Override
    @Nonnull
    public List<LsaAccountRight> getAccountRights(String username) {
        Preconditions.checkState(initialized, "WindowsUserService must be initialized");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(username), "username must not be null or empty");
        // получаем "сырые" права
        List<String> names = getAccountRights0(getComputerName(), username);
        // разделяем "задокументированные" от остальных прав
        List<LsaAccountRight> rights = new ArrayList<>(names.size());
        // Names that LsaAccountRight.of does not recognise are dropped. The result can be shorter
        // than getAccountRightsNames, and it is empty when no names match.
        names.forEach(name -> LsaAccountRight.of(name).ifPresent(rights::add));

        return rights;
    }

    /**
     * Определяет группы, в которые входит учетная запись.
     *
     * @param username имя пользователя
     * @return список групп пользователя
     * @implNote потокобезопасный метод.
     */
    @Override
    @Nonnull
    public List<String> getUserGroupsList(String username) {
        Preconditions.checkState(initialized, "WindowsUserService must be initialized");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(username), "username must not be null or empty");
        // Unlike the other native calls, this one is not given the computer name.
        return getUserGroupsList0(username);
    }

    /**
     * Валидирует пароль
     *
     * @param password пароль
     * @return {@link PasswordValidationResponse}
     * @implNote потокобезопасный метод
     */
    @Nonnull
    public PasswordValidationResponse validatePassword(@Nullable String password) {
        Preconditions.checkState(initialized, "WindowsUserService must be initialized");
        // A null password is sent as an empty string, so the native side never receives null.
        int code = validatePassword0(getComputerName(), Strings.nullToEmpty(password));
        // Code 0 maps to the success message; every other code takes its text from the native
        // error description.
        return new PasswordValidationResponse(code, getErrorMessageByCode(code));
    }

    /**
     * Валидирует пароль указанного пользователя
     *
     * @param username имя пользователя
     * @param password пароль
     * @return {@link PasswordValidationResponse}
     * @implNote потокобезопасный метод
     */
    @Nonnull
    public PasswordValidationResponse validateUserPassword(String username, @Nullable String password) {
        Preconditions.checkState(initialized, "WindowsUserService must be initialized");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(username), "username must not be null or empty");
        int code = validateUserPassword0(getComputerName(), Strings.nullToEmpty(password), username);
        return new PasswordValidationResponse(code, getErrorMessageByCode(code));
    }

    /**
     * Adds the native values of the flags; a null or empty set gives 0. EnumSet holds no
     * duplicates, so each flag is counted once. For example, values 1 and 512 give 513.
     */
    private static long toNativeUserFlags(@Nullable EnumSet<UserFlag> flags) {
        // A lambda cannot reassign a captured local, so the running sum lives in a one-element
        // array.
        long[] sum = new long[]{0L}; // autoboxing суммы иначе

        if (flags != null) {
            flags.forEach(userFlag -> sum[0] += userFlag.getNativeVal());
        }

        return sum[0];
    }

    /**
     * The name is fetched from native code on the first call and cached for the life of the class;
     * later calls reuse it.
     */
    private static String getComputerName() {
        synchronized (LOCK) {
            if (computerName == null) {
                computerName = getComputerName0();
            }
        }

        return computerName;
    }

    private static String getErrorMessageByCode(int code) {
        // код 0 означает успешную проверку
        return (code == 0) ? IMessagesList.Messages.success() : getErrorDescription0(code);
    }

    private static void loadLibrary(String fullLibPathname) throws UnsatisfiedLinkError {
        // Loading runs inside doPrivileged, so when a security manager is installed the library
        // permission is checked against this class rather than every caller.
        PrivilegedAction<Object> action = () -> {
            System.load(fullLibPathname);
            return null;
        };
        LOGGER.debug("Loading library: {}", fullLibPathname);
        AccessController.doPrivileged(action);
        LOGGER.debug("Library loaded: {}", fullLibPathname);
    }

    private static void loadBundleLibrary(String name) throws UnsatisfiedLinkError {
        PrivilegedAction<Object> action = () -> {
            String javaLibraryPath = System.getProperty("java.library.path"); // для логирования
            LOGGER.debug("Loading library: {}. java.library.path={}", name, javaLibraryPath);
            System.loadLibrary(name);
            return null;
        };
        AccessController.doPrivileged(action);
        LOGGER.debug("Library loaded: {}", name);
    }

    private static String cannotCheckIfUserExists(String username, String nativeErr, int code) {
        // The code is written as eight zero-padded hex digits: 5 gives "00000005" and -1 gives
        // "ffffffff".
        return IMessagesList.Messages.cannotCheckIfUserExists(username, nativeErr, String.format("%08x", code));
    }

    private static String cannotCreateUser(String username, String nativeErr, int code) {
        return IMessagesList.Messages.cannotCreateUser(username, nativeErr, String.format("%08x", code));
    }

    private static String cannotGetUserComment(String username, String nativeErr, int code) {
        return IMessagesList.Messages.cannotGetUserComment(username, nativeErr, String.format("%08x", code));
    }

    private static String cannotDeleteUser(String username, String nativeErr, int code) {
        return IMessagesList.Messages.cannotDeleteUser(username, nativeErr, String.format("%08x", code));
    }

    private static String cannotUpdateUserComment(String username, String nativeErr, int code) {
        return IMessagesList.Messages.cannotUpdateUserComment(username, nativeErr, String.format("%08x", code));
    }

    private static String cannotAddUserToGroup(String username, String nativeErr, int code) {
        return IMessagesList.Messages.cannotAddUserToGroup(username, nativeErr, String.format("%08x", code));
    }

    private static String cannotRemoveUserFromGroup(String username, String nativeErr, int code) {
        return IMessagesList.Messages.cannotRemoveUserFromGroup(username, nativeErr, String.format("%08x", code));
    }

    private static String cannotGetUserGroups(String username, String nativeErr, int code) {
        return IMessagesList.Messages.cannotGetUserGroups(username, nativeErr, String.format("%08x", code));
    }

    private static String cannotAddAccountRight(String username, String nativeErr, int code) {
        return IMessagesList.Messages.cannotAddAccountRight(username, nativeErr, String.format("%08x", code));
    }

    private static String cannotRemoveAccountRight(String username, String nativeErr, int code) {
        return IMessagesList.Messages.cannotRemoveAccountRight(username, nativeErr, String.format("%08x", code));
    }

    private static String cannotGetAccountRights(String username, String nativeErr, int code) {
        return IMessagesList.Messages.cannotGetAccountRights(username, nativeErr, String.format("%08x", code));
    }

    private static String cannotValidatePassword(String password, String nativeErr, int code) {
        return IMessagesList.Messages.cannotValidatePassword(nativeErr, String.format("%08x", code));
    }

    private static String cannotValidateUserPassword(String username, String nativeErr, int code) {
        return IMessagesList.Messages.cannotValidateUserPassword(username, nativeErr, String.format("%08x", code));
    }

    private static String cannotGetComputerName(String nativeErr, int code) {
        return IMessagesList.Messages.cannotGetComputerName(nativeErr, String.format("%08x", code));
    }

    /**
     * These methods are bound by the josusr library, so none of them can be called before
     * initialize succeeds.
     */
    private static native boolean isUserExist0(String computerName, String username);

    private static native String getUserComment0(String computerName, String username);

    private static native void updateUserComment0(String computerName, String username, @Nullable String comment);

    private static native void createUser0(String computerName, String username, @Nullable String password,
                                           int privileges, @Nullable String homeDir, @Nullable String comment,
                                           long flags, @Nullable String scriptPath);

    private static native int validatePassword0(String computerName, String password);

    private static native int validateUserPassword0(String computerName, String password, String username);

    private static native void deleteUser0(String computerName, String username);

    private static native boolean addUserToGroup0(String computerName, String username, int groupVal);

    private static native boolean removeUserFromGroup0(String computerName, String username, int groupVal);

    private static native boolean addAccountRight0(String computerName, String username, String right);

    private static native boolean removeAccountRight0(String computerName, String username, String right);

    private static native List<String> getAccountRights0(String computerName, String username);

    private static native ArrayList<String> getUserGroupsList0(String username);

    private static native String getComputerName0();

    private static native String getErrorDescription0(int code);
}
