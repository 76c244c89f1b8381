/*
 * Hashing helpers for the signature check: a string hash for the package name, a byte hash for the
 * certificate, in-place masking of a digest, and a debugger probe.
 */
package com.cyroren.nodraw3d.utils.integrity;

import android.os.Debug;

public final class Checksums {
    static int hashString(String packageName) {
        int hash_1 = 0;
        for (int N = 0; N < packageName.length(); N++) {
            // Example: "ab" gives 97, then 97*16+98 = 1650; set top bits are folded into bits 4–7
            // and cleared.
            hash_1 = (hash_1 << 4) + (int) packageName.charAt(N);
            long x = hash_1 & 0xF0000000L;
            if (x != 0L) hash_1 ^= x >> 24;
            hash_1 &= ~x;
        }
        return hash_1 & 0x7FFFFFFF;
    }

    static int hashBytes(byte[] data) {
        int FNV_32_PRIME = 0x01000193;
        int hash = 0x811c9dc5;
        int N = data.length;
        // Bytes are sign-extended before the XOR, and the final mask clears the sign bit, so the
        // result is never negative.
        for (int i = 0; i < N; i++) {
            hash = hash * FNV_32_PRIME ^ data[i];
        }
        return hash & 0x7CF2372B;
    }


    // Masks bytes 0 and 2 in place with the package name hash
    static byte[] scrambleBytes(byte[] data) {
        int code = SignatureVerifier.getPackageNameHash();
        data[0] &= (0xFF & code);

        int dv = (data[1] & data[3]) ^ 0xCF;
        int val = (dv | code) % 16f == 2f ? data[1] + ((code & 0x4C5A) | data[1]) : data[1] - code;

        data[2] &= (0xFF ^ (code >> 8));

        code ^= val;
        return data;
    }

    public static boolean isDebuggerConnected(){
        return Debug.isDebuggerConnected();
    }
}
