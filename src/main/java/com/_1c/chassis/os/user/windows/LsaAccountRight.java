package com._1c.chassis.os.user.windows;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public enum LsaAccountRight {
	SE_BATCH_LOGON_NAME("SeBatchLogonRight"),
	SE_DENY_BATCH_LOGON_NAME("SeDenyBatchLogonRight"),
	SE_DENY_INTERACTIVE_LOGON_NAME("SeDenyInteractiveLogonRight"),
	SE_DENY_NETWORK_LOGON_NAME("SeDenyNetworkLogonRight"),
	SE_DENY_REMOTE_INTERACTIVE_LOGON_NAME("SeDenyRemoteInteractiveLogonRight"),
	SE_DENY_SERVICE_LOGON_NAME("SeDenyServiceLogonRight"),
	SE_INTERACTIVE_LOGON_NAME("SeInteractiveLogonRight"),
	SE_NETWORK_LOGON_NAME("SeNetworkLogonRight"),
	SE_REMOTE_INTERACTIVE_LOGON_NAME("SeRemoteInteractiveLogonRight"),
	SE_SERVICE_LOGON_NAME("SeServiceLogonRight"),
	;

	private String value;
	/**
	 * Map for fast finding of rights by string values
	 */
	private static Map<String, LsaAccountRight> backMap = null;

	static {
		// Enum static initializers run after every constant is constructed, so values() is
		// complete here. The constructor cannot fill the map because it runs before this block.
		LsaAccountRight[] values = values();
		backMap = new HashMap<>(values.length);
		for (LsaAccountRight right : values) {
			// If two constants ever share a value string, the later one silently replaces the
			// earlier one here.
			backMap.put(right.getValue(), right);
		}
	}

	/**
	 * Optionally instantiates an enum value from given string name
	 * @param str string presentation of an enum value
	 * @return - an optional of an enum value which has a given string presentation, else <code>Optional.empty()</code>
	 */
	public static Optional<LsaAccountRight> of(String str) {
		// Lookup is an exact, case-sensitive match on the value string. Both an unknown string and
		// null give Optional.empty().
		return Optional.ofNullable(backMap.get(str));
	}

	/**
	 * Constructs enum value from given String value
	 * @param value string value
	 */
	LsaAccountRight(String value) {
		this.value = value;
	}

	/**
	 * @return string value of an enum value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Get string value of the enum value
	 * @return string value of the enum value
	 */
	@Override
	public String toString() {
		// Returns the value string rather than the constant name, so valueOf(toString()) fails.
		// Use of() for the reverse lookup.
		return value;
	}
}
