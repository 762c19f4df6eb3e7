package com._1c.chassis.os.user.windows;

/**
 * Flags of a local account.
 */
public enum UserFlag {
	/** The logon script is run */
	UF_SCRIPT(0x0001),
	/** The account is disabled */
	UF_ACCOUNTDISABLE(0x0002),
	/** The home directory is required */
	UF_HOMEDIR_REQUIRED(0x0008),
	/** The account is locked out */
	UF_LOCKOUT(0x0010),
	/** No password is required */
	UF_PASSWD_NOTREQD(0x0020),
	/** The user cannot change the password */
	UF_PASSWD_CANT_CHANGE(0x0040),
	/** A default account of a typical user */
	UF_NORMAL_ACCOUNT(0x0200),
	/** The password never expires */
	UF_DONT_EXPIRE_PASSWD(0x10000);

	private final int nativeVal;

	private UserFlag(int nativeVal) {
		this.nativeVal = nativeVal;
	}

	public int getNativeVal() {
		return nativeVal;
	}
}
