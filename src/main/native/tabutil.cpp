#include "tabutil.h"

void ThrowWin32Error(const std::string& call, DWORD error) {
  std::string message = call + " failed with error " + std::to_string(error);
  switch (error) {
  case ERROR_NONE_MAPPED:
  case ERROR_INVALID_SID:
  case NERR_GroupNotFound:
    throw InvalidDescription(message);
  case ERROR_FILE_NOT_FOUND:
    throw NotAvailable(message);
  default:
    throw ReportableError(message);
  }
}

namespace {

std::string logsDirectory;
std::string dumpName;
bool keepAllDumps = false;
bool terminateOnFault = false;
bool reporting = false;
int faults = 0;
LPTOP_LEVEL_EXCEPTION_FILTER previousFilter = NULL;

// Writes a dump of the fault into the logs directory, then lets the process end or go on.
LONG WINAPI ReportFault(PEXCEPTION_POINTERS exception) {
  ++faults;
  std::string name = keepAllDumps ? dumpName + "_" + std::to_string(GetCurrentProcessId()) + "_" + std::to_string(faults) : dumpName;
  HANDLE file = CreateFile((logsDirectory + "/" + name + ".dmp").c_str(), GENERIC_WRITE, 0, NULL, CREATE_ALWAYS,
                           FILE_ATTRIBUTE_NORMAL, NULL);
  if (file != INVALID_HANDLE_VALUE) {
    MINIDUMP_EXCEPTION_INFORMATION info = {GetCurrentThreadId(), exception, FALSE};
    MiniDumpWriteDump(GetCurrentProcess(), GetCurrentProcessId(), file, MiniDumpNormal, &info, NULL, NULL);
    CloseHandle(file);
  }
  return terminateOnFault ? EXCEPTION_EXECUTE_HANDLER : EXCEPTION_CONTINUE_EXECUTION;
}

}  // namespace

void SetupFaultReporting(const std::string& logsDir, const std::string& coreName, bool keepAll, bool terminateOnException) {
  logsDirectory = logsDir;
  dumpName = coreName;
  keepAllDumps = keepAll;
  terminateOnFault = terminateOnException;
  LPTOP_LEVEL_EXCEPTION_FILTER previous = SetUnhandledExceptionFilter(ReportFault);
  if (!reporting) previousFilter = previous;
  reporting = true;
}

void DestroyFaultReporting() {
  if (reporting) SetUnhandledExceptionFilter(previousFilter);
  reporting = false;
}

int ForceFault() {
  if (!reporting) return 0;
  RaiseException(EXCEPTION_ACCESS_VIOLATION, 0, 0, NULL);
  return faults;
}
