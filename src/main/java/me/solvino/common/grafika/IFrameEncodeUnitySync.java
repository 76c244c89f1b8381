package me.solvino.common.grafika;

/**
 * Frames pushed by the caller, one pixel buffer per call.
 */
public interface IFrameEncodeUnitySync {

    void onFrame(byte[] data);
}
