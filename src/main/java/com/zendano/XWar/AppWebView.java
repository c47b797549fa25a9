/*
 * The activity that NativeWebView.show starts when no "PkgID" asset text is set; it adds no
 * overrides.
 */
package com.zendano.XWar;

import com.ixdaro.NativeWebView;

public class AppWebView extends NativeWebView {
}
