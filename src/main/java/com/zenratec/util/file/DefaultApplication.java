/*
 * Keeps the running Application as a static instance and opens, writes and deletes files by
 * Storage kind. Each method switches on the Storage value. APPLICATION_INTERNAL goes to the
 * Context's private file calls and APPLICATION_CACHE to the cache directory. Every other value,
 * APPLICATION_EXTERNAL and SD_CARD included, resolves against the root of external storage.
 */
package com.zenratec.util.file;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DefaultApplication extends Application
{
	/**
	 * Set in onCreate, so getInstance returns null until the application has been created.
	 */
	private static DefaultApplication INSTANCE;
	
	/** @return the singleton instance **/
	public static DefaultApplication getInstance() {
		return INSTANCE;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		INSTANCE = this;
	}
	
	public FileInputStream openFileInput(FileUtils.Storage storage, String fileName) throws IOException
	{
		 FileInputStream stream;
		 switch(storage)
		 {
		 	case APPLICATION_INTERNAL:
		 		// Context's own openFileInput(String) takes a bare file name; a name containing a
		 		// path separator is rejected with IllegalArgumentException.
		 		stream = openFileInput(fileName);
		 		break;
		 	case APPLICATION_CACHE:
		 		stream = new FileInputStream (new File(getCacheDir(),fileName));
		 		break;
		 	default:
		 		stream = new FileInputStream (new File(Environment.getExternalStorageDirectory(),fileName));
		        break;
		 }
		 return stream;
	}
	
	public FileOutputStream openFileOutput(FileUtils.Storage storage, String fileName, Object mode) throws IOException
	{
		 FileOutputStream stream;
		 switch(storage)
		 {
		 	case APPLICATION_INTERNAL:
		 		// An Integer mode is passed to Context.openFileOutput; otherwise 0
		 		// (Context.MODE_PRIVATE) is used, which overwrites an existing file.
		 		stream = openFileOutput(fileName, mode instanceof Integer ? (Integer) mode : 0);
		 		break;
		 	case APPLICATION_CACHE:
		 		stream = new FileOutputStream (new File(getCacheDir(),fileName));
		 		break;
		 	default:
		 		stream = new FileOutputStream (new File(Environment.getExternalStorageDirectory(),fileName));
		        break;
		 }
		 return stream;
	}
	
	public boolean deleteFile(FileUtils.Storage storage, String fileName) 
	{
		 switch(storage)
		 {
		 	case APPLICATION_INTERNAL:
		 		// Returns false when nothing was deleted, for example when the file does not
		 		// exist, as File.delete does in the other branches.
		 		return deleteFile(fileName);
		 	case APPLICATION_CACHE:
		 		return new File(getCacheDir(),fileName).delete();
		 	default:
		 		return new File(Environment.getExternalStorageDirectory(),fileName).delete();
		 }
	}
}
