package debuglog;

import android.util.Log;

import com.brirevel.kb.util.DebugConfig;
import com.brirevel.kb.util.ToastHelper;

import java.util.Locale;

/**
 * Debug messages of the suggestion features: why a panel was or was not shown. Printed to the log
 * (and shown as a toast by show/showText) only in debug builds.
 */
public final class DebugMessages {
    private static final String TAG = "SugDebug";

    private DebugMessages() {
    }

    public static boolean isPrintEnabled() {
        return DebugConfig.DEBUG;
    }

    public static String format(SourceKind source, MessageType type, Object... args) {
        String text;
        try {
            text = String.format(Locale.ROOT, type.template, args);
        } catch (java.util.IllegalFormatException e) {
            text = type.template;
        }
        return "[" + source + "] " + text;
    }

    public static String formatMessage(SourceKind source, MessageType type, Object... args) {
        return format(source, type, args);
    }

    public static void printLine(SourceKind source, String text) {
        if (isPrintEnabled()) {
            Log.d(TAG, "[" + source + "] " + text);
        }
    }

    public static void print(SourceKind source, MessageType type, Object... args) {
        if (isPrintEnabled()) {
            Log.d(TAG, format(source, type, args));
        }
    }

    public static void printFormatted(SourceKind source, MessageType type, Object... args) {
        print(source, type, args);
    }

    public static void showText(SourceKind source, String text) {
        if (isPrintEnabled()) {
            printLine(source, text);
            ToastHelper.getInstance().show(0, "[" + source + "] " + text);
        }
    }

    public static void show(SourceKind source, MessageType type, Object... args) {
        showText(source, format(source, type, args).substring(source.toString().length() + 3));
    }
}
