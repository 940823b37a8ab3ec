/*
 * An empty FileProvider subclass; all its behavior comes from androidx FileProvider.
 */
package com.jalrolix.keeng.util;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
