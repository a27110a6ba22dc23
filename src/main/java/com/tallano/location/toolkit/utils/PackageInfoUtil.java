/*
 * Reports the app's package name and a fingerprint of its signing certificate. getPackageSign
 * reads the first signature and parses it as an X.509 certificate. It then takes a SHA-1 digest of
 * the encoded certificate and formats it with bytesToHex. A failure along the way ends in an empty
 * string or null rather than an exception.
 */
package com.tallano.location.toolkit.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public final class PackageInfoUtil {


    /**
     * Formats each byte as two uppercase hex digits joined by colons; e.g. {0x0A, -1} gives
     * "0A:FF", and a 20-byte SHA-1 digest gives 59 characters.
     */
    private static String bytesToHex(byte[] bytes) {
        try {
            StringBuilder hexString = new StringBuilder(bytes.length * 2);
            for (int i = 0; i < bytes.length; i++) {
                // toHexString sign-extends negative bytes, so -1 becomes "ffffffff"; only the last
                // two digits are kept, and single digits are zero-padded.
                String hex = Integer.toHexString(bytes[i]);
                int length = hex.length();
                if (length == 1) {
                    hex = "0" + hex;
                }
                if (length > 2) {
                    hex = hex.substring(length - 2, length);
                }
                hexString.append(hex.toUpperCase());
                if (i < bytes.length - 1) hexString.append(':');
            }
            return hexString.toString();
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Returns the package name unchanged.
     */
    public static String getPackageId(Context content) {
        return content.getPackageName();
    }

    @SuppressLint("PackageManagerGetSignatures")
    public static String getPackageSign(Context content) {
        try {
            PackageManager pm = content.getPackageManager();
            String packageName = content.getPackageName();
            PackageInfo pi = null;
            try {
                pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            } catch (Exception ignored) {
            }
            // Only the first signature is used; with no package info the empty array makes the
            // index throw, and the outer catch returns "".
            Signature[] signatures = pi == null ? new Signature[0] : pi.signatures;
            Signature signature = signatures[0];
            byte[] signatureBytes = signature.toByteArray();
            ByteArrayInputStream in = new ByteArrayInputStream(signatureBytes);
            X509Certificate x509Certificate = null;
            CertificateFactory certFactory = null;
            try {
                certFactory = CertificateFactory.getInstance("X509");
            } catch (CertificateException ignored) {
            }
            if (null != certFactory) {
                try {
                    x509Certificate = (X509Certificate) certFactory.generateCertificate(in);
                } catch (Exception ignored) {
                }
            }
            String output = null;
            try {
                MessageDigest md = MessageDigest.getInstance("SHA1");
                byte[] publicKey = md.digest(x509Certificate != null
                        ? x509Certificate.getEncoded()
                        : new byte[0]);
                output = bytesToHex(publicKey);
            } catch (Exception ignored) {
            }
            // null here means the digest or formatting step threw; failures before this point
            // return "" from the outer catch instead.
            return output;
        } catch (Throwable ignored) {
            return "";
        }
    }

}
