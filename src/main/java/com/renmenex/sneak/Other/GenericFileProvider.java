/*
 * Subclass of the AndroidX FileProvider that adds no behavior of its own.
 */
package com.renmenex.sneak.Other;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
    public GenericFileProvider() {
        super();
    }
}
