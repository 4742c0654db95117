/*
 * Reads, writes, copies, zips and unzips files through a shared ManageCipher, and maps each
 * Storage kind to a directory. The first initInstance call builds the single instance and fixes
 * its context and buffer size; later calls return it unchanged, and getInstance returns null until
 * then. copyFile, readFile, saveFile, copyRawToFile and the unzip methods go through openFileInput
 * and openFileOutput. Unless encryption is bypassed, these two use the encrypted form of the file
 * name in the same folder and wrap the stream in a cipher stream. copyFile and the unzip methods
 * log failures, while zip, readFile, saveFile and copyRawToFile let exceptions through.
 */
package com.zenratec.util.file;

import android.content.Context;
import android.os.Environment;

import com.zenratec.util.Cancelable;
import com.zenratec.util.IOUtilities;
import com.zenratec.util.Log;
import com.zenratec.util.cipher.ManageCipher;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Allows managing all types of file access and file manipulation
 *
 */
public class FileManager {

	// ================================================================================
	// Constants
	// ================================================================================
	
	private final static String TAG = "FileManager";
	
	// ================================================================================
	// Attributes
	// ================================================================================
	
	private static FileManager INSTANCE;
	
	private final ManageCipher managerCipher = ManageCipher.getInstance();
	private final Context mContext	;
	/**
	 * Size of every buffered stream and copy buffer made here; it must be above 0, since
	 * BufferedInputStream and BufferedOutputStream reject a size of 0 or less.
	 */
	private final int bufferSize;
	/**
	 * The package's cache folder on external storage: for package a.b it is Android/data/a.b/cache
	 * under the external root; getDirectory creates it when needed.
	 */
	private final File externalDirectory;
	
	// ================================================================================
	// Singleton
	// ================================================================================

	private FileManager(Context context, int bufferSize)
	{
		mContext = context.getApplicationContext();
		this.bufferSize = bufferSize;
		this.externalDirectory = new File(Environment.getExternalStorageDirectory(),"Android/data/"+context.getPackageName()+"/cache");
	}
	
	public static FileManager getInstance() {
		return INSTANCE;
	}
	
	public static FileManager initInstance(Context context, int bufferSize) {
		if (INSTANCE == null)
			INSTANCE = new FileManager(context, bufferSize);
		
		return INSTANCE;
	}

	// ================================================================================
	// Method
	// ================================================================================
	
	public InputStream openFileInput(File fileUri, int cipheMode) throws Exception{
		return openFileInput(fileUri, cipheMode, false);
	}
	
	public InputStream openFileInput(File fileUri, int cipheMode, boolean bypassEncryption) throws Exception{
		// Example: with encryption, reading dir/a.txt opens dir/<encryptFileName("a.txt")> and
		// deciphers it; with bypassEncryption it opens dir/a.txt as plain bytes.
		String filename = (bypassEncryption ? fileUri.getName() : managerCipher.encryptFileName(fileUri.getName()));
		File file = new File(fileUri.getParentFile(), filename);
		InputStream fis = new BufferedInputStream(new FileInputStream(file), bufferSize);
		if (!bypassEncryption){
			fis = managerCipher.getInputStream(cipheMode, fis, 0, "nomEnDur");
		}
		return fis;
	}
	
	public InputStream openInputStream(int resId){
		return new BufferedInputStream(mContext.getResources().openRawResource(resId), bufferSize);
	}
	
	/**
	 * Opens the file with cipher mode 2, passing hookActionRead as bypassEncryption, and closes it
	 * without reading a byte. The only result is an exception when the open fails.
	 */
	public void readFile(File contentFile, Cancelable cancelable, boolean hookActionRead) throws Exception
	{
		InputStream stream = null;
		try
		{
			stream = openFileInput(contentFile, 2, hookActionRead);
		}
		finally
		{
			IOUtilities.closeStream(stream);
		}
	}
	
	public boolean copyFile(File toFile, File dest, int cipheMode, boolean bypassEncryption) {
		// dest must have a parent folder, and only that last level is created (mkdir, not mkdirs).
		dest.getParentFile().mkdir();
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try
		{
			// The source is opened first, so a missing source fails before an existing destination
			// is deleted.
			inputStream = openFileInput(toFile, cipheMode, bypassEncryption);
			
			if (dest.exists())
			{
				dest.delete();
			}
			// A directory that could not be deleted, for example a non-empty one, still exists
			// here; then nothing is written and true is still returned.
			if (dest.isDirectory())
			{
				dest.mkdirs();
			}
			else
			{		
				// The same cipher mode and bypass flag apply on both sides, so an encrypted source
				// yields an encrypted copy under the encrypted form of dest's name.
				outputStream = openFileOutput(dest, cipheMode, bypassEncryption);
				FileUtils.contentFromInputStream(inputStream,outputStream, bufferSize);
				outputStream.flush();
				outputStream.close();
			}
			inputStream.close();
			return true;
		}
		catch (Exception e)
		{
			Log.e(TAG, e, "unable to copy file");
			return false;
		}
		finally
		{
			// Repeated in finally so both streams are also released when an exception skips the
			// closes above.
			IOUtilities.closeStream(outputStream);
			IOUtilities.closeStream(inputStream);
		}
	}

