/*
 * Ties the LINEA and PARADA DAOs to one greenDAO database at schema version 1. The static helpers
 * create or drop both tables together. The constructor registers both DAO classes so that every
 * session it opens gets their configuration. DevOpenHelper creates the tables on a first open, and
 * on any change of version it drops them and creates them again, which loses every stored row.
 */
package com.welronix.guaguas.dto;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows the LINEA and PARADA tables and opens sessions on them.
 */
public class DaoMaster extends AbstractDaoMaster {

    public static final int SCHEMA_VERSION = 1;

    /**
     * With ifNotExists false, CREATE TABLE fails if either table already exists.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        LineaDao.createTable(db, ifNotExists);
        ParadaDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        LineaDao.dropTable(db, ifExists);
        ParadaDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(LineaDao.class);
        registerDaoClass(ParadaDao.class);
    }

    public DaoSession newSession() {
        // Session scope is greenDAO's default, under which each session keeps one entity instance
        // per key.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * For development: a schema upgrade drops all tables and creates them again.
     */
    public static class DevOpenHelper extends DatabaseOpenHelper {

        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Drop comes before create, and passing ifExists true lets the drop succeed even when
            // a table was never made.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
