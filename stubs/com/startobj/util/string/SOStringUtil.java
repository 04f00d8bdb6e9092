// Stand-in replacing the outside library com.startobj.util (no registry serves it):
// MD5 digests and random account names.
package com.startobj.util.string;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class SOStringUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** MD5 of the UTF-8 bytes as lower-case hex. */
    public static String Md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** {account, password}: the prefix plus 8 random digits, and 6 random digits. */
    public static String[] creatRandomAccount(String prefix) {
        return new String[]{prefix + digits(8), digits(6)};
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
