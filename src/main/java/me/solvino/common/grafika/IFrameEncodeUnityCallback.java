package me.solvino.common.grafika;

/**
 * Frames pulled by the encoder on its own thread until stopped.
 */
public interface IFrameEncodeUnityCallback {

    void start();

    void startRawBytes();

    void stop();
}
