/*
 * Stand-in for the native library josusr and the Windows account API behind it, which these machines lack.
 * It binds the native methods of WindowsUserService and keeps the accounts, their groups and rights in memory
 * for the life of the process. Failures are thrown as WindowsUserManagementException with the messages of
 * WindowsUserService's own cannot... helpers.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define JOSUSR(name) Java_com__11c_chassis_os_user_windows_WindowsUserService_##name

#define ERROR_PASSWORD_RESTRICTION 1325
#define NERR_USER_NOT_FOUND 2221
#define NERR_USER_EXISTS 2224
#define NERR_PASSWORD_TOO_SHORT 2245
#define MIN_PASSWORD_LENGTH 8

/* The names of UserGroup's native values. */
static const char *GROUPS[] = { "Users", "Performance Log Users" };
#define GROUPS_COUNT ((int) (sizeof(GROUPS) / sizeof(GROUPS[0])))

typedef struct account {
	char *name;
	char *password;
	int privileges;
	char *home_dir;
	char *comment;
	jlong flags;
	char *script_path;
	int groups; /* a bit per UserGroup native value */
	char **rights;
	int rights_count;
	struct account *next;
} account;

static account *accounts;

static const char *describe(int code) {
	switch (code) {
	case ERROR_PASSWORD_RESTRICTION:
		return "The password does not meet the password policy requirements.";
	case NERR_USER_NOT_FOUND:
		return "The user name could not be found.";
	case NERR_USER_EXISTS:
		return "The account already exists.";
	case NERR_PASSWORD_TOO_SHORT:
		return "The password is shorter than required.";
	default:
		return "Unknown error.";
	}
}

static char *copy_string(JNIEnv *env, jstring value) {
	if (value == NULL)
		return NULL;
	const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
	char *copy = strdup(chars);
	(*env)->ReleaseStringUTFChars(env, value, chars);
	return copy;
}

/* Throws WindowsUserManagementException with the message of WindowsUserService's helper for the code. */
static void fail(JNIEnv *env, jclass service, const char *helper, jstring username, int code) {
	jmethodID method = (*env)->GetStaticMethodID(env, service, helper,
			"(Ljava/lang/String;Ljava/lang/String;I)Ljava/lang/String;");
	jstring message = (*env)->CallStaticObjectMethod(env, service, method, username,
			(*env)->NewStringUTF(env, describe(code)), code);
	const char *text = (*env)->GetStringUTFChars(env, message, NULL);
	(*env)->ThrowNew(env, (*env)->FindClass(env, "com/_1c/chassis/os/user/windows/WindowsUserManagementException"),
			text);
	(*env)->ReleaseStringUTFChars(env, message, text);
}

/* The link that holds the account, or the last link, which holds NULL, when there is none. */
static account **find(JNIEnv *env, jstring username) {
	const char *name = (*env)->GetStringUTFChars(env, username, NULL);
	account **link = &accounts;
	while (*link != NULL && strcmp((*link)->name, name) != 0)
		link = &(*link)->next;
	(*env)->ReleaseStringUTFChars(env, username, name);
	return link;
}

/* The account, or NULL with NERR_UserNotFound thrown through the helper. */
static account *existing(JNIEnv *env, jclass service, jstring username, const char *helper) {
	account *found = *find(env, username);
	if (found == NULL)
		fail(env, service, helper, username, NERR_USER_NOT_FOUND);
	return found;
}

static jobject new_list(JNIEnv *env, const char **items, int count) {
	jclass type = (*env)->FindClass(env, "java/util/ArrayList");
	jobject list = (*env)->NewObject(env, type, (*env)->GetMethodID(env, type, "<init>", "()V"));
	jmethodID add = (*env)->GetMethodID(env, type, "add", "(Ljava/lang/Object;)Z");
	for (int i = 0; i < count; i++)
		(*env)->CallBooleanMethod(env, list, add, (*env)->NewStringUTF(env, items[i]));
	return list;
}

static int right_index(account *user, const char *right) {
	for (int i = 0; i < user->rights_count; i++)
		if (strcmp(user->rights[i], right) == 0)
			return i;
	return -1;
}

JNIEXPORT jstring JNICALL JOSUSR(getComputerName0)(JNIEnv *env, jclass service) {
	char name[256] = "";
	gethostname(name, sizeof(name) - 1);
	return (*env)->NewStringUTF(env, name);
}

JNIEXPORT jstring JNICALL JOSUSR(getErrorDescription0)(JNIEnv *env, jclass service, jint code) {
	return (*env)->NewStringUTF(env, describe(code));
}

JNIEXPORT jboolean JNICALL JOSUSR(isUserExist0)(JNIEnv *env, jclass service, jstring computer, jstring username) {
	return *find(env, username) != NULL;
}

