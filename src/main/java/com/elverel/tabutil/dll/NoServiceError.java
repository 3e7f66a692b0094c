/*
 * Native exception subtype shown to Java. Construction upcasts the pointer for the base class and
 * keeps the original pointer for its own native free.
 */
package com.elverel.tabutil.dll;

public class NoServiceError extends Exception {
  private long swigCPtr;

  public NoServiceError(long cPtr, boolean cMemoryOwn) {
    super(TabutilJNI.NoServiceError_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(NoServiceError obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TabutilJNI.delete_NoServiceError(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Runs after ownership was cleared here, so the base only zeroes its copy of the pointer.
    super.delete();
  }

  public static NoServiceError getNoServiceError(long swigCPtr) {
    return new NoServiceError(swigCPtr, true); 
  }

  public String getMessage() { return to_s(); }

  public NoServiceError(String msg) {
    this(TabutilJNI.new_NoServiceError(msg), true);
  }

}
