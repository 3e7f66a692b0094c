/*
 * Static facade over native permission and rights routines: file or folder access for a user name
 * or SID, group membership, service and interactive logon rights, and registry access masks. Every
 * operation is a static call that hands its arguments straight to TabutilJNI and returns the
 * native result; the instance side only owns and releases a native object.
 */
package com.elverel.tabutil.dll;

public class TabSec {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public TabSec(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(TabSec obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TabutilJNI.delete_TabSec(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The two overloads use separate native entry points, so the value used when force_permissions
   * is left out is set natively, not here.
   */
  public static void GrantFullControl(String username, String path, boolean force_permissions) {
    TabutilJNI.TabSec_GrantFullControl__SWIG_0(username, path, force_permissions);
  }

  public static void GrantFullControl(String username, String path) {
    TabutilJNI.TabSec_GrantFullControl__SWIG_1(username, path);
  }

  /**
   * Same pair as GrantFullControl, but the account is given as a SID string instead of a user
   * name.
   */
  public static void GrantSidFullControl(String sid, String path, boolean force_permissions) {
    TabutilJNI.TabSec_GrantSidFullControl__SWIG_0(sid, path, force_permissions);
  }

  public static void GrantSidFullControl(String sid, String path) {
    TabutilJNI.TabSec_GrantSidFullControl__SWIG_1(sid, path);
  }

  /**
   * Grant and Set variants map to distinct native calls, and any difference between them lies
   * wholly on the native side.
   */
  public static void GrantSidReadExecute(String sid, String path) {
    TabutilJNI.TabSec_GrantSidReadExecute(sid, path);
  }

  public static void SetSidReadExecute(String sid, String path) {
    TabutilJNI.TabSec_SetSidReadExecute(sid, path);
  }

  public static void GrantReadExecute(String username, String path) {
    TabutilJNI.TabSec_GrantReadExecute(username, path);
  }

  public static void SetReadExecute(String username, String path) {
    TabutilJNI.TabSec_SetReadExecute(username, path);
  }

  public static void GrantRegistryReadWrite(String username, String path) {
    TabutilJNI.TabSec_GrantRegistryReadWrite(username, path);
  }

  public static void ReducePermissionsToReadExecute(String path) {
    TabutilJNI.TabSec_ReducePermissionsToReadExecute(path);
  }

  /**
   * The group is named by SID, while the user is named by name; the check and both changes happen
   * natively.
   */
  public static boolean IsUserInGroup(String username, String groupSid) {
    return TabutilJNI.TabSec_IsUserInGroup(username, groupSid);
  }

  public static void AddUserToGroup(String username, String groupSid) {
    TabutilJNI.TabSec_AddUserToGroup(username, groupSid);
  }

  public static void RemoveUserFromGroup(String username, String groupSid) {
    TabutilJNI.TabSec_RemoveUserFromGroup(username, groupSid);
  }

  /**
   * Each of the four logon rights comes as a Has query and a Set call that takes a boolean state,
   * so a caller can read a right, change it and later set back the value it read.
   */
  public static boolean HasAllowServiceLogonRight(String username) {
    return TabutilJNI.TabSec_HasAllowServiceLogonRight(username);
  }

  public static void SetAllowServiceLogonRight(String username, boolean state) {
    TabutilJNI.TabSec_SetAllowServiceLogonRight(username, state);
  }

  public static boolean HasDenyServiceLogonRight(String username) {
    return TabutilJNI.TabSec_HasDenyServiceLogonRight(username);
  }

  public static void SetDenyServiceLogonRight(String username, boolean state) {
    TabutilJNI.TabSec_SetDenyServiceLogonRight(username, state);
  }

  public static boolean HasAllowInteractiveLogonRight(String username) {
    return TabutilJNI.TabSec_HasAllowInteractiveLogonRight(username);
  }

  public static void SetAllowInteractiveLogonRight(String username, boolean state) {
    TabutilJNI.TabSec_SetAllowInteractiveLogonRight(username, state);
  }

  public static boolean HasDenyInteractiveLogonRight(String username) {
    return TabutilJNI.TabSec_HasDenyInteractiveLogonRight(username);
  }

  public static void SetDenyInteractiveLogonRight(String username, boolean state) {
    TabutilJNI.TabSec_SetDenyInteractiveLogonRight(username, state);
  }

  /**
   * The allowed and denied masks come back as plain longs, the same type as the rights arguments
   * of the three registry setters below.
   */
  public static long GetAllowedRegistryAccessRights(String username, String subkey) {
    return TabutilJNI.TabSec_GetAllowedRegistryAccessRights(username, subkey);
  }

  public static long GetDeniedRegistryAccessRights(String username, String subkey) {
    return TabutilJNI.TabSec_GetDeniedRegistryAccessRights(username, subkey);
  }

  /**
   * Takes the two masks as original values, of the kind GetAllowedRegistryAccessRights and
   * GetDeniedRegistryAccessRights return.
   */
  public static void SetRequiredRegistryAccessRights(String username, String path, long originalAllowedrights, long originalDeniedRights) {
    TabutilJNI.TabSec_SetRequiredRegistryAccessRights(username, path, originalAllowedrights, originalDeniedRights);
  }

  public static void SetAllowedRegistryAccessRights(String username, String path, long rights) {
    TabutilJNI.TabSec_SetAllowedRegistryAccessRights(username, path, rights);
  }

  public static void SetDeniedRegistryAccessRights(String username, String path, long rights) {
    TabutilJNI.TabSec_SetDeniedRegistryAccessRights(username, path, rights);
  }

  public static void ResetRights(String path) {
    TabutilJNI.TabSec_ResetRights(path);
  }

  /**
   * Each of these checks returns the native boolean as it is, with no caching.
   */
  public static boolean HasExplicitAllowedUsers(String path, String runAsUserName) {
    return TabutilJNI.TabSec_HasExplicitAllowedUsers(path, runAsUserName);
  }

  public static boolean HasExplicitFullPermissionsForUser(String path, String userName) {
    return TabutilJNI.TabSec_HasExplicitFullPermissionsForUser(path, userName);
  }

  public static boolean HasAllowedSid(String path, String sid) {
    return TabutilJNI.TabSec_HasAllowedSid(path, sid);
  }

  /**
   * Only this constructor creates an owned native object; none of the static methods need one.
   */
  public TabSec() {
    this(TabutilJNI.new_TabSec(), true);
  }

}
