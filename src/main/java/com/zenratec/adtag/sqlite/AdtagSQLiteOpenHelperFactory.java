/*
 * Keeps one database helper per company key and points the shared DAO factory at the helper of the
 * current company. The instance is held in a static field, and initInstance must run before
 * getInstance. changeCompanyKey closes all open databases and switches helpers, and openAllDb does
 * nothing until both a company key and a POI table creator are set. Each database is described by
 * an AdtagSQLiteOpenHelperOption, or by a subclass named through setClassForOpentHelperOption.
 */
package com.zenratec.adtag.sqlite;

import android.content.Context;
import android.text.TextUtils;

import com.zenratec.adtag.model.AdtagPoiTableCreator;
import com.zenratec.util.Log;
import com.zenratec.util.sqlBridge.SQLiteDaoFactory;
import com.zenratec.util.sqlBridge.SQLiteOpenHelperAction;
import com.zenratec.util.sqlBridge.SQLiteOpenHelperActionInterface;
import com.zenratec.util.sqlBridge.SQLiteOpenHelperFactoryImpl;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class AdtagSQLiteOpenHelperFactory extends SQLiteOpenHelperFactoryImpl {
    private static final String TAG = "AdtagSQLiteOpenHelperFactory";

    private static AdtagSQLiteOpenHelperFactory INSTANCE;

    protected String companyKey;

    protected AdtagPoiTableCreator mAdtagPoiTableCreator;

    private String classForOpenHelperOption;

    protected AdtagSQLiteOpenHelperFactory(Context context, SQLiteDaoFactory sqLiteDaoFactory) {
        super(context, sqLiteDaoFactory);
    }

    /**
     * Only the first call creates the instance; later calls return it and ignore their arguments.
     */
    public static AdtagSQLiteOpenHelperFactory initInstance(Context context, SQLiteDaoFactory sqLiteDaoFactory) {
        if(INSTANCE == null) {
            INSTANCE = new AdtagSQLiteOpenHelperFactory(context, sqLiteDaoFactory);
        }
        return INSTANCE;
    }

    public static AdtagSQLiteOpenHelperFactory getInstance() {
        if(INSTANCE == null) {
            throw new IllegalStateException("This class must be initiated into the application class before");
        }
        return INSTANCE;
    }

    /**
     * Helpers cached by company key, so switching back to a company reuses its helper instead of
     * creating another.
     */
    private final HashMap<String, SQLiteOpenHelperActionInterface> mMap = new HashMap<String, SQLiteOpenHelperActionInterface>(3);


    /**
     * Takes the fully qualified name of an AdtagSQLiteOpenHelperOption subclass. It only affects
     * helpers created after this call, not those already cached.
     */
    public void setClassForOpentHelperOption(String classSQLiteOpenHelperOption) {
        classForOpenHelperOption = classSQLiteOpenHelperOption;
    }

    /**
     * Give a instance of {@link AdtagPoiTableCreator} to make generic the table of POIs
     * @param adtagPoiTableCreator the instance of the {@link AdtagPoiTableCreator}
     */
    public void setAdtagPoiTableCreator(AdtagPoiTableCreator adtagPoiTableCreator) {
        mAdtagPoiTableCreator = adtagPoiTableCreator;
        // Also updates the option behind the current helper, which must be a
        // SQLiteOpenHelperAction whose option is an AdtagSQLiteOpenHelperOption. Helpers cached
        // for other companies keep the creator they were built with.
        if(mSQLiteOpenHelper != null) {
            ((AdtagSQLiteOpenHelperOption) ((SQLiteOpenHelperAction) mSQLiteOpenHelper).getSQLiteOpenHelperOption().getSQLiteOpenHelperOption()).setAdtagPoiTableCreator(adtagPoiTableCreator);
        }
    }

    /**
     * Return the instance of the {@link AdtagPoiTableCreator}
     * @return the instance of the {@link AdtagPoiTableCreator}
     */
    public AdtagPoiTableCreator getAdtagPoiTableCreator() {
        return mAdtagPoiTableCreator;
    }

    /**
     * key must not be null. Passing the current key does nothing; a new key closes every database
     * first, then selects or creates the helper for that key.
     */
    public void changeCompanyKey(String key) {
        if(!key.equals(companyKey)) {
            companyKey = key;

            closeDbAll(null);

            getSQLiteOpenHelper(key);
        }
    }

    @Override
    public void openAllDb(String originPath) {
        // The POI table is created from the creator and the database is named from the company
        // key, so opening waits for both.
        if (TextUtils.isEmpty(companyKey) || mAdtagPoiTableCreator == null) {
            return;
        }
        super.openAllDb(originPath);
    }

    /**
     * Each call, cached or not, replaces the current helper and rebinds the DAO factory to it, so
     * the factory works against this company's helper.
     */
    public SQLiteOpenHelperActionInterface getSQLiteOpenHelper(String company) {
        mSQLiteOpenHelper = mMap.get(company);
        if(mSQLiteOpenHelper == null) {
            mSQLiteOpenHelper = putSQLiteOpenHelper(initAdtagSQLiteOption(company, mAdtagPoiTableCreator));
            mMap.put(company, mSQLiteOpenHelper);
        }
        getSQLiteDaoFactory().setSQLiteOpenHelperAction(mSQLiteOpenHelper);
        return mSQLiteOpenHelper;
    }

    /**
     * With no class name set, a plain AdtagSQLiteOpenHelperOption is used. Otherwise the class is
     * loaded by name and its public (String, AdtagPoiTableCreator) constructor is called. Each
     * caught reflection failure is logged and ends in IllegalAccessError, while a class that is
     * not an AdtagSQLiteOpenHelperOption raises a ClassCastException that is not caught here.
     */
    protected AdtagSQLiteOpenHelperOption initAdtagSQLiteOption(String company, AdtagPoiTableCreator adtagPoiTableCreator) {
        if(classForOpenHelperOption == null) {
            Log.d(TAG, "TEST3");
            return new AdtagSQLiteOpenHelperOption(company, adtagPoiTableCreator);
        }
        else {
            AdtagSQLiteOpenHelperOption adtagSQLiteOpenHelperOption = null;
            try {
                Class<?> openHelperOptionClass = Class.forName(classForOpenHelperOption);
                Constructor<?> constructor = openHelperOptionClass.getConstructor(String.class, AdtagPoiTableCreator.class);
                adtagSQLiteOpenHelperOption =
                        (AdtagSQLiteOpenHelperOption) constructor.newInstance(company, adtagPoiTableCreator);
            } catch (NoSuchMethodException e) {
                Log.e(TAG, e, "impossible to create AdtagSqliteOption ");
            } catch (ClassNotFoundException e) {
                Log.e(TAG, e, "impossible to create AdtagSqliteOption ");
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e, "impossible to create AdtagSqliteOption ");
            } catch (InstantiationException e) {
                Log.e(TAG, e, "impossible to create AdtagSqliteOption ");
            } catch (IllegalAccessException e) {
                Log.e(TAG, e, "impossible to create AdtagSqliteOption ");
            } catch (InvocationTargetException e) {
                Log.e(TAG, e, "impossible to create AdtagSqliteOption ");
            }

            if(adtagSQLiteOpenHelperOption == null) {
                throw new IllegalAccessError("Impossible to create AdtagSqliteOption");
            }
            return adtagSQLiteOpenHelperOption;

        }
    }
}
