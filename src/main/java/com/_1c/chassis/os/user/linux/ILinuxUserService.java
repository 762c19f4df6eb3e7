package com._1c.chassis.os.user.linux;

import com._1c.chassis.os.user.IUserDataValidator;
import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;

import java.util.Set;

import net.jcip.annotations.ThreadSafe;

/**
 * Сервис для управления пользователями и группами Linux.
 * <p>
 * Реализация должна быть потокобезопасной.
 */
@ThreadSafe
public interface ILinuxUserService {

	/**
	 * Получить валидатор данных пользователей.
	 *
	 * @return валидатор данных пользователей.
	 */
	@Nonnull
	IUserDataValidator getDataValidator();

	/**
	 * Получить валидатор операций с пользователем и группой.
	 *
	 * @return валидатор операций с пользователем и группой.
	 */
	@Nonnull
	ILinuxUserOperationsValidator getOperationsValidator();

	/**
	 * Содержит ли операционная система группу под таким именем.
	 *
	 * @param groupName имя проверяемой группы.
	 *
	 * @return {@code true} если группа с таким именем уже существует.
	 */
	boolean isGroupExists(String groupName);

	/**
	 * Попытаться создать новую группу в ОС.
	 *
	 * @param params параметры создаваемой группы.
	 */
	void createGroup(CreateGroupParams params);

	/**
	 * Удалить группу из ОС.
	 *
	 * @param groupName имя удаляемой группы.
	 */
	void deleteGroup(String groupName);

	/**
	 * Содержит ли операционная система пользователя с таким именем.
	 *
	 * @param username проверяемое имя пользователя.
	 *
	 * @return {@code true} если пользователь с таким именем уже существует.
	 */
	boolean isUserExists(String username);

	/**
	 * Попытаться создать нового пользователя в ОС.
	 *
	 * @param params параметры создаваемого пользователя.
	 */
	void createUser(CreateUserParams params);

	/**
	 * Удалить пользователя из ОС.
	 *
	 * @param username имя удаляемого пользователя.
	 */
	void deleteUser(String username);

	/**
	 * Проверить, что пользователь состоит в группе. Если пользователь не состоит в группе, то попытаться добавить его в
	 * группу.
	 *
	 * @param username имя пользователя, для которого проверяется состоит ли он в группе.
	 * @param groupName имя группы, в которой проверяется что пользователь состоит.
	 *
	 * @return {@code false} если пользователь уже находился в группе до вызова операции. {@code true} если пользователь
	 *         не находилось в группе и его успешно добавили.
	 */
	boolean addUserToGroup(String username, String groupName);

	/**
	 * Выполнить идемпотентное добавление пользователя в группы. Вернется список групп, в которые был добавлен
	 * пользователь. Если пользователь уже находится в данной группе, то она не вернется в списке.
	 *
	 * @param username имя пользователя.
	 * @param groupNames имена групп, в которые требуется явно добавить пользователя.
	 *
	 * @return список групп, в которые был добавлен пользователь.
	 */
	Set<String> addUserToGroups(String username, Set<String> groupNames);

	/**
	 * Проверить, что пользователь не состоит в группе. Если пользователь состоит в группе, то попытаться удалить его из
	 * группы.
	 *
	 * @param username имя пользователя, для которого проверяется не состоит ли он в группе.
	 * @param groupName имя группы, в которой проверяется что пользователь не состоит.
	 */
	void removeUserFromGroup(String username, String groupName);

	/**
	 * Выполнить идемпотентное удаление пользователя из групп.
	 *
	 * @param username имя пользователя.
	 * @param groupNames имена групп, из которых требуется явно удалить пользователя.
	 */
	void removeUserFromGroups(String username, Set<String> groupNames);

	/**
	 * Установить комментарий для пользователя.
	 *
	 * @param username имя пользователя, для которого устанавливается комментарий.
	 * @param comment устанавливаемый комментарий.
	 */
	void updateUserComment(String username, @Nullable String comment);

	/**
	 * Вернуть комментарий для пользователя.
	 *
	 * @param username имя пользователя, комментарий которого требуется получить.
	 *
	 * @return комментарий для пользователя или {@code null}.
	 */
	@Nullable
	String getUserComment(String username);
}
