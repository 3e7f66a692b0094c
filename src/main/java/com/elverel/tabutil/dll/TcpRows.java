/*
 * Wraps a native list of MIB_TCPROW_OWNER_PID rows as a java.util list, with each method passing
 * the held native pointer and this object to a TabutilJNI call. The ownership flag decides whether
 * delete frees the native memory, and after delete the pointer is zero.
 */
package com.elverel.tabutil.dll;

public class TcpRows extends java.util.AbstractList {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public TcpRows(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(TcpRows obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that an explicit delete and finalization cannot both free the memory. The flag
   * is cleared before the native free and the pointer is zeroed, so repeated calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TabutilJNI.delete_TcpRows(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int size() {
    // Narrows the native long count to int to satisfy the List contract.
    return (int) _Size();
  }

  public TcpRows() {
    this(TabutilJNI.new_TcpRows__SWIG_0(), true);
  }

  public TcpRows(long n) {
    this(TabutilJNI.new_TcpRows__SWIG_1(n), true);
  }

  public long _Size() {
    return TabutilJNI.TcpRows__Size(swigCPtr, this);
  }

  public long capacity() {
    return TabutilJNI.TcpRows_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    TabutilJNI.TcpRows_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return TabutilJNI.TcpRows_isEmpty(swigCPtr, this);
  }

  public void clear() {
    TabutilJNI.TcpRows_clear(swigCPtr, this);
  }

  public void add(MIB_TCPROW_OWNER_PID x) {
    TabutilJNI.TcpRows_add(swigCPtr, this, MIB_TCPROW_OWNER_PID.getCPtr(x),
        x);
  }

  public void push(MIB_TCPROW_OWNER_PID x) {
    TabutilJNI.TcpRows_push(swigCPtr, this, MIB_TCPROW_OWNER_PID.getCPtr(x),
        x);
  }

  public MIB_TCPROW_OWNER_PID get(int i) {
    // Passing false marks the returned wrapper as not owning the element's native memory.
    return new MIB_TCPROW_OWNER_PID(TabutilJNI.TcpRows_get(swigCPtr, this, i),
        false);
  }

  public void set(int i, MIB_TCPROW_OWNER_PID val) {
    TabutilJNI.TcpRows_set(swigCPtr, this, i, MIB_TCPROW_OWNER_PID.getCPtr(val),
        val);
  }

}
