package me.solvino.common.grafika;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Frame-to-MP4 encoder as driven by Unity: watermark and release.
 */
public interface IFrameEncodeUnity {

    void setWatermark(Bitmap bitmap);

    void setWatermark(byte[] buffer);

    void setWatermark(byte[] buffer, BitmapFactory.Options options);

    void setWatermark(String filePath);

    /** Finishes the video file and frees the encoder. */
    void release();
}
