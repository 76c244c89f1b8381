package me.solvino.common.grafika;

/**
 * Marks a video encoder built from size, bit rate, frame rate and key-frame interval.
 */
public interface MediaParameters {
}
