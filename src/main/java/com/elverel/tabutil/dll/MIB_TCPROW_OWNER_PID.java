/*
 * Proxy for a native record with six numeric fields. Each getter and setter reads or writes its
 * field directly in native memory through swigCPtr, so no value is cached on the Java side.
 */
package com.elverel.tabutil.dll;

public class MIB_TCPROW_OWNER_PID {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  /**
   * With cMemoryOwn false, the wrapper only views memory that something else frees, and delete
   * then just zeroes the pointer.
   */
  public MIB_TCPROW_OWNER_PID(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MIB_TCPROW_OWNER_PID obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TabutilJNI.delete_MIB_TCPROW_OWNER_PID(swigCPtr);
      }
      // After delete the pointer is 0, and the accessors pass that 0 on unchanged.
      swigCPtr = 0;
    }
  }

  public void setDwState(long value) {
    // Passing this next to the pointer keeps the wrapper reachable during the native call, so
    // finalize cannot free the record meanwhile.
    TabutilJNI.MIB_TCPROW_OWNER_PID_dwState_set(swigCPtr, this, value);
  }

  public long getDwState() {
    return TabutilJNI.MIB_TCPROW_OWNER_PID_dwState_get(swigCPtr, this);
  }

  public void setDwLocalAddr(long value) {
    TabutilJNI.MIB_TCPROW_OWNER_PID_dwLocalAddr_set(swigCPtr, this, value);
  }

  public long getDwLocalAddr() {
    return TabutilJNI.MIB_TCPROW_OWNER_PID_dwLocalAddr_get(swigCPtr, this);
  }

  public void setDwLocalPort(long value) {
    TabutilJNI.MIB_TCPROW_OWNER_PID_dwLocalPort_set(swigCPtr, this, value);
  }

  public long getDwLocalPort() {
    return TabutilJNI.MIB_TCPROW_OWNER_PID_dwLocalPort_get(swigCPtr, this);
  }

  public void setDwRemoteAddr(long value) {
    TabutilJNI.MIB_TCPROW_OWNER_PID_dwRemoteAddr_set(swigCPtr, this, value);
  }

  public long getDwRemoteAddr() {
    return TabutilJNI.MIB_TCPROW_OWNER_PID_dwRemoteAddr_get(swigCPtr, this);
  }

  public void setDwRemotePort(long value) {
    TabutilJNI.MIB_TCPROW_OWNER_PID_dwRemotePort_set(swigCPtr, this, value);
  }

  public long getDwRemotePort() {
    return TabutilJNI.MIB_TCPROW_OWNER_PID_dwRemotePort_get(swigCPtr, this);
  }

  public void setDwOwningPid(long value) {
    TabutilJNI.MIB_TCPROW_OWNER_PID_dwOwningPid_set(swigCPtr, this, value);
  }

  public long getDwOwningPid() {
    return TabutilJNI.MIB_TCPROW_OWNER_PID_dwOwningPid_get(swigCPtr, this);
  }

  /**
   * Allocates a fresh native record and takes ownership of it, so delete or finalize frees it.
   */
  public MIB_TCPROW_OWNER_PID() {
    this(TabutilJNI.new_MIB_TCPROW_OWNER_PID(), true);
  }

}
