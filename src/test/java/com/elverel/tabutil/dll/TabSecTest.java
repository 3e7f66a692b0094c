/*
 * Tests TabSec's access-control helpers against real accounts, folders, registry keys, groups and
 * logon rights. Each effect is checked through the same helpers and through
 * PermUtils.IsAccessAllowed, which logs the account on with its password.
 */
package com.elverel.tabutil.dll;

import static com.elverel.tabutil.dll.TabSec.*;
import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TabSecTest {
  static final String USERS = "S-1-5-32-545";
  /**
   * FULL and READ_EXECUTE are the masks the library itself asks for, so the checks follow whatever
   * it defines.
   */
  static final long FULL = Tabutil.getNeededUserPerms(), READ_EXECUTE = Tabutil.getNeededAppPerms();
  /**
   * Windows registry access masks; KEY_READ | KEY_WRITE is 0x2001F.
   */
  static final long KEY_READ = 0x20019, KEY_WRITE = 0x20006, DELETE = 0x10000;
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Logs on as the account, so every test account needs the password user + "-password".
   */
  static boolean allowed(String user, String path, long mask) {
    return PermUtils.IsAccessAllowed(user, user + "-password", path, mask);
  }

  @Test
  public void fullControlIsInheritedAndLeavesOtherAccountsUnlessForced() throws java.lang.Exception {
    String dir = tmp.getRoot().getPath(), sub = tmp.newFolder("sub").getPath();
    GrantFullControl("alice", dir);
    assertTrue(HasExplicitFullPermissionsForUser(dir, "alice"));
    // sub holds alice's rights only by inheritance, so the explicit check fails there while the
    // access check passes.
    assertFalse(HasExplicitFullPermissionsForUser(sub, "alice"));
    assertTrue(allowed("alice", sub, FULL));
    // Answers false when asked about alice, the only explicitly granted account, and true when
    // asked about bob.
    assertFalse(HasExplicitAllowedUsers(dir, "alice"));
    assertTrue(HasExplicitAllowedUsers(dir, "bob"));
    GrantFullControl("bob", dir);
    // Without the force flag, the grant to bob gives him no access here; the forced call on the
    // next lines does.
    assertFalse(allowed("bob", dir, READ_EXECUTE));
    GrantFullControl("bob", dir, true);
    assertTrue(allowed("bob", dir, FULL));
    // After reducing, alice loses full control, while bob's read/execute still reaches sub by
    // inheritance.
    ReducePermissionsToReadExecute(dir);
    assertFalse(allowed("alice", dir, FULL));
    assertTrue(allowed("bob", sub, READ_EXECUTE));
  }

  @Test
  public void setReplacesWhereGrantAddsAndResetKeepsInherited() throws java.lang.Exception {
    String dir = tmp.getRoot().getPath(), sub = tmp.newFolder("sub").getPath();
    GrantSidReadExecute(USERS, dir);
    GrantSidFullControl(USERS, sub);
    SetSidReadExecute(USERS, sub);
    GrantFullControl("alice", sub, true);
    // Granting adds, so read/execute on top of full control leaves full control in place, whereas
    // the Set call below replaces it.
    GrantReadExecute("alice", sub);
    assertTrue(HasExplicitFullPermissionsForUser(sub, "alice"));
    SetReadExecute("alice", sub);
    assertFalse(HasExplicitFullPermissionsForUser(sub, "alice"));
    assertFalse(allowed("bob", sub, FULL));
    assertTrue(allowed("bob", sub, READ_EXECUTE));
    // A wrong password fails the logon, so the answer is false whatever the folder's rights are.
    assertFalse(PermUtils.IsAccessAllowed("bob", "wrong", sub, READ_EXECUTE));
    // Reset drops the explicit entries on sub, but the Users read/execute granted on dir still
    // reaches sub by inheritance.
    ResetRights(sub);
    assertFalse(HasExplicitAllowedUsers(sub, "bob"));
    assertTrue(HasAllowedSid(sub, USERS));
  }

  @Test
  public void failuresArriveAsTypedExceptions() {
    String dir = tmp.getRoot().getPath();
    // A missing path fails in the GetNamedSecurityInfo step and surfaces as NotAvailable naming
    // that call.
    assertTrue(assertThrows(NotAvailable.class, () -> GrantReadExecute("alice", dir + "/missing")).getMessage().contains("GetNamedSecurityInfo"));
    assertTrue(assertThrows(InvalidDescription.class, () -> GrantFullControl("nobody", dir)).getMessage().contains("nobody"));
    // A malformed SID is also reported as InvalidDescription.
    assertThrows(InvalidDescription.class, () -> HasAllowedSid(dir, "S-1-5-"));
    assertThrows(NotAvailable.class, () -> GetAllowedRegistryAccessRights("bob", "SOFTWARE\\Missing"));
  }

  @Test
  public void registryMasksAreReadAndSet() {
    String key = "SOFTWARE\\Tabutil";
    GrantRegistryReadWrite("bob", key);
    assertEquals(KEY_READ | KEY_WRITE, GetAllowedRegistryAccessRights("bob", key));
    SetDeniedRegistryAccessRights("bob", key, KEY_WRITE | DELETE);
    SetAllowedRegistryAccessRights("bob", key, KEY_READ);
    assertEquals(KEY_READ, GetAllowedRegistryAccessRights("bob", key));
    assertEquals(KEY_WRITE | DELETE, GetDeniedRegistryAccessRights("bob", key));
    // Starting from allowed KEY_READ and denied KEY_WRITE | DELETE, the expected allowed mask is
    // 0x2001F, because the value 1 already lies inside KEY_READ. The write bits leave the denied
    // mask, so only DELETE (0x10000) stays denied.
    SetRequiredRegistryAccessRights("bob", key, 1, KEY_WRITE | DELETE);
    assertEquals(1 | KEY_READ | KEY_WRITE, GetAllowedRegistryAccessRights("bob", key));
    assertEquals(DELETE, GetDeniedRegistryAccessRights("bob", key));
  }

  @Test
  public void groupMembershipAndEachLogonRightOnItsOwn() throws java.lang.Exception {
    // Removing first gives a known starting state, whatever earlier runs left behind.
    RemoveUserFromGroup("bob", USERS);
    assertFalse(IsUserInGroup("bob", USERS));
    AddUserToGroup("bob", USERS);
    assertTrue(IsUserInGroup("bob", USERS));
    assertFalse(IsUserInGroup("bob", "S-1-5-32-544"));
    // A group SID that matches no group is rejected as InvalidDescription.
    assertThrows(InvalidDescription.class, () -> AddUserToGroup("bob", "S-1-5-32-999"));
    String[] rights = {"AllowService", "DenyService", "AllowInteractive", "DenyInteractive"};
    for (String set : rights)
      for (boolean state : new boolean[] {true, false}) {
        // Method names are built for reflection, e.g. SetAllowServiceLogonRight. After each call,
        // only the right just set may read true. Turning it off again leaves all four false before
        // the next right is tried.
        TabSec.class.getMethod("Set" + set + "LogonRight", String.class, boolean.class).invoke(null, "alice", state);
        for (String right : rights)
          assertEquals(state && right.equals(set), TabSec.class.getMethod("Has" + right + "LogonRight", String.class).invoke(null, "alice"));
      }
  }
}
