// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer): no engine, a plain view that records calls.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /** The activity hosting the player; set by the app. */
    public static Activity currentActivity;

    /** One message sent to the (absent) Unity scene. */
    public static final class Message {
        public final String target;
        public final String method;
        public final String arg;

        Message(String target, String method, String arg) {
            this.target = target;
            this.method = method;
            this.arg = arg;
        }

        @Override
        public String toString() {
            return target + "." + method + "(" + arg + ")";
        }
    }

    private static final List<Message> SENT = Collections.synchronizedList(new ArrayList<>());

    private boolean paused = true;
    private boolean quitted;

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }

    /** Records the message; there is no scene to deliver it to. */
    public static void UnitySendMessage(String target, String method, String arg) {
        SENT.add(new Message(target, method, arg));
    }

    /** Messages sent so far, oldest first (a copy). */
    public static List<Message> getSentMessages() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }

    public static void clearSentMessages() {
        SENT.clear();
    }

    /** Key events are taken while the player runs. */
    public boolean injectEvent(KeyEvent event) {
        return !quitted && !paused;
    }

    /** Motion events are taken while the player runs. */
    public boolean injectEvent(MotionEvent event) {
        return !quitted && !paused;
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void lowMemory() {
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void start() {
    }

    public void stop() {
    }

    public void quit() {
        quitted = true;
        paused = true;
        kill();
    }

    /** The engine would end the process here; the stand-in does nothing. */
    protected void kill() {
    }
}
