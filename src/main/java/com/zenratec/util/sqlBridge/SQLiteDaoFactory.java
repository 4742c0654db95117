package com.zenratec.util.sqlBridge;

import android.util.SparseArray;

/**
 * Creates each DAO once and points every DAO at the current database.
 */
public abstract class SQLiteDaoFactory {

    private final SparseArray<SQLiteDao> mDaos = new SparseArray<>();
    private SQLiteOpenHelperActionInterface mSQLiteOpenHelperAction;

    /**
     * @return a new DAO for the id, or null for an unknown id
     */
    protected abstract SQLiteDao generateSQLiteDao(int id);

    public synchronized SQLiteDao getSQLiteDao(int id) {
        SQLiteDao sqLiteDao = mDaos.get(id);
        if (sqLiteDao == null) {
            sqLiteDao = generateSQLiteDao(id);
            if (sqLiteDao != null) {
                sqLiteDao.setSQLiteOpenHelperAction(mSQLiteOpenHelperAction);
                mDaos.put(id, sqLiteDao);
            }
        }
        return sqLiteDao;
    }

    public synchronized void setSQLiteOpenHelperAction(SQLiteOpenHelperActionInterface sqLiteOpenHelperAction) {
        mSQLiteOpenHelperAction = sqLiteOpenHelperAction;
        for (int i = 0; i < mDaos.size(); i++) {
            mDaos.valueAt(i).setSQLiteOpenHelperAction(sqLiteOpenHelperAction);
        }
    }
}
