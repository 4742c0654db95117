package com.zenratec.util.file;

import java.io.File;

/**
 * Told of each file an unzip writes.
 */
public interface ZipFileTracking {
    void onUnzipFile(File file);
}
