#include "tabutil.h"
#include <string.h>

DWORD neededAppPerms = FILE_GENERIC_READ | FILE_GENERIC_EXECUTE;
DWORD neededUserPerms = FILE_ALL_ACCESS;

namespace {

struct Sid {
  BYTE buffer[SECURITY_MAX_SID_SIZE];
  operator PSID() { return buffer; }
};

Sid AccountSid(const std::string& account) {
  Sid sid;
  DWORD cbSid = sizeof(sid.buffer);
  char domain[256];
  DWORD cchDomain = sizeof(domain);
  SID_NAME_USE use;
  if (!LookupAccountName(NULL, account.c_str(), sid, &cbSid, domain, &cchDomain, &use))
    ThrowWin32Error("LookupAccountName(" + account + ")", GetLastError());
  return sid;
}

Sid StringSid(const std::string& text) {
  PSID converted = NULL;
  if (!ConvertStringSidToSid(text.c_str(), &converted))
    ThrowWin32Error("ConvertStringSidToSid(" + text + ")", GetLastError());
  Sid sid;
  CopySid(sizeof(sid.buffer), sid, converted);
  LocalFree(converted);
  return sid;
}

std::string RegistryKey(const std::string& subkey) {
  return "MACHINE\\" + subkey;
}

// The DACL of a file or registry key, as GetNamedSecurityInfo gives it.
class Dacl {
public:
  Dacl(const std::string& object, SE_OBJECT_TYPE type) {
    DWORD error = GetNamedSecurityInfo(object.c_str(), type, DACL_SECURITY_INFORMATION, NULL, NULL, &acl, NULL, &descriptor);
    if (error != ERROR_SUCCESS) ThrowWin32Error("GetNamedSecurityInfo(" + object + ")", error);
  }
  Dacl(const Dacl&) = delete;
  ~Dacl() { LocalFree(descriptor); }
  WORD Count() const { return acl ? acl->AceCount : 0; }
  ACCESS_ALLOWED_ACE* Ace(WORD i) const {
    LPVOID ace = NULL;
    GetAce(acl, i, &ace);
    return (ACCESS_ALLOWED_ACE*)ace;
  }
  PACL acl = NULL;
  PSECURITY_DESCRIPTOR descriptor = NULL;
};

// Whether an allow entry holds every bit of mask for sid or, with otherSids, for another SID;
// inherited entries count unless explicitOnly.
bool HasAllowEntry(const Dacl& dacl, PSID sid, bool otherSids, bool explicitOnly, DWORD mask) {
  for (WORD i = 0; i < dacl.Count(); ++i) {
    ACCESS_ALLOWED_ACE* ace = dacl.Ace(i);
    if (ace->Header.AceType == ACCESS_ALLOWED_ACE_TYPE && !(explicitOnly && (ace->Header.AceFlags & INHERITED_ACE)) &&
        !EqualSid((PSID)&ace->SidStart, sid) == otherSids && (ace->Mask & mask) == mask)
      return true;
  }
  return false;
}

// The rights that the entries of one type give sid.
DWORD EntryMask(const Dacl& dacl, PSID sid, BYTE aceType) {
  DWORD mask = 0;
  for (WORD i = 0; i < dacl.Count(); ++i) {
    ACCESS_ALLOWED_ACE* ace = dacl.Ace(i);
    if (ace->Header.AceType == aceType && EqualSid((PSID)&ace->SidStart, sid)) mask |= ace->Mask;
  }
  return mask;
}

EXPLICIT_ACCESS Entry(PSID sid, DWORD rights, ACCESS_MODE mode) {
  EXPLICIT_ACCESS entry = {};
  entry.grfAccessPermissions = rights;
  entry.grfAccessMode = mode;
  entry.grfInheritance = SUB_CONTAINERS_AND_OBJECTS_INHERIT;
  BuildTrusteeWithSid(&entry.Trustee, sid);
  return entry;
}

// Sets on the object a DACL made of base and the entries; its inherited entries stay.
void ApplyEntries(const std::string& object, SE_OBJECT_TYPE type, PACL base, EXPLICIT_ACCESS* entries, ULONG count) {
  PACL acl = NULL;
  DWORD error = SetEntriesInAcl(count, entries, base, &acl);
  if (error != ERROR_SUCCESS) ThrowWin32Error("SetEntriesInAcl", error);
  error = SetNamedSecurityInfo((LPSTR)object.c_str(), type, DACL_SECURITY_INFORMATION | UNPROTECTED_DACL_SECURITY_INFORMATION,
                               NULL, NULL, acl, NULL);
  LocalFree(acl);
  if (error != ERROR_SUCCESS) ThrowWin32Error("SetNamedSecurityInfo(" + object + ")", error);
}

void AddEntry(const std::string& object, SE_OBJECT_TYPE type, PSID sid, DWORD rights, ACCESS_MODE mode) {
  EXPLICIT_ACCESS entry = Entry(sid, rights, mode);
  ApplyEntries(object, type, Dacl(object, type).acl, &entry, 1);
}

void GrantFull(Sid sid, const std::string& path, bool force_permissions) {
  if (!force_permissions && HasAllowEntry(Dacl(path, SE_FILE_OBJECT), sid, true, true, 0)) return;
  AddEntry(path, SE_FILE_OBJECT, sid, neededUserPerms, GRANT_ACCESS);
}

// Leaves the user's registry rights at exactly allowed and denied.
void SetRegistryRights(const std::string& username, const std::string& subkey, DWORD allowed, DWORD denied) {
  Sid sid = AccountSid(username);
  EXPLICIT_ACCESS entries[] = {Entry(sid, allowed, SET_ACCESS), Entry(sid, denied, DENY_ACCESS)};
  std::string key = RegistryKey(subkey);
  ApplyEntries(key, SE_REGISTRY_KEY, Dacl(key, SE_REGISTRY_KEY).acl, entries, 2);
}

// The local group's name, as the NetLocalGroup calls want it.
std::wstring GroupName(const std::string& groupSid) {
  Sid sid = StringSid(groupSid);
  char name[256], domain[256];
  DWORD cchName = sizeof(name), cchDomain = sizeof(domain);
  SID_NAME_USE use;
  if (!LookupAccountSid(NULL, sid, name, &cchName, domain, &cchDomain, &use))
    ThrowWin32Error("LookupAccountSid(" + groupSid + ")", GetLastError());
  return std::wstring(name, name + strlen(name));
}

void ChangeMembership(const std::string& username, const std::string& groupSid, bool add) {
  Sid sid = AccountSid(username);
  LOCALGROUP_MEMBERS_INFO_0 member = {sid};
  std::wstring group = GroupName(groupSid);
  NET_API_STATUS status = add ? NetLocalGroupAddMembers(NULL, group.c_str(), 0, (LPBYTE)&member, 1)
                              : NetLocalGroupDelMembers(NULL, group.c_str(), 0, (LPBYTE)&member, 1);
  if (status != NERR_Success && status != (add ? ERROR_MEMBER_IN_ALIAS : ERROR_MEMBER_NOT_IN_ALIAS))
    ThrowWin32Error(add ? "NetLocalGroupAddMembers" : "NetLocalGroupDelMembers", status);
}

LSA_HANDLE OpenPolicy() {
  LSA_OBJECT_ATTRIBUTES attributes = {};
  LSA_HANDLE policy = NULL;
  NTSTATUS status = LsaOpenPolicy(NULL, &attributes, POLICY_CREATE_ACCOUNT | POLICY_LOOKUP_NAMES, &policy);
  if (status != STATUS_SUCCESS) ThrowWin32Error("LsaOpenPolicy", LsaNtStatusToWinError(status));
  return policy;
}

bool HasRight(const std::string& username, LPCWSTR right) {
  Sid sid = AccountSid(username);
  LSA_HANDLE policy = OpenPolicy();
  PLSA_UNICODE_STRING rights = NULL;
  ULONG count = 0;
  NTSTATUS status = LsaEnumerateAccountRights(policy, sid, &rights, &count);
  LsaClose(policy);
  if (status == STATUS_OBJECT_NAME_NOT_FOUND) return false;
  if (status != STATUS_SUCCESS) ThrowWin32Error("LsaEnumerateAccountRights", LsaNtStatusToWinError(status));
  size_t length = wcslen(right);
  bool found = false;
  for (ULONG i = 0; i < count && !found; ++i)
    found = rights[i].Length == length * sizeof(WCHAR) && wcsncmp(rights[i].Buffer, right, length) == 0;
  LsaFreeMemory(rights);
  return found;
}

void SetRight(const std::string& username, LPCWSTR right, bool state) {
  Sid sid = AccountSid(username);
  USHORT length = wcslen(right) * sizeof(WCHAR);
  LSA_UNICODE_STRING name = {length, USHORT(length + sizeof(WCHAR)), (PWSTR)right};
  LSA_HANDLE policy = OpenPolicy();
  NTSTATUS status = state ? LsaAddAccountRights(policy, sid, &name, 1) : LsaRemoveAccountRights(policy, sid, FALSE, &name, 1);
  LsaClose(policy);
  if (status != STATUS_SUCCESS)
    ThrowWin32Error(state ? "LsaAddAccountRights" : "LsaRemoveAccountRights", LsaNtStatusToWinError(status));
}

}  // namespace

