// Stand-in for Windows on Linux: the kernel32 and dbghelp calls of tabutil.
#include <windows.h>
#include <stdio.h>
#include <stdlib.h>
#include <sys/syscall.h>
#include <unistd.h>

static thread_local DWORD lastError = ERROR_SUCCESS;
static LPTOP_LEVEL_EXCEPTION_FILTER unhandledExceptionFilter = NULL;

// Every handle that CreateFile or LogonUser gives out; a token has no file.
struct KernelObject {
  FILE* file;
};

DWORD WINAPI GetLastError() { return lastError; }

void WINAPI SetLastError(DWORD dwErrCode) { lastError = dwErrCode; }

HLOCAL WINAPI LocalAlloc(DWORD, size_t uBytes) { return calloc(1, uBytes); }

HLOCAL WINAPI LocalFree(HLOCAL hMem) {
  free(hMem);
  return NULL;
}

HANDLE NewKernelObject(FILE* file) { return new KernelObject{file}; }

BOOL WINAPI CloseHandle(HANDLE hObject) {
  KernelObject* object = (KernelObject*)hObject;
  if (object->file) fclose(object->file);
  delete object;
  return TRUE;
}

HANDLE WINAPI CreateFile(LPCSTR lpFileName, DWORD, DWORD, PVOID, DWORD, DWORD, HANDLE) {
  FILE* file = fopen(lpFileName, "wb");
  if (!file) {
    SetLastError(ERROR_FILE_NOT_FOUND);
    return INVALID_HANDLE_VALUE;
  }
  return NewKernelObject(file);
}

HANDLE WINAPI GetCurrentProcess() { return (HANDLE)(intptr_t)-1; }

DWORD WINAPI GetCurrentProcessId() { return getpid(); }

DWORD WINAPI GetCurrentThreadId() { return syscall(SYS_gettid); }

LPTOP_LEVEL_EXCEPTION_FILTER WINAPI SetUnhandledExceptionFilter(LPTOP_LEVEL_EXCEPTION_FILTER lpTopLevelExceptionFilter) {
  LPTOP_LEVEL_EXCEPTION_FILTER previous = unhandledExceptionFilter;
  unhandledExceptionFilter = lpTopLevelExceptionFilter;
  return previous;
}

// No caller handles it: the unhandled-exception filter gets it, and the process ends with the
// exception code unless the filter continues execution.
void WINAPI RaiseException(DWORD dwExceptionCode, DWORD dwExceptionFlags, DWORD, const ULONG_PTR*) {
  EXCEPTION_RECORD record = {dwExceptionCode, dwExceptionFlags};
  EXCEPTION_POINTERS pointers = {&record, NULL};
  if (unhandledExceptionFilter && unhandledExceptionFilter(&pointers) == EXCEPTION_CONTINUE_EXECUTION) return;
  _exit(dwExceptionCode);
}

BOOL WINAPI MiniDumpWriteDump(HANDLE, DWORD ProcessId, HANDLE hFile, MINIDUMP_TYPE,
                              MINIDUMP_EXCEPTION_INFORMATION* ExceptionParam, PVOID, PVOID) {
  FILE* file = ((KernelObject*)hFile)->file;
  fprintf(file, "MINIDUMP\nProcessId: %u\n", ProcessId);
  if (ExceptionParam)
    fprintf(file, "ThreadId: %u\nExceptionCode: 0x%08X\n", ExceptionParam->ThreadId,
            ExceptionParam->ExceptionPointers->ExceptionRecord->ExceptionCode);
  return fflush(file) == 0;
}
