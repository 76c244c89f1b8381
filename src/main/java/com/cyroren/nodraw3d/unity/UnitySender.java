/*
 * Static helpers that send messages to the Unity object named in UnityConstants.targetObjectName,
 * packing numeric arguments into a string joined with "#".
 */
package com.cyroren.nodraw3d.unity;

import android.util.Log;

import com.cyroren.nodraw3d.core.App;
import com.unity3d.player.UnityPlayer;

public final class UnitySender {

    public static void sendDefaultReward() {
        // Sends quantity 1 and type 5, which arrive as the string "1#5".
        sendReward(1, 5);
    }

    private static void sendReward(int quantity, int type){
        UnityPlayer.UnitySendMessage(UnityConstants.targetObjectName, "Reward", quantity + "#" + type);
        Log.d("UnitySendMessage", "REWARD IS CALL");
    }

    /**
     * Sends "key#imageIndex", for example "3#7", then sets App.gameStarted.
     */
    public static void sendStartGame(int key, int imageIndex){
        UnityPlayer.UnitySendMessage(UnityConstants.targetObjectName, "StartGame", key + "#" + imageIndex);
        App.requireInstance().setGameStarted(true);
    }

    public static void sendSubVip() {
        try {
            // Only this send catches exceptions; sendReward and sendStartGame let them propagate.
            UnityPlayer.UnitySendMessage(UnityConstants.targetObjectName, "SubVIP", "OK");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
