package com._1c.chassis.os.user;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Результат валидации операции с пользователем или группой.
 */
public final class OperationValidationReport {

	/** Корректны ли данные входные параметры операции. */
	private final boolean valid;

	/** Описание результата валидации операции. */
	private final String description;

	/** Результаты валидации полей. */
	private final List<FieldValidationReport> fields;

	/** Установанное исключение из-за которого валидация нереализуема. */
	private final Throwable validationError;

	/**
	 * A new builder starts valid, with the "Ok" description, no fields and no error.
	 */
	public static Builder builder() {
		return new Builder();
	}

	private OperationValidationReport(Builder builder) {

		valid = builder.valid;
		description = builder.description;

		// Так в случае изменения результата поля не изменятся
		fields = Collections.unmodifiableList(new ArrayList<>(builder.fields));

		validationError = builder.validationError;
	}

	/** Возвращает флаг корректность переданных аргументов операции. */
	public boolean isValid() {
		return valid;
	}

	/** Возвращает описание результата валидации операции. */
	@Nonnull
	public String getDescription() {
		return description;
	}

	/** Возвращает результаты валидации полей аргументов операции. */
	@Nonnull
	public List<FieldValidationReport> getFields() {
		return fields;
	}

	/**
	 * Возвращает установанное исключение из-за которого валидация нереализуема.
	 *
	 * @return установанное исключение из-за которого валидация нереализуема.
	 */
	@Nullable
	public Throwable getValidationError() {
		return validationError;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("OperationValidationReport [");
		sb.append("valid=[").append(valid).append(']');
		sb.append(", description=[").append(description).append(']');
		sb.append(", fields=[").append(fields).append(']');
		sb.append(", validationError=[").append(validationError).append(']');
		sb.append(']');
		return sb.toString();
	}

	/**
	 * Построитель результатов валидации операций.
	 */
	public static final class Builder {

		/** Результаты валидации полей аргументов операции. */
		private final List<FieldValidationReport> fields;

		/** Корректны ли данные входные параметры операции. */
		private boolean valid;

		/** Описание результата валидации операции. */
		private String description;

		/** Установанное исключение из-за которого валидация нереализуема. */
		private Throwable validationError;

		/**
		 * With these defaults, a builder that is only given valid or unchecked fields builds a
		 * valid report described as "Ok".
		 */
		public Builder() {
			fields = new ArrayList<>();
			valid = true;
			description = IMessagesList.Messages.ok();
			validationError = null;
		}

		/**
		 * Добавить результат валидации поля.
		 *
		 * @param data данные поля.
		 * @param report результат валидации.
		 *
		 * @return экземпляр билдера.
		 */
		public Builder add(@Nullable String data, FieldValidationReport report) {

			// An invalid report is still stored in the field list. It also makes the whole
			// operation invalid and adds to the description.
			Preconditions.checkArgument(report != null, "report must not be null");

			fields.add(report);

			// The data is used only inside the error text, and null is shown there as an empty
			// string.
			if (!report.isValid())
				invalidField(data, report.getDescription());

			return this;
		}

		/**
		 * Добавить неотвалидированное поле.
		 * <p>
		 * Используется если поставщик результата является компонент, где отдельно не проверяется поле.
		 *
		 * @param type тип неотвалидированного поле.
		 *
		 * @return экземпляр билдера.
		 */
		public Builder add(ValidateableField type) {

			Preconditions.checkArgument(type != null, "field type must not be null");

			// A field added this way always counts as valid and never changes the validity or the
			// description.
			fields.add(FieldValidationReport.ofOk(type));

			return this;
		}

		/**
		 * Требование не выполнено. Пользователь не проходит по требованиям.
		 *
		 * @param description описание ошибки.
		 *
		 * @return экземпляр билдера.
		 */
		public Builder fail(String description) {

			Preconditions.checkArgument(!Strings.isNullOrEmpty(description), "description must not be null or empty");

			// This replaces any description built up from invalid fields, so the last fail call
			// wins. An error set earlier stays in place.
			valid = false;
			this.description = description;

			return this;
		}

		/**
		 * Валидация нереализуема. Пользователь не проходит по требованиям.
		 *
		 * @param error установанное исключение из-за которого валидация нереализуема.
		 *
		 * @return экземпляр билдера.
		 */
		public Builder fail(Throwable error) {

			Preconditions.checkArgument(error != null, "error must not be null");

			// The description becomes the exception's message, or its class name when it has none,
			// which overwrites anything built up before.
			valid = false;
			validationError = error;
			description = MoreObjects.firstNonNull(error.getMessage(), error.getClass().getName());

			return this;
		}

		/** Возвращает флаг корректность переддланных аргументов операции. */
		public boolean isValid() {
			return valid;
		}

		/**
		 * Сформировать результаты валидации.
		 *
		 * @return Сформировать результаты валидации.
		 */
		public OperationValidationReport build() {
			// build can be called more than once. Each report takes a snapshot of the fields, but
			// the builder keeps adding to its own list.
			return new OperationValidationReport(this);
		}

		private void invalidField(@Nullable String fieldValue, String fieldErrorDescription) {
			// With the default strings, value "bob!" and error "E" give: Incorrect value "bob!".
			// Error: E
			String err = IMessagesList.Messages.invalidField(Strings.nullToEmpty(fieldValue), fieldErrorDescription);
			// The first failure replaces the "Ok" text and later failures are appended with a tab.
			// Two bad fields give "err1\terr2". After fail(...), field errors are appended to that
			// text.
			if (valid) {
				description = err;
				valid = false;
			} else {
				description += "\t" + err;
			}
		}
	}
}
