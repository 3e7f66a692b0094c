/*
 * Checks each exception type in the package: it must carry its message, and a copy must keep that
 * message after the original's native part is freed. Also checks that TcpRows works as an
 * indexable list that stores copies of the rows added to it.
 */
package com.elverel.tabutil.dll;

import static org.junit.Assert.*;

import org.junit.Test;

public class ErrorsAndRowsTest {
  @Test
  public void errorsKeepTheirMessageInNativeCode() {
    String[] messages = {"base", "reportable", "timeout", "no service", "not available", "invalid"};
    Exception[] errors = {new Exception(messages[0]), new ReportableError(messages[1]), new TimeoutError(messages[2]),
        new NoServiceError(messages[3]), new NotAvailable(messages[4]), new InvalidDescription(messages[5])};
    for (int i = 0; i < errors.length; i++) {
      // Inside this package, Exception resolves to the package's own class rather than
      // java.lang's, and its copy constructor must take the message with it.
      Exception copy = new Exception(errors[i]);
      assertEquals(messages[i], errors[i].getMessage());
      errors[i].delete();
      assertEquals(messages[i], copy.to_s());
    }
  }

  @Test
  public void rowsWorkAsAList() {
    TcpRows rows = new TcpRows();
    MIB_TCPROW_OWNER_PID row = new MIB_TCPROW_OWNER_PID();
    row.setDwState(5);
    row.setDwOwningPid(0xFFFFFFFFL);
    rows.add(row);
    row.setDwState(2);
    rows.push(row);
    rows.get(0).setDwLocalPort(0x901F);
    // add and push store copies, so row 0 keeps state 5 after the later setDwState(2). get returns
    // the stored element itself, so the port set through it is kept. After this set both rows hold
    // state 5, which makes the sum 10.
    rows.set(1, rows.get(0));
    long states = 0;
    for (Object o : rows) states += ((MIB_TCPROW_OWNER_PID) o).getDwState();
    assertEquals(10, states);
    assertEquals(0x901F, rows.get(1).getDwLocalPort());
    assertEquals(0xFFFFFFFFL, rows.get(1).getDwOwningPid());
    rows.reserve(16);
    assertTrue(rows.capacity() >= 16);
    assertThrows(IndexOutOfBoundsException.class, () -> rows.get(2));
    assertThrows(IndexOutOfBoundsException.class, () -> rows.set(-1, row));
    rows.clear();
    assertTrue(rows.isEmpty());
  }
}
