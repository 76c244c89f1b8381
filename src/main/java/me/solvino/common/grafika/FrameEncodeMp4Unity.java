/*
 * Turns raw pixel frames from a native library into an MP4 through FrameEncodeMp4. Each frame is
 * copied into a new Bitmap of the chosen config, drawn flipped vertically onto the encoder's
 * canvas with an optional watermark at the bottom right, and posted. Frames are either pushed
 * through onFrame or pulled on a background thread by start. That thread loops on getFrameBuffer
 * until it returns null, stop is called or an exception ends it. The encoder is then finished, and
 * the output file is deleted if stop caused the exit.
 */
package me.solvino.common.grafika;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * FrameEncodeMp4的Unity版本
 */
public class FrameEncodeMp4Unity implements IFrameEncodeUnity, IFrameEncodeUnitySync, IFrameEncodeUnityCallback {

    /**
     * Receives buffSize, the byte count of one frame in the chosen config. The pull loops treat a
     * null result as the end of frames.
     */
    private native ByteBuffer getFrameBuffer(int fixSize);

    private native byte[] getFrameBytes(int fixSize);

    private native void nativeRelease();

    /*
     * this is used to load the 'make-video' library on application startup.
     */
    static {
        // Loading in the static block runs on class initialization, so the native methods above
        // are bound before any instance calls them.
        System.loadLibrary("make-video");
    }

    private FrameEncodeMp4 mp4;
    private Bitmap.Config config;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint();
    /**
     * volatile so the pull thread sees the write made by stop without locking.
     */
    private volatile boolean isStop = false;
    private int width, height, buffSize;
    private Bitmap markBmp = null;

    /**
     * @param width              图片宽度
     * @param height             图片长度
     * @param fps                帧率
     * @param color16or32Default 存放图片颜色RGB信息的数据类型，0表示 {@link android.graphics.Bitmap.Config#RGB_565}
     * @param path               视频保存的路径
     */
    public FrameEncodeMp4Unity(int width, int height, int fps, int color16or32Default, String path) {
        this.width = width;
        this.height = height;
        this.savePath = path;
        mp4 = new FrameEncodeMp4.Builder(width, height, path).setFPS(fps).create();
        switch (color16or32Default) {
            case 0: // RGB 565
                config = Bitmap.Config.RGB_565;
                // Two bytes per pixel for RGB_565. A 640x480 frame needs (640*480)<<1 = 614400
                // bytes.
                buffSize = width * height << 1;
                break;
            case 1: // RGBA 8888
                config = Bitmap.Config.ARGB_8888;
                // Four bytes per pixel for ARGB_8888, double the RGB_565 size.
                buffSize = width * height << 2;
                break;
            default:
                throw new IllegalArgumentException("Color format is illegal...");
        }
        // Scales y by -1 about the center, which turns each frame upside down as it is drawn. With
        // height 480, a source row at y=0 lands at y=480.
        matrix.postScale(1f, -1f, width >> 1, height >> 1);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    private void onFrameByteBuffer(ByteBuffer buffer) {
        // lockCanvas first drains pending encoder output, so each new frame also moves earlier
        // encoded data to the muxer.
        Canvas canvas = mp4.lockCanvas();
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        // The buffer must have at least the bitmap's byte count remaining from its current
        // position.
        bitmap.copyPixelsFromBuffer(buffer);
        canvas.drawBitmap(bitmap, matrix, paint);
        // 绘制水印
        if (markBmp != null)
            canvas.drawBitmap(markBmp, width - markBmp.getWidth(), height - markBmp.getHeight(), paint);
        mp4.unlockCanvas(canvas);
        // The per-frame bitmap is recycled right after posting, so a new one is made for every
        // frame.
        if (!bitmap.isRecycled()) bitmap.recycle();
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Any Exception from nativeRelease is printed rather than thrown, so super.finalize
            // still runs.
            nativeRelease();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finalize();
    }

    @Override
    public void onFrame(byte[] data) {
        onFrameByteBuffer(ByteBuffer.wrap(data));
    }

    @Override
    public void release() {
        // end sends end-of-stream, drains the remaining output and releases the codec, the surface
        // and the muxer. The pull threads call it once when their loop exits.
        mp4.end();
    }

    /**
     * 设置水印图片
     *
     * @param bitmap 水印图片
     */
    @Override
    public void setWatermark(Bitmap bitmap) {
        // A recycled bitmap is ignored and the previous watermark stays. Passing null clears the
        // watermark.
        if (bitmap != null && bitmap.isRecycled()) return;
        markBmp = bitmap;
    }

    private Thread mThread = null;
    private String savePath;

    @Override
    public void start() {
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!isStop) {
                        // A null result means there are no more frames and ends the loop normally,
                        // so the file is kept.
                        ByteBuffer b = getFrameBuffer(buffSize);
                        if (b == null) break;
                        onFrameByteBuffer(b);
                    }
                } catch (Exception e) {
                    // Any exception, including one from encoding, ends the loop with a warning.
                    // release still runs afterwards.
                    Log.w("FrameEncodeMp4Unity", "Thread Break ...");
                }
                release();
                // Only an exit caused by stop deletes the partial output.
                if (isStop) new File(savePath).delete();
            }
        });
        mThread.start();
    }

    @Deprecated
    @Override
    public void startRawBytes() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!isStop) {
                        // Same loop, but the native side returns a byte array that is wrapped.
                        // This thread is not kept in mThread, so stop can only end it through
                        // isStop.
                        byte[] b = getFrameBytes(buffSize);
                        if (b == null) break;
                        onFrameByteBuffer(ByteBuffer.wrap(b));
                    }
                } catch (Exception ignore) {
                }
                release();
                if (isStop) new File(savePath).delete();
            }
        }).start();
    }

    @Override
    public void stop() {
        isStop = true;
        // The interrupt reaches the pull thread when it is blocked in an interruptible wait.
        // Otherwise the loop exits at its next isStop check.
        if (mThread != null) mThread.interrupt();
    }


    @Override
    public void setWatermark(byte[] buffer) {
        // decodeByteArray returns null for data it cannot decode, which also clears the watermark.
        if (buffer == null) markBmp = null;
        else markBmp = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
    }

    @Override
    public void setWatermark(byte[] buffer, BitmapFactory.Options options) {
        // The options go to the decoder, for example inSampleSize to shrink the mark.
        markBmp = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
    }

    @Override
    public void setWatermark(String filePath) {
        // decodeFile returns null for a file it cannot read or decode, which clears the watermark.
        if (filePath == null) markBmp = null;
        else markBmp = BitmapFactory.decodeFile(filePath);
    }

}
