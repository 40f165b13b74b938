package app.util.file;

import java.io.File;

public class FileUtils {

    /**
     * Returns whether the system file separator is the Windows backslash.
     *
     * @return whether the system file separator is the Windows backslash.
     */
    public static boolean isWindows() {
        return FILE_SEPARATOR_CHAR == '\\';
    }


    /**
     * The system file separator character.
     */
    public static final char FILE_SEPARATOR_CHAR;

    static {
        Character.toString('.');
        // isWindows compares against this field, so it must be assigned before anything reads it.
        FILE_SEPARATOR_CHAR = File.separatorChar;
        isWindows();
    }
}
