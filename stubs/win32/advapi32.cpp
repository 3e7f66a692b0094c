// Stand-in for Windows on Linux: the advapi32 and netapi32 calls of tabutil. Accounts are a fixed
// table; security descriptors, group members and account rights live in memory.
#include <windows.h>
#include <ctype.h>
#include <limits.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <algorithm>
#include <map>
#include <set>
#include <string>
#include <vector>

HANDLE NewKernelObject(FILE* file);  // kernel32.cpp

struct Account {
  const char* name;
  const char* domain;
  const char* sid;
  const char* password;
  SID_NAME_USE use;
};
static const Account accounts[] = {
    {"Administrators", "BUILTIN", "S-1-5-32-544", NULL, SidTypeAlias},
    {"Users", "BUILTIN", "S-1-5-32-545", NULL, SidTypeAlias},
    {"alice", "TABHOST", "S-1-5-21-1004336348-1177238915-682003330-1001", "alice-password", SidTypeUser},
    {"bob", "TABHOST", "S-1-5-21-1004336348-1177238915-682003330-1002", "bob-password", SidTypeUser},
};
static const char* registryKeys[] = {"MACHINE\\SOFTWARE", "MACHINE\\SOFTWARE\\Tabutil", "MACHINE\\SYSTEM"};

typedef std::vector<ACCESS_ALLOWED_ACE> AceList;
static std::map<std::string, AceList> explicitEntries;  // by file path or registry key
static std::map<std::string, std::set<std::string>> groupMembers = {
    {"S-1-5-32-545", {accounts[2].sid, accounts[3].sid}}};
static std::map<std::string, std::set<std::wstring>> accountRights;

static const Account* FindAccount(LPCSTR name, PSID sid) {
  for (const Account& account : accounts)
    if ((name && strcasecmp(account.name, name) == 0) || (sid && strcmp(account.sid, (char*)sid) == 0)) return &account;
  SetLastError(ERROR_NONE_MAPPED);
  return NULL;
}

BOOL WINAPI LookupAccountName(LPCSTR, LPCSTR lpAccountName, PSID Sid, LPDWORD, LPSTR ReferencedDomainName, LPDWORD,
                              SID_NAME_USE* peUse) {
  const Account* account = FindAccount(lpAccountName, NULL);
  if (!account) return FALSE;
  strcpy((char*)Sid, account->sid);
  strcpy(ReferencedDomainName, account->domain);
  *peUse = account->use;
  return TRUE;
}

BOOL WINAPI LookupAccountSid(LPCSTR, PSID Sid, LPSTR Name, LPDWORD, LPSTR ReferencedDomainName, LPDWORD,
                             SID_NAME_USE* peUse) {
  const Account* account = FindAccount(NULL, Sid);
  if (!account) return FALSE;
  strcpy(Name, account->name);
  strcpy(ReferencedDomainName, account->domain);
  *peUse = account->use;
  return TRUE;
}

// A SID string is S-1-<authority>-<subauthority>..., each part decimal digits.
BOOL WINAPI ConvertStringSidToSid(LPCSTR StringSid, PSID* Sid) {
  bool valid = strncmp(StringSid, "S-1-", 4) == 0 && strlen(StringSid) < SECURITY_MAX_SID_SIZE;
  for (const char* s = StringSid + 3; valid && *s; s += 1 + strspn(s + 1, "0123456789"))
    valid = *s == '-' && isdigit(s[1]);
  if (!valid) {
    SetLastError(ERROR_INVALID_SID);
    return FALSE;
  }
  *Sid = LocalAlloc(LPTR, SECURITY_MAX_SID_SIZE);
  strcpy((char*)*Sid, StringSid);
  return TRUE;
}

BOOL WINAPI CopySid(DWORD, PSID pDestinationSid, PSID pSourceSid) {
  strcpy((char*)pDestinationSid, (char*)pSourceSid);
  return TRUE;
}

BOOL WINAPI EqualSid(PSID pSid1, PSID pSid2) { return strcmp((char*)pSid1, (char*)pSid2) == 0; }

