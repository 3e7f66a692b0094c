/*
 * Declares every native entry point that the wrapper classes call, and loads the tabutiljava
 * library when the class is first initialised. Object calls take a raw pointer as a long, and most
 * also take the owning Java wrapper so it stays reachable while native code uses the pointer.
 * Constructors return a new pointer, delete_ functions free one, and _get/_set pairs read and
 * write native values. Overloads of one native name are told apart by the __SWIG_0 and __SWIG_1
 * suffixes.
 */
package com.elverel.tabutil.dll;

public class TabutilJNI {
  /**
   * Two constructors: one from a message, one copied from another exception passed both as pointer
   * and as wrapper; getCPtr turns a null source into pointer 0.
   */
  public final static native long new_Exception__SWIG_0(String jarg1);
  public final static native long new_Exception__SWIG_1(long jarg1, Exception jarg1_);
  public final static native void delete_Exception(long jarg1);
  public final static native String Exception_to_s(long jarg1, Exception jarg1_);
  /**
   * Each exception subtype has a constructor from a message and a matching free, and the Java
   * subclasses call these rather than the base entries.
   */
  public final static native long new_ReportableError(String jarg1);
  public final static native void delete_ReportableError(long jarg1);
  public final static native long new_TimeoutError(String jarg1);
  public final static native void delete_TimeoutError(long jarg1);
  public final static native long new_NoServiceError(String jarg1);
  public final static native void delete_NoServiceError(long jarg1);
  public final static native long new_NotAvailable(String jarg1);
  public final static native void delete_NotAvailable(long jarg1);
  public final static native long new_InvalidDescription(String jarg1);
  public final static native void delete_InvalidDescription(long jarg1);
  /**
   * Field accessors for the TCP row record: each takes the record pointer and its wrapper, and
   * each setter takes the new value as a long third argument.
   */
  public final static native void MIB_TCPROW_OWNER_PID_dwState_set(long jarg1, MIB_TCPROW_OWNER_PID jarg1_, long jarg2);
  public final static native long MIB_TCPROW_OWNER_PID_dwState_get(long jarg1, MIB_TCPROW_OWNER_PID jarg1_);
  public final static native void MIB_TCPROW_OWNER_PID_dwLocalAddr_set(long jarg1, MIB_TCPROW_OWNER_PID jarg1_, long jarg2);
  public final static native long MIB_TCPROW_OWNER_PID_dwLocalAddr_get(long jarg1, MIB_TCPROW_OWNER_PID jarg1_);
  public final static native void MIB_TCPROW_OWNER_PID_dwLocalPort_set(long jarg1, MIB_TCPROW_OWNER_PID jarg1_, long jarg2);
  public final static native long MIB_TCPROW_OWNER_PID_dwLocalPort_get(long jarg1, MIB_TCPROW_OWNER_PID jarg1_);
  public final static native void MIB_TCPROW_OWNER_PID_dwRemoteAddr_set(long jarg1, MIB_TCPROW_OWNER_PID jarg1_, long jarg2);
  public final static native long MIB_TCPROW_OWNER_PID_dwRemoteAddr_get(long jarg1, MIB_TCPROW_OWNER_PID jarg1_);
  public final static native void MIB_TCPROW_OWNER_PID_dwRemotePort_set(long jarg1, MIB_TCPROW_OWNER_PID jarg1_, long jarg2);
  public final static native long MIB_TCPROW_OWNER_PID_dwRemotePort_get(long jarg1, MIB_TCPROW_OWNER_PID jarg1_);
  public final static native void MIB_TCPROW_OWNER_PID_dwOwningPid_set(long jarg1, MIB_TCPROW_OWNER_PID jarg1_, long jarg2);
  public final static native long MIB_TCPROW_OWNER_PID_dwOwningPid_get(long jarg1, MIB_TCPROW_OWNER_PID jarg1_);
  public final static native long new_MIB_TCPROW_OWNER_PID();
  public final static native void delete_MIB_TCPROW_OWNER_PID(long jarg1);
  /**
   * The two int getters return native constants. The TcpTable constructor comes in two forms, one
   * taking a boolean and one taking no argument, and each returns the new table pointer.
   */
  public final static native int TcpTable_Ipv4_get();
  public final static native int TcpTable_Ipv6_get();
  public final static native long new_TcpTable__SWIG_0(boolean jarg1);
  public final static native long new_TcpTable__SWIG_1();
  /**
   * Refresh and GetRows both act on an existing table pointer; GetRows hands back a further
   * pointer, not a Java list.
   */
  public final static native void TcpTable_Refresh(long jarg1, TcpTable jarg1_);
  public final static native long TcpTable_GetRows(long jarg1, TcpTable jarg1_);
  public final static native void delete_TcpTable(long jarg1);
  /**
   * Permission and rights routines take only plain strings, booleans and long masks, so none of
   * them needs a wrapper object to stay alive.
   */
  public final static native void TabSec_GrantFullControl__SWIG_0(String jarg1, String jarg2, boolean jarg3);
  public final static native void TabSec_GrantFullControl__SWIG_1(String jarg1, String jarg2);
  public final static native void TabSec_GrantSidFullControl__SWIG_0(String jarg1, String jarg2, boolean jarg3);
  public final static native void TabSec_GrantSidFullControl__SWIG_1(String jarg1, String jarg2);
  public final static native void TabSec_GrantSidReadExecute(String jarg1, String jarg2);
  public final static native void TabSec_SetSidReadExecute(String jarg1, String jarg2);
  public final static native void TabSec_GrantReadExecute(String jarg1, String jarg2);
  public final static native void TabSec_SetReadExecute(String jarg1, String jarg2);
  public final static native void TabSec_GrantRegistryReadWrite(String jarg1, String jarg2);
  public final static native void TabSec_ReducePermissionsToReadExecute(String jarg1);
  public final static native boolean TabSec_IsUserInGroup(String jarg1, String jarg2);
  public final static native void TabSec_AddUserToGroup(String jarg1, String jarg2);
  public final static native void TabSec_RemoveUserFromGroup(String jarg1, String jarg2);
  public final static native boolean TabSec_HasAllowServiceLogonRight(String jarg1);
  public final static native void TabSec_SetAllowServiceLogonRight(String jarg1, boolean jarg2);
  public final static native boolean TabSec_HasDenyServiceLogonRight(String jarg1);
  public final static native void TabSec_SetDenyServiceLogonRight(String jarg1, boolean jarg2);
  public final static native boolean TabSec_HasAllowInteractiveLogonRight(String jarg1);
  public final static native void TabSec_SetAllowInteractiveLogonRight(String jarg1, boolean jarg2);
  public final static native boolean TabSec_HasDenyInteractiveLogonRight(String jarg1);
  public final static native void TabSec_SetDenyInteractiveLogonRight(String jarg1, boolean jarg2);
  public final static native long TabSec_GetAllowedRegistryAccessRights(String jarg1, String jarg2);
  public final static native long TabSec_GetDeniedRegistryAccessRights(String jarg1, String jarg2);
  public final static native void TabSec_SetRequiredRegistryAccessRights(String jarg1, String jarg2, long jarg3, long jarg4);
  public final static native void TabSec_SetAllowedRegistryAccessRights(String jarg1, String jarg2, long jarg3);
  public final static native void TabSec_SetDeniedRegistryAccessRights(String jarg1, String jarg2, long jarg3);
  public final static native void TabSec_ResetRights(String jarg1);
  public final static native boolean TabSec_HasExplicitAllowedUsers(String jarg1, String jarg2);
  public final static native boolean TabSec_HasExplicitFullPermissionsForUser(String jarg1, String jarg2);
  public final static native boolean TabSec_HasAllowedSid(String jarg1, String jarg2);
  public final static native long new_TabSec();
  public final static native void delete_TabSec(long jarg1);
  /**
   * Fault reporting setup and teardown, plus ForceFault, take no pointer argument, so they need no
   * wrapper object.
   */
  public final static native void SetupFaultReporting(String jarg1, String jarg2, boolean jarg3, boolean jarg4);
  public final static native void DestroyFaultReporting();
  public final static native int ForceFault();
  /**
   * Growable list of TCP row records, with two constructors (one with no argument, one taking a
   * long) and operations to query size and capacity, reserve, test for empty, clear, append, and
   * read or replace an element by int index.
   */
  public final static native long new_TcpRows__SWIG_0();
  public final static native long new_TcpRows__SWIG_1(long jarg1);
  public final static native long TcpRows__Size(long jarg1, TcpRows jarg1_);
  public final static native long TcpRows_capacity(long jarg1, TcpRows jarg1_);
  public final static native void TcpRows_reserve(long jarg1, TcpRows jarg1_, long jarg2);
  public final static native boolean TcpRows_isEmpty(long jarg1, TcpRows jarg1_);
  public final static native void TcpRows_clear(long jarg1, TcpRows jarg1_);
  public final static native void TcpRows_add(long jarg1, TcpRows jarg1_, long jarg2, MIB_TCPROW_OWNER_PID jarg2_);
  public final static native void TcpRows_push(long jarg1, TcpRows jarg1_, long jarg2, MIB_TCPROW_OWNER_PID jarg2_);
  /**
   * get returns a row pointer as a long; set takes the index, the row pointer and its wrapper,
   * which keeps the source row reachable during the call.
   */
  public final static native long TcpRows_get(long jarg1, TcpRows jarg1_, int jarg2);
  public final static native void TcpRows_set(long jarg1, TcpRows jarg1_, int jarg2, long jarg3, MIB_TCPROW_OWNER_PID jarg3_);
  public final static native void delete_TcpRows(long jarg1);
  /**
   * Read-only getters for two native permission values, which Tabutil exposes.
   */
  public final static native long neededAppPerms_get();
  public final static native long neededUserPerms_get();
  public final static native boolean PermUtils_IsAccessAllowed(String jarg1, String jarg2, String jarg3, long jarg4);
  public final static native long new_PermUtils();
  public final static native void delete_PermUtils(long jarg1);
  /**
   * Each converts a subtype exception pointer into the pointer for its native base, which the
   * subclass constructors pass to the base Exception constructor.
   */
  public final static native long ReportableError_SWIGUpcast(long jarg1);
  public final static native long TimeoutError_SWIGUpcast(long jarg1);
  public final static native long NoServiceError_SWIGUpcast(long jarg1);
  public final static native long NotAvailable_SWIGUpcast(long jarg1);
  public final static native long InvalidDescription_SWIGUpcast(long jarg1);

  static {
    // Runs once at class initialisation, before any native method here can be linked, so the
    // library must be findable on java.library.path.
    try {
      System.loadLibrary("tabutiljava");
    } catch (UnsatisfiedLinkError e) {
      // A load failure prints the error to standard output and ends the whole JVM with status 1,
      // instead of letting UnsatisfiedLinkError reach the caller.
      System.out.println("Native code library 'tabutiljava' or a dependent library failed to load.\n" + e);
      System.exit(1);
    }
  }
}
