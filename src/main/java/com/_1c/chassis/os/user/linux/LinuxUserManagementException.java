/*
 * Linux-specific subtype of UserManagementException, built from a message with or without an
 * underlying cause; both constructors pass their arguments to the superclass.
 */
package com._1c.chassis.os.user.linux;

import com._1c.chassis.os.user.UserManagementException;

/**
 * Основное исключение ошибок управления пользователями операционной системы Linux.
 */
public class LinuxUserManagementException extends UserManagementException {

    public LinuxUserManagementException(String message) {
        super(message);
    }

    public LinuxUserManagementException(String message, Throwable cause) {
        super(message, cause);
    }
}
