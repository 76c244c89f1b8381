/*
 * Orders ad sources by rank, highest first.
 */
package com.ralvodex.nads.model;

import java.util.Comparator;

/**
 * Highest rank first: current_priority * 10000 + score.
 */
public class AdsDataComparator implements Comparator<AdsData> {
    @Override
    public int compare(AdsData o1, AdsData o2) {
        // Example: priority 2 with score 5 gives 20005, which ranks ahead of priority 1 with score
        // 900 at 10900.
        double d1 = o1.current_priority * 10000 + o1.score;
        double d2 = o2.current_priority * 10000 + o2.score;
        return Double.compare(d2, d1);
    }
}
