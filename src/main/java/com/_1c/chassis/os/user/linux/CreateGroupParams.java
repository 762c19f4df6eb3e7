package com._1c.chassis.os.user.linux;

import com.e1c.annotations.Nonnull;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import net.jcip.annotations.Immutable;

/**
 * Параметры создания группы.
 * <p>
 * Использовать билдер.
 * <p>
 * Обязательные параметры: {@link Builder#setGroup(String)}.
 */
@Immutable
public final class CreateGroupParams {

	/** Имя создаваемой группы. Обязательный параметр. */
	private final String group;

	/** Стоит ли создавать системную группу. Опциональный параметр. */
	private final boolean system;

	/** Стоит ли принудительно создаавать группу. Опциональный параметр. */
	private final boolean force;

	/**
	 * Получить билдер для создания аргументов создания группы.
	 *
	 * @return билдер.
	 */
	@Nonnull
	public static Builder builder() {
		// The flags default to false. The group must be set before build, or build throws.
		return new Builder();
	}

	/**
	 * Values are copied out of the builder, so changing the builder later does not affect this
	 * instance.
	 */
	private CreateGroupParams(Builder builder) {
		this.group = builder.group;

		this.system = builder.system;

		this.force = builder.force;
	}

	/**
	 * Возвращает имя создаваемой группы. Обязательный параметр.
	 *
	 * @return имя создаваемой группы.
	 */
	@Nonnull
	public String getGroup() {
		return group;
	}

	/**
	 * Возвращает флаг необхоимости создания группы как системной. Опциональный параметр.
	 *
	 * @return {@code true} если стоит создавать группу как системную.
	 */
	public boolean isSystem() {
		return system;
	}

	/**
	 * Возвращает флаг необходимости принудительно создавать группу. При данном флага группа будет сожадана успешно даже
	 * если GID уже используется и будет не уникальным. Опциональный параметр.
	 *
	 * @return {@code true} если стоит принудительно создавать группу.
	 */
	public boolean isForce() {
		return force;
	}

	/**
	 * Билдер для создания группы.
	 */
	public static final class Builder {

		/** Имя создаваемой группы. Обязательный параметр. */
		private String group;

		/** Стоит ли создавать системную группу. Опциональный параметр. */
		private boolean system;

		/** Стоит ли принудительно создаавать группу. Опциональный параметр. */
		private boolean force;

		/**
		 * The constructor is package-private, so code outside the package gets builders only
		 * through builder().
		 */
		Builder() {
		}

		/**
		 * Установить имя создаваемой группы. Обязательный параметр.
		 *
		 * @param group имя создаваемой группы.
		 *
		 * @return билдер.
		 */
		@Nonnull
		public Builder setGroup(String group) {

			// A null or empty name throws IllegalArgumentException, and the value set earlier is
			// kept.
			Preconditions.checkArgument(!Strings.isNullOrEmpty(group), "group must not be null or empty");

			this.group = group;

			return this;
		}

		/**
		 * Установить флаг необхоимости создания группы как системной. Опциональный параметр.
		 *
		 * @param system {@code true} если стоит создавать группу как системную.
		 *
		 * @return билдер.
		 */
		@Nonnull
		public Builder setSystem(boolean system) {
			this.system = system;
			return this;
		}

		/**
		 * Установить флаг необходимости принудительно создавать группу. При данном флага группа будет сожадана успешно
		 * даже если GID уже используется и будет не уникальным. Опциональный параметр.
		 *
		 * @param force {@code true} если стоит принудительно создавать группу.
		 *
		 * @return билдер.
		 */
		@Nonnull
		public Builder setForce(boolean force) {
			this.force = force;
			return this;
		}

		/**
		 * Создать аргументы для создания группы.
		 *
		 * @return аргументы для создания группы.
		 */
		@Nonnull
		public CreateGroupParams build() {

			// This is checked again because setGroup may never have been called, and in that case
			// IllegalStateException is thrown. Only non-emptiness is checked here, not the name
			// format rules in LinuxUserDataValidator.
			Preconditions.checkState(!Strings.isNullOrEmpty(group), "group is not set");

			return new CreateGroupParams(this);
		}
	}

}
