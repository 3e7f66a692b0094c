// Stand-in for Windows on Linux: GetExtendedTcpTable of iphlpapi, read from /proc/net/tcp.
#include <arpa/inet.h>
#include <windows.h>
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <unistd.h>
#include <algorithm>
#include <map>
#include <string>
#include <tuple>
#include <vector>

// The MIB_TCP_STATE number of each Linux TCP state (ESTABLISHED = 1 ... CLOSING = 11).
static const DWORD mibState[] = {0, 5, 3, 4, 6, 7, 11, 1, 8, 10, 2, 9};

// The owning process of each socket inode, from the links under /proc/<pid>/fd.
static std::map<unsigned long, DWORD> SocketOwners() {
  std::map<unsigned long, DWORD> owners;
  DIR* proc = opendir("/proc");
  while (struct dirent* p = proc ? readdir(proc) : NULL) {
    DWORD pid = strtoul(p->d_name, NULL, 10);
    if (!pid) continue;
    std::string dir = std::string("/proc/") + p->d_name + "/fd";
    DIR* fds = opendir(dir.c_str());
    while (struct dirent* fd = fds ? readdir(fds) : NULL) {
      char link[64] = {0};
      unsigned long inode;
      if (readlink((dir + "/" + fd->d_name).c_str(), link, sizeof(link) - 1) > 0 && sscanf(link, "socket:[%lu]", &inode) == 1)
        owners[inode] = pid;
    }
    if (fds) closedir(fds);
  }
  if (proc) closedir(proc);
  return owners;
}

static bool RowLess(const MIB_TCPROW_OWNER_PID& a, const MIB_TCPROW_OWNER_PID& b) {
  return std::make_tuple(ntohl(a.dwLocalAddr), ntohs(a.dwLocalPort), ntohl(a.dwRemoteAddr), ntohs(a.dwRemotePort)) <
         std::make_tuple(ntohl(b.dwLocalAddr), ntohs(b.dwLocalPort), ntohl(b.dwRemoteAddr), ntohs(b.dwRemotePort));
}

DWORD WINAPI GetExtendedTcpTable(PVOID pTcpTable, PDWORD pdwSize, BOOL bOrder, ULONG, TCP_TABLE_CLASS, ULONG) {
  FILE* tcp = fopen("/proc/net/tcp", "r");
  if (!tcp) return ERROR_NOT_SUPPORTED;
  std::map<unsigned long, DWORD> owners = SocketOwners();
  std::vector<MIB_TCPROW_OWNER_PID> rows;
  char line[512];
  fgets(line, sizeof(line), tcp);  // the column heads
  while (fgets(line, sizeof(line), tcp)) {
    // The kernel prints each address as the hex of its network-order word, ports as numbers.
    unsigned localAddr, localPort, remoteAddr, remotePort, state;
    unsigned long inode;
    if (sscanf(line, " %*d: %x:%x %x:%x %x %*x:%*x %*x:%*x %*x %*u %*u %lu", &localAddr, &localPort,
               &remoteAddr, &remotePort, &state, &inode) != 6 || state >= sizeof(mibState) / sizeof(*mibState))
      continue;
    MIB_TCPROW_OWNER_PID row = {mibState[state], localAddr, htons(localPort), remoteAddr, htons(remotePort), owners[inode]};
    rows.push_back(row);
  }
  fclose(tcp);
  DWORD needed = sizeof(MIB_TCPTABLE_OWNER_PID) + rows.size() * sizeof(MIB_TCPROW_OWNER_PID);
  if (!pTcpTable || *pdwSize < needed) {
    *pdwSize = needed;
    return ERROR_INSUFFICIENT_BUFFER;
  }
  if (bOrder) std::sort(rows.begin(), rows.end(), RowLess);
  PMIB_TCPTABLE_OWNER_PID table = (PMIB_TCPTABLE_OWNER_PID)pTcpTable;
  table->dwNumEntries = rows.size();
  std::copy(rows.begin(), rows.end(), table->table);
  return ERROR_SUCCESS;
}
