package com._1c.chassis.os.user;

import com.e1c.annotations.Nonnull;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.Objects;

/**
 * Результат валидации поля данных.
 */
public final class FieldValidationReport {

	/** Корректно ли поле. */
	private final boolean valid;

	/** Описание результата валидации. */
	private final String description;

	/** Поле, данные которого проверялись. */
	private final ValidateableField type;

	/**
	 * Сформировать положительный результат валидации.
	 *
	 * @param type тип отвалидированного поля.
	 *
	 * @return положительный результат валидации.
	 */
	public static FieldValidationReport ofOk(ValidateableField type) {
		// The success description comes from the localized "Ok" message, so it is non-empty and
		// passes the constructor check like error descriptions do.
		return new FieldValidationReport(true, IMessagesList.Messages.ok(), type);
	}

	/**
	 * Сформировать результат валидации описывающий ошибку в валидации параметра.
	 *
	 * @param description описание результата валидации.
	 * @param type тип отвалидированного поля.
	 *
	 * @return результат валидации.
	 */
	public static FieldValidationReport ofError(String description, ValidateableField type) {
		return new FieldValidationReport(false, description, type);
	}

	private FieldValidationReport(boolean valid, String description, ValidateableField type) {

		// Both factories go through here. A null or empty description, or a null type, throws
		// IllegalArgumentException instead of producing a report.
		Preconditions.checkArgument(!Strings.isNullOrEmpty(description), "description must not be null or empty");

		Preconditions.checkArgument(type != null, "type must not be null");

		this.valid = valid;
		this.description = description;
		this.type = type;
	}

	/** Возвращает корректность поля. */
	public boolean isValid() {
		return valid;
	}

	/** Возвращает описание результата валидации. */
	@Nonnull
	public String getDescription() {
		return description;
	}

	/** Возвращает тип отвалидированного поля. */
	@Nonnull
	public ValidateableField getType() {
		return type;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		FieldValidationReport that = (FieldValidationReport) o;
		// The field type is an enum, so comparing it by identity is enough and matches the hash.
		return valid == that.valid && Objects.equals(description, that.description) && type == that.type;
	}

	@Override
	public int hashCode() {
		return Objects.hash(valid, description, type);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("FieldValidationReport [");
		sb.append("valid=[").append(valid).append(']');
		sb.append(", type=[").append(type).append(']');
		sb.append(", description=[").append(description).append(']');
		sb.append(']');
		return sb.toString();
	}
}
