%module Tabutil

%{
#include "tabutil.h"

// Hands a copy of a thrown tabutil exception to Java through the class's static getX(long) factory
// and throws the Java object that it returns.
template <class E> static void ThrowJava(JNIEnv* jenv, const char* name, const E& e) {
  std::string cls = std::string("com/elverel/tabutil/dll/") + name;
  jclass c = jenv->FindClass(cls.c_str());
  jmethodID factory = jenv->GetStaticMethodID(c, ("get" + std::string(name)).c_str(), ("(J)L" + cls + ";").c_str());
  jlong ptr = 0;
  *(E**)&ptr = new E(e);
  jenv->Throw((jthrowable)jenv->CallStaticObjectMethod(c, factory, ptr));
}
%}

%include "std_string.i"
%include "enumtypeunsafe.swg"
%javaconst(0);

%exception {
  try {
    $action
  } catch (const std::out_of_range& e) {
    SWIG_JavaThrowException(jenv, SWIG_JavaIndexOutOfBoundsException, e.what());
    return $null;
  } catch (const ReportableError& e) {
    ThrowJava(jenv, "ReportableError", e);
    return $null;
  } catch (const NotAvailable& e) {
    ThrowJava(jenv, "NotAvailable", e);
    return $null;
  } catch (const InvalidDescription& e) {
    ThrowJava(jenv, "InvalidDescription", e);
    return $null;
  }
}

typedef unsigned int DWORD;

struct MIB_TCPROW_OWNER_PID {
  DWORD dwState;
  DWORD dwLocalAddr;
  DWORD dwLocalPort;
  DWORD dwRemoteAddr;
  DWORD dwRemotePort;
  DWORD dwOwningPid;
};

%immutable neededAppPerms;
%immutable neededUserPerms;

%include "tabutil.h"
