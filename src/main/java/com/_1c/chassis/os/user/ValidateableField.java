package com._1c.chassis.os.user;

/**
 * Поле, данные которого можно провалидировать.
 */
public enum ValidateableField {
	/** Имя пользователя. */
	USER_NAME,
	/** Пароль. */
	PASSWORD,
	/** Комментарий. */
	USER_COMMENT,
	/** Имя группы. */
	GROUP_NAME
}