void TabSec::GrantFullControl(const std::string& username, const std::string& path, bool force_permissions) {
  GrantFull(AccountSid(username), path, force_permissions);
}

void TabSec::GrantSidFullControl(const std::string& sid, const std::string& path, bool force_permissions) {
  GrantFull(StringSid(sid), path, force_permissions);
}

void TabSec::GrantSidReadExecute(const std::string& sid, const std::string& path) {
  AddEntry(path, SE_FILE_OBJECT, StringSid(sid), neededAppPerms, GRANT_ACCESS);
}

void TabSec::SetSidReadExecute(const std::string& sid, const std::string& path) {
  AddEntry(path, SE_FILE_OBJECT, StringSid(sid), neededAppPerms, SET_ACCESS);
}

void TabSec::GrantReadExecute(const std::string& username, const std::string& path) {
  AddEntry(path, SE_FILE_OBJECT, AccountSid(username), neededAppPerms, GRANT_ACCESS);
}

void TabSec::SetReadExecute(const std::string& username, const std::string& path) {
  AddEntry(path, SE_FILE_OBJECT, AccountSid(username), neededAppPerms, SET_ACCESS);
}

void TabSec::GrantRegistryReadWrite(const std::string& username, const std::string& path) {
  AddEntry(RegistryKey(path), SE_REGISTRY_KEY, AccountSid(username), KEY_READ | KEY_WRITE, GRANT_ACCESS);
}

