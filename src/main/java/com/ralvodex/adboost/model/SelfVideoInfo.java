package com.ralvodex.adboost.model;

import java.io.Serializable;

/**
 * One video creative of an ad: a YouTube video id or link.
 */
public class SelfVideoInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String videourl;
}
