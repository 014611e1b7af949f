// Stand-in for the Unity engine's player (the engine is not rebuilt): it only records and logs
// what the project's engine-side tasks hand to the native side.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    private static final String TAG = "UnityPlayer-stub";

    boolean inputCancelled;
    String inputString;
    boolean softInputClosed;

    /** A task that the player runs on its own thread. */
    abstract class c {
        c(byte unused) {
        }

        public abstract void a();
    }

    /** Marks the current soft input as cancelled. */
    static void access$3700(UnityPlayer player) {
        player.inputCancelled = true;
        Log.d(TAG, "input cancelled");
    }

    void nativeSetInputString(String text) {
        inputString = text;
        Log.d(TAG, "input string: " + text);
    }

    void nativeSoftInputClosed() {
        softInputClosed = true;
        Log.d(TAG, "soft input closed");
    }
}
