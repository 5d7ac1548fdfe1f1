/*
 * Maps Parada to the PARADA table: a TEXT ID primary key, TEXT name and alias, and REAL latitude
 * and longitude. Writing goes through bindValues in column order and reading through readEntity at
 * a cursor offset. Both keep a null coordinate as NULL rather than as a number. The key is the
 * stop id the entity holds, never the SQLite row id. Text binding reuses LineaDao's null-skipping
 * helper.
 */
package com.welronix.guaguas.dto;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PARADA", keyed by the stop id.
 */
public class ParadaDao extends AbstractDao<Parada, String> {

    public static final String TABLENAME = "PARADA";

    /**
     * Properties of entity Parada, in column order.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Alias = new Property(2, String.class, "alias", false, "ALIAS");
        /**
         * The coordinates are Double objects, so null can mean not yet known. They map to the REAL
         * columns 3 and 4.
         */
        public final static Property Latitude = new Property(3, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(4, Double.class, "longitude", false, "LONGITUDE");
    }

    public ParadaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // createTable(db, false) runs CREATE TABLE "PARADA" (...), which fails if the table
        // already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"PARADA\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"NAME\" TEXT," +
                "\"ALIAS\" TEXT," +
                "\"LATITUDE\" REAL," +
                "\"LONGITUDE\" REAL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PARADA\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Parada entity) {
        // Cleared first because null fields below are left unbound. Otherwise a reused statement
        // would carry a previous stop's values.
        stmt.clearBindings();
        // Slots 1 to 3 are the text columns, in Properties order.
        LineaDao.bindString(stmt, 1, entity.getId());
        LineaDao.bindString(stmt, 2, entity.getName());
        LineaDao.bindString(stmt, 3, entity.getAlias());
        // bindDouble takes a primitive, so unboxing a null coordinate would throw. The check
        // leaves the slot unbound, which becomes NULL.
        if (entity.getLatitude() != null) {
            stmt.bindDouble(4, entity.getLatitude());
        }
        if (entity.getLongitude() != null) {
            stmt.bindDouble(5, entity.getLongitude());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Parada entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the ID column at the given offset.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public Parada readEntity(Cursor cursor, int offset) {
        Parada entity = new Parada();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Parada entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAlias(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Checking isNull first keeps a stored NULL as a null Double, where getDouble alone would
        // give 0.0.
        entity.setLatitude(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setLongitude(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
    }

    @Override
    protected final String updateKeyAfterInsert(Parada entity, long rowId) {
        // The row id is not used because the stop id is the key.
        return entity.getId();
    }

    @Override
    public String getKey(Parada entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Parada entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Stops can be updated in place, matched by their id.
        return true;
    }
}
