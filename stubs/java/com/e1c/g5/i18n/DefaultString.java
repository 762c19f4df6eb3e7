// Stand-in for the maker's localization library, which no registry serves.
package com.e1c.g5.i18n;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The message a method of a {@link Localizable} interface returns, in {@link java.text.MessageFormat} form.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DefaultString {

	/** The message template; {0}, {1}, ... stand for the method's arguments in order. */
	String value();
}
