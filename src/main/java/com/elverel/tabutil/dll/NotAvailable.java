/*
 * Wraps a native exception subtype. delete frees it through its own native entry point and then
 * lets the base class drop its upcast pointer.
 */
package com.elverel.tabutil.dll;

public class NotAvailable extends Exception {
  private long swigCPtr;

  public NotAvailable(long cPtr, boolean cMemoryOwn) {
    super(TabutilJNI.NotAvailable_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(NotAvailable obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TabutilJNI.delete_NotAvailable(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Takes ownership of the given pointer, so the caller must not free it separately; doing so
   * would free it twice.
   */
  public static NotAvailable getNotAvailable(long swigCPtr) {
    return new NotAvailable(swigCPtr, true); 
  }

  public String getMessage() { return to_s(); }

  public NotAvailable(String msg) {
    this(TabutilJNI.new_NotAvailable(msg), true);
  }

}
