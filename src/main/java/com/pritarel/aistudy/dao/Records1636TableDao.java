/*
 * Maps AnswerRecord objects to an eight-column table whose key _id lives in the entity's localId
 * field. Six text columns accept NULL and the two ints are NOT NULL. Binding, reading and key
 * write-back follow the same greenDAO pattern as the other DAOs, with Properties ordinals, bind
 * slots and cursor offsets kept in one column order.
 */
package com.pritarel.aistudy.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.pritarel.aistudy.bean.AnswerRecord;

/**
 * DAO for table "RECORDS1636_TABLE".
 */
public class Records1636TableDao extends AbstractDao<AnswerRecord, Long> {

    public static final String TABLENAME = "RECORDS1636_TABLE";

    /**
     * Properties of entity AnswerRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The property is named Id for queries but reads the entity's localId field, which the
         * true flag makes the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "localId", true, "_id");
        public final static Property Mac = new Property(1, String.class, "mac", false, "MAC");
        public final static Property Topic = new Property(2, String.class, "topic", false, "TOPIC");
        public final static Property Respondence = new Property(3, String.class, "respondence", false, "RESPONDENCE");
        public final static Property Time = new Property(4, String.class, "time", false, "TIME");
        public final static Property RightAnswers = new Property(5, String.class, "rightAnswers", false, "RIGHT_ANSWERS");
        public final static Property IsRight = new Property(6, int.class, "isRight", false, "IS_RIGHT");
        public final static Property TimeConsuming = new Property(7, int.class, "timeConsuming", false, "TIME_CONSUMING");
    }

    public Records1636TableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // IS_RIGHT and TIME_CONSUMING are NOT NULL and every other column but _id accepts NULL;
        // TIME is TEXT, so sorting on it compares strings.
        db.execSQL("CREATE TABLE " + constraint + "\"RECORDS1636_TABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localId
                "\"MAC\" TEXT," + // 1: mac
                "\"TOPIC\" TEXT," + // 2: topic
                "\"RESPONDENCE\" TEXT," + // 3: respondence
                "\"TIME\" TEXT," + // 4: time
                "\"RIGHT_ANSWERS\" TEXT," + // 5: rightAnswers
                "\"IS_RIGHT\" INTEGER NOT NULL ," + // 6: isRight
                "\"TIME_CONSUMING\" INTEGER NOT NULL );"); // 7: timeConsuming
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AnswerRecord entity) {
        // Every slot is reset to NULL so a null string field is stored as NULL rather than a value
        // left from the previous bind.
        stmt.clearBindings();
        Long localId = entity.getLocalId();
        if (localId != null) {
            // A null localId keeps slot 1 NULL and SQLite picks the next row id on insert.
            stmt.bindLong(1, localId);
        }
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
        String topic = entity.getTopic();
        if (topic != null) {
            stmt.bindString(3, topic);
        }
        String respondence = entity.getRespondence();
        if (respondence != null) {
            stmt.bindString(4, respondence);
        }
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
        String rightAnswers = entity.getRightAnswers();
        if (rightAnswers != null) {
            stmt.bindString(6, rightAnswers);
        }
        // isRight is an int in the entity and is stored as that number, since the column is a
        // plain INTEGER.
        stmt.bindLong(7, entity.getIsRight());
        stmt.bindLong(8, entity.getTimeConsuming());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AnswerRecord entity) {
        // Same as the DatabaseStatement overload; keep the two alike.
        stmt.clearBindings();
        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
        String topic = entity.getTopic();
        if (topic != null) {
            stmt.bindString(3, topic);
        }
        String respondence = entity.getRespondence();
        if (respondence != null) {
            stmt.bindString(4, respondence);
        }
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
        String rightAnswers = entity.getRightAnswers();
        if (rightAnswers != null) {
            stmt.bindString(6, rightAnswers);
        }
        stmt.bindLong(7, entity.getIsRight());
        stmt.bindLong(8, entity.getTimeConsuming());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AnswerRecord readEntity(Cursor cursor, int offset) {
        // Reads the row from offset in column order; each text column passes through isNull and
        // yields null for NULL.
        AnswerRecord entity = new AnswerRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mac
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // topic
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // respondence
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // time
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // rightAnswers
            cursor.getInt(offset + 6), // isRight
            cursor.getInt(offset + 7) // timeConsuming
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AnswerRecord entity, int offset) {
        // Overwrites every field of the given object from the row, the key included.
        entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTopic(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRespondence(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRightAnswers(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsRight(cursor.getInt(offset + 6));
        entity.setTimeConsuming(cursor.getInt(offset + 7));
     }

    @Override
    protected final Long updateKeyAfterInsert(AnswerRecord entity, long rowId) {
        // Writes the new row id into localId; without it the saved object would still carry no
        // key.
        entity.setLocalId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AnswerRecord entity) {
        if (entity != null) {
            // A null entity gives a null key instead of an exception.
            return entity.getLocalId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AnswerRecord entity) {
        // A null localId marks a record not yet stored; the entity must be non-null.
        return entity.getLocalId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Rows can be written back into existing objects, as updateKeyAfterInsert and the in-place
        // readEntity do.
        return true;
    }

}
