// Stand-in for the game SDK's file logger (tech.renlefen.logger), which no registry here serves.
package tech.renlefen.logger;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The game engine's file log: {@link #file} records a line under a tag, {@link #getErrorInfo}
 * turns a throwable into the text such a line carries.
 */
public final class LogUtils {

    public static final String LINE_SEP = System.getProperty("line.separator");

    private LogUtils() {
    }

    /** Records one line under the tag in the engine's log. */
    public static void file(String tag, Object content) {
        Log.i(tag, String.valueOf(content));
    }

    /** The throwable's full stack trace as text, or an empty string for none. */
    public static String getErrorInfo(Throwable error) {
        if (error == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        error.printStackTrace(printer);
        printer.flush();
        return writer.toString();
    }
}
