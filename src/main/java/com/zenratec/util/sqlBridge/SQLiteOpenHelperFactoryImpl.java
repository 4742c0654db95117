package com.zenratec.util.sqlBridge;

import android.content.Context;

import com.zenratec.util.Log;
import com.zenratec.util.file.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open helpers of the app's databases; mSQLiteOpenHelper is the current one, which
 * the subclass selects.
 */
public class SQLiteOpenHelperFactoryImpl {

    private static final String TAG = "SQLiteOpenHelperFactory";

    private final Context mContext;
    private final SQLiteDaoFactory mSQLiteDaoFactory;
    private final List<SQLiteOpenHelperActionInterface> mSQLiteOpenHelpers = new ArrayList<>();

    protected SQLiteOpenHelperActionInterface mSQLiteOpenHelper;

    protected SQLiteOpenHelperFactoryImpl(Context context, SQLiteDaoFactory sqLiteDaoFactory) {
        mContext = context.getApplicationContext();
        mSQLiteDaoFactory = sqLiteDaoFactory;
    }

    /**
     * @return a new open helper for the database the option describes
     */
    public SQLiteOpenHelperActionInterface putSQLiteOpenHelper(SQLiteOpenHelperOptionInterface sqLiteOpenHelperOption) {
        final SQLiteOpenHelperActionInterface sqLiteOpenHelper = new SQLiteOpenHelperAction(mContext, sqLiteOpenHelperOption);
        mSQLiteOpenHelpers.add(sqLiteOpenHelper);
        return sqLiteOpenHelper;
    }

    public SQLiteDaoFactory getSQLiteDaoFactory() {
        return mSQLiteDaoFactory;
    }

    public SQLiteDao getSQLiteDao(int id) {
        return mSQLiteDaoFactory.getSQLiteDao(id);
    }

    /**
     * Opens every database, creating those that do not exist yet.
     *
     * @param originPath a folder of ready-made database files, copied in for the databases that
     *                   do not exist yet; may be null
     */
    public void openAllDb(String originPath) {
        for (SQLiteOpenHelperActionInterface sqLiteOpenHelper : mSQLiteOpenHelpers) {
            if (originPath != null && sqLiteOpenHelper instanceof SQLiteOpenHelperAction) {
                copyDatabaseIfMissing(new File(originPath,
                        ((SQLiteOpenHelperAction) sqLiteOpenHelper).getSQLiteOpenHelperOption().getDatabaseName()));
            }
            sqLiteOpenHelper.getWritableDatabase();
        }
    }

    private void copyDatabaseIfMissing(File origin) {
        final File database = mContext.getDatabasePath(origin.getName());
        if (database.exists() || !origin.exists()) {
            return;
        }
        database.getParentFile().mkdirs();
        try (InputStream input = new FileInputStream(origin); OutputStream output = new FileOutputStream(database)) {
            if (!FileUtils.contentFromInputStream(input, output, 8192)) {
                throw new IOException("incomplete copy");
            }
        } catch (IOException e) {
            Log.e(TAG, e, "impossible to copy the database ", origin);
            database.delete();
        }
    }

    /**
     * Closes every open database but the one given, which may be null.
     */
    public void closeDbAll(SQLiteOpenHelperActionInterface except) {
        for (SQLiteOpenHelperActionInterface sqLiteOpenHelper : mSQLiteOpenHelpers) {
            if (sqLiteOpenHelper != except) {
                sqLiteOpenHelper.close();
            }
        }
    }
}
