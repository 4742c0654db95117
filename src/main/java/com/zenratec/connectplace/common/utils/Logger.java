/*
 * Wraps android.util.Log with printf-style formatting and one process-wide switch that silences
 * verbose and debug output. The switch starts false. init sets it from the application's
 * debuggable flag, or setIsDebuggable sets it directly. Info, warning and error calls ignore the
 * switch and always log.
 */
package com.zenratec.connectplace.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class Logger {

  private static boolean isDebuggable;

  public static void init(Context context) {
    // FLAG_DEBUGGABLE is set only in debuggable builds, so v and d messages are dropped in release
    // builds.
    isDebuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
  }

  /**
   * Formats only when arguments are passed, so a plain message containing % is logged unchanged.
   * For example, d(TAG, "x=%d", 5) logs "x=5". If the arguments don't match the pattern,
   * String.format throws.
   */
  private static String formatString(String message, Object... args) {
    if (args.length != 0) {
      return String.format(message, args);
    }
    return message;
  }

  public static void v(String tag, String message, Object... args) {
    if (isDebuggable) {
      Log.v(tag, formatString(message, args));
    }
  }

  public static void v(Throwable t, String tag, String message, Object... args) {
    if (isDebuggable) {
      Log.v(tag, formatString(message, args), t);
    }
  }

  public static void d(String tag, String message, Object... args) {
    if (isDebuggable) {
      Log.d(tag, formatString(message, args));
    }
  }

  public static void d(Throwable t, String tag, String message, Object... args) {
    if (isDebuggable) {
      Log.d(tag, formatString(message, args), t);
    }
  }

  public static void i(String tag, String message, Object... args) {
    Log.i(tag, formatString(message, args));
  }

  public static void i(Throwable t, String tag, String message, Object... args) {
    Log.i(tag, formatString(message, args), t);
  }

  public static void w(String tag, String message, Object... args) {
    Log.w(tag, formatString(message, args));
  }

  public static void w(Throwable t, String tag, String message, Object... args) {
    Log.w(tag, formatString(message, args), t);
  }

  public static void e(String tag, String message, Object... args) {
    Log.e(tag, formatString(message, args));
  }

  public static void e(Throwable t, String tag, String message, Object... args) {
    Log.e(tag, formatString(message, args), t);
  }

  public static boolean isDebuggable() {
    return isDebuggable;
  }

  public static void setIsDebuggable(boolean isDebuggable) {
    Logger.isDebuggable = isDebuggable;
  }
}
