/*
 * A FileFilter that accepts every path, directories included.
 */
package com.owen.im.internal.cache.file;

import java.io.File;
import java.io.FileFilter;

class AcceptAllFileFilter implements FileFilter {
    @Override
    public boolean accept(File pathname) {
        return true;
    }
}
