package com.ralvodex.nads.model;

import com.fineboost.core.plugin.Condition;

/**
 * A control entry of the ad config: condition, value (and weight for "ad_weight").
 */
public class AdCondition extends Condition {
    public String value;
}
