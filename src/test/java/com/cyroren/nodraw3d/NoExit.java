package com.cyroren.nodraw3d;

import java.security.Permission;

/**
 * Test-only: the integrity check in App.onCreate fails under Robolectric and schedules System.exit.
 * This turns that exit into an exception on the exit thread, so the JVM (and the test run) goes on
 * behind the check.
 */
public final class NoExit {
    private NoExit() {}

    @SuppressWarnings("removal")
    public static synchronized void install() {
        if (System.getSecurityManager() instanceof Guard) return;
        System.setSecurityManager(new Guard());
    }

    @SuppressWarnings("removal")
    static final class Guard extends SecurityManager {
        @Override public void checkExit(int status) {
            throw new SecurityException("exit(" + status + ") blocked in tests");
        }
        @Override public void checkPermission(Permission perm) {}
        @Override public void checkPermission(Permission perm, Object context) {}
    }
}
