package me.solvino.common.a;

/**
 * Precondition check: a throws NullPointerException for null and returns the value otherwise.
 */
public final class f {

    private f() {
    }

    public static <T> T a(T value) {
        if (value == null) throw new NullPointerException();
        return value;
    }
}
