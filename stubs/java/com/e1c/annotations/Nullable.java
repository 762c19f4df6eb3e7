// Stand-in for the maker's annotation library, which no registry serves: a marker with no behaviour.
package com.e1c.annotations;

import java.lang.annotation.Documented;

/**
 * The annotated element may be null.
 */
@Documented
public @interface Nullable {
}
