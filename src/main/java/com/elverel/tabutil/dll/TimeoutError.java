/*
 * Wraps a native timeout error whose message text comes from to_s. The upcast pointer goes to the
 * superclass, while this class keeps the derived pointer.
 */
package com.elverel.tabutil.dll;

public class TimeoutError extends Exception
{
  private long swigCPtr;

  public TimeoutError(long cPtr, boolean cMemoryOwn) {
    super(TabutilJNI.TimeoutError_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(TimeoutError obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TabutilJNI.delete_TimeoutError(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Runs after this level's cleanup so that the superclass also releases its own pointer.
    super.delete();
  }

  static public TimeoutError getTimeoutError(long cPtr) {
    return new TimeoutError(cPtr, true);
  }


  public String getMessage() {
    return to_s();
  }

  public TimeoutError(String msg) {
    this(TabutilJNI.new_TimeoutError(msg), true);
  }

}