BOOL WINAPI LogonUser(LPCSTR lpszUsername, LPCSTR, LPCSTR lpszPassword, DWORD, DWORD, HANDLE* phToken) {
  const Account* account = FindAccount(lpszUsername, NULL);
  if (!account || !account->password || strcmp(account->password, lpszPassword) != 0) {
    SetLastError(ERROR_LOGON_FAILURE);
    return FALSE;
  }
  *phToken = NewKernelObject(NULL);
  return TRUE;
}

// The key under which an object's entries are kept: a file's real path, or a known registry key.
static bool ObjectKey(LPCSTR name, SE_OBJECT_TYPE type, std::string& key) {
  char path[PATH_MAX];
  if (type == SE_FILE_OBJECT && realpath(name, path)) key = path;
  for (const char* registryKey : registryKeys)
    if (type == SE_REGISTRY_KEY && strcasecmp(registryKey, name) == 0) key = registryKey;
  return !key.empty();
}

static std::string Parent(const std::string& key) {
  size_t separator = key.find_last_of("/\\");
  return separator == std::string::npos ? "" : key.substr(0, separator);
}

static PACL AllocAcl(const AceList& aces) {
  PACL acl = (PACL)LocalAlloc(LPTR, sizeof(ACL) + aces.size() * sizeof(ACCESS_ALLOWED_ACE));
  acl->AceCount = aces.size();
  std::copy(aces.begin(), aces.end(), (ACCESS_ALLOWED_ACE*)(acl + 1));
  return acl;
}

static AceList Entries(PACL acl) {
  if (!acl) return AceList();
  ACCESS_ALLOWED_ACE* first = (ACCESS_ALLOWED_ACE*)(acl + 1);
  return AceList(first, first + acl->AceCount);
}

void WINAPI BuildTrusteeWithSid(PTRUSTEE pTrustee, PSID pSid) {
  pTrustee->TrusteeForm = TRUSTEE_IS_SID;
  pTrustee->TrusteeType = TRUSTEE_IS_UNKNOWN;
  pTrustee->ptstrName = (LPSTR)pSid;
}

BOOL WINAPI GetAce(PACL pAcl, DWORD dwAceIndex, LPVOID* pAce) {
  *pAce = (ACCESS_ALLOWED_ACE*)(pAcl + 1) + dwAceIndex;
  return dwAceIndex < pAcl->AceCount;
}

// The DACL: the object's explicit entries, then, marked inherited, the inheritable entries of its
// nearest parent that has any. The descriptor handed out is that ACL.
DWORD WINAPI GetNamedSecurityInfo(LPCSTR pObjectName, SE_OBJECT_TYPE ObjectType, SECURITY_INFORMATION, PSID*,
                                  PSID*, PACL* ppDacl, PACL*, PSECURITY_DESCRIPTOR* ppSecurityDescriptor) {
  std::string key;
  if (!ObjectKey(pObjectName, ObjectType, key)) return ERROR_FILE_NOT_FOUND;
  AceList aces = explicitEntries[key];
  size_t own = aces.size();
  for (std::string parent = Parent(key); !parent.empty() && aces.size() == own; parent = Parent(parent))
    for (ACCESS_ALLOWED_ACE ace : explicitEntries[parent])
      if (ace.Header.AceFlags & (OBJECT_INHERIT_ACE | CONTAINER_INHERIT_ACE)) {
        ace.Header.AceFlags |= INHERITED_ACE;
        aces.push_back(ace);
      }
  *ppDacl = AllocAcl(aces);
  *ppSecurityDescriptor = *ppDacl;
  return ERROR_SUCCESS;
}

// Keeps the explicit entries of pDacl; the inherited ones always come from the parent.
DWORD WINAPI SetNamedSecurityInfo(LPSTR pObjectName, SE_OBJECT_TYPE ObjectType, SECURITY_INFORMATION, PSID,
                                  PSID, PACL pDacl, PACL) {
  std::string key;
  if (!ObjectKey(pObjectName, ObjectType, key)) return ERROR_FILE_NOT_FOUND;
  AceList aces = Entries(pDacl);
  aces.erase(std::remove_if(aces.begin(), aces.end(), [](const ACCESS_ALLOWED_ACE& ace) {
    return ace.Header.AceFlags & INHERITED_ACE;
  }), aces.end());
  explicitEntries[key] = aces;
  return ERROR_SUCCESS;
}

