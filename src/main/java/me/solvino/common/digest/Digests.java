/*
 * Hashes a byte array with the MessageDigest algorithm named by type, creating a new instance on
 * each call. An unknown algorithm name is printed and rethrown as an unchecked RuntimeException
 * that carries only the message.
 */
package me.solvino.common.digest;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Digests {

    @NonNull
    public static byte[] digest(@NonNull String type, @NonNull byte[] data) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(type);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
        return digest.digest(data);
    }

}
