/*
 * Maps StudyPlanRecord game results to a thirteen-column table keyed by an auto-incremented _id,
 * in the same greenDAO flow as the other DAOs: bindValues writes statements, readEntity reads
 * rows, updateKeyAfterInsert stores the new id. Two columns hold fields under different names, so
 * queries must use Properties rather than derive column names from field names. Properties,
 * createTable, bind slots and cursor offsets all share one column order.
 */
package com.pritarel.aistudy.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.pritarel.aistudy.bean.StudyPlanRecord;

/**
 * DAO for table "RECORDS1636_GAME_TABLE".
 * A game record keeps its start time in title (column TIME) and its mode 21-25 in dailyNumber (column MODE).
 */
public class Records1636GameTableDao extends AbstractDao<StudyPlanRecord, Long> {

    public static final String TABLENAME = "RECORDS1636_GAME_TABLE";

    /**
     * Properties of entity StudyPlanRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mac = new Property(1, String.class, "mac", false, "MAC");
        /**
         * Time is the property for column TIME but reads and writes the entity's title field, so a
         * query on Properties.Time compares against title values.
         */
        public final static Property Time = new Property(2, String.class, "title", false, "TIME");
        public final static Property TodayNumber = new Property(3, int.class, "todayNumber", false, "TODAY_NUMBER");
        /**
         * Mode likewise is column MODE backed by the entity's dailyNumber field.
         */
        public final static Property Mode = new Property(4, int.class, "dailyNumber", false, "MODE");
        public final static Property TimeConsuming = new Property(5, int.class, "timeConsuming", false, "TIME_CONSUMING");
        public final static Property CorrectNumber = new Property(6, int.class, "correctNumber", false, "CORRECT_NUMBER");
        public final static Property WrongNumber = new Property(7, int.class, "wrongNumber", false, "WRONG_NUMBER");
        public final static Property UnfinishedNumber = new Property(8, int.class, "unfinishedNumber", false, "UNFINISHED_NUMBER");
        public final static Property FinishedNumber = new Property(9, int.class, "finishedNumber", false, "FINISHED_NUMBER");
        public final static Property TotalNumber = new Property(10, int.class, "totalNumber", false, "TOTAL_NUMBER");
        public final static Property ErrorCount = new Property(11, int.class, "errorCount", false, "ERROR_COUNT");
        public final static Property RemainingNumber = new Property(12, int.class, "remainingNumber", false, "REMAINING_NUMBER");
    }

    public Records1636GameTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only MAC and TIME may be NULL; the ten INTEGER NOT NULL columns are always filled from
        // int fields, so an unset field is stored as its default 0.
        db.execSQL("CREATE TABLE " + constraint + "\"RECORDS1636_GAME_TABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MAC\" TEXT," + // 1: mac
                "\"TIME\" TEXT," + // 2: title
                "\"TODAY_NUMBER\" INTEGER NOT NULL ," + // 3: todayNumber
                "\"MODE\" INTEGER NOT NULL ," + // 4: dailyNumber
                "\"TIME_CONSUMING\" INTEGER NOT NULL ," + // 5: timeConsuming
                "\"CORRECT_NUMBER\" INTEGER NOT NULL ," + // 6: correctNumber
                "\"WRONG_NUMBER\" INTEGER NOT NULL ," + // 7: wrongNumber
                "\"UNFINISHED_NUMBER\" INTEGER NOT NULL ," + // 8: unfinishedNumber
                "\"FINISHED_NUMBER\" INTEGER NOT NULL ," + // 9: finishedNumber
                "\"TOTAL_NUMBER\" INTEGER NOT NULL ," + // 10: totalNumber
                "\"ERROR_COUNT\" INTEGER NOT NULL ," + // 11: errorCount
                "\"REMAINING_NUMBER\" INTEGER NOT NULL );"); // 12: remainingNumber
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StudyPlanRecord entity) {
        // Resets all thirteen slots to NULL before the nullable ones are bound, so a null id, mac
        // or title never carries a value over from an earlier bind.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL and SQLite assigns the next id, which updateKeyAfterInsert
            // then writes back.
            stmt.bindLong(1, id);
        }
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
        String title = entity.getTitle();
        if (title != null) {
            // title goes to slot 3, the TIME column.
            stmt.bindString(3, title);
        }
        stmt.bindLong(4, entity.getTodayNumber());
        // dailyNumber goes to slot 5, the MODE column; every slot is one above its property
        // ordinal.
        stmt.bindLong(5, entity.getDailyNumber());
        stmt.bindLong(6, entity.getTimeConsuming());
        stmt.bindLong(7, entity.getCorrectNumber());
        stmt.bindLong(8, entity.getWrongNumber());
        stmt.bindLong(9, entity.getUnfinishedNumber());
        stmt.bindLong(10, entity.getFinishedNumber());
        stmt.bindLong(11, entity.getTotalNumber());
        stmt.bindLong(12, entity.getErrorCount());
        stmt.bindLong(13, entity.getRemainingNumber());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StudyPlanRecord entity) {
        // Identical to the DatabaseStatement overload; change both together.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        stmt.bindLong(4, entity.getTodayNumber());
        stmt.bindLong(5, entity.getDailyNumber());
        stmt.bindLong(6, entity.getTimeConsuming());
        stmt.bindLong(7, entity.getCorrectNumber());
        stmt.bindLong(8, entity.getWrongNumber());
        stmt.bindLong(9, entity.getUnfinishedNumber());
        stmt.bindLong(10, entity.getFinishedNumber());
        stmt.bindLong(11, entity.getTotalNumber());
        stmt.bindLong(12, entity.getErrorCount());
        stmt.bindLong(13, entity.getRemainingNumber());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StudyPlanRecord readEntity(Cursor cursor, int offset) {
        // Arguments follow column order from offset; nullable columns go through isNull so NULL
        // comes back as null, while the NOT NULL ints are read directly.
        StudyPlanRecord entity = new StudyPlanRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mac
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.getInt(offset + 3), // todayNumber
            cursor.getInt(offset + 4), // dailyNumber
            cursor.getInt(offset + 5), // timeConsuming
            cursor.getInt(offset + 6), // correctNumber
            cursor.getInt(offset + 7), // wrongNumber
            cursor.getInt(offset + 8), // unfinishedNumber
            cursor.getInt(offset + 9), // finishedNumber
            cursor.getInt(offset + 10), // totalNumber
            cursor.getInt(offset + 11), // errorCount
            cursor.getInt(offset + 12) // remainingNumber
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StudyPlanRecord entity, int offset) {
        // Overwrites every field of the given object, so none of its previous state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTodayNumber(cursor.getInt(offset + 3));
        entity.setDailyNumber(cursor.getInt(offset + 4));
        entity.setTimeConsuming(cursor.getInt(offset + 5));
        entity.setCorrectNumber(cursor.getInt(offset + 6));
        entity.setWrongNumber(cursor.getInt(offset + 7));
        entity.setUnfinishedNumber(cursor.getInt(offset + 8));
        entity.setFinishedNumber(cursor.getInt(offset + 9));
        entity.setTotalNumber(cursor.getInt(offset + 10));
        entity.setErrorCount(cursor.getInt(offset + 11));
        entity.setRemainingNumber(cursor.getInt(offset + 12));
     }

    @Override
    protected final Long updateKeyAfterInsert(StudyPlanRecord entity, long rowId) {
        // The entity keeps the row id SQLite gave it, so later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StudyPlanRecord entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StudyPlanRecord entity) {
        // A null id means the record has not been inserted yet; the entity itself must not be
        // null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Rows can be written back into existing objects, as updateKeyAfterInsert and the in-place
        // readEntity do.
        return true;
    }

}
