/*
 * Pins down how OperationValidationReport builds its description and validity from field reports
 * and failures, and how IUserDataValidator.validate routes a field to its specific check. Field
 * errors are formatted as Incorrect value "<value>". Error: <message> and joined with a tab. A
 * fail call replaces everything accumulated so far, and fields added after it are appended. The
 * last test uses the Linux validator only as a concrete IUserDataValidator.
 */
package com._1c.chassis.os.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.chassis.os.user.linux.LinuxUserService;

import java.util.List;

import org.junit.jupiter.api.Test;

class OperationValidationReportTest {

	/**
	 * add(ValidateableField) with no value records an ok report for that field, as the expected
	 * list shows. An all-ok report describes itself as "Ok" and carries no validation error.
	 */
	@Test
	void validReportReadsOk() {
		OperationValidationReport report = OperationValidationReport.builder()
				.add("bob", FieldValidationReport.ofOk(ValidateableField.USER_NAME))
				.add(ValidateableField.GROUP_NAME)
				.build();

		assertTrue(report.isValid());
		assertEquals("Ok", report.getDescription());
		assertEquals(List.of(FieldValidationReport.ofOk(ValidateableField.USER_NAME),
				FieldValidationReport.ofOk(ValidateableField.GROUP_NAME)), report.getFields());
		assertNull(report.getValidationError());
	}

	/**
	 * A null value is shown as empty quotes, so the second message reads Incorrect value "".
	 * Error: E2. Two invalid fields give two messages separated by one tab.
	 */
	@Test
	void invalidFieldsJoinTheirMessagesWithTab() {
		OperationValidationReport report = OperationValidationReport.builder()
				.add("bob!", FieldValidationReport.ofError("E1", ValidateableField.USER_NAME))
				.add(null, FieldValidationReport.ofError("E2", ValidateableField.PASSWORD))
				.build();

		assertFalse(report.isValid());
		assertEquals("Incorrect value \"bob!\". Error: E1\tIncorrect value \"\". Error: E2", report.getDescription());
		assertEquals(2, report.getFields().size());
	}

	/**
	 * The same builder is built several times, and each build reflects its state at that moment.
	 * After fail("Failed") and an added "y" error, the description is "Failed" + tab + the "y"
	 * message. A later fail(error) replaces both with "Broken" and keeps the exception as the
	 * validation error. An exception with no message is described by its class name,
	 * "java.lang.IllegalStateException".
	 */
	@Test
	void failReplacesTheDescription() {
		OperationValidationReport.Builder builder = OperationValidationReport.builder()
				.add("x", FieldValidationReport.ofError("E1", ValidateableField.USER_NAME))
				.fail("Failed");
		assertEquals("Failed", builder.build().getDescription());

		builder.add("y", FieldValidationReport.ofError("E2", ValidateableField.GROUP_NAME));
		assertEquals("Failed\tIncorrect value \"y\". Error: E2", builder.build().getDescription());

		IllegalStateException error = new IllegalStateException("Broken");
		OperationValidationReport report = builder.fail(error).build();
		assertFalse(report.isValid());
		assertEquals("Broken", report.getDescription());
		assertSame(error, report.getValidationError());

		builder = OperationValidationReport.builder().fail(new IllegalStateException())
				.add("z", FieldValidationReport.ofError("E3", ValidateableField.USER_NAME));
		assertEquals("java.lang.IllegalStateException\tIncorrect value \"z\". Error: E3", builder.build().getDescription());
	}

	/**
	 * Empty error messages, a null field type, an empty fail message and a null field report are
	 * all rejected with IllegalArgumentException, not turned into invalid reports.
	 */
	@Test
	void badArgumentsAreRejected() {
		assertThrows(IllegalArgumentException.class, () -> FieldValidationReport.ofError("", ValidateableField.USER_NAME));
		assertThrows(IllegalArgumentException.class, () -> FieldValidationReport.ofError("E", null));
		assertThrows(IllegalArgumentException.class, () -> OperationValidationReport.builder().fail(""));
		assertThrows(IllegalArgumentException.class,
				() -> OperationValidationReport.builder().add("x", (FieldValidationReport) null));
	}

	/**
	 * Each validate call must equal the matching specific method's report for the same value. A
	 * null value still yields a report typed with the requested field, while a null field throws.
	 */
	@Test
	void validateDispatchesByField() {
		IUserDataValidator validator = new LinuxUserService().getDataValidator();

		assertEquals(validator.validateUsername("1bob"), validator.validate(ValidateableField.USER_NAME, "1bob"));
		assertEquals(validator.validatePassword("a:b"), validator.validate(ValidateableField.PASSWORD, "a:b"));
		assertEquals(validator.validateUserComment("a=b"), validator.validate(ValidateableField.USER_COMMENT, "a=b"));
		assertEquals(validator.validateGroupName("1grp"), validator.validate(ValidateableField.GROUP_NAME, "1grp"));
		assertEquals(ValidateableField.GROUP_NAME, validator.validate(ValidateableField.GROUP_NAME, null).getType());
		assertThrows(IllegalArgumentException.class, () -> validator.validate(null, "bob"));
	}
}
