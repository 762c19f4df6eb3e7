// Stand-in for the maker's annotation library, which no registry serves: a marker with no behaviour.
package com.e1c.annotations;

import java.lang.annotation.Documented;

/**
 * The annotated element is never null.
 */
@Documented
public @interface Nonnull {
}
