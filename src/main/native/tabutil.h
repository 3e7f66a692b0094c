// tabutil: Windows file and registry permissions, local groups, logon rights, the TCP table and
// fault reporting.
#pragma once
#include <windows.h>
#include <stdexcept>
#include <string>
#include <vector>

class Exception {
public:
  Exception(const std::string& msg) : msg(msg) {}
  Exception(const Exception& that) : msg(that.msg) {}
  virtual ~Exception() {}
  std::string to_s() const { return msg; }
private:
  std::string msg;
};

class ReportableError : public Exception {
public:
  ReportableError(const std::string& msg) : Exception(msg) {}
};

class TimeoutError : public Exception {
public:
  TimeoutError(const std::string& msg) : Exception(msg) {}
};

class NoServiceError : public Exception {
public:
  NoServiceError(const std::string& msg) : Exception(msg) {}
};

class NotAvailable : public Exception {
public:
  NotAvailable(const std::string& msg) : Exception(msg) {}
};

class InvalidDescription : public Exception {
public:
  InvalidDescription(const std::string& msg) : Exception(msg) {}
};

class TcpRows {
public:
  TcpRows() {}
  TcpRows(size_t n) : rows(n) {}
  size_t _Size() const { return rows.size(); }
  size_t capacity() const { return rows.capacity(); }
  void reserve(size_t n) { rows.reserve(n); }
  bool isEmpty() const { return rows.empty(); }
  void clear() { rows.clear(); }
  void add(const MIB_TCPROW_OWNER_PID& x) { rows.push_back(x); }
  void push(const MIB_TCPROW_OWNER_PID& x) { rows.push_back(x); }
  MIB_TCPROW_OWNER_PID& get(int i) { return rows.at(i); }
  void set(int i, const MIB_TCPROW_OWNER_PID& val) { rows.at(i) = val; }
private:
  std::vector<MIB_TCPROW_OWNER_PID> rows;
};

class TcpTable {
public:
  enum IPversion { Ipv4, Ipv6 };
  TcpTable(bool order = false);
  void Refresh();
  TcpRows GetRows();
private:
  bool order;
  TcpRows rows;
};

class TabSec {
public:
  static void GrantFullControl(const std::string& username, const std::string& path, bool force_permissions = false);
  static void GrantSidFullControl(const std::string& sid, const std::string& path, bool force_permissions = false);
  static void GrantSidReadExecute(const std::string& sid, const std::string& path);
  static void SetSidReadExecute(const std::string& sid, const std::string& path);
  static void GrantReadExecute(const std::string& username, const std::string& path);
  static void SetReadExecute(const std::string& username, const std::string& path);
  static void GrantRegistryReadWrite(const std::string& username, const std::string& path);
  static void ReducePermissionsToReadExecute(const std::string& path);
  static bool IsUserInGroup(const std::string& username, const std::string& groupSid);
  static void AddUserToGroup(const std::string& username, const std::string& groupSid);
  static void RemoveUserFromGroup(const std::string& username, const std::string& groupSid);
  static bool HasAllowServiceLogonRight(const std::string& username);
  static void SetAllowServiceLogonRight(const std::string& username, bool state);
  static bool HasDenyServiceLogonRight(const std::string& username);
  static void SetDenyServiceLogonRight(const std::string& username, bool state);
  static bool HasAllowInteractiveLogonRight(const std::string& username);
  static void SetAllowInteractiveLogonRight(const std::string& username, bool state);
  static bool HasDenyInteractiveLogonRight(const std::string& username);
  static void SetDenyInteractiveLogonRight(const std::string& username, bool state);
  static DWORD GetAllowedRegistryAccessRights(const std::string& username, const std::string& subkey);
  static DWORD GetDeniedRegistryAccessRights(const std::string& username, const std::string& subkey);
  static void SetRequiredRegistryAccessRights(const std::string& username, const std::string& path, DWORD originalAllowedrights, DWORD originalDeniedRights);
  static void SetAllowedRegistryAccessRights(const std::string& username, const std::string& path, DWORD rights);
  static void SetDeniedRegistryAccessRights(const std::string& username, const std::string& path, DWORD rights);
  static void ResetRights(const std::string& path);
  static bool HasExplicitAllowedUsers(const std::string& path, const std::string& runAsUserName);
  static bool HasExplicitFullPermissionsForUser(const std::string& path, const std::string& userName);
  static bool HasAllowedSid(const std::string& path, const std::string& sid);
};

void SetupFaultReporting(const std::string& logsDir, const std::string& coreName, bool keepAll, bool terminateOnException);
void DestroyFaultReporting();
int ForceFault();

extern DWORD neededAppPerms;
extern DWORD neededUserPerms;

class PermUtils {
public:
  static bool IsAccessAllowed(const std::string& username, const std::string& password, const std::string& path, DWORD accessMask);
};

#ifndef SWIG
// Throws the tabutil exception that matches a failed Win32 call.
[[noreturn]] void ThrowWin32Error(const std::string& call, DWORD error);
#endif
