package com.ralvodex.nads.model;

import com.fineboost.core.plugin.Condition;

/**
 * A daily impression cap with the condition under which it applies.
 */
public class AdMaxImpressions extends Condition {
    public int max_impressions = 1000;
    public int had_impressions;
}
