package com.ralvodex.nads.model;

import com.fineboost.core.plugin.Condition;

/**
 * A "frequency" entry: value "start:S,len:L" and the gap in seconds after a show.
 */
public class FrequencyCondition extends Condition {
    public String value;
    public int ad_gap;
}
