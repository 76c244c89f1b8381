// Stand-in for com.fineboost.core.plugin.MarketInfo of the fineboost core SDK (not on any registry):
// an app store entry (package, market uri, web url).
package com.fineboost.core.plugin;

import java.io.Serializable;

public class MarketInfo implements Serializable {
    public String pkgname;
    public String uri;
    public String weburl;
}
