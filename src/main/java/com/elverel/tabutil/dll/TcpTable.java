/*
 * Wraps a native TCP table. Construction creates the native state, Refresh updates it, and GetRows
 * returns its rows as an owning TcpRows wrapper, while delete or finalization frees the table
 * once.
 */
package com.elverel.tabutil.dll;

public class TcpTable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public TcpTable(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(TcpTable obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TabutilJNI.delete_TcpTable(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static final class IPversion {
    /**
     * Both constants are read from native code when the nested class is first initialized.
     */
    public final static int Ipv4 = TabutilJNI.TcpTable_Ipv4_get();
    public final static int Ipv6 = TabutilJNI.TcpTable_Ipv6_get();
  }

  public TcpTable(boolean order) {
    this(TabutilJNI.new_TcpTable__SWIG_0(order), true);
  }

  public TcpTable() {
    this(TabutilJNI.new_TcpTable__SWIG_1(), true);
  }

  public void Refresh() {
    TabutilJNI.TcpTable_Refresh(swigCPtr, this);
  }

  public TcpRows GetRows() {
    // Ownership is true, so each returned TcpRows frees its native pointer through its own delete.
    return new TcpRows(TabutilJNI.TcpTable_GetRows(swigCPtr, this), true);
  }

}
