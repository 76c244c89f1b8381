package com.ralvodex.adboost.model;

import java.io.Serializable;

/**
 * One image creative of an ad. imgurl is relative to Constant.currentDomain; imgtype is "p"
 * (portrait 480x854), "s" (square 500x500) or "l" (large 1024x500).
 */
public class SelfImageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String imgurl;
    public String imgtype;
}
