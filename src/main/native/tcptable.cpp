#include "tabutil.h"

TcpTable::TcpTable(bool order) : order(order) {
  Refresh();
}

void TcpTable::Refresh() {
  std::vector<BYTE> buffer(sizeof(MIB_TCPTABLE_OWNER_PID));
  DWORD size = buffer.size();
  DWORD result;
  while ((result = GetExtendedTcpTable(&buffer[0], &size, order, AF_INET, TCP_TABLE_OWNER_PID_ALL, 0)) == ERROR_INSUFFICIENT_BUFFER)
    buffer.resize(size);
  if (result != ERROR_SUCCESS) ThrowWin32Error("GetExtendedTcpTable", result);
  PMIB_TCPTABLE_OWNER_PID table = (PMIB_TCPTABLE_OWNER_PID)&buffer[0];
  rows.clear();
  rows.reserve(table->dwNumEntries);
  for (DWORD i = 0; i < table->dwNumEntries; ++i) rows.push(table->table[i]);
}

TcpRows TcpTable::GetRows() {
  return rows;
}
