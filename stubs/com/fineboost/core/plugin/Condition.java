// Stand-in for com.fineboost.core.plugin.Condition of the fineboost core SDK (not on any registry):
// a condition expression with its priority (and weight).
package com.fineboost.core.plugin;

public class Condition {
    public String expression = "";
    public String weight;
    public int priority;
}
