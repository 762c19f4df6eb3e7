package com._1c.chassis.os.user.windows;

/**
 * Enumeration of groups which can be used to limit permissions of a user.
 *
 */
public enum UserGroup {
	/** Ordinary users */
	USERS(0),
	/** Users which can manage performance logs and alerts */
	PERFOMANCE_LOG_USERS(1);

	/**
	 * This is an explicit code, not the ordinal, so reordering constants leaves it unchanged.
	 */
	private final int nativeVal;

	private UserGroup(int nativeVal) {
		this.nativeVal = nativeVal;
	}

	public int getNativeVal() {
		return nativeVal;
	}
}
