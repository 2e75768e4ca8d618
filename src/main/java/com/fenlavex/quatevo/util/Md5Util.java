package com.fenlavex.quatevo.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    static String algorithm = "MD5";

    /**
     * Returns the hex MD5 of the file, or null when the file is missing or cannot be read.
     */
    public static String computeMd5(String path) {
        File updateFile = new File(path);

        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;

        if (!updateFile.exists()) return null;

        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(updateFile);
            // The file is read in 1024-byte chunks, so it is never loaded into memory whole.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                in.close();
            } catch (IOException closeFailure) {
                closeFailure.printStackTrace();
            }
            return null;
        }
        // Signum 1 makes the digest a positive number, so the hex text never starts with a minus
        // sign; %032x keeps its leading zeros, so it is always the standard 32 characters.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        String md5 = String.format("%032x", bigInt);
        Log.v(algorithm,"create_MD5="+md5);
        return md5;
    }

    /**
     * oldMd5 must be non-null. The comparison is exact and case-sensitive against computeMd5's
     * output; a file that is missing or cannot be read does not verify.
     */
    public static boolean verifyMd5(String oldMd5, String path) {
        String targetMd5 = computeMd5(path);
        Log.d(algorithm, "md5sum = " + targetMd5);

        return ((targetMd5 != null && oldMd5.compareTo(targetMd5) == 0) ? true : false);
    }

}
