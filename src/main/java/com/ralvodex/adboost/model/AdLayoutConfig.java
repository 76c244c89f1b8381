package com.ralvodex.adboost.model;

import java.util.List;

/**
 * Server layout choice for one ad kind. JSON: {"style": "b1", "items": [{"name": "p_i_1"}],
 * "closeDelay": ms, "closeMode": 0 random side, 1 left, 2 right}.
 */
public class AdLayoutConfig {

    private String style;
    private List<AdLayoutItem> items;
    public int closeDelay;
    public int closeMode;

    public String getStyle() {
        return style;
    }

    public List<AdLayoutItem> getItems() {
        return items;
    }

    public static class AdLayoutItem {
        public String name;
    }
}
