/*
 * Passes its size straight to BaseCache's constructor and adds nothing else.
 */
package me.solvino.common.digest;

public final class SizedCache extends BaseCache {

    public SizedCache(int sized) {
        super(sized);
    }

}
