package com._1c.chassis.os.user.linux;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;

import java.nio.file.Path;
import java.util.Set;

import net.jcip.annotations.Immutable;

/**
 * Параметры создания пользователя Linux.
 * <p>
 * Использовать билдер.
 * <p>
 * Обязательные параметры: {@link Builder#setUsername(String)}.
 */
@Immutable
public final class CreateUserParams {

	/**
	 * Non-null and non-empty in every built instance, because build checks it.
	 */
	private final String username;

	/**
	 * Null when no password was set. The value is stored without any check.
	 */
	private final String password;

	private final String primaryGroup;

	/**
	 * Never null. It is an empty set when no additional groups were given.
	 */
	private final ImmutableSet<String> additionalGroups;

	private final String comment;

	private final boolean system;

	private final boolean createHome;

	/**
	 * Null when not set. It is independent of createHome, and no check links the two.
	 */
	private final Path homeDir;

	private final boolean noUserGroup;

	/**
	 * Получить билдер для создания параметров создания пользователя Linux.
	 *
	 * @return билдер.
	 */
	@Nonnull
	public static Builder builder() {
		// All flags default to false and the optional references default to null. Only the
		// username is required.
		return new Builder();
	}

	private CreateUserParams(Builder builder) {

		username = builder.username;

		password = builder.password;

		primaryGroup = builder.primaryGroup;

		// The set is copied here, so later changes to the set passed to the builder do not reach
		// this object. Null becomes an empty set, and a null element makes ImmutableSet.copyOf
		// throw.
		additionalGroups =
				builder.additionalGroups == null ? ImmutableSet.of() : ImmutableSet.copyOf(builder.additionalGroups);

		comment = builder.comment;

		system = builder.system;

		createHome = builder.createHome;

		homeDir = builder.homeDir;

		noUserGroup = builder.noUserGroup;
	}

	/**
	 * Имя создаваемого пользователя.
	 *
	 * @return имя создаваемого пользователя.
	 */
	@Nonnull
	public String getUsername() {
		return username;
	}

	/**
	 * Пароль. Опциональный параметр.
	 *
	 * @return пароль.
	 */
	@Nullable
	public String getPassword() {
		return password;
	}

	/**
	 * Имя первичной группы. Опциональный параметр.
	 *
	 * @return имя первичной группы.
	 */
	@Nullable
	public String getPrimaryGroup() {
		return primaryGroup;
	}

	/**
	 * Дополнительные группы к которым добавляется создаваемый пользователь. Опциональный параметр.
	 *
	 * @return дополнительные группы к которым добавляется создаваемый пользователь.
	 */
	@Nonnull
	public Set<String> getAdditionalGroups() {
		// Returns the immutable set itself, so callers cannot change it.
		return additionalGroups;
	}

	/**
	 * Комментарий к пользователю. Опциональный параметр.
	 *
	 * @return комментарий к пользователю.
	 */
	@Nullable
	public String getComment() {
		return comment;
	}

	/**
	 * Стоит ли сделать пользователя системным. Опциональный параметр.
	 *
	 * @return {@code true} если стоит сделать пользователя системным.
	 */
	public boolean isSystem() {
		return system;
	}

	/**
	 * Создавать ли домашнюю папку пользователя. Опциональный параметр.
	 *
	 * @return {@code true} если необходимо создавать домашнюю папку пользователя.
	 */
	public boolean isCreateHome() {
		return createHome;
	}

	/**
	 * Путь к домашней папке создаваемого пользователя. Опциональный параметр.
	 *
	 * @return путь к домашней папке создаваемого пользователя.
	 */
	@Nullable
	public Path getHomeDir() {
		return homeDir;
	}

	/**
	 * Следует ли не создавать группу с таким же именем что и создаваемый пользователь. Опциональный параметр.
	 *
	 * @return {@code true} если не следует создавать группу с таким же именем что и создаваемый пользователь.
	 */
	public boolean isNoUserGroup() {
		return noUserGroup;
	}

	/**
	 * Билдер для параметров создания пользователя.
	 */
	public static final class Builder {

		private String username;

		private String password;