JNIEXPORT void JNICALL JOSUSR(createUser0)(JNIEnv *env, jclass service, jstring computer, jstring username,
		jstring password, jint privileges, jstring home_dir, jstring comment, jlong flags, jstring script_path) {
	if (*find(env, username) != NULL) {
		fail(env, service, "cannotCreateUser", username, NERR_USER_EXISTS);
		return;
	}
	account *user = calloc(1, sizeof(account));
	user->name = copy_string(env, username);
	user->password = copy_string(env, password);
	user->privileges = privileges;
	user->home_dir = copy_string(env, home_dir);
	user->comment = copy_string(env, comment);
	user->flags = flags;
	user->script_path = copy_string(env, script_path);
	user->next = accounts;
	accounts = user;
}

JNIEXPORT void JNICALL JOSUSR(deleteUser0)(JNIEnv *env, jclass service, jstring computer, jstring username) {
	account **link = find(env, username);
	account *user = *link;
	if (user == NULL) {
		fail(env, service, "cannotDeleteUser", username, NERR_USER_NOT_FOUND);
		return;
	}
	*link = user->next;
	for (int i = 0; i < user->rights_count; i++)
		free(user->rights[i]);
	free(user->rights);
	free(user->name);
	free(user->password);
	free(user->home_dir);
	free(user->comment);
	free(user->script_path);
	free(user);
}

JNIEXPORT jstring JNICALL JOSUSR(getUserComment0)(JNIEnv *env, jclass service, jstring computer, jstring username) {
	account *user = existing(env, service, username, "cannotGetUserComment");
	return user == NULL || user->comment == NULL ? NULL : (*env)->NewStringUTF(env, user->comment);
}

JNIEXPORT void JNICALL JOSUSR(updateUserComment0)(JNIEnv *env, jclass service, jstring computer, jstring username,
		jstring comment) {
	account *user = existing(env, service, username, "cannotUpdateUserComment");
	if (user != NULL) {
		free(user->comment);
		user->comment = copy_string(env, comment);
	}
}

JNIEXPORT jboolean JNICALL JOSUSR(addUserToGroup0)(JNIEnv *env, jclass service, jstring computer, jstring username,
		jint group) {
	account *user = existing(env, service, username, "cannotAddUserToGroup");
	if (user == NULL || (user->groups & (1 << group)))
		return JNI_FALSE;
	user->groups |= 1 << group;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL JOSUSR(removeUserFromGroup0)(JNIEnv *env, jclass service, jstring computer,
		jstring username, jint group) {
	account *user = existing(env, service, username, "cannotRemoveUserFromGroup");
	if (user == NULL || !(user->groups & (1 << group)))
		return JNI_FALSE;
	user->groups &= ~(1 << group);
	return JNI_TRUE;
}

JNIEXPORT jobject JNICALL JOSUSR(getUserGroupsList0)(JNIEnv *env, jclass service, jstring username) {
	account *user = existing(env, service, username, "cannotGetUserGroups");
	if (user == NULL)
		return NULL;
	const char *names[GROUPS_COUNT];
	int count = 0;
	for (int group = 0; group < GROUPS_COUNT; group++)
		if (user->groups & (1 << group))
			names[count++] = GROUPS[group];
	return new_list(env, names, count);
}

JNIEXPORT jboolean JNICALL JOSUSR(addAccountRight0)(JNIEnv *env, jclass service, jstring computer, jstring username,
		jstring right) {
	account *user = existing(env, service, username, "cannotAddAccountRight");
	if (user == NULL)
		return JNI_FALSE;
	char *name = copy_string(env, right);
	if (right_index(user, name) >= 0) {
		free(name);
		return JNI_FALSE;
	}
	user->rights = realloc(user->rights, (user->rights_count + 1) * sizeof(char *));
	user->rights[user->rights_count++] = name;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL JOSUSR(removeAccountRight0)(JNIEnv *env, jclass service, jstring computer,
		jstring username, jstring right) {
	account *user = existing(env, service, username, "cannotRemoveAccountRight");
	if (user == NULL)
		return JNI_FALSE;
	char *name = copy_string(env, right);
	int index = right_index(user, name);
	free(name);
	if (index < 0)
		return JNI_FALSE;
	free(user->rights[index]);
	user->rights[index] = user->rights[--user->rights_count];
	return JNI_TRUE;
}

JNIEXPORT jobject JNICALL JOSUSR(getAccountRights0)(JNIEnv *env, jclass service, jstring computer,
		jstring username) {
	account *user = existing(env, service, username, "cannotGetAccountRights");
	return user == NULL ? NULL : new_list(env, (const char **) user->rights, user->rights_count);
}

JNIEXPORT jint JNICALL JOSUSR(validatePassword0)(JNIEnv *env, jclass service, jstring computer, jstring password) {
	return (*env)->GetStringLength(env, password) < MIN_PASSWORD_LENGTH ? NERR_PASSWORD_TOO_SHORT : 0;
}

JNIEXPORT jint JNICALL JOSUSR(validateUserPassword0)(JNIEnv *env, jclass service, jstring computer,
		jstring password, jstring username) {
	int code = JOSUSR(validatePassword0)(env, service, computer, password);
	if (code != 0)
		return code;
	char *text = copy_string(env, password);
	char *name = copy_string(env, username);
	if (strcasestr(text, name) != NULL)
		code = ERROR_PASSWORD_RESTRICTION;
	free(text);
	free(name);
	return code;
}
