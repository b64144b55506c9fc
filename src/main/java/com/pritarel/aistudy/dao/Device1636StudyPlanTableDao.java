/*
 * Maps Device1636StudyPlanTable objects to rows of a five-column table keyed by an
 * auto-incremented _id. greenDAO drives it: createTable builds the table, bindValues fills insert
 * and update statements, readKey and readEntity turn cursor rows back into objects, and
 * updateKeyAfterInsert copies the new row id into the entity. The column order in Properties,
 * createTable, the bind indexes and the cursor offsets must stay in step.
 */
package com.pritarel.aistudy.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.pritarel.aistudy.bean.Device1636StudyPlanTable;

/**
 * DAO for table "DEVICE1636_STUDY_PLAN_TABLE".
 */
public class Device1636StudyPlanTableDao extends AbstractDao<Device1636StudyPlanTable, Long> {

    public static final String TABLENAME = "DEVICE1636_STUDY_PLAN_TABLE";

    /**
     * Properties of entity Device1636StudyPlanTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal used for cursor offsets, the third the
         * entity field, the last the SQL column; true marks the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mac = new Property(1, String.class, "mac", false, "MAC");
        public final static Property TodayNumber = new Property(2, int.class, "todayNumber", false, "TODAY_NUMBER");
        public final static Property DailyNumber = new Property(3, int.class, "dailyNumber", false, "DAILY_NUMBER");
        public final static Property TimeConsuming = new Property(4, int.class, "timeConsuming", false, "TIME_CONSUMING");
    }

    public Device1636StudyPlanTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Without IF NOT EXISTS the statement fails when the table is already present, which is
        // why onCreate passes false and the upgrade path passes true.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE1636_STUDY_PLAN_TABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MAC\" TEXT," + // 1: mac
                "\"TODAY_NUMBER\" INTEGER NOT NULL ," + // 2: todayNumber
                "\"DAILY_NUMBER\" INTEGER NOT NULL ," + // 3: dailyNumber
                "\"TIME_CONSUMING\" INTEGER NOT NULL );"); // 4: timeConsuming
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Device1636StudyPlanTable entity) {
        // clearBindings resets every slot to NULL, so a null id or mac is stored as NULL instead
        // of a value left from the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Bind slots are 1-based, one above each ordinal; a null id leaves _id NULL so SQLite
            // assigns the next row id on insert.
            stmt.bindLong(1, id);
        }
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
        // The three int columns are NOT NULL and always bound from primitive fields.
        stmt.bindLong(3, entity.getTodayNumber());
        stmt.bindLong(4, entity.getDailyNumber());
        stmt.bindLong(5, entity.getTimeConsuming());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Device1636StudyPlanTable entity) {
        // Same binding as the DatabaseStatement overload; keep both identical.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
        stmt.bindLong(3, entity.getTodayNumber());
        stmt.bindLong(4, entity.getDailyNumber());
        stmt.bindLong(5, entity.getTimeConsuming());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, non-zero when other columns come
        // before them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Device1636StudyPlanTable readEntity(Cursor cursor, int offset) {
        Device1636StudyPlanTable entity = new Device1636StudyPlanTable( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mac
            cursor.getInt(offset + 2), // todayNumber
            cursor.getInt(offset + 3), // dailyNumber
            cursor.getInt(offset + 4) // timeConsuming
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Device1636StudyPlanTable entity, int offset) {
        // Refills an existing object in place, column for column like the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTodayNumber(cursor.getInt(offset + 2));
        entity.setDailyNumber(cursor.getInt(offset + 3));
        entity.setTimeConsuming(cursor.getInt(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(Device1636StudyPlanTable entity, long rowId) {
        // The SQLite row id becomes the entity's key, so the inserted object can be updated or
        // deleted afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Device1636StudyPlanTable entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Device1636StudyPlanTable entity) {
        // Expects a non-null entity, unlike getKey; a null id means not yet inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
