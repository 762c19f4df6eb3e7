/*
 * Holds the data needed to create a Windows user, assembled through the nested Builder and then
 * fixed once built. The builder starts with USER_PRIV_USER privileges and an empty flag set, and
 * it checks each argument as it is set. build() refuses to proceed until a non-empty name was
 * supplied, and the private constructor then copies every builder field across, so one builder can
 * produce several instances.
 */
package com._1c.chassis.os.user.windows;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.nio.file.Path;
import java.util.EnumSet;

import net.jcip.annotations.Immutable;

@Immutable
public final class UserInfo1 {
	private final String name;
	private final String password;
	private final Integer passwordAge;
	private final UserPrivileges privileges;
	private final Path homeDir;
	private final String comment;
	private final EnumSet<UserFlag> flags;
	private final Path scriptPath;

	/**
	 * Callers outside the package can obtain a builder only here, since the Builder constructor is
	 * package-private.
	 */
	public static @Nonnull Builder builder() {
		return new Builder();
	}

	private UserInfo1(Builder builder) {
		this.name = builder.name;
		this.password = builder.password;
		this.passwordAge = builder.passwordAge;
		this.privileges = builder.privileges;
		this.homeDir = builder.homeDir;
		this.comment = builder.comment;
		this.flags = builder.flags;
		this.scriptPath = builder.scriptPath;
	}

	/**
	 * Never null or empty for a built instance, because build() checks the name before
	 * constructing.
	 */
	public @Nonnull String getName() {
		return name;
	}

	public @Nullable String getPassword() {
		return password;
	}

	public @Nullable Integer getPasswordAge() {
		return passwordAge;
	}

	/**
	 * Non-null because the builder field starts at USER_PRIV_USER and setPrivileges rejects null.
	 */
	public @Nonnull UserPrivileges getPrivileges() {
		return privileges;
	}

	public @Nullable Path getHomeDir() {
		return homeDir;
	}

	public @Nullable String getComment() {
		return comment;
	}

	/**
	 * Non-null because the builder field starts as EnumSet.noneOf and setFlags rejects null.
	 */
	public @Nonnull EnumSet<UserFlag> getFlags() {
		return flags;
	}

	public @Nullable Path getScriptPath() {
		return scriptPath;
	}

	/**
	 * Builder for {@link UserInfo1}
	 */
	public static final class Builder {
		private String name;
		private String password;
		private Integer passwordAge;
		private UserPrivileges privileges = UserPrivileges.USER_PRIV_USER;
		private Path homeDir;
		private String comment;
		private EnumSet<UserFlag> flags = EnumSet.noneOf(UserFlag.class);
		private Path scriptPath;

		Builder() {
		}

		public @Nonnull Builder setName(String name) {
			Preconditions.checkArgument(!Strings.isNullOrEmpty(name), "name must not be null or empty");
			this.name = name;
			return this;
		}

		/**
		 * Sets user's password (can be {@code null})
		 * @param password user's password
		 * @return builder for user info
		 */
		public @Nonnull Builder setPassword(@Nullable String password) {
			this.password = password;
			return this;
		}

		/**
		 * Null leaves the age unset and zero is accepted, while a negative value throws
		 * IllegalArgumentException and keeps the previous value.
		 */
		public @Nonnull Builder setPasswordAge(@Nullable Integer passwordAge) {
			Preconditions.checkArgument(passwordAge == null || passwordAge >= 0, "passwordAge must not be negative");
			this.passwordAge = passwordAge;
			return this;
		}

		public @Nonnull Builder setPrivileges(UserPrivileges privileges) {
			Preconditions.checkArgument(privileges != null, "privileges must not be null");
			this.privileges = privileges;
			return this;
		}

		public @Nonnull Builder setHomeDir(@Nullable Path homeDir) {
			this.homeDir = homeDir;
			return this;
		}

		public @Nonnull Builder setComment(@Nullable String comment) {
			this.comment = comment;
			return this;
		}

		public @Nonnull Builder setFlags(EnumSet<UserFlag> flags) {
			Preconditions.checkArgument(flags != null, "flags must not be null");
			this.flags = flags;
			return this;
		}

		public @Nonnull Builder setScriptPath(@Nullable Path scriptPath) {
			this.scriptPath = scriptPath;
			return this;
		}

		public @Nonnull UserInfo1 build() {
			// Guards the case where setName was never called, throwing IllegalStateException
			// rather than building an unnamed user.
			Preconditions.checkState(!Strings.isNullOrEmpty(name), "name must be set");
			return new UserInfo1(this);
		}
	}
}
