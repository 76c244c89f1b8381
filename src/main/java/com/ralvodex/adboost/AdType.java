package com.ralvodex.adboost;

import android.content.Context;

/**
 * Size kind of a self banner: its height in dp (the icon takes that minus 20%), or NATIVE for the
 * native layout.
 */
public enum AdType {
    /** 320x50 banner */
    BANNER(50),
    /** 728x90 leaderboard */
    LEADERBOARD(90),
    NATIVE(250);

    private final int heightDp;

    AdType(int heightDp) {
        this.heightDp = heightDp;
    }

    /** Height in pixels. */
    public int getSize(Context context) {
        return (int) (heightDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
