/*
 * Upgrade path for the database: whatever the old and new version numbers, onUpgrade runs
 * createAllTables with IF NOT EXISTS, so existing tables and rows stay and no existing table gains
 * new columns.
 */
package com.pritarel.aistudy.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import org.greenrobot.greendao.database.Database;

/**
 * Keeps the data on upgrade: only tables that are missing are created.
 */
public class MigrationOpenHelper extends DaoMaster.OpenHelper {

    public MigrationOpenHelper(Context context, String name, CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.createAllTables(db, true);
    }
}
