/*
 * Checks that forced faults write dump files only while fault reporting is set up. The third setup
 * flag chooses between one shared dump named after the prefix and one file per fault. The fourth
 * flag makes the process end after dumping, which is tested in a child JVM running this class's
 * main.
 */
package com.elverel.tabutil.dll;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FaultReportingTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void faultsWriteDumpsWhileReportingIsSetUp() throws java.lang.Exception {
    File one = tmp.newFolder(), all = tmp.newFolder();
    // Without reporting set up, ForceFault returns 0; once reporting is set up it returns nonzero.
    assertEquals(0, Tabutil.ForceFault());
    Tabutil.SetupFaultReporting(one.getPath(), "core", false, false);
    assertNotEquals(0, Tabutil.ForceFault());
    assertNotEquals(0, Tabutil.ForceFault());
    assertArrayEquals(new String[] {"core.dmp"}, one.list());
    Tabutil.SetupFaultReporting(all.getPath(), "core", true, false);
    Tabutil.ForceFault();
    Tabutil.ForceFault();
    Tabutil.DestroyFaultReporting();
    assertEquals(0, Tabutil.ForceFault());
    assertEquals(2, all.list().length);
  }

  @Test
  public void terminateOnExceptionEndsTheProcessAfterTheDump() throws java.lang.Exception {
    // The terminating mode would end the test JVM, so it runs in a child process. That process
    // gets the same classpath and native library path, with the temp folder as its only argument.
    Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
        "-Djava.library.path=" + System.getProperty("java.library.path"), getClass().getName(), tmp.getRoot().getPath()).start();
    assertNotEquals(0, child.waitFor());
    assertTrue(Files.readString(new File(tmp.getRoot(), "core.dmp").toPath()).contains("ExceptionCode: 0xC0000005"));
  }

  public static void main(String[] args) {
    Tabutil.SetupFaultReporting(args[0], "core", false, true);
    Tabutil.ForceFault();
  }
}
