package com.ralvodex.ads.common;

import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Views and layout params of a native banner; applyLayout sizes them for the screen.
 */
public class AdViewHolder {
    public ViewGroup.LayoutParams iconParams;
    public ViewGroup.LayoutParams containerParams;
    public TextView titleView;
    public TextView descView;

    /** A 50dp high, full-width banner (90dp on wide screens) with a square icon of the banner's height less 8dp. */
    public static void applyLayout(AdViewHolder holder) {
        int heightDp = AdSize.sizeUnit == AdSize.SizeUnit.ADSIZE_UNIT_728 ? 90 : 50;
        int height = (int) (heightDp * AdSize.density);
        int icon = (int) ((heightDp - 8) * AdSize.density);
        if (holder.iconParams == null) {
            holder.iconParams = new ViewGroup.LayoutParams(icon, icon);
        } else {
            holder.iconParams.width = icon;
            holder.iconParams.height = icon;
        }
        holder.containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        if (holder.titleView != null) {
            holder.titleView.setMaxLines(1);
        }
        if (holder.descView != null) {
            holder.descView.setMaxLines(heightDp > 50 ? 2 : 1);
        }
    }
}
