/*
 * Renders an exception's stack trace, as printStackTrace would print it, into a string.
 */
package app.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraceUtils {

    public static String getStackTraceString(Exception ex) {
        StringWriter sw = null;
        PrintWriter pw = null;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            // A null ex throws here; the finally block still closes both writers before the
            // exception propagates.
            ex.printStackTrace(pw);
            pw.flush();
            sw.flush();
        } finally {
            try {
                if (sw != null) {
                    sw.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            if (pw != null) {
                pw.close();
            }
        }
        // Reading a StringWriter after close still returns its buffered text.
        return sw.toString();
    }
}
