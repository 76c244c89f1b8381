package com.ralvodex.nads.model;

/**
 * A priority value of an ad source and the condition under which it applies.
 */
public class Priority {
    public int value = 1;
    public String condition = "";
}
