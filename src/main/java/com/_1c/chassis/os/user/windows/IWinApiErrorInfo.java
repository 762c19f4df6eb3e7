package com._1c.chassis.os.user.windows;

/**
 * Provides information about WinAPI error code
 */
public interface IWinApiErrorInfo {

	/**
	 * @return WinAPI error code
	 */
	int getErrorCode();

}
