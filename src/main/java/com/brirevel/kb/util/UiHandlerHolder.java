/*
 * Lazily creates one Handler on the main looper and shares it, using double-checked locking on the
 * volatile field so only the first callers take the class lock.
 */
package com.brirevel.kb.util;

import android.os.Handler;
import android.os.Looper;

import report.ErrorReporter;

public final class UiHandlerHolder
{
    public static volatile Handler uiHandler;

    public static Handler getUiHandler()
    {
        if (uiHandler == null)
        {
            synchronized (UiHandlerHolder.class)
            {
                try
                {
                    if (uiHandler == null)
                    {
                        uiHandler = new Handler(Looper.getMainLooper());
                    }
                }
                catch (Throwable throwable)
                {
                    // Creation failures are reported and rethrown, leaving the field null so a
                    // later call tries again.
                    ErrorReporter.reportError("com/brirevel/kb/util/CommonUtils", "getUIHandler", throwable);
                    throw throwable;
                }
            }
        }

        return uiHandler;
    }
}
