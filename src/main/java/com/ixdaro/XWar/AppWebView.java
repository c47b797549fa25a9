/*
 * Empty subclass of NativeWebView; Keep stops shrinkers removing the class.
 */
package com.ixdaro.XWar;

import androidx.annotation.Keep;

import com.ixdaro.NativeWebView;

@Keep
public class AppWebView extends NativeWebView
{
}
