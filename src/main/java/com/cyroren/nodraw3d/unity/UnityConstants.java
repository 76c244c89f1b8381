/*
 * Holds the mutable Unity object name that every UnitySender message targets.
 */
package com.cyroren.nodraw3d.unity;

public final class UnityConstants {

    public transient static String targetObjectName = "";

}