	public void unzipFromAssets(String srcLocalPathInAssets, File dest, int cipherMode, boolean bypassEncryption,
			ZipFileTracking zipTracker)
	{
		InputStream stream;
		try
		{
			stream = mContext.getAssets().open(srcLocalPathInAssets);
			// unzip closes this stream through its ZipInputStream; an IOException while opening
			// the asset is only logged.
			unzip(stream, dest, cipherMode, bypassEncryption, zipTracker);
		}
		catch (IOException e)
		{
			Log.e(TAG, e, "unable to open inputStream from asset resource");
		}
	}
	
	public void unzipFromRaw(int smallRawId, File dest, int cipherMode, boolean bypassEncryption,
							  ZipFileTracking zipTracker)
	{
		// There is no try here, so an unknown raw id throws Resources.NotFoundException to the
		// caller.
		InputStream stream = mContext.getResources().openRawResource(smallRawId);
		unzip(stream, dest, cipherMode, bypassEncryption, zipTracker);
	}
	
	public void unzipOneFileFromAssets(String srcLocalPathInAssets, File dest, int cipherMode, boolean bypassEncryption,
			ZipFileTracking zipTracker)
	{
		InputStream stream;
		try
		{
			stream = mContext.getAssets().open(srcLocalPathInAssets);
			unzipOneFile(stream, dest, cipherMode, bypassEncryption, zipTracker);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			Log.e(TAG, "unable to open inputStream from asset resource");
		}
	}
	
