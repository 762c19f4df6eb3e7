/*
 * Creates, inspects and deletes one user and one group on Linux, then one user on Windows,
 * printing each result as it goes. On Linux it validates both names, creates the group, creates
 * the user, adds the user to the group and removes it again, then deletes the user and the group.
 * The Windows part runs only after the Linux part has finished, and it is the only part that reads
 * the library path in args[2]. With only two arguments, the Linux accounts are made and removed
 * before reading args[2] throws.
 */
import com._1c.chassis.os.user.IUserDataValidator;
import com._1c.chassis.os.user.ValidateableField;
import com._1c.chassis.os.user.linux.CreateGroupParams;
import com._1c.chassis.os.user.linux.CreateUserParams;
import com._1c.chassis.os.user.linux.LinuxUserService;
import com._1c.chassis.os.user.windows.LsaAccountRight;
import com._1c.chassis.os.user.windows.UserGroup;
import com._1c.chassis.os.user.windows.UserInfo1;
import com._1c.chassis.os.user.windows.WindowsUserService;

import java.nio.file.Paths;

/**
 * Manages a user and a group through both services. Arguments: a user name, a group name and the path of the
 * josusr library. Run it as root: the Linux part makes real accounts.
 */
public class UserServicesExample {

	/**
	 * Each println shows the value a call returned, so a run doubles as a check. The "deleted"
	 * lines print the negation of isUserExists and isGroupExists, so true there means the account
	 * is gone.
	 */
	public static void main(String[] args) {
		String user = args[0];
		String group = args[1];

		// The validator only reports on the names; a failed report does not stop the run. Its
		// description is printed, and creation is still tried.
		LinuxUserService linux = new LinuxUserService();
		IUserDataValidator validator = linux.getDataValidator();
		System.out.println("User name: " + validator.validate(ValidateableField.USER_NAME, user).getDescription());
		System.out.println("Group name: " + validator.validate(ValidateableField.GROUP_NAME, group).getDescription());
		// The group is created before the user so that addUserToGroup has a group to join. The
		// membership is removed before the user is deleted, and the user is deleted before the
		// group.
		linux.createGroup(CreateGroupParams.builder().setGroup(group).build());
		System.out.println("Linux group created: " + linux.isGroupExists(group));
		linux.createUser(CreateUserParams.builder().setUsername(user).setComment("Example user").build());
		System.out.println("Linux user created: " + linux.isUserExists(user));
		System.out.println("Added to the group: " + linux.addUserToGroup(user, group));
		System.out.println("Comment: " + linux.getUserComment(user));
		linux.removeUserFromGroup(user, group);
		System.out.println("Removed from the group");
		linux.deleteUser(user);
		linux.deleteGroup(group);
		System.out.println("Linux user and group deleted: " + !linux.isUserExists(user) + ", "
				+ !linux.isGroupExists(group));

		// initialize must come before any other call: the Windows tests expect
		// IllegalStateException from isUserExists and from the validator until a library has been
		// loaded.
		WindowsUserService windows = new WindowsUserService();
		windows.initialize(Paths.get(args[2]));
		// The Windows tests reject a five-character password as shorter than required and accept
		// "long enough", so the password here is given explicitly rather than left empty.
		windows.createUser(UserInfo1.builder().setName(user).setPassword("Example-Password-1")
				.setComment("Example user").build());
		System.out.println("Windows user created: " + windows.isUserExists(user));
		System.out.println("Added to Users: " + windows.addUserToGroup(user, UserGroup.USERS));
		System.out.println("Service logon right added: "
				+ windows.addAccountRight(user, LsaAccountRight.SE_SERVICE_LOGON_NAME));
		System.out.println("Groups: " + windows.getUserGroupsList(user));
		System.out.println("Rights: " + windows.getAccountRights(user));
		System.out.println("Comment: " + windows.getUserComment(user));
		// No group membership or right is removed first: only the user is deleted.
		windows.deleteUser(user);
		System.out.println("Windows user deleted: " + !windows.isUserExists(user));
	}
}
