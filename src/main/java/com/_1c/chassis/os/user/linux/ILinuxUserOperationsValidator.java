package com._1c.chassis.os.user.linux;

import com._1c.chassis.os.user.OperationValidationReport;
import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;

import java.util.Set;

/**
 * Валидатор операций с пользователем и группами.
 */
public interface ILinuxUserOperationsValidator {

	/**
	 * Валидировать аргументы операции создания группы.
	 *
	 * @param params аргументы операции создания группы.
	 *
	 * @return результат валидации аргументов операции создания группы.
	 */
	@Nonnull
	OperationValidationReport createGroup(CreateGroupParams params);

	/**
	 * Валидировать аргументы операции удаления группы.
	 *
	 * @param groupName имя группы, которую планируется удалить.
	 *
	 * @return результат валидации аргументов операции удаления группы.
	 */
	@Nonnull
	OperationValidationReport deleteGroup(String groupName);

	/**
	 * Валидировать аргументы операции создания пользователя.
	 *
	 * @param params аргументы операции создания пользователя.
	 *
	 * @return результат валидации аргументов операции создания пользователя.
	 */
	@Nonnull
	OperationValidationReport createUser(CreateUserParams params);

	/**
	 * Валидировать аргументы операции удаления пользователя.
	 *
	 * @param username имя пользователя, которого планируется удалить.
	 *
	 * @return результат валидации аргументов операции удаления пользователя.
	 */
	@Nonnull
	OperationValidationReport deleteUser(String username);

	/**
	 * Валидировать аргументы операции добавления пользователя в группу.
	 *
	 * @param username имя пользователя, которого планируется добавить в группу.
	 * @param groupName имя группы в которую планируется добавить пользователя.
	 *
	 * @return результат валидации аргументов операции добавления пользователя в группу.
	 */
	@Nonnull
	OperationValidationReport addUserToGroup(String username, String groupName);

	/**
	 * Валидировать аргументы операции добавления пользователя в группы.
	 *
	 * @param username имя пользователя, которого планируется добавить в группы.
	 * @param groupNames имена группы в которые планируется добавить пользователя.
	 *
	 * @return результат валидации аргументов операции добавления пользователя в группы.
	 */
	@Nonnull
	OperationValidationReport addUserToGroups(String username, Set<String> groupNames);

	/**
	 * Валидировать аргументы операции удаления пользователя из группы.
	 *
	 * @param username имя пользователя, которого планируется удалить из группы.
	 * @param groupName имя группы в которую планируется удалить пользователя.
	 *
	 * @return результат валидации аргументов операции удаления пользователя из группы.
	 */
	@Nonnull
	OperationValidationReport removeUserFromGroup(String username, String groupName);

	/**
	 * Валидировать аргументы операции удаления пользователя из групп.
	 *
	 * @param username имя пользователя, которого планируется удалить из групп.
	 * @param groupNames имена группы в которые планируется удалить пользователя.
	 *
	 * @return результат валидации аргументов операции удаления пользователя из групп.
	 */
	@Nonnull
	OperationValidationReport removeUserFromGroups(String username, Set<String> groupNames);

	/**
	 * Валидировать аргументы операции обновления комментария к пользователю.
	 *
	 * @param username имя пользователя, комментарий к которому планируется ообновить.
	 * @param comment новый комментарий для пользователя.
	 *
	 * @return результат валидации аргументов операции обновления комменатрия к пользователю.
	 */
	@Nonnull
	OperationValidationReport updateUserComment(String username, @Nullable String comment);

	/**
	 * Валидировать аргументы операции получения комментарий к пользователю.
	 *
	 * @param username имя пользователя, комментарий которого планируется получить.
	 *
	 * @return результат валидации аргументов операции получения комменатрия к пользователю.
	 */
	@Nonnull
	OperationValidationReport getUserComment(String username);
}
