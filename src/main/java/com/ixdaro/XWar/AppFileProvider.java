/*
 * Empty subclass of AndroidX FileProvider; Keep stops shrinkers removing it.
 */
package com.ixdaro.XWar;

import androidx.annotation.Keep;
import androidx.core.content.FileProvider;

@Keep
public class AppFileProvider extends FileProvider
{
};
