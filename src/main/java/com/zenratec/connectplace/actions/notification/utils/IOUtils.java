package com.zenratec.connectplace.actions.notification.utils;

import com.zenratec.connectplace.common.utils.file.IOUtilities;

/**
 * The quiet close and flush of {@link IOUtilities}, under the name this package uses.
 */
public class IOUtils extends IOUtilities {
}
