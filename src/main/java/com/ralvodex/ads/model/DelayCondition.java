package com.ralvodex.ads.model;

import com.fineboost.core.plugin.Condition;

/**
 * One entry of the "delay_ctrl" values: a condition and its priority.
 */
public class DelayCondition extends Condition {
}
