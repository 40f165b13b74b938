/*
 * Computes a file's MD5 as lowercase hex, reading the whole file into memory.
 */
package app.util;

import com.meta.webhotfix.utils.io.WebHotfixFileUtils;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * Returns 32 hex characters, or an empty string when the digest or file read fails, since both
     * can throw only before anything is appended.
     */
    public static String getFileMd5(File file) {
        String valueString;
        StringBuilder resultSb = new StringBuilder();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = messageDigest.digest(WebHotfixFileUtils.readFileToByteArray(file));
            for (byte value : bytes) {
                int i = value;
                // Bytes are signed, so -1 becomes 255; its digits are 255/16=15 and 255%16=15,
                // giving "ff", while 10 gives "0a".
                if (i < 0) {
                    i += 256;
                }
                int dstVal = i / 16;
                int dstVal_0 = i % 16;
                resultSb.append(HEX_DIGITS[dstVal]).append(HEX_DIGITS[dstVal_0]);
            }
            valueString = resultSb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
            valueString = resultSb.toString();
        }
        return valueString;
    }
}
