/*
 * Mirrors android.util.Log with static helpers that accept several Object parts and concatenate
 * their string forms into a single message. Debug output is gated by isDebuggable, which stays
 * false until init reads the application's debuggable flag, so d calls before init write nothing
 * and return 0. Error, info and warning output, along with the verbose, wtf and other pass-through
 * helpers, reach android.util.Log regardless of that flag. Overloads with a Throwable as second
 * argument forward it as the stack trace instead of adding it to the message.
 */
package com.zenratec.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class Log
{
    /**
     * Read only by logDebug; public and mutable, so it can also be set directly.
     */
    public static boolean isDebuggable;

    public static void init(final Context cxt)
    {
        // FLAG_DEBUGGABLE is set for debuggable builds, typically debug builds, so debug logging
        // follows the build type; call once at startup with any Context of the app.
        Log.isDebuggable = (cxt.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Each part is appended via its string form, a null part giving "null", e.g. ("id=", 42) gives
     * "id=42". Returns what android.util.Log.d returns, or 0 when debug output is off.
     */
    private static int logDebug(final String tag, final Throwable tr, final Object... args)
    {
        if (isDebuggable)
        {
            final StringBuilder msg = new StringBuilder();
            for (final Object arg : args)
            {
                if (arg instanceof String)
                {
                    msg.append((String) arg);
                }
                else
                {
                    msg.append(arg);
                }

            }
            return android.util.Log.d(tag, msg.toString(), tr);
        }
        return 0;
    }

    /**
     * Java picks the most specific overload, so d(tag, someException, "x") binds to the Throwable
     * variant and logs "x" with the trace, while d(tag, someException) alone appends the
     * exception's toString to the message.
     */
    public static int d(final String tag, final Object arg)
    {
        return Log.logDebug(tag, null, arg);
    }

    public static int d(final String tag, final Object arg, final Object arg1)
    {
        return Log.logDebug(tag, null, arg, arg1);
    }

    public static int d(final String tag, final Object arg, final Object arg1, final Object arg2)
    {
        return Log.logDebug(tag, null, arg, arg1, arg2);
    }

    public static int d(final String tag, final Object arg, final Object arg1, final Object arg2, final Object arg3)
    {
        return Log.logDebug(tag, null, arg, arg1, arg2, arg3);
    }

    public static int d(final String tag, final Object arg, final Object arg1, final Object arg2, final Object arg3, final Object arg4)
    {
        return Log.logDebug(tag, null, arg, arg1, arg2, arg3, arg4);
    }

    public static int d(final String tag, final Object arg, final Object arg1, final Object arg2, final Object arg3, final Object arg4, final Object arg5)
    {
        return Log.logDebug(tag, null, arg, arg1, arg2, arg3, arg4, arg5);
    }

    public static int d(final String tag, final Throwable tr, final Object arg)
    {
        return Log.logDebug(tag, tr, arg);
    }

    public static int d(final String tag, final Throwable tr, final Object arg, final Object arg1)
    {
        return Log.logDebug(tag, tr, arg, arg1);
    }

    public static int d(final String tag, final Throwable tr, final Object arg, final Object arg1, final Object arg2)
    {
        return Log.logDebug(tag, tr, arg, arg1, arg2);
    }

    public static int d(final String tag, final Throwable tr, final Object arg, final Object arg1, final Object arg2, final Object arg3)
    {
        return Log.logDebug(tag, tr, arg, arg1, arg2, arg3);
    }

    public static int d(final String tag, final Throwable tr, final Object arg, final Object arg1, final Object arg2, final Object arg3, final Object arg4)
    {
        return Log.logDebug(tag, tr, arg, arg1, arg2, arg3, arg4);
    }

    public static int d(final String tag, final Throwable tr, final Object arg, final Object arg1, final Object arg2, final Object arg3, final Object arg4, final Object arg5)
    {
        return Log.logDebug(tag, tr, arg, arg1, arg2, arg3, arg4, arg5);
    }

    /**
     * Unlike logDebug there is no isDebuggable check, so errors are written in every build; a null
     * tr simply adds no stack trace.
     */
    private static int logError(final String tag, final Throwable tr, final Object... args)
    {
        final StringBuilder msg = new StringBuilder();
        for (final Object arg : args)
        {
            msg.append(arg);
        }

        return android.util.Log.e(tag, msg.toString(), tr);
    }

    public static int e(final String tag, final Object arg)
    {
        return Log.logError(tag, null, arg);
    }

    public static int e(final String tag, final Object arg, final Object arg1)
    {
        return Log.logError(tag, null, arg, arg1);
    }

    public static int e(final String tag, final Object arg, final Object arg1, final Object arg2)
    {
        return Log.logError(tag, null, arg, arg1, arg2);
    }

    public static int e(final String tag, final Object arg, final Object arg1, final Object arg2, final Object arg3)
    {
        return Log.logError(tag, null, arg, arg1, arg2, arg3);
    }

    public static int e(final String tag, final Throwable tr, final Object arg)
    {
        return Log.logError(tag, tr, arg);
    }

    public static int e(final String tag, final Throwable tr, final Object arg, final Object arg1)
    {
        return Log.logError(tag, tr, arg, arg1);
    }

    public static int e(final String tag, final Throwable tr, final Object arg, final Object arg1, final Object arg2)
    {
        return Log.logError(tag, tr, arg, arg1, arg2);
    }

    public static int e(final String tag, final Throwable tr, final Object arg, final Object arg1, final Object arg2, final Object arg3)
    {
        return Log.logError(tag, tr, arg, arg1, arg2, arg3);
    }

    /**
     * Same concatenation as logError, written at info priority and never gated.
     */
    private static int logInfo(final String tag, final Throwable tr, final Object... args)
    {
        final StringBuilder msg = new StringBuilder();
        for (final Object arg : args)
        {
            msg.append(arg);
        }

        return android.util.Log.i(tag, msg.toString(), tr);
    }

    public static int i(final String tag, final Object arg)
    {
        return Log.logInfo(tag, null, arg);
    }

    public static int i(final String tag, final Object arg, final Object arg1)
    {
        return Log.logInfo(tag, null, arg, arg1);
    }

    public static int i(final String tag, final Object arg, final Object arg1, final Object arg2)
    {
        return Log.logInfo(tag, null, arg, arg1, arg2);
    }

    public static int i(final String tag, final Object arg, final Object arg1, final Object arg2, final Object arg3)
    {
        return Log.logInfo(tag, null, arg, arg1, arg2, arg3);
    }

    public static int i(final String tag, final Throwable tr, final Object arg)
    {
        return Log.logInfo(tag, tr, arg);
    }

    public static int i(final String tag, final Throwable tr, final Object arg, final Object arg1)
    {
        return Log.logInfo(tag, tr, arg, arg1);
    }

    public static int i(final String tag, final Throwable tr, final Object arg, final Object arg1, final Object arg2)
    {
        return Log.logInfo(tag, tr, arg, arg1, arg2);
    }

    public static int i(final String tag, final Throwable tr, final Object arg, final Object arg1, final Object arg2, final Object arg3)
    {
        return Log.logInfo(tag, tr, arg, arg1, arg2, arg3);
    }

    /**
     * Same concatenation as logError, written at warning priority and never gated.
     */
    private static int logWarning(final String tag, final Throwable tr, final Object... args)
    {
        final StringBuilder msg = new StringBuilder();
        for (final Object arg : args)
        {
            msg.append(arg);
        }

        return android.util.Log.w(tag, msg.toString(), tr);
    }

    public static int w(final String tag, final Object arg)
    {
        return Log.logWarning(tag, null, arg);
    }

    public static int w(final String tag, final Object arg, final Object arg1)
    {
        return Log.logWarning(tag, null, arg, arg1);
    }

    public static int w(final String tag, final Object arg, final Object arg1, final Object arg2)
    {
        return Log.logWarning(tag, null, arg, arg1, arg2);
    }

    public static int w(final String tag, final Object arg, final Object arg1, final Object arg2, final Object arg3)
    {
        return Log.logWarning(tag, null, arg, arg1, arg2, arg3);
    }

    public static int w(final String tag, final Throwable tr, final Object arg)
    {
        return Log.logWarning(tag, tr, arg);
    }

    public static int w(final String tag, final Throwable tr, final Object arg, final Object arg1)
    {
        return Log.logWarning(tag, tr, arg, arg1);
    }

    public static int w(final String tag, final Throwable tr, final Object arg, final Object arg1, final Object arg2)
    {
        return Log.logWarning(tag, tr, arg, arg1, arg2);
    }

    public static int w(final String tag, final Throwable tr, final Object arg, final Object arg1, final Object arg2, final Object arg3)
    {
        return Log.logWarning(tag, tr, arg, arg1, arg2, arg3);
    }

    /**
     * Passed straight through with a single String message and not gated by isDebuggable.
     */
    public static int v(String tag, String msg)
    {
        return android.util.Log.v(tag, msg);
    }

    public static int v(String tag, String msg, Throwable tr)
    {
        return android.util.Log.v(tag, msg, tr);
    }

    /**
     * Delegates to android.util.Log.wtf, whose handling of a failure report depends on system
     * settings and can end the process.
     */
    public static int wtf(String tag, Throwable tr)
    {
        return android.util.Log.wtf(tag, tr);
    }

    public static int wtf(String tag, String msg)
    {
        return android.util.Log.wtf(tag, msg);
    }

    public static int wtf(String tag, String msg, Throwable tr)
    {
        return android.util.Log.wtf(tag, msg, tr);
    }

    public static String getStackTraceString(Throwable tr)
    {
        return android.util.Log.getStackTraceString(tr);
    }

    /**
     * Only a pass-through; none of the helpers above consult it before writing.
     */
    public static boolean isLoggable(String tag, int level)
    {
        return android.util.Log.isLoggable(tag, level);
    }

    /**
     * priority takes the android.util.Log level constants such as Log.DEBUG.
     */
    public static int println(int priority, String tag, String msg)
    {
        return android.util.Log.println(priority, tag, msg);
    }
}
