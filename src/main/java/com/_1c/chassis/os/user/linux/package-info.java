/**
 * Makes method parameters in this package non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package com._1c.chassis.os.user.linux;

import com.e1c.annotations.ParametersAreNonnullByDefault;
