/*
 * Wraps a Yuv420ToMp4 encoder for Unity: the constructor checks even dimensions and sizes one
 * 4:2:0 frame, onFrame feeds the encoder each frame-sized slice of a buffer, and release drops it.
 */
package me.solvino.common.grafika;

import android.annotation.TargetApi;
import android.os.Build;

import java.io.File;
import java.io.IOException;

/**
 * Unity3D 下生成MP4
 */

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class Yuv420ToMp4Unity {
    private Yuv420ToMp4 mp4;
    private int fragmentSize;

    public Yuv420ToMp4Unity(int width, int height, String path) throws IOException {
        if(((width % 2 != 0 || height % 2 != 0) || width <= 1 || height <= 1 ))
            throw new IllegalArgumentException("The length or width must be an even number,and greater than 1.");
        int frameSize = width * height * 3;
        // Half of width*height*3 is one 4:2:0 frame; for example, 4x2 gives 24, then 12 bytes,
        // which is 8 luma plus 4 chroma.
        fragmentSize = frameSize >> 1;
        mp4 = new Yuv420ToMp4(width, height, frameSize, new File(path));
    }

    public int getSupportColorFormat() {
        if (mp4 == null)
            throw new RuntimeException("Encode Error.Encoder must not be null.");
        return mp4.getSupportColorFormat();
    }

    public void release() {
        if (mp4 == null)
            return;
        mp4.release();
        // Nulling lets release run again harmlessly, while onFrame and getSupportColorFormat then
        // throw.
        mp4 = null;
    }

    public void onFrame(byte[] data) {
        if (mp4 == null) {
            throw new RuntimeException("Encode Error.Encoder must not be null.");
        } else {
            // A buffer holding several frames back to back is encoded one fragmentSize slice at a
            // time.
            for (int i = 0; i < data.length - 1; i += fragmentSize) {
                mp4.onFrame(data, i, fragmentSize);
            }
        }
    }
}
