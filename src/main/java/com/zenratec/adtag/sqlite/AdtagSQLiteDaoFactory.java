/*
 * Maps a DAO id to a new instance of the matching DAO class, using the ID constant that each DAO
 * also returns from getDaoId.
 */
package com.zenratec.adtag.sqlite;

import com.zenratec.util.sqlBridge.SQLiteDao;
import com.zenratec.util.sqlBridge.SQLiteDaoFactory;

public class AdtagSQLiteDaoFactory extends SQLiteDaoFactory{

    @Override
    protected SQLiteDao generateSQLiteDao(int id) {
        switch (id) {
            case AdtagDaoPoi.ID:
                 return new AdtagDaoPoi();
            case AdtagDaoAccess.ID:
                return new AdtagDaoAccess();
            case AdtagDaoVersion.ID:
                return new AdtagDaoVersion();
            case AdtagDaoMultimedia.ID:
                return new AdtagDaoMultimedia();
            default:
                // Unknown ids produce null.
                return null;
        }
    }

}