void TabSec::ReducePermissionsToReadExecute(const std::string& path) {
  Dacl dacl(path, SE_FILE_OBJECT);
  for (WORD i = 0; i < dacl.Count(); ++i) {
    ACCESS_ALLOWED_ACE* ace = dacl.Ace(i);
    if (ace->Header.AceType == ACCESS_ALLOWED_ACE_TYPE && !(ace->Header.AceFlags & INHERITED_ACE)) ace->Mask &= neededAppPerms;
  }
  ApplyEntries(path, SE_FILE_OBJECT, dacl.acl, NULL, 0);
}

bool TabSec::IsUserInGroup(const std::string& username, const std::string& groupSid) {
  Sid sid = AccountSid(username);
  LOCALGROUP_MEMBERS_INFO_0* members = NULL;
  DWORD read = 0, total = 0;
  NET_API_STATUS status = NetLocalGroupGetMembers(NULL, GroupName(groupSid).c_str(), 0, (LPBYTE*)&members,
                                                  MAX_PREFERRED_LENGTH, &read, &total, NULL);
  if (status != NERR_Success) ThrowWin32Error("NetLocalGroupGetMembers", status);
  bool found = false;
  for (DWORD i = 0; i < read && !found; ++i) found = EqualSid(members[i].lgrmi0_sid, sid);
  NetApiBufferFree(members);
  return found;
}

void TabSec::AddUserToGroup(const std::string& username, const std::string& groupSid) {
  ChangeMembership(username, groupSid, true);
}

void TabSec::RemoveUserFromGroup(const std::string& username, const std::string& groupSid) {
  ChangeMembership(username, groupSid, false);
}

bool TabSec::HasAllowServiceLogonRight(const std::string& username) {
  return HasRight(username, SE_SERVICE_LOGON_NAME);
}

void TabSec::SetAllowServiceLogonRight(const std::string& username, bool state) {
  SetRight(username, SE_SERVICE_LOGON_NAME, state);
}

