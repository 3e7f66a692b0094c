/*
 * Java face of a native exception subtype; it keeps its own pointer, while the base class holds
 * the upcast one.
 */
package com.elverel.tabutil.dll;

public class InvalidDescription extends Exception {
  private long swigCPtr;

  public InvalidDescription(long cPtr, boolean cMemoryOwn) {
    super(TabutilJNI.InvalidDescription_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(InvalidDescription obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TabutilJNI.delete_InvalidDescription(swigCPtr);
      }
      swigCPtr = 0;
    }
    // If this class freed the object, swigCMemOwn is already false here, so the base call only
    // zeroes its pointer and does not free the object a second time.
    super.delete();
  }

  public static InvalidDescription getInvalidDescription(long swigCPtr) {
    return new InvalidDescription(swigCPtr, true); 
  }

  public String getMessage() { return to_s(); }

  public InvalidDescription(String msg) {
    this(TabutilJNI.new_InvalidDescription(msg), true);
  }

}
