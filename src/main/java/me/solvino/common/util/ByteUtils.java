package me.solvino.common.util;

import java.nio.ByteBuffer;

/**
 * Fixed-width big-endian codec for primitives: int 4, long 8, short 2, float 4, double 8 and
 * boolean 1 byte.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    public static byte[] intToBytes(int v) {
        return ByteBuffer.allocate(4).putInt(v).array();
    }

    public static int bytesToInt(byte[] b) {
        return bytesToIntAt(b, 0);
    }

    /** Reads 4 bytes starting at offset. */
    public static int bytesToIntAt(byte[] b, int offset) {
        return ByteBuffer.wrap(b, offset, 4).getInt();
    }

    public static byte[] longToBytes(long v) {
        return ByteBuffer.allocate(8).putLong(v).array();
    }

    public static long bytesToLong(byte[] b) {
        return ByteBuffer.wrap(b, 0, 8).getLong();
    }

    public static byte[] shortToBytes(short v) {
        return ByteBuffer.allocate(2).putShort(v).array();
    }

    public static short bytesToShort(byte[] b) {
        return ByteBuffer.wrap(b, 0, 2).getShort();
    }

    public static byte[] floatToBytes(float v) {
        return ByteBuffer.allocate(4).putFloat(v).array();
    }

    public static float bytesToFloat(byte[] b) {
        return ByteBuffer.wrap(b, 0, 4).getFloat();
    }

    public static byte[] doubleToBytes(double v) {
        return ByteBuffer.allocate(8).putDouble(v).array();
    }

    public static double bytesToDouble(byte[] b) {
        return ByteBuffer.wrap(b, 0, 8).getDouble();
    }

    public static byte booleanToByte(boolean v) {
        return (byte) (v ? 1 : 0);
    }

    public static boolean byteToBoolean(byte b) {
        return b != 0;
    }
}
