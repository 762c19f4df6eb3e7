@ParametersAreNonnullByDefault
package com._1c.chassis.os.user.windows;

import com.e1c.annotations.ParametersAreNonnullByDefault;
