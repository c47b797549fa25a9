/*
 * FileProvider subclass in the app package that adds no behaviour of its own.
 */
package com.zendano.XWar;

import androidx.core.content.FileProvider;

public class AppFileProvider extends FileProvider {
}
