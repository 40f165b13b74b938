/*
 * Plain JUnit tests of Md5Util, StackTraceUtils and FileUtils, run without Robolectric;
 * TemporaryFolder gives each test a fresh directory and removes it afterwards.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.util.file.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The small shared helpers: a file's MD5, an exception's stack trace, the host's file separator. */
public class UtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void md5OfAFileAndOfAMissingOne() throws Exception {
        File file = folder.newFile("a.txt");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        // The expected value is the lower-case 32-digit hex MD5 of the three UTF-8 bytes written.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.getFileMd5(file));
        // A file that does not exist yields the empty string instead of an exception.
        assertEquals("", Md5Util.getFileMd5(new File(folder.getRoot(), "missing")));
    }

    @Test
    public void stackTraceNamesTheExceptionAndWhereItWasThrown() {
        String trace = StackTraceUtils.getStackTraceString(new IllegalStateException("boom"));
        assertTrue(trace.startsWith("java.lang.IllegalStateException: boom"));
        // The trace names this test method because the exception was created here.
        assertTrue(trace.contains("at app.util.UtilsTest.stackTraceNamesTheExceptionAndWhereItWasThrown"));
    }

    @Test
    public void thisHostIsNotWindows() {
        // The result depends on the host's operating system, so this assertion holds only on a
        // machine that is not Windows.
        assertFalse(FileUtils.isWindows());
    }
}
