/*
 * Maps Linea to the LINEA table, which has three TEXT columns. NUMBER is the primary key, so the
 * key comes from the entity and not from the SQLite row id. bindValues writes an entity in column
 * order for inserts and updates, and readEntity fills one from the cursor columns that start at an
 * offset. tiempo and destino are not stored, so lines read back from here have both set to null.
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
 * DAO for table "LINEA", keyed by the line number.
 */
public class LineaDao extends AbstractDao<Linea, String> {

    public static final String TABLENAME = "LINEA";

    /**
     * Properties of entity Linea, in column order.
     */
    public static class Properties {
        /**
         * The ordinal of each property is its column position. It must match the column order in
         * createTable, the bind indexes (ordinal + 1) and the readEntity offsets.
         */
        public final static Property Number = new Property(0, String.class, "number", true, "NUMBER");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Desc = new Property(2, String.class, "desc", false, "DESC");
    }

    public LineaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // createTable(db, true) runs CREATE TABLE IF NOT EXISTS "LINEA" ("NUMBER" TEXT PRIMARY KEY
        // NOT NULL ,"TITLE" TEXT,"DESC" TEXT);
        db.execSQL("CREATE TABLE " + constraint + "\"LINEA\" (" +
                "\"NUMBER\" TEXT PRIMARY KEY NOT NULL ," +
                "\"TITLE\" TEXT," +
                "\"DESC\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LINEA\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Linea entity) {
        // bindString skips null values. Without this clear, a reused statement would keep the
        // previous entity's value in that slot instead of NULL.
        stmt.clearBindings();
        bindString(stmt, 1, entity.getNumber());
        bindString(stmt, 2, entity.getTitle());
        bindString(stmt, 3, entity.getDesc());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Linea entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Package-private so ParadaDao can share it. A null value leaves its slot unbound, and after
     * clearBindings an unbound slot is written as NULL.
     */
    static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the key column's position in the cursor, so a NULL number gives a null key.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public Linea readEntity(Cursor cursor, int offset) {
        Linea entity = new Linea();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Linea entity, int offset) {
        // Columns are read at offset, offset + 1 and offset + 2, the same order as Properties.
        entity.setNumber(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(Linea entity, long rowId) {
        // The row id is ignored because the key is the text number the entity already holds.
        return entity.getNumber();
    }

    @Override
    public String getKey(Linea entity) {
        return entity != null ? entity.getNumber() : null;
    }

    @Override
    public boolean hasKey(Linea entity) {
        // A line whose number is null counts as having no key.
        return entity.getNumber() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
