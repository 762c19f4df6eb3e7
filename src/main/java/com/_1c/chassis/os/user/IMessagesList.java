/*
 * Localizable texts for the validation reports: the success description and the error line for
 * each invalid field.
 */
package com._1c.chassis.os.user;

import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;

/**
 * Список сообщений модуля os-user.
 */
@Localizable
interface IMessagesList {

	IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

	@DefaultString("Ok")
	String ok();

	/**
	 * OperationValidationReport passes a null field value here as an empty string.
	 */
	@DefaultString("Incorrect value \"{0}\". Error: {1}")
	String invalidField(String value, String error);
}
