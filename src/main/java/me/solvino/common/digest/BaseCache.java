package me.solvino.common.digest;

import javax.crypto.BadPaddingException;

import me.solvino.common.util.crypto.digest.BlockCipher;

/**
 * Stand-in for the helper library's cipher base class, whose algorithm is not in this tree. It
 * guards the app's hidden config, so this build does not decode it: decrypt always refuses, and the
 * integrity check that calls it fails as it does without a genuine signature.
 */
public class BaseCache implements BlockCipher {

    /** Size hint given by the subclass. */
    protected final int size;

    public BaseCache(int size) {
        this.size = size;
    }

    @Override
    public byte[] decrypt(byte[] data, byte[] key) throws BadPaddingException {
        throw new BadPaddingException("the config cipher is not part of this build");
    }
}
