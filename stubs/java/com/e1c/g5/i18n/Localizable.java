// Stand-in for the maker's localization library, which no registry serves.
package com.e1c.g5.i18n;

import java.lang.annotation.Documented;

/**
 * Marks an interface whose methods return messages, built by {@link LocalizableFactory}.
 */
@Documented
public @interface Localizable {
}
