package com._1c.chassis.os.user;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.google.common.base.Preconditions;

/**
 * Валидатор данных пользователя.
 */
public interface IUserDataValidator {

	/**
	 * Валидировать имя пользователя.
	 *
	 * @param username имя пользователя.
	 *
	 * @return результат валидации.
	 */
	@Nonnull
	FieldValidationReport validateUsername(@Nullable String username);

	/**
	 * Валидировать пароль.
	 *
	 * @param password пароль.
	 *
	 * @return результат валидации.
	 */
	@Nonnull
	FieldValidationReport validatePassword(@Nullable String password);

	/**
	 * Валидировать комментарий.
	 *
	 * @param comment комментарий.
	 *
	 * @return результат валидации.
	 */
	@Nonnull
	FieldValidationReport validateUserComment(@Nullable String comment);

	/**
	 * Валидировать имя группы.
	 *
	 * @param groupName имя группы.
	 *
	 * @return результат валидации.
	 */
	@Nonnull
	FieldValidationReport validateGroupName(@Nullable String groupName);

	/**
	 * Валидировать указанное поле.
	 *
	 * @param field тип поля.
	 * @param data данные поля для валидации.
	 *
	 * @return результат валидации.
	 */
	@Nonnull
	default FieldValidationReport validate(ValidateableField field, @Nullable String data) {

		// Null is rejected up front because a switch on a null enum would throw
		// NullPointerException instead of a clear argument error.
		Preconditions.checkArgument(field != null, "field must not be null");

		// The data is passed through unchanged, including null. Each validator decides whether
		// null is an error.
		switch (field) {
			case USER_NAME:
				return validateUsername(data);

			case PASSWORD:
				return validatePassword(data);

			case USER_COMMENT:
				return validateUserComment(data);

			case GROUP_NAME:
				return validateGroupName(data);
		}

		// This line is reached only if a ValidateableField constant has no case above. The switch
		// statement is not checked for completeness at compile time.
		throw new IllegalArgumentException(
				"Program error. Unknown enum " + field + ". ValidateableField was extended but this switch was not");
	}
}