// SET_ACCESS drops the trustee's explicit entries and REVOKE_ACCESS its explicit allow entries;
// GRANT_ACCESS and DENY_ACCESS add their rights to the trustee's entry of that kind, or add one.
DWORD WINAPI SetEntriesInAcl(ULONG cCountOfExplicitEntries, PEXPLICIT_ACCESS pListOfExplicitEntries,
                             PACL OldAcl, PACL* NewAcl) {
  AceList aces = Entries(OldAcl);
  for (ULONG i = 0; i < cCountOfExplicitEntries; ++i) {
    const EXPLICIT_ACCESS& entry = pListOfExplicitEntries[i];
    ACCESS_MODE mode = entry.grfAccessMode;
    BYTE type = mode == DENY_ACCESS ? ACCESS_DENIED_ACE_TYPE : ACCESS_ALLOWED_ACE_TYPE;
    ACCESS_ALLOWED_ACE ace = {{type, (BYTE)entry.grfInheritance, sizeof(ACCESS_ALLOWED_ACE)}, entry.grfAccessPermissions};
    strcpy(ace.SidStart, entry.Trustee.ptstrName);
    auto trustees = [&](const ACCESS_ALLOWED_ACE& other) {
      return !(other.Header.AceFlags & INHERITED_ACE) && EqualSid((PSID)other.SidStart, (PSID)ace.SidStart);
    };
    aces.erase(std::remove_if(aces.begin(), aces.end(), [&](const ACCESS_ALLOWED_ACE& other) {
      return trustees(other) && (mode == SET_ACCESS || (mode == REVOKE_ACCESS && other.Header.AceType == type));
    }), aces.end());
    if (mode == REVOKE_ACCESS || !ace.Mask) continue;
    auto same = std::find_if(aces.begin(), aces.end(), [&](const ACCESS_ALLOWED_ACE& other) {
      return trustees(other) && other.Header.AceType == type && other.Header.AceFlags == ace.Header.AceFlags;
    });
    if (same != aces.end())
      same->Mask |= ace.Mask;
    else
      aces.insert(type == ACCESS_DENIED_ACE_TYPE ? aces.begin() : aces.end(), ace);
  }
  *NewAcl = AllocAcl(aces);
  return ERROR_SUCCESS;
}

// The trustee's rights: what the entries for it or its groups allow, less what they deny.
DWORD WINAPI GetEffectiveRightsFromAcl(PACL pacl, PTRUSTEE pTrustee, PACCESS_MASK pAccessRights) {
  std::set<std::string> sids = {pTrustee->ptstrName};
  for (const auto& group : groupMembers)
    if (group.second.count(pTrustee->ptstrName)) sids.insert(group.first);
  ACCESS_MASK allowed = 0, denied = 0;
  for (const ACCESS_ALLOWED_ACE& ace : Entries(pacl))
    if (sids.count(ace.SidStart)) (ace.Header.AceType == ACCESS_DENIED_ACE_TYPE ? denied : allowed) |= ace.Mask;
  *pAccessRights = allowed & ~denied;
  return ERROR_SUCCESS;
}

static std::set<std::string>* Members(LPCWSTR groupname) {
  const Account* group = FindAccount(std::string(groupname, groupname + wcslen(groupname)).c_str(), NULL);
  return group && group->use == SidTypeAlias ? &groupMembers[group->sid] : NULL;
}

NET_API_STATUS WINAPI NetLocalGroupAddMembers(LPCWSTR, LPCWSTR groupname, DWORD, LPBYTE buf, DWORD totalentries) {
  std::set<std::string>* members = Members(groupname);
  if (!members) return NERR_GroupNotFound;
  for (DWORD i = 0; i < totalentries; ++i)
    if (!members->insert((char*)((LOCALGROUP_MEMBERS_INFO_0*)buf)[i].lgrmi0_sid).second) return ERROR_MEMBER_IN_ALIAS;
  return ERROR_SUCCESS;
}