bool TabSec::HasDenyServiceLogonRight(const std::string& username) {
  return HasRight(username, SE_DENY_SERVICE_LOGON_NAME);
}

void TabSec::SetDenyServiceLogonRight(const std::string& username, bool state) {
  SetRight(username, SE_DENY_SERVICE_LOGON_NAME, state);
}

bool TabSec::HasAllowInteractiveLogonRight(const std::string& username) {
  return HasRight(username, SE_INTERACTIVE_LOGON_NAME);
}

void TabSec::SetAllowInteractiveLogonRight(const std::string& username, bool state) {
  SetRight(username, SE_INTERACTIVE_LOGON_NAME, state);
}

bool TabSec::HasDenyInteractiveLogonRight(const std::string& username) {
  return HasRight(username, SE_DENY_INTERACTIVE_LOGON_NAME);
}

void TabSec::SetDenyInteractiveLogonRight(const std::string& username, bool state) {
  SetRight(username, SE_DENY_INTERACTIVE_LOGON_NAME, state);
}

DWORD TabSec::GetAllowedRegistryAccessRights(const std::string& username, const std::string& subkey) {
  return EntryMask(Dacl(RegistryKey(subkey), SE_REGISTRY_KEY), AccountSid(username), ACCESS_ALLOWED_ACE_TYPE);
}

DWORD TabSec::GetDeniedRegistryAccessRights(const std::string& username, const std::string& subkey) {
  return EntryMask(Dacl(RegistryKey(subkey), SE_REGISTRY_KEY), AccountSid(username), ACCESS_DENIED_ACE_TYPE);
}

void TabSec::SetRequiredRegistryAccessRights(const std::string& username, const std::string& path, DWORD originalAllowedrights, DWORD originalDeniedRights) {
  SetRegistryRights(username, path, originalAllowedrights | KEY_READ | KEY_WRITE, originalDeniedRights & ~(KEY_READ | KEY_WRITE));
}

void TabSec::SetAllowedRegistryAccessRights(const std::string& username, const std::string& path, DWORD rights) {
  SetRegistryRights(username, path, rights, GetDeniedRegistryAccessRights(username, path));
}

void TabSec::SetDeniedRegistryAccessRights(const std::string& username, const std::string& path, DWORD rights) {
  SetRegistryRights(username, path, GetAllowedRegistryAccessRights(username, path), rights);
}

void TabSec::ResetRights(const std::string& path) {
  ApplyEntries(path, SE_FILE_OBJECT, NULL, NULL, 0);
}

bool TabSec::HasExplicitAllowedUsers(const std::string& path, const std::string& runAsUserName) {
  return HasAllowEntry(Dacl(path, SE_FILE_OBJECT), AccountSid(runAsUserName), true, true, 0);
}

bool TabSec::HasExplicitFullPermissionsForUser(const std::string& path, const std::string& userName) {
  return HasAllowEntry(Dacl(path, SE_FILE_OBJECT), AccountSid(userName), false, true, FILE_ALL_ACCESS);
}

bool TabSec::HasAllowedSid(const std::string& path, const std::string& sid) {
  return HasAllowEntry(Dacl(path, SE_FILE_OBJECT), StringSid(sid), false, false, 0);
}

// Logs the user on with the password, then checks the user's effective rights on the path.
bool PermUtils::IsAccessAllowed(const std::string& username, const std::string& password, const std::string& path, DWORD accessMask) {
  HANDLE token = NULL;
  if (!LogonUser(username.c_str(), ".", password.c_str(), LOGON32_LOGON_NETWORK, LOGON32_PROVIDER_DEFAULT, &token)) {
    if (GetLastError() == ERROR_LOGON_FAILURE) return false;
    ThrowWin32Error("LogonUser(" + username + ")", GetLastError());
  }
  CloseHandle(token);
  Dacl dacl(path, SE_FILE_OBJECT);
  Sid sid = AccountSid(username);
  TRUSTEE trustee;
  BuildTrusteeWithSid(&trustee, sid);
  ACCESS_MASK rights = 0;
  DWORD error = GetEffectiveRightsFromAcl(dacl.acl, &trustee, &rights);
  if (error != ERROR_SUCCESS) ThrowWin32Error("GetEffectiveRightsFromAcl", error);
  return (rights & accessMask) == accessMask;
}
