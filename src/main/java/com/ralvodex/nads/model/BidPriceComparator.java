/*
 * Sorts bid responses by price, highest first.
 */
package com.ralvodex.nads.model;

import java.util.Comparator;

/**
 * Highest bid price first.
 */
public class BidPriceComparator implements Comparator<AdDataModel> {
    @Override
    public int compare(AdDataModel o1, AdDataModel o2) {
        // A model without a bid prices at 0, so it sorts after any positive bid.
        return Double.compare(o2.getPrice(), o1.getPrice());
    }
}