NET_API_STATUS WINAPI NetLocalGroupDelMembers(LPCWSTR, LPCWSTR groupname, DWORD, LPBYTE buf, DWORD totalentries) {
  std::set<std::string>* members = Members(groupname);
  if (!members) return NERR_GroupNotFound;
  for (DWORD i = 0; i < totalentries; ++i)
    if (!members->erase((char*)((LOCALGROUP_MEMBERS_INFO_0*)buf)[i].lgrmi0_sid)) return ERROR_MEMBER_NOT_IN_ALIAS;
  return ERROR_SUCCESS;
}

// The buffers that the enumerations hand out point at the names kept here.
NET_API_STATUS WINAPI NetLocalGroupGetMembers(LPCWSTR, LPCWSTR localgroupname, DWORD, LPBYTE* bufptr, DWORD,
                                              LPDWORD entriesread, LPDWORD totalentries, PULONG) {
  std::set<std::string>* members = Members(localgroupname);
  if (!members) return NERR_GroupNotFound;
  LOCALGROUP_MEMBERS_INFO_0* info = (LOCALGROUP_MEMBERS_INFO_0*)calloc(members->size(), sizeof(*info));
  *bufptr = (LPBYTE)info;
  for (const std::string& member : *members) (info++)->lgrmi0_sid = (PSID)member.c_str();
  *entriesread = *totalentries = members->size();
  return ERROR_SUCCESS;
}

NET_API_STATUS WINAPI NetApiBufferFree(LPVOID Buffer) {
  free(Buffer);
  return ERROR_SUCCESS;
}

NTSTATUS WINAPI LsaOpenPolicy(PLSA_UNICODE_STRING, LSA_OBJECT_ATTRIBUTES*, ACCESS_MASK, LSA_HANDLE* PolicyHandle) {
  *PolicyHandle = &accountRights;
  return STATUS_SUCCESS;
}

NTSTATUS WINAPI LsaEnumerateAccountRights(LSA_HANDLE, PSID AccountSid, PLSA_UNICODE_STRING* UserRights,
                                          PULONG CountOfRights) {
  const std::set<std::wstring>& rights = accountRights[(char*)AccountSid];
  if (rights.empty()) return STATUS_OBJECT_NAME_NOT_FOUND;
  PLSA_UNICODE_STRING strings = (PLSA_UNICODE_STRING)calloc(rights.size(), sizeof(LSA_UNICODE_STRING));
  *UserRights = strings;
  for (const std::wstring& right : rights)
    *strings++ = {USHORT(right.size() * sizeof(WCHAR)), USHORT((right.size() + 1) * sizeof(WCHAR)), (PWSTR)right.c_str()};
  *CountOfRights = rights.size();
  return STATUS_SUCCESS;
}

NTSTATUS WINAPI LsaAddAccountRights(LSA_HANDLE, PSID AccountSid, PLSA_UNICODE_STRING UserRights, ULONG CountOfRights) {
  for (ULONG i = 0; i < CountOfRights; ++i)
    accountRights[(char*)AccountSid].insert(std::wstring(UserRights[i].Buffer, UserRights[i].Length / sizeof(WCHAR)));
  return STATUS_SUCCESS;
}

NTSTATUS WINAPI LsaRemoveAccountRights(LSA_HANDLE, PSID AccountSid, BOOL, PLSA_UNICODE_STRING UserRights,
                                       ULONG CountOfRights) {
  for (ULONG i = 0; i < CountOfRights; ++i)
    accountRights[(char*)AccountSid].erase(std::wstring(UserRights[i].Buffer, UserRights[i].Length / sizeof(WCHAR)));
  return STATUS_SUCCESS;
}

NTSTATUS WINAPI LsaFreeMemory(PVOID Buffer) {
  free(Buffer);
  return STATUS_SUCCESS;
}

NTSTATUS WINAPI LsaClose(LSA_HANDLE) { return STATUS_SUCCESS; }

ULONG WINAPI LsaNtStatusToWinError(NTSTATUS Status) {
  return Status == STATUS_OBJECT_NAME_NOT_FOUND ? ERROR_FILE_NOT_FOUND : (ULONG)Status;
}
