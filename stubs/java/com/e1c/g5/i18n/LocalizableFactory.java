// Stand-in for the maker's localization library, which no registry serves.
package com.e1c.g5.i18n;

import java.lang.reflect.Proxy;
import java.text.MessageFormat;

/**
 * Builds the instances of {@link Localizable} interfaces.
 */
public final class LocalizableFactory {

	private LocalizableFactory() {
	}

	/**
	 * Create an instance of a messages interface. Each of its methods returns its {@link DefaultString} text with
	 * the placeholders filled from the call's arguments.
	 *
	 * @param type the messages interface.
	 *
	 * @return the instance.
	 */
	public static <T> T create(Class<T> type) {
		Object instance = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> MessageFormat.format(method.getAnnotation(DefaultString.class).value(), args));
		return type.cast(instance);
	}
}