		private String primaryGroup;

		private Set<String> additionalGroups;

		private String comment;

		private boolean system;

		private boolean createHome;

		private Path homeDir;

		private boolean noUserGroup;

		/**
		 * The constructor is package-private, so code outside the package gets builders through
		 * CreateUserParams.builder().
		 */
		Builder() {
		}

		/**
		 * Задать имя создаваемого пользователя.
		 *
		 * @param username имя создаваемого пользователя.
		 *
		 * @return билдер.
		 */
		@Nonnull
		public Builder setUsername(String username) {

			// A null or empty name throws IllegalArgumentException, and the value set earlier is
			// kept.
			Preconditions.checkArgument(!Strings.isNullOrEmpty(username), "username must not be null or empty");

			this.username = username;

			return this;
		}

		/**
		 * Задать пароль. Опциональный параметр.
		 *
		 * @param password пароль.
		 *
		 * @return билдер.
		 */
		@Nonnull
		public Builder setPassword(@Nullable String password) {
			this.password = password;
			return this;
		}

		/**
		 * Задать имя первичной группы. Опциональный параметр.
		 *
		 * @param primaryGroup имя первичной группы.
		 *
		 * @return билдер.
		 */
		@Nonnull
		public Builder setPrimaryGroup(@Nullable String primaryGroup) {
			this.primaryGroup = primaryGroup;
			return this;
		}

		/**
		 * Задать дополнительные группы к которым добавляется создаваемый пользователь. Опциональный параметр.
		 *
		 * @param additionalGroups дополнительные группы к которым добавляется создаваемый пользователь.
		 *
		 * @return билдер.
		 */
		@Nonnull
		public Builder setAdditionalGroups(@Nullable Set<String> additionalGroups) {
			// Only the reference is kept here. The copy is made in build, so changes to the set
			// before build are included.
			this.additionalGroups = additionalGroups;
			return this;
		}

		/**
		 * Задать комментарий к пользователю. Опциональный параметр.
		 *
		 * @param comment комментарий к пользователю.
		 *
		 * @return билдер.
		 */
		@Nonnull
		public Builder setComment(@Nullable String comment) {
			this.comment = comment;
			return this;
		}

		/**
		 * Задать флаг стоит ли сделать пользователя системным. Опциональный параметр.
		 *
		 * @param system {@code true} если стоит сделать пользователя системным.
		 *
		 * @return билдер.
		 */
		@Nonnull
		public Builder setSystem(boolean system) {
			this.system = system;
			return this;
		}

		/**
		 * Задать флаг создавать ли домашнюю папку пользователя. Опциональный параметр.
		 *
		 * @param createHome {@code true} если необходимо создавать домашнюю папку пользователя.
		 *
		 * @return билдер.
		 */
		@Nonnull
		public Builder setCreateHome(boolean createHome) {
			this.createHome = createHome;
			return this;
		}

		/**
		 * Задать путь к домашней папке создаваемого пользователя. Опциональный параметр.
		 *
		 * @param homeDir путь к домашней папке создаваемого пользователя.
		 *
		 * @return билдер.
		 */
		@Nonnull
		public Builder setHomeDir(Path homeDir) {
			this.homeDir = homeDir;
			return this;
		}

		/**
		 * Не создавать группу с таким же именем что и создаваемый пользователь. Опциональный параметр.
		 *
		 * @param noUserGroup {@code true} если не следует создавать группу с таким же именем что и создаваемый
		 *        пользователь.
		 *
		 * @return билдер.
		 */
		@Nonnull
		public Builder setNoUserGroup(boolean noUserGroup) {
			this.noUserGroup = noUserGroup;
			return this;
		}

		/**
		 * Создать параметры создания пользователя Linux.
		 *
		 * @return параметры создания пользователя Linux.
		 */
		@Nonnull
		public CreateUserParams build() {

			// IllegalStateException is thrown if setUsername was never called. No other field, and
			// no combination of fields, is checked here.
			Preconditions.checkState(!Strings.isNullOrEmpty(username), "username is not set");

			return new CreateUserParams(this);
		}
	}
}
