/*
 * Loads the recorder class by name, as Unity does, and checks that it writes an mp4. A 64x48 H.264
 * encoder is first registered with Robolectric's codec list. The recorder must report the
 * encoder's YUV420 planar format as its supported color format. It is then fed three frames in one
 * buffer and released, and its output file must not be empty.
 */
package com.cyroren.nodraw3d.game;

import static org.junit.Assert.assertTrue;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.cyroren.nodraw3d.NoExit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;

/** Unity's YUV recorder, created by name as Unity does, on a device offering an H.264 encoder. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    @Test
    public void yuvRecordingRunsToItsFile() throws Exception {
        NoExit.install(); // the integrity check's scheduled exit
        // The only encoder offered is named "video/avc", takes 64x48 video and lists a single
        // color format, YUV420 planar.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("video/avc").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 64, 48))
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar}).build())
                .build());
        File mp4 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "yuv.mp4");
        Class<?> type = Class.forName("me.solvino.common.grafika.Yuv420ToMp4Unity");
        // Arguments are width, height and output path, matching the encoder's 64x48.
        Object rec = type.getConstructor(int.class, int.class, String.class).newInstance(64, 48, mp4.getAbsolutePath());
        // With one color format on offer, the recorder must settle on that one.
        assertTrue((int) type.getMethod("getSupportColorFormat").invoke(rec) == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
        // One YUV420 frame is width × height × 3/2 = 64 × 48 × 1.5 = 4608 bytes, so three frames
        // take 13824 bytes in a single array.
        type.getMethod("onFrame", byte[].class).invoke(rec, (Object) new byte[64 * 48 * 3 / 2 * 3]); // three frames
        // Released before the size check, so the file is written out when measured.
        type.getMethod("release").invoke(rec);
        System.out.println("yuv.mp4 " + mp4.length());
        assertTrue(mp4.length() > 0);
    }
}
