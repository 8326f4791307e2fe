/*
 * Formats log lines and hands them, with an integer level, to a static GDLog method found by
 * reflection. init must run first: it resolves and opens that method, then starts
 * BuildFlags.LoggerInitTask. Each public level method forwards to writeLog, which builds the line,
 * invokes the method and returns the line's length. describe renders values for messages,
 * abbreviating strings while isLoggingEnabled is true.
 */
package com.solmetro.launcher.util;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.Uri;

import com.solmetro.gd.ndkproxy.GDLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Pattern;

public class LauncherLog {
  private static final String LAUNCHER_LIB = "LAUNCHER_LIB";

  private static boolean loggingDisabled = false;

  /**
   * Set by init and null until then; before that, writeLog's invoke throws into its catch and
   * returns 0.
   */
  private static Method logMethod = null;

  static {
    Pattern.compile("[\r\n]");
    Pattern.compile("GMT([-+]\\d{4})$");
  }

  private static int writeLog(int logLevel, String tag, Object caller, String msg, Throwable throwable) {
    // The capacity is only a starting estimate: 64 characters plus the message, or 512 plus the
    // message when a stack trace follows. The builder grows beyond it as needed.
    int logMsgLimit;
    if(throwable == null)
      logMsgLimit = 64 + ((msg != null) ? msg.length(): 0);
    else
      logMsgLimit = 512 + ((msg != null) ? msg.length(): 0);
    StringBuilder logMsg = new StringBuilder(logMsgLimit);
    // Lines read LAUNCHER_LIB:caller:thread:tag: msg, so a Foo caller on thread 7 with a null tag
    // and message hi gives LAUNCHER_LIB:Foo:7:: hi plus a newline. A Class passed as caller
    // contributes its own simple name.
    logMsg.append(LAUNCHER_LIB);
    logMsg.append(":");
    if (caller != null) {
      if (caller instanceof Class)
        logMsg.append(((Class) caller).getSimpleName());
      else
        logMsg.append(caller.getClass().getSimpleName());
    }
    logMsg.append(":");
    logMsg.append(Thread.currentThread().getId());
    logMsg.append(":");
    if(tag != null)
      logMsg.append(tag);
    logMsg.append(": ");
    logMsg.append(msg);
    logMsg.append("\n");
    if(throwable != null) {
      logMsg.append("StackTrace:\n");
      StringWriter stringWriter = new StringWriter();
      PrintWriter printWriter = new PrintWriter(stringWriter);
      throwable.printStackTrace(printWriter);
      logMsg.append(stringWriter.toString());
    }
    try {
      // The receiver is null, so the resolved method must be static; any failure is swallowed and
      // reported as 0 instead of the length.
      logMethod.invoke(null, logLevel, logMsg.toString());
    } catch (Exception e) {
      return 0;
    }
    return logMsg.length();
  }

