package com.zenratec.connectplace.common.utils.file;

import android.content.Context;

import com.zenratec.connectplace.common.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    private static String FOLDER = "connectPlace";
    public static final String TAG = "FileUtils";

    /**
     * Copies inputStream into outputStream through a buffer of sizeBuffer bytes. Returns false on
     * an IOException. Neither stream is flushed or closed here.
     */
    public static boolean saveContent(InputStream inputStream, OutputStream outputStream, int sizeBuffer) {
        byte[] buf = new byte[sizeBuffer];
        int len;
        try {
            // read returns -1 at end of stream. With sizeBuffer 0, read returns 0, so nothing is
            // copied and true is still returned.
            while ((len = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, len);
            }
        } catch (IOException e) {
            Logger.e(TAG, "error while saving content", e);
            return false;
        }
        return true;
    }

    /**
     * This method returns an InputStream that corresponds to the file name given in argument. <br/>
     * <em>Files must be stored in internal storage.</em>
     * @param context context in argument
     * @param fileName The complete file name without the directory, e.g. <code>mappingfile.xml</code>.
     * @return An input stream.
     * @throws java.io.IOException
     *             Thrown if the file cannot be found.
     */
    public static InputStream getInputStream(Context context, String fileName) throws IOException {
        // 32 * 1024 gives a 32 KiB read buffer. openFileInput throws FileNotFoundException when
        // the file does not exist.
        return new BufferedInputStream(context.openFileInput(fileName), 32 * 1024);
    }

    /**
     * This method returns an OutputStream that corresponds to the file name given in argument. <br/>
     * <em>Files must be stored in internal storage.</em>
     * @param context context in argument
     * @param fileName The complete file name without the directory, e.g. <code>mappingfile.xml</code>.
     * @return An output stream.
     * @throws IOException Thrown if the file cannot be written.
     */
    public static OutputStream getOutputStream(Context context, String fileName) throws IOException {
        // MODE_PRIVATE replaces any existing file of that name rather than appending to it.
        return new BufferedOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
    }
}
