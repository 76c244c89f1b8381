// Stand-in for com.fineboost.analytics.utils.YiException of the fineboost analytics SDK (not on
// any registry): a rejected analytics call.
package com.fineboost.analytics.utils;

public class YiException extends Exception {
    public YiException(String message) {
        super(message);
    }
}