  // Returns a shortened description of the object unless full values may be logged
  private static String describeObject(Object object, boolean endOfString, boolean useCollectionToString) {
    if (object == null) {
      return "null";
    }

    // Collections are expanded whatever the logging state: an empty one gives empty, otherwise
    // elements are joined with commas. Each element is described with expansion off, so nested
    // collections are not expanded again.
    if (object instanceof Collection && useCollectionToString) {
      Collection<?> collection = (Collection<?>) object;
      if (collection.isEmpty()) {
        return "empty";
      }

      StringBuilder result = new StringBuilder();
      Iterator<?> iterator = collection.iterator();

      while (iterator.hasNext()) {
        Object element = iterator.next();
        result.append(describeObject(element, endOfString, false));
        if (iterator.hasNext()) {
          result.append(",");
        }
      }

      return result.toString();
    }

    // With logging disabled the full toString is returned; the shortened forms below apply only
    // when logging is enabled.
    if (!isLoggingEnabled()) {
      return object.toString();
    }

    StringBuilder result = new StringBuilder();
    if (object instanceof String) {
      String string = (String) object;
      int length = string.length();
      // Keeps two characters plus the original length: abcdef gives ab;6, or ef;6 with
      // endOfString. A one-character string is kept whole.
      if (length > 1) {
        if (endOfString)
          string = string.substring(length - 2, length);
        else
          string = string.substring(0, 2);
      }

      result.append(string).append(";").append(length);
    } else if (object instanceof URI) {
      URI uri = (URI) object;
      result
          .append("scheme=").append(uri.getScheme())
          .append(" query=").append(uri.getQuery())
          .append(" path=").append(uri.getPath())
          .append(" fragment=").append(uri.getFragment());
    } else if (object instanceof Uri) {
      Uri uri = (Uri) object;
      result
          .append("scheme=").append(uri.getScheme())
          .append(" query=").append(uri.getQuery())
          .append(" path=").append(uri.getPath())
          .append(" fragment=").append(uri.getFragment());
    } else if (object instanceof NetworkInfo) {
      NetworkInfo netInfo = (NetworkInfo) object;
      result.append("NetworkInfo: ")
          .append("type: ").append(netInfo.getTypeName())
          .append("[").append(netInfo.getSubtypeName()).append("]")
          .append(", state: ").append(netInfo.getState()).append("/").append(netInfo.getDetailedState())
          .append(", reason: ").append((netInfo.getReason() == null) ? "(unspecified)" : netInfo.getReason())
          .append(", extra: ").append((netInfo.getExtraInfo() == null) ? "(none)" : describe(netInfo.getExtraInfo()))
          .append(", roaming: ").append(netInfo.isRoaming())
          .append(", failover: ").append(netInfo.isFailover())
          .append(", isAvailable: ").append(netInfo.isAvailable());
    } else {
      // Any other type gets its class name and identity hash, so its own toString is never called.
      result.append(object.getClass().getSimpleName()).append('@').append(Integer.toString(System.identityHashCode(object)));
    }

    return result.toString();
  }

  public static void init(final Context context) {
    try {
      try {
        // Tries the method named a first, then DBGPRINTF, both taking (int, String);
        // getDeclaredMethod with setAccessible lets a non-public method be used.
        logMethod = GDLog.class.getDeclaredMethod("a", int.class, String.class);
      } catch (NoSuchMethodException nsme) { }
      if (logMethod == null) {
        try {
          logMethod = GDLog.class.getDeclaredMethod("DBGPRINTF", int.class, String.class);
        } catch (NoSuchMethodException nsme) { }
      }

      if (logMethod != null) {
        logMethod.setAccessible(true);
      } else {
        throw new Exception("GDLog logging method not found, cannot use GD logging");
      }
    } catch (Exception e) {
      // Any lookup failure, including neither name existing, surfaces as a RuntimeException, so
      // BuildFlags.LoggerInitTask is not started.
      throw new RuntimeException("Cannot initialize GD logging: " + e);
    }

    new BuildFlags.LoggerInitTask(null).execute(context);
  }

  public static int error(Object caller, String msg) {
    // Each level method passes a fixed level number: 16 for the error methods, 14 for verbose, 13
    // for info and 12 for debug.
    return writeLog(16, null, caller, msg, null);
  }

  public static int errorWithTag(Object caller, String tag, String msg) {
    return writeLog(16, tag, caller, msg, null);
  }

  public static int errorWithException(Object caller, String tag, String msg, Throwable throwable) {
    return writeLog(16, tag, caller, msg, throwable);
  }
  public static String describe(Object object) {
    return describeObject(object, false, true);
  }

  public static boolean isLoggingEnabled() {
    // Logging counts as enabled only when neither the local flag nor BuildFlags reports it
    // disabled.
    return !loggingDisabled && !BuildFlags.isLoggingDisabled();
  }

  public static int verbose(Object caller, String msg) {
    return writeLog(14, null, caller, msg, null);
  }

  public static int verboseWithTag(Object caller, String tag, String msg) {
    return writeLog(14, tag, caller, msg, null);
  }

  public static int info(Object caller, String msg) {
    return writeLog(13, null, caller, msg, null);
  }

  public static int infoWithTag(Object caller, String tag, String msg) {
    return writeLog(13, tag, caller, msg, null);
  }

  public static int debug(Object caller, String msg) {
    return writeLog(12, null, caller, msg, null);
  }

  public static int debugWithTag(Object caller, String tag, String msg) {
    return writeLog(12, tag, caller, msg, null);
  }
}
