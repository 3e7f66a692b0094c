/*
 * Static entry points for native fault reporting setup and teardown, a forced fault, and two
 * permission values read natively on each call.
 */
package com.elverel.tabutil.dll;

public class Tabutil {
  public static void SetupFaultReporting(String logsDir, String coreName, boolean keepAll, boolean terminateOnException) {
    TabutilJNI.SetupFaultReporting(logsDir, coreName, keepAll, terminateOnException);
  }

  public static void DestroyFaultReporting() {
    TabutilJNI.DestroyFaultReporting();
  }

  public static int ForceFault() {
    return TabutilJNI.ForceFault();
  }

  /**
   * Reads the native value anew on each call; nothing is cached here.
   */
  public static long getNeededAppPerms() {
    return TabutilJNI.neededAppPerms_get();
  }

  public static long getNeededUserPerms() {
    return TabutilJNI.neededUserPerms_get();
  }

}
