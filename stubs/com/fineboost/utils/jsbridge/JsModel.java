// Stand-in for com.fineboost.utils.jsbridge.JsModel (fineboost SDK): marks the page object a
// bridge call is made for; module methods may take it as a parameter.
package com.fineboost.utils.jsbridge;

public interface JsModel {
}
