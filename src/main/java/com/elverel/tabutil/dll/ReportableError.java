/*
 * Java form of a native exception subtype whose message, like its base's, is read natively through
 * to_s.
 */
package com.elverel.tabutil.dll;

public class ReportableError extends Exception {
  private long swigCPtr;

  public ReportableError(long cPtr, boolean cMemoryOwn) {
    super(TabutilJNI.ReportableError_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ReportableError obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TabutilJNI.delete_ReportableError(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public static ReportableError getReportableError(long swigCPtr) {
    return new ReportableError(swigCPtr, true); 
  }

  public String getMessage() { return to_s(); }

  /**
   * Builds the native object from msg and owns it; getMessage later reads the text back from
   * native memory rather than from Throwable's own message field.
   */
  public ReportableError(String msg) {
    this(TabutilJNI.new_ReportableError(msg), true);
  }

}
