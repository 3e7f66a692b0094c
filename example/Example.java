/*
 * Exercises the native bindings end to end. It builds a row list by hand and prints every TCP
 * connection with its owning process id. It grants an account full control of a fresh temporary
 * folder and checks that grant, then shows an unknown account raising InvalidDescription. Last, it
 * arms fault reporting on that folder and forces a fault so a dump appears there.
 */
import com.elverel.tabutil.dll.*;
import java.io.File;
import java.nio.file.Files;

public class Example {
  static String address(long addr, long port) {
    return (addr & 255) + "." + (addr >> 8 & 255) + "." + (addr >> 16 & 255) + "." + (addr >> 24) + ":" + ((port & 255) << 8 | port >> 8);
  }

  public static void main(String[] args) throws java.lang.Exception {
    TcpRows rows = new TcpRows();
    MIB_TCPROW_OWNER_PID row = new MIB_TCPROW_OWNER_PID();
    row.setDwOwningPid(42);
    rows.add(row);
    System.out.println("rows: " + rows.size() + ", pid of the first: " + rows.get(0).getDwOwningPid());
    System.out.println("error: " + new ReportableError("disk full").getMessage());

    System.out.println("TCP connections (state, local, remote, pid):");
    for (Object o : new TcpTable(true).GetRows()) {
      MIB_TCPROW_OWNER_PID r = (MIB_TCPROW_OWNER_PID) o;
      System.out.println("  " + r.getDwState() + " " + address(r.getDwLocalAddr(), r.getDwLocalPort()) + " "
          + address(r.getDwRemoteAddr(), r.getDwRemotePort()) + " " + r.getDwOwningPid());
    }

    String folder = Files.createTempDirectory("tabutil").toString();
    TabSec.GrantFullControl("alice", folder);
    System.out.println("alice has full control of " + folder + ": " + TabSec.HasExplicitFullPermissionsForUser(folder, "alice")
        + ", access allowed: " + PermUtils.IsAccessAllowed("alice", "alice-password", folder, Tabutil.getNeededUserPerms()));
    try {
      TabSec.GrantFullControl("nobody", folder);
    } catch (InvalidDescription e) {
      System.out.println("unknown user: " + e.getMessage());
    }

    // Reporting has to be set up before ForceFault for a dump to be written, and the dump lands in
    // the folder listed on the next lines.
    Tabutil.SetupFaultReporting(folder, "example", false, false);
    Tabutil.ForceFault();
    System.out.println("fault dump: " + String.join(", ", new File(folder).list()));
  }
}
