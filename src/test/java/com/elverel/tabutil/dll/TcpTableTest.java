/*
 * Checks that a TcpTable keeps the rows it read until Refresh. After refreshing, it must list this
 * process's own loopback listening socket with the expected state and owning pid, in ascending
 * order of local address and port.
 */
package com.elverel.tabutil.dll;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.ServerSocket;
import org.junit.Test;

public class TcpTableTest {
  // Local address and port of a row, in host order, as one sortable number.
  static long local(MIB_TCPROW_OWNER_PID row) {
    long port = row.getDwLocalPort();
    return Integer.toUnsignedLong(Integer.reverseBytes((int) row.getDwLocalAddr())) << 16 | (port & 0xff) << 8 | port >> 8;
  }

  @Test
  public void refreshShowsOwnListeningSocketInOrder() throws java.lang.Exception {
    assertNotEquals(TcpTable.IPversion.Ipv4, TcpTable.IPversion.Ipv6);
    TcpTable table = new TcpTable(true);
    ServerSocket[] servers = new ServerSocket[6];
    for (int i = 0; i < servers.length; i++) servers[i] = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    try {
      long key = 0x7F000001L << 16 | servers[0].getLocalPort();
      // The table was read before the sockets opened, so this earlier snapshot must not contain
      // the new socket.
      TcpRows before = table.GetRows();
      table.Refresh();
      TcpRows after = table.GetRows();
      MIB_TCPROW_OWNER_PID mine = null;
      for (int i = 0; i < after.size(); i++) {
        MIB_TCPROW_OWNER_PID row = after.get(i);
        if (local(row) == key) mine = row;
        if (i > 0) assertTrue(local(after.get(i - 1)) <= local(row));
      }
      assertEquals(2, mine.getDwState());
      assertEquals(ProcessHandle.current().pid(), mine.getDwOwningPid());
      for (Object row : before) assertNotEquals(key, local((MIB_TCPROW_OWNER_PID) row));
    } finally {
      for (ServerSocket server : servers) server.close();
    }
  }
}
