/*
 * Keeps a single ORMLite helper for the app's SQLite database at schema version 18. On first
 * creation it makes tables for the Geo, User and AD persistent classes. On any version change it
 * drops those tables and builds them again through onCreate, so stored rows do not carry over.
 * DAOs are cached by class simple name across calls, and foreign key enforcement is turned on each
 * time a connection opens.
 */
package com.obsarix.persistent;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import com.obsarix.persistent.po.ADAddress;
import com.obsarix.persistent.po.ADApplication;
import com.obsarix.persistent.po.ADContact;
import com.obsarix.persistent.po.ADContactGroup;
import com.obsarix.persistent.po.ADGroup;
import com.obsarix.persistent.po.ADMedia;
import com.obsarix.persistent.po.ADMessage;
import com.obsarix.persistent.po.ADSession;
import com.obsarix.persistent.po.Geo;
import com.obsarix.persistent.po.User;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DB_NAME = "gohealth.db";
    private static DatabaseHelper m_instance;
    private Context context;
    private Map<String, Dao> daos = new HashMap<String, Dao>();

    private DatabaseHelper(Context context) {
        // The version passed here is 18; raising it makes the next open run onUpgrade, which drops
        // every table.
        super(context.getApplicationContext(), DB_NAME, null, 18);
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        Log.e("数据库", "======onCreate=======");
        try {
            // createTableIfNotExists lets onUpgrade reuse this method; an SQLException stops at
            // the failing table, so the tables after it are not created.
            TableUtils.createTableIfNotExists(connectionSource, Geo.class);
            TableUtils.createTableIfNotExists(connectionSource, User.class);

            TableUtils.createTableIfNotExists(connectionSource, ADAddress.class);
            TableUtils.createTableIfNotExists(connectionSource, ADMessage.class);
            TableUtils.createTableIfNotExists(connectionSource, ADMedia.class);
            TableUtils.createTableIfNotExists(connectionSource, ADSession.class);
            TableUtils.createTableIfNotExists(connectionSource, ADGroup.class);
            TableUtils.createTableIfNotExists(connectionSource, ADContact.class);
            TableUtils.createTableIfNotExists(connectionSource, ADContactGroup.class);
            TableUtils.createTableIfNotExists(connectionSource, ADApplication.class);

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Log.e("数据库", "======onUpgrade=======");
        try {
            // The true flag ignores errors, so a table that is missing does not stop the drops;
            // oldVersion and newVersion are not consulted.
            TableUtils.dropTable(connectionSource, Geo.class, true);
            TableUtils.dropTable(connectionSource, User.class, true);

            TableUtils.dropTable(connectionSource, ADAddress.class, true);
            TableUtils.dropTable(connectionSource, ADMessage.class, true);
            TableUtils.dropTable(connectionSource, ADMedia.class, true);
            TableUtils.dropTable(connectionSource, ADSession.class, true);
            TableUtils.dropTable(connectionSource, ADGroup.class, true);
            TableUtils.dropTable(connectionSource, ADContact.class, true);
            TableUtils.dropTable(connectionSource, ADContactGroup.class, true);
            TableUtils.dropTable(connectionSource, ADApplication.class, true);

            onCreate(db, connectionSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the synchronized method and the inner check guard creation; only the first caller's
     * application context is kept.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        if (m_instance == null) {
            synchronized (DatabaseHelper.class) {
                if (m_instance == null) {
                    m_instance = new DatabaseHelper(context);
                }
            }
        }
        return m_instance;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao = null;
        // Cached under the simple class name, so the first DAO built for a name is returned on
        // every later call.
        String className = clazz.getSimpleName();
        if (daos.containsKey(className)) {
            dao = daos.get(className);
        }
        if (dao == null) {
            dao = super.getDao(clazz);
            daos.put(className, dao);
        }
        return dao;
    }

    /**
     * 释放资源
     */
    @Override
    public void close() {
        // The DAO cache is not cleared here, so getDao after close still returns the cached DAOs.
        super.close();

        for (String key : daos.keySet()) {
            Dao dao = daos.get(key);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (Build.VERSION.SDK_INT >= 16) {
            db.setForeignKeyConstraintsEnabled(true);
        } else {
            db.execSQL("PRAGMA foreign_keys=ON");
        }

    }
}
