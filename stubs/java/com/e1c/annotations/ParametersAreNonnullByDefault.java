// Stand-in for the maker's annotation library, which no registry serves: a marker with no behaviour.
package com.e1c.annotations;

import java.lang.annotation.Documented;

/**
 * Parameters in the annotated scope are non-null unless marked {@link Nullable}.
 */
@Documented
public @interface ParametersAreNonnullByDefault {
}
