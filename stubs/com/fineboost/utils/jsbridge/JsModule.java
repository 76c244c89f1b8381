// Stand-in for com.fineboost.utils.jsbridge.JsModule (fineboost SDK): a group of native methods
// that pages call through JSBridge. Every public method declared by the module class is exported.
package com.fineboost.utils.jsbridge;

public interface JsModule {

    /** Name the page uses to reach this module, e.g. window.MoreBridge.more.method(args). */
    String getModuleName();
}
