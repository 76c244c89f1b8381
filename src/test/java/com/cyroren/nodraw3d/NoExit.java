package com.cyroren.nodraw3d;

import java.security.Permission;

/**
 * Test-only: the integrity check in App.onCreate fails under Robolectric and schedules System.exit.
 * This turns that exit (and only the app's) into an exception on the exit thread, so the JVM and the
 * test run go on behind the check.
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
            for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
                if (e.getClassName().equals("com.cyroren.nodraw3d.core.App")) {
                    throw new SecurityException("App exit(" + status + ") blocked in tests");
                }
            }
        }
        @Override public void checkPermission(Permission perm) {}
        @Override public void checkPermission(Permission perm, Object context) {}
    }
}
