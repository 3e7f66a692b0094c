/*
 * Exposes one static native access check; an instance wraps a native object but adds nothing
 * beyond its own release through delete.
 */
package com.elverel.tabutil.dll;

public class PermUtils {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public PermUtils(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(PermUtils obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TabutilJNI.delete_PermUtils(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * All four arguments go unchanged to the native call, which alone decides the boolean result.
   */
  public static boolean IsAccessAllowed(String username, String password, String path, long accessMask) {
    return TabutilJNI.PermUtils_IsAccessAllowed(username, password, path, accessMask);
  }

  public PermUtils() {
    this(TabutilJNI.new_PermUtils(), true);
  }

}
