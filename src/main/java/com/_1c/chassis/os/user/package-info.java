/**
 * Treats method parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com._1c.chassis.os.user;

import com.e1c.annotations.ParametersAreNonnullByDefault;
