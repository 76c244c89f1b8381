/*
 * Checks the running app against its expected package name and signing certificate, and when both
 * match, derives the app's config from the certificate. The package name and the certificate are
 * hashed and compared with fixed values. Then the MD5 digest of the certificate, masked with the
 * package-name hash, is passed with a fixed byte table to a block cipher's decrypt. ConfigLoader
 * applies the result, setting the storage base URL and the Unity target object name. Failures give
 * 0, null or false instead of throwing, so verify reports them as false.
 */
package com.cyroren.nodraw3d.utils.integrity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.Nullable;

import com.cyroren.nodraw3d.core.App;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import me.solvino.common.util.crypto.digest.BlockCipher;
import me.solvino.common.digest.Digests;
import me.solvino.common.digest.SizedCache;

public final class SignatureVerifier {

    // Checks package name and signing certificate, then decrypts and applies the config
    public static boolean verify(){
        // && short-circuits, so the decryption and the config writes happen only after both hash
        // checks pass.
        return getPackageNameHash() - 190020408 == 3000090 &&
                getSignatureHash() - 1050428900 == 100000060 &&
                verifyCipher();
    }

    private static byte[] getCipherKey() {
        return new byte[]{
                -93, -93, -126, -114, 53, 36, -16, -81
                , 26, -39, 73, -5, 72, -82, 21, -46
                , 63, -85, 67, -71, -43, -84, -105, 60
                , 88, 78, -92, 101, -104, 98, 19, -82
                , -55, -28, 71, 60, -122, -47, 74, 48
                , 54, 83, -79, 33, 62, -107, -71, 22
                , 51, 55, -70, -98, -48, 127, -100, -11
                , 102, -99, 72, -112, -88, -127, 33
                , 21, 16, 56, 38, 62, -110, 85, -47, 39, 92, -40, -55, 24, 67, -27, 15, -119};
    }

    static int getPackageNameHash() {
        return Checksums.hashString(App.requireInstance().getPackageName());
    }

    /**
     * Hashes only the first certificate in the signature list; a missing package or a null list
     * gives 0, which fails the comparison in verify.
     */
    private static int getSignatureHash() {
        PackageManager pm = App.requireInstance().getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(App.requireInstance().getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return Checksums.hashBytes(info.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Nullable
    private static byte[] getSignatureMd5() {
        PackageManager pm = App.requireInstance().getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(App.requireInstance().getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Same lookup as above, but returns the 16-byte MD5 digest of the first certificate,
            // or null on failure.
            return Digests.digest("MD5", info.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }


    @Nullable
    private static byte[] getScrambledSignatureMd5() {
        byte[] signatureMd5 = getSignatureMd5();
        if (signatureMd5 == null) {
            return null;
        }

        return Checksums.scrambleBytes(signatureMd5);
    }

    /**
     * A different certificate or package name changes the bytes given to decrypt; any of the
     * listed exceptions then returns false, and no config is applied.
     */
    private static boolean verifyCipher() {
        byte[] value = getScrambledSignatureMd5();
        if (value == null) {
            return false;
        }

        BlockCipher cp = new SizedCache(49);
        try {
            byte[] configData = cp.decrypt(getCipherKey(), value);
            ConfigLoader configLoader = new ConfigLoader(configData);
            configLoader.apply();
            return true;
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException | BadPaddingException | IllegalBlockSizeException | NullPointerException e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
            return false;
        }
    }
}
