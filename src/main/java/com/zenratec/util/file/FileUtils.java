/*
 * Shared file helpers: the Storage kinds used to pick a directory, an external storage check, a
 * time-based name, a stream-to-stream copy and a writer for bytes, text or bitmaps. The copy and
 * save helpers leave both streams open, so callers must flush and close them.
 */
package com.zenratec.util.file;

import android.graphics.Bitmap;
import android.os.Environment;

import com.zenratec.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Allow to handle file accesses
 */

public class FileUtils {

	// ///////////////////////////////////////////
	// //////////////// TAG
	// ///////////////////////////////////////////

	public static final String TAG = "FileUtils";

	/**
	 * A file with this name makes the Android media scanner skip the directory that holds it.
	 */
	public static final String FILE_NO_MEDIA = ".nomedia";

	// ///////////////////////////////////////////
	// //////////////// TypeDef
	// ///////////////////////////////////////////

	public enum Storage
	{
		APPLICATION_INTERNAL,
		APPLICATION_CACHE,
		APPLICATION_EXTERNAL,
		APPLICATION_ASSETS,
		APPLICATION_INTERNAL_IF_EXTERNAL_NOT_AVAILABLE,
		SD_CARD;
	}

	public enum Operation
	{
		reading,
		writing,
		deleting
	}

	public enum ExternalStorage
	{
		read,
		read_write,
		wrong;
	}

	public static ExternalStorage isExternalStorageAvailabble()
	{
		// Any state other than the two mounted ones, such as removed or shared, is reported as
		// wrong.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return ExternalStorage.read_write;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return ExternalStorage.read;
		} else {
			return ExternalStorage.wrong;
		}
	}

	// ///////////////////////////////////////////
	// //////////////// Getter & Setter
	// ///////////////////////////////////////////

	public static String getUnicFileName()
	{
		// The current time in milliseconds as decimal text, so two calls within the same
		// millisecond return the same name.
		return Long.toString(System.currentTimeMillis());
	}
	
	// ////////////////////////////////////////////////////////////////////////////
	// Method
	// ////////////////////////////////////////////////////////////////////////////
	public static boolean contentFromInputStream(final InputStream input, OutputStream output, final int bufferSize)
	{
		byte[] buffer = new byte[bufferSize];
		
		try
		{
			int length;
            // Copies until read returns -1; read gives 0 only for an empty buffer, so a bufferSize
            // of 0 copies nothing and still returns true.
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
			return true;
		}
		catch (IOException e)
		{
			Log.e(TAG, e, "contentFromInputStream : problem to copy content ");
			return false;
		}
	}

    public static boolean save(OutputStream fos, Object content)
    {
        try
        {
            // A byte[] is written as is and a String through getBytes() in the platform default
            // charset. A Bitmap is PNG-compressed and its result returned. Any other content, null
            // included, writes nothing and returns true.
            if (content instanceof byte[])
                fos.write((byte[]) content);
            else if (content instanceof String)
                fos.write(((String) content).getBytes());
            else if (content instanceof Bitmap)
                return ((Bitmap) content).compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, fos);

            return true;
        }
        catch (IOException e)
        {
            Log.e(TAG, e, "save - problem to write object : ");
            return false;
        }
    }
}
