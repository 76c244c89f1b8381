package me.solvino.common.util.crypto.digest;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * A symmetric block cipher that turns encrypted bytes back into plain bytes.
 */
public interface BlockCipher {

    /**
     * @param data the encrypted bytes
     * @param key  the secret key bytes
     * @return the plain bytes
     */
    byte[] decrypt(byte[] data, byte[] key) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException;
}
