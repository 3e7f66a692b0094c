/*
 * Wraps a native exception object, held as a raw pointer, in an unchecked Java exception whose
 * message comes from the native to_s.
 */
package com.elverel.tabutil.dll;

public class Exception extends RuntimeException {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public Exception(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Exception obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clears ownership before the native free and zeroes the pointer after it, so repeated calls,
   * including the one from finalize, free the native object at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TabutilJNI.delete_Exception(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static Exception getException(long swigCPtr) {
    return new Exception(swigCPtr, true); 
  }

  public String getMessage() { return to_s(); }

  public Exception(String msg) {
    this(TabutilJNI.new_Exception__SWIG_0(msg), true);
  }

  public Exception(Exception that) {
    this(TabutilJNI.new_Exception__SWIG_1(Exception.getCPtr(that), that), true);
  }

  public String to_s() {
    return TabutilJNI.Exception_to_s(swigCPtr, this);
  }

}
