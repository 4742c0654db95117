/*
 * Describes one file operation for AsyncTaskFile: the method, the source and destination files, a
 * cipher mode, a flag to bypass encryption and an optional unzip tracker. All of these are fixed
 * at construction. The one mutable field, mException, is filled in by DoActionFile when the
 * operation throws. operationSucceed reports whether it is still null.
 */
package com.zenratec.util.file;

import com.zenratec.util.asyncTask.AsyncParameter;

import java.io.File;

/**
 * Describes a file operation to run in an {@link AsyncTaskFile}
 */

public class FileParameter extends AsyncParameter
{

    // ================================================================================
    // Attributes
    // ================================================================================
    private final FileLoaderMethods mMethod;
    /**
     * The single file zipped by ZIP, or the file copied by COPY, in DoActionFile.
     */
    private final File mFileFrom;
    private final File mFileDest;
    private final int mCipherMode;
    /**
     * DoActionFile passes this to copyFile as bypassEncryption.
     */
    private final boolean mForceToUncipher;
    private final ZipFileTracking mZipTracker;
    public Exception mException;


    public FileLoaderMethods getMethod()
    {
        return mMethod;
    }

    public File getFileFrom()
    {
        return mFileFrom;
    }

    public File getFileDest()
    {
        return mFileDest;
    }

    public int getCipherMode()
    {
        return mCipherMode;
    }

    public boolean getForceToUncipher()
    {
        return mForceToUncipher;
    }

    public ZipFileTracking getZipTracker()
    {
        return mZipTracker;
    }

    public FileParameter(File from, File dest, int cipherMode, boolean forceToUncipher, FileLoaderMethods _method, ZipFileTracking zipTracker)
    {
        // Passes 0 for both action counts to AsyncParameter.
        this(from, dest, cipherMode, forceToUncipher, _method, zipTracker, 0, 0);
    }


    public FileParameter(File from, File dest, int cipherMode, boolean forceToUncipher, FileLoaderMethods _method, ZipFileTracking zipTracker, int aNumberOfActionsExpected, int aNumberOfActionsDone)
    {
        super(aNumberOfActionsExpected, aNumberOfActionsDone);
        this.mMethod = _method;
        this.mFileFrom = from;
        this.mFileDest = dest;
        this.mCipherMode = cipherMode;
        this.mForceToUncipher = forceToUncipher;
        this.mZipTracker = zipTracker;
    }

    public enum FileLoaderMethods
    {
        ZIP,
        /**
         * DoActionFile acts on ZIP and COPY; an UNZIP parameter goes through its default branch.
         */
        UNZIP,
        COPY
    }

    public boolean operationSucceed()
    {
        return mException == null;
    }
}
