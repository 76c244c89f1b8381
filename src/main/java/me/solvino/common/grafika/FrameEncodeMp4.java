package me.solvino.common.grafika;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 将逐帧的图片编码成MP4格式的视频
 */
@TargetApi(19)
public class FrameEncodeMp4 implements MediaParameters {

    /**
     * This is the H.264/AVC video type.
     */
    private final static String MIME_TYPE = "video/avc";
    private final static String TAG = "FrameEncodeMp4";
    private final static boolean VERBOSE = false;

    private MediaCodec mEncoder;
    private Surface mInputSurface;
    private MediaMuxer mMuxer;
    private MediaCodec.BufferInfo mBufferInfo;
    private int mTrackIndex;
    private boolean mMuxerStarted;

    private long mFakePts;

    private final int width;
    private final int height;
    private final int mBitRate;
    private final int mFps;
    private final int mIFrameInterval;
    /**
     * The dequeue timeout is in microseconds, so 10000 means 10 ms per poll.
     */
    private final int TIMEOUT_U_SEC = 10000;

    /**
     * getOutputBuffer(int) exists only from API 21. Older devices must use the buffer array from
     * getOutputBuffers().
     */
    private void drainEncoder(boolean endOfStream) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            drainEncoderV21(endOfStream);
        else
            drainEncoderV18(endOfStream);
    }

    /**
     * 编码低版本API
     *
     * @param endOfStream 是否发送结束信号
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void drainEncoderV18(boolean endOfStream) {
        // Unlike the V21 path, a failure to signal end of stream is only logged, and draining
        // continues.
        if (endOfStream) {
            try {
                mEncoder.signalEndOfInputStream();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }
        }

        // Output indexes refer to this array, so it must be fetched again whenever
        // INFO_OUTPUT_BUFFERS_CHANGED arrives.
        ByteBuffer[] encoderOutputBuffers = mEncoder.getOutputBuffers();
        while (true) {
            int encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_U_SEC);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Mid-stream, having no output means returning to the caller to feed more frames.
                // At end of stream it keeps polling until the EOS flag appears.
                if (!endOfStream)
                    break;      // out of while
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                encoderOutputBuffers = mEncoder.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The muxer accepts one track and one start, so a second format change cannot be
                // applied.
                if (mMuxerStarted) throw new RuntimeException("format changed twice");

                MediaFormat newFormat = mEncoder.getOutputFormat();
                Log.d(TAG, "encoder output format changed: " + newFormat);

                // The muxer can only start once the track is added with the encoder's real output
                // format. That is why starting happens here and not in prepareEncoder.
                mTrackIndex = mMuxer.addTrack(newFormat);
                mMuxer.start();
                mMuxerStarted = true;
            } else if (encoderStatus < 0) {
                Log.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
            } else {
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                }

                // Codec config data already travelled in the format given to addTrack. Zeroing the
                // size skips writing it as a sample.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    mBufferInfo.size = 0;
                }

                if (mBufferInfo.size != 0) {
                    if (!mMuxerStarted) {
                        throw new RuntimeException("muxer hasn't started");
                    }

                    // Position and limit are narrowed so writeSampleData reads only this sample's
                    // bytes.
                    encodedData.position(mBufferInfo.offset);
                    encodedData.limit(mBufferInfo.offset + mBufferInfo.size);
                    // Timestamps come from a counter, not capture time. At 24 fps each sample
                    // advances 1000000 / 24 = 41666 us, truncated.
                    mBufferInfo.presentationTimeUs = mFakePts;
                    mFakePts += 1000000L / mFps;
                    mMuxer.writeSampleData(mTrackIndex, encodedData, mBufferInfo);
                }

                // Every dequeued buffer is handed back, even when nothing was written, or the
                // encoder runs out of output buffers.
                mEncoder.releaseOutputBuffer(encoderStatus, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!endOfStream)
                        Log.w(TAG, "reached end of stream unexpectedly");
                    break;      // out of while
                }
            }
        }
    }

    /**
     * 编码高版本API
     * Extracts all pending data from the encoder, and writes it to the muxer.
     * <p>
     * If endOfStream is not set, this returns when there is no more data to drain.  If it
     * is set, we send EOS to the encoder, and then keep draining until the muxer is done
     * with us.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void drainEncoderV21(boolean endOfStream) {
        if (endOfStream) {
            mEncoder.signalEndOfInputStream();
        }

        while (true) {
            int encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_U_SEC);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                if (!endOfStream) {
                    break;      // out of while
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (mMuxerStarted) {
                    throw new RuntimeException("format changed twice");
                }
                MediaFormat newFormat = mEncoder.getOutputFormat();
                Log.d(TAG, "encoder output format changed: " + newFormat);

                // now that we have the Magic Goodies, start the muxer
                mTrackIndex = mMuxer.addTrack(newFormat);
                mMuxer.start();
                mMuxerStarted = true;
            } else if (encoderStatus < 0) {
                Log.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " +
                        encoderStatus);
                // let's ignore it
            } else {
                // The index returned by dequeueOutputBuffer selects the buffer, with no cached
                // array needed.
                ByteBuffer encodedData = mEncoder.getOutputBuffer(encoderStatus);
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus +
                            " was null");
                }

                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config data was pulled out and fed to the muxer when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                    mBufferInfo.size = 0;
                }

                if (mBufferInfo.size != 0) {
                    if (!mMuxerStarted) {
                        throw new RuntimeException("muxer hasn't started");
                    }

                    // adjust the ByteBuffer values to match BufferInfo (not needed?)
                    encodedData.position(mBufferInfo.offset);
                    encodedData.limit(mBufferInfo.offset + mBufferInfo.size);
                    // 时间戳应该设置成递增的
                    mBufferInfo.presentationTimeUs = mFakePts;
                    // Each sample advances the counter by one frame period, so timestamps always
                    // increase.
                    mFakePts += 1000000L / mFps;

                    mMuxer.writeSampleData(mTrackIndex, encodedData, mBufferInfo);
                }

                // Every dequeued buffer is handed back, even when nothing was written, or the
                // encoder runs out of output buffers.
                mEncoder.releaseOutputBuffer(encoderStatus, false);

                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!endOfStream) {
                        Log.w(TAG, "reached end of stream unexpectedly");
                    }
                    break;      // out of while
                }
            }
        }
    }

    /**
     * 初始化视频编码器
     *
     * @param outputPath 视频输出的路径
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void prepareEncoder(String outputPath) throws IOException {
        mBufferInfo = new MediaCodec.BufferInfo();
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        // The surface color format means input arrives through mInputSurface, not through input
        // byte buffers.
        format.setInteger(
                MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, mFps);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mIFrameInterval);

        // Create a MediaCodec encoder, and configure it with our format.  Get a Surface
        // we can use for input.
        mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface has to be created after configure() and before start().
        mInputSurface = mEncoder.createInputSurface();
        mEncoder.start();

        // The muxer is created here but only started when the encoder reports its output format.
        mMuxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

        // The track index stays -1 until addTrack runs in the drain loop.
        mTrackIndex = -1;
        mMuxerStarted = false;
    }

    /**
     * 释放Encode对象
     */
    private void release() {
        // Each field is nulled after release, so a second call skips what is already freed.
        if (mEncoder != null) {
            mEncoder.stop();
            mEncoder.release();
            mEncoder = null;
        }
        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }
        if (mMuxer != null) {
            // stop() throws when the muxer never started (no sample written).
            if (mMuxerStarted) mMuxer.stop();
            mMuxer.release();
            mMuxer = null;
        }
    }

    /**
     * 生成完成调用
     */
    public void end() {
        // Encoder完成
        drainEncoder(true);
        // 关闭Encoder
        release();
        // 调试打印信息
        Log.d(TAG, "Video Create Success!");
    }

    /**
     * 获取 {@link Surface}
     *
     * @return {@link Surface}
     */
    public Surface getSurface() {
        return mInputSurface;
    }

    /**
     * 锁定{@link Canvas}，填充帧
     *
     * @return {@link Canvas}
     */
    public Canvas lockCanvas() {
        // Pending output is drained before each frame so the encoder keeps free output buffers to
        // accept new input.
        drainEncoder(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // lockHardwareCanvas is used from API 23. Older versions fall back to the software
            // canvas.
            return mInputSurface.lockHardwareCanvas();
        } else {
            return mInputSurface.lockCanvas(null);
        }
    }

    /**
     * 解锁canvas
     *
     * @param canvas 锁定的canvas
     */
    public void unlockCanvas(Canvas canvas) {
        // Posting the canvas submits the drawn frame to the encoder.
        mInputSurface.unlockCanvasAndPost(canvas);
    }

    /**
     * This is reachable only through Builder. An IOException from creating the codec or muxer is
     * rethrown unchecked, after the encoder already made is released.
     */
    private FrameEncodeMp4(String savePath, int width, int height, int bitRate, int fps, int iFrameInterval) {
        this.width = width;
        this.height = height;
        this.mBitRate = bitRate;
        this.mFps = fps;
        this.mIFrameInterval = iFrameInterval;
        try {
            prepareEncoder(savePath);
        } catch (IOException e) {
            release();
            throw new RuntimeException(e);
        }
    }

    /**
     * 视频编码器的构造器
     */
    public static class Builder {

        private int width;
        private int height;
        private int bitRate = 0;
        /**
         * The defaults are 24 fps and a key frame every 5 seconds. A bit rate of 0 means it is
         * derived in create().
         */
        private int fps = 24;
        private int iFrameInterval = 5;
        private String savePath;

        /**
         * @param width    视频宽度
         * @param height   视频高度
         * @param savePath 视频的保存路径
         */
        public Builder(int width, int height, String savePath) {
            this.width = width;
            this.height = height;
            this.savePath = savePath;
        }

        public Builder(long size, String savePath) {
            // The high 32 bits hold the width and the low 32 bits the height. For example, (1280L
            // << 32) | 720 gives 1280x720.
            this((int) (size >>> 32), (int) size, savePath);
        }

        /**
         * 设置视频码率大小
         *
         * @param bitRate 视频码率
         * @return 构造器
         */
        public Builder setBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        /**
         * 设置帧率
         *
         * @param fps 帧率
         * @return 构造器
         */
        public Builder setFPS(int fps) {
            this.fps = fps;
            return this;
        }

        /**
         * 设置关键帧的间隔
         *
         * @param iFrameInterval 关键帧间隔
         * @return 构造器
         */
        public Builder setIFrameInterval(int iFrameInterval) {
            this.iFrameInterval = iFrameInterval;
            return this;
        }

        /**
         * 创建 {@link FrameEncodeMp4} 对象实例
         *
         * @return {@link FrameEncodeMp4}
         */
        public FrameEncodeMp4 create() {
            return new FrameEncodeMp4(
                    savePath, width, height,
                    bitRate <= 0 ? width * height * 3 : bitRate,
                    fps, iFrameInterval);
        }

    }

}
