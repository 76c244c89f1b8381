package com.ralvodex.adboost.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WebView playing one YouTube video through the embedded iframe player. The page reports the
 * player's states and the moment playback reaches its end back to the listener (on a background
 * thread).
 */
public class YoutubePlayerView extends WebView {

    /** YouTube player states. */
    public enum STATE {
        UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, CUED, UNKNOWN
    }

    public interface YoutubePlayerListener {
        /** Playback reached the end of the video (before the player stops). */
        void onPlayEnd();

        void onStateChanged(STATE state);
    }

    private static final Pattern VIDEO_ID = Pattern.compile(
            "(?:youtu\\.be/|[?&]v=|/embed/|/shorts/)([A-Za-z0-9_-]{11})");

    private YoutubePlayerListener listener;

    public YoutubePlayerView(Context context) {
        super(context);
    }

    public YoutubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Embed URL for a video link or bare video id. */
    public static String buildVideoUrl(String video) {
        String id = video == null ? "" : video.trim();
        Matcher m = VIDEO_ID.matcher(id);
        if (m.find()) {
            id = m.group(1);
        }
        return "https://www.youtube.com/embed/" + id
                + "?enablejsapi=1&autoplay=1&playsinline=1&controls=0&rel=0&modestbranding=1";
    }

    /** Loads the player page for an embed URL; extraHeaders is not used by the embedded player. */
    public void loadVideo(String url, YoutubePlayerListener listener, Map<String, String> extraHeaders) {
        this.listener = listener;
        addJavascriptInterface(new Bridge(), "YoutubeBridge");
        String html = "<!DOCTYPE html><html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<style>html,body{margin:0;height:100%;background:#000;overflow:hidden}"
                + "iframe{border:0;width:100%;height:100%}</style></head><body>"
                + "<iframe id=\"player\" allow=\"autoplay\" src=\"" + url.replace("\"", "&quot;") + "\"></iframe>"
                + "<script>var player,ended=false;"
                + "function onYouTubeIframeAPIReady(){player=new YT.Player('player',{events:{"
                + "'onReady':function(e){e.target.mute();e.target.playVideo();},"
                + "'onStateChange':function(e){YoutubeBridge.onState(e.data);}}});"
                + "setInterval(function(){if(!player||!player.getDuration)return;"
                + "var d=player.getDuration(),t=player.getCurrentTime();"
                + "if(d>0&&t>=d-0.5){if(!ended){ended=true;YoutubeBridge.onEnd();}}else{ended=false;}},250);}"
                + "function ytPlay(){if(!player)return;if(ended||player.getPlayerState()==0){player.seekTo(0,true);}"
                + "player.playVideo();}"
                + "function ytStop(){if(player)player.stopVideo();}"
                + "</script><script src=\"https://www.youtube.com/iframe_api\"></script>"
                + "</body></html>";
        loadDataWithBaseURL("https://www.youtube.com", html, "text/html", "utf-8", null);
    }

    /** Plays on, or from the start once the end was reached. */
    public void play() {
        evaluateJavascript("ytPlay();", null);
    }

    public void stop() {
        evaluateJavascript("ytStop();", null);
    }

    /** Drops the player; the view cannot be used afterwards. */
    public void release() {
        listener = null;
        removeJavascriptInterface("YoutubeBridge");
        loadUrl("about:blank");
        destroy();
    }

    private class Bridge {
        @JavascriptInterface
        public void onState(int state) {
            YoutubePlayerListener l = listener;
            if (l == null) {
                return;
            }
            STATE s;
            switch (state) {
                case -1: s = STATE.UNSTARTED; break;
                case 0: s = STATE.ENDED; break;
                case 1: s = STATE.PLAYING; break;
                case 2: s = STATE.PAUSED; break;
                case 3: s = STATE.BUFFERING; break;
                case 5: s = STATE.CUED; break;
                default: s = STATE.UNKNOWN; break;
            }
            l.onStateChanged(s);
        }

        @JavascriptInterface
        public void onEnd() {
            YoutubePlayerListener l = listener;
            if (l != null) {
                l.onPlayEnd();
            }
        }
    }
}
