/*
 * Lists the three privilege levels a user account can carry, each paired with an int nativeVal.
 */
package com._1c.chassis.os.user.windows;

public enum UserPrivileges {
	/** Guest */
	USER_PRIV_GUEST(0),
	/** User */
	USER_PRIV_USER(1),
	/** Administrator */
	USER_PRIV_ADMIN(2);

	private final int nativeVal;

	private UserPrivileges(int nativeVal) {
		this.nativeVal = nativeVal;
	}

	public int getNativeVal() {
		return nativeVal;
	}
}
