// Stand-in for com.fineboost.core.plugin.TaskActiveListener of the fineboost core SDK (not on any
// registry): receives the coins earned by finished offer tasks.
package com.fineboost.core.plugin;

import android.content.Context;

public interface TaskActiveListener {
    void onReward(Context context, int coins);
}