	/**
	 * Expects a gzip stream, which holds one compressed file rather than an archive of entries,
	 * and writes its content out as dest.
	 */
	private void unzipOneFile(InputStream fis, File dest, int cipherMode, boolean bypassEncryption,
			ZipFileTracking zipTracker) {
		InputStream zis = null;
		Log.d("FileManager", "entered in unzipOneFile method");
		try {
			// The GZIPInputStream constructor reads the header, so a stream that is not gzip
			// throws here and lands in the outer catch, which only prints it.
			zis = new GZIPInputStream(fis);		  
			OutputStream fos = null;
			Log.d(TAG,
					"entering method unzipping file with encrypt");
			// Write errors are logged and end the method before the tracker below is notified.
			try {
				fos  = openFileOutput(dest, cipherMode, bypassEncryption);
				FileUtils.contentFromInputStream(zis, fos, bufferSize);
			}
			catch (Exception e) {
				Log.e(TAG, e, "Problem to write unzip file ");
				IOUtilities.closeStream(zis);
				return;
			}
			finally {
				IOUtilities.flushStream(fos);
				IOUtilities.closeStream(fos);
			}

			IOUtilities.closeStream(zis);

			if (zipTracker!=null)
			{
				zipTracker.onUnzipFile(dest);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void unzip(InputStream fis, File dest, int cipherMode, boolean bypassEncryption,
			ZipFileTracking zipTracker) {
		ZipInputStream zis = new ZipInputStream(fis);
		ZipEntry zEntry;

		Log.d("UNZIP FILE",
				"entering method unzipping file with encrypt");
		try {
			// Entries are extracted in order; an IOException while reading them ends the whole
			// loop, is logged, and zis is closed in finally.
			while ((zEntry = zis.getNextEntry()) != null) {
					
		        Log.d(TAG, "Extracting: ", zEntry.getName(), "...");
		    	// Entry names are used as paths relative to dest; parent directories are created
		    	// as needed.
		    	File unZipFileOutput = new File(dest, zEntry.getName());
		      	
		      	if (zEntry.isDirectory())
		      		unZipFileOutput.mkdirs();
		      	else {
		      		OutputStream fos = null;
		      		try {
		      			unZipFileOutput.getParentFile().mkdirs();
		      			fos  = openFileOutput(unZipFileOutput, cipherMode, bypassEncryption);
		      			// Reads only to the end of the current entry, where ZipInputStream reports
		      			// end of stream; zis stays open for the next entry while fos is closed in
		      			// finally.
		      			FileUtils.contentFromInputStream(zis, fos, bufferSize);
		      		}
		      		catch (Exception e) {
		      			Log.e(TAG, e, "Problem to write unzip file ");
		      			// A failed entry skips the tracker, and extraction goes on with the next
		      			// entry.
		      			continue;
		      		}
		      		finally {
		      			IOUtilities.flushStream(fos);
		      			IOUtilities.closeStream(fos);
		      		}
			      	
			      	if (zipTracker!=null)
			    	{
			      		zipTracker.onUnzipFile(unZipFileOutput);
			    	}
		      	}
		      	zis.closeEntry();
		    
		    }
		}
		catch (IOException e) {
			Log.e(TAG, e, "Problem to unzip ");
		}
		finally {
		    IOUtilities.closeStream(zis);
		}
	}
	
	public void zip(File fileFrom, File fileTo, int cipherMode, ZipFileTracking zipTracker) throws IOException
	{
		zip(new File[]{fileFrom}, fileTo, cipherMode, zipTracker);
	}

	public void zip(File[] _files, File fileTo, int cipherMode, ZipFileTracking zipTracker) throws IOException {
	    BufferedInputStream origin = null;
	    ZipOutputStream out = null;
	    try  {
	      FileOutputStream dest = new FileOutputStream(fileTo);
	      out = new ZipOutputStream(new BufferedOutputStream(
	                                                                         dest));
	      byte data[] = new byte[bufferSize]; 

	      for(int i = 0; i < _files.length; i++) {
	        Log.d("Compress", "Adding: ", _files[i].getName());
	        FileInputStream fi = new FileInputStream(_files[i]);
	        origin = new BufferedInputStream(fi, bufferSize);

	        // Each file becomes a top-level entry named by the text after the last "/" of its
	        // absolute path; for example, /data/x/report.txt gives report.txt. Two files with the
	        // same name make ZipOutputStream throw on the duplicate entry.
	        ZipEntry entry = new ZipEntry(_files[i].getAbsolutePath().substring(_files[i].getAbsolutePath().lastIndexOf("/") + 1));
	        out.putNextEntry(entry);
	        int count;

	        while ((count = origin.read(data, 0, bufferSize)) != -1) {
	          out.write(data, 0, count);
	        }
	        origin.close();
	      }

	      // Closing writes the end of the archive; the finally block closes again so the streams
	      // are released on the failure path.
	      out.close();
	    } catch(Exception e) {
	    	// Printed, then thrown on, so the caller does not take a partial archive as made.
	    	e.printStackTrace();
	    	throw e;
	    } finally {
	    	IOUtilities.closeStream(origin);
	    	IOUtilities.closeStream(out);
	    }
	  }
	
	public OutputStream openFileOutput(File fileUri, int cipheMode) throws Exception{
		return openFileOutput(fileUri, cipheMode, false);
	}
	
	/**
	 * Mirrors openFileInput: unless bypassEncryption is set, the file written is the sibling with
	 * the encrypted name. FileOutputStream truncates any existing file there.
	 */
	public OutputStream openFileOutput(File fileUri, int cipheMode, boolean bypassEncryption) throws Exception{
		String filename = (bypassEncryption ? fileUri.getName() : managerCipher.encryptFileName(fileUri.getName()));
		File fileEncrypt = new File(fileUri.getParentFile(), filename);
		OutputStream fos = new BufferedOutputStream(new FileOutputStream(fileEncrypt), bufferSize);
		if (!bypassEncryption){
			fos = managerCipher.getOutputStream(cipheMode, fos, 0, "nomEnDur");
		}
		return fos;
	}
	
	public boolean saveFile(File fileUri, Object content, boolean bypassEncryption) throws Exception
	{
		OutputStream stream = null;
		try
		{
			// Writes use cipher mode 1, as copyRawToFile does. Errors opening the file propagate,
			// while write errors come back as false from FileUtils.save.
			stream = openFileOutput(fileUri, 1, bypassEncryption);
			return FileUtils.save(stream, content);
		}
		finally
		{
			IOUtilities.flushStream(stream);
			IOUtilities.closeStream(stream);
		}
	}
	
	public boolean copyRawToFile(int rawId, File file, boolean bypassEncryption) throws Exception
	{
		// The raw resource is read as plain bytes; only the output goes through the cipher layer,
		// unless that is bypassed.
		InputStream input = openInputStream(rawId);
		OutputStream output = null;
		try
		{
			// If this open throws, finally still closes the input opened above.
			output = openFileOutput(file, 1, bypassEncryption);
			return FileUtils.contentFromInputStream(input, output, bufferSize);
		}
		finally
		{
			IOUtilities.closeStream(input);
			IOUtilities.closeStream(output);
			IOUtilities.flushStream(output);
		}
	}
	
	public File getFile(FileUtils.Storage storage, String fileName) {
	    return new File(getDirectory(storage), fileName);
	}
	
	public File getDirectory(FileUtils.Storage storage) {
		switch (storage)
		{
			case APPLICATION_INTERNAL :
				return mContext.getFilesDir();
				
			case APPLICATION_CACHE :
				return mContext.getCacheDir();
				
			case APPLICATION_INTERNAL_IF_EXTERNAL_NOT_AVAILABLE :
			
			// The external cache folder is used only when external storage is mounted read-write;
			// read-only or missing media fall back to internal files.
			if (FileUtils.isExternalStorageAvailabble() == FileUtils.ExternalStorage.read_write)
			{
				if (!externalDirectory.exists())
				{
					externalDirectory.mkdirs();
				}
				return externalDirectory;
			}
			else	return mContext.getFilesDir();
				
			case SD_CARD :
				return Environment.getExternalStorageDirectory();
				
			// APPLICATION_EXTERNAL and APPLICATION_ASSETS both land here and get the package's
			// external cache folder, which is created if missing.
			default :
				if (!externalDirectory.exists())
				{
					externalDirectory.mkdirs();
				}
				return externalDirectory;
				
		}
	}
}
