/*
 * Application class that holds one shared greenDAO session in a static field and wraps common
 * reads and writes around it. initRouter stores this object as the app instance and, below Android
 * N, applies the saved language. initComponents opens the database through MigrationOpenHelper and
 * installs the session. Each static helper checks both the instance and the session first. If
 * either is missing, it returns null (or -1 for the id variant) and does not touch the database.
 */
package com.pritarel.aistudy;

import android.content.res.Configuration;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import androidx.annotation.NonNull;

import com.pritarel.aistudy.dao.DaoMaster;
import com.pritarel.aistudy.dao.DaoSession;
import com.pritarel.aistudy.dao.MigrationOpenHelper;
import com.pritarel.common.App;
import com.pritarel.common.utils.LocaleUtils;
import com.pritarel.common.utils.SpCache;

import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

import log.Logger;

public class AppContext extends App {
    /**
     * 数据库名称
     */
    public static final String DB_NAME = "aistudydb";

    /**
     * Shared by all static helpers and null until initComponents succeeds; a failed open leaves it
     * unchanged.
     */
    private static DaoSession daoSession;

    /**
     * Write failures are caught and only logged, so the caller gets no signal that the row was not
     * stored.
     */
    public static <T> void insertOrReplace(T object) {
        try {
            if (null == instance || null == daoSession) {
                return;
            }
            daoSession.insertOrReplace(object);
        } catch (Exception e) {
            Logger.error("insertOrReplace-->" + e);
        }

    }

    public static AppContext getInstance() {
        return (AppContext) instance;
    }

    /**
     * greenDAO's unique() gives null when no row matches and throws when more than one does, so
     * this fits tables holding a single record.
     */
    public static <T> T queryUnique(Class<T> clazz) {
        if (null != instance && null != daoSession) {
            return daoSession.queryBuilder(clazz).build().unique();
        }

        return null;
    }

    public static <T> List<T> queryList(Class<T> clazz, WhereCondition conditions) {
        if (null != instance && null != daoSession) {
            return daoSession.queryBuilder(clazz).where(conditions).build().list();
        }

        return null;
    }

    /**
     * where joins both conditions with AND, and the rows are sorted ascending by each property in
     * the order passed.
     */
    public static <T> List<T> queryListWithOrder(Class<T> clazz, WhereCondition conditions, WhereCondition conditions2, Property... orders) {
        if (null != instance && null != daoSession) {
            return daoSession.queryBuilder(clazz).where(conditions, conditions2).orderAsc(orders).build().list();
        }

        return null;
    }

    public static <T> List<T> queryListOrdered(Class<T> clazz, WhereCondition conditions, Property... orders) {
        if (null != instance && null != daoSession) {
            return daoSession.queryBuilder(clazz).where(conditions).orderAsc(orders).build().list();
        }

        return null;
    }

    /**
     * Returns the row id from insertOrReplace, -1 when the app or session is not ready, and 0 when
     * the write throws, so the two failures can be told apart.
     */
    public static long insertOrReplaceGetId(Object object) {
        try {
            if (null == instance || null == daoSession) {
                return -1;
            }
            return daoSession.insertOrReplace(object);
        } catch (Exception e) {
            Logger.error("insertOrReplace-->" + e);
        }

        return 0;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 初始化数据库
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void initComponents() {
        try {
            // getInstance() is used as the context, so instance must already be set, which
            // initRouter does.
            SQLiteOpenHelper helper = new MigrationOpenHelper(getInstance(), DB_NAME, null);
            setDaoSession(new DaoMaster(helper.getWritableDatabase()).newSession());
        } catch (Exception e) {
            Logger.error("initGreenDao--->" + e);
        }
    }

    @Override
    public void initRouter() {
        instance = this;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            String language = SpCache.getInstance(this).getString("language");
            LocaleUtils.setLocale(getInstance(), language);
        }
    }

    /**
     * Opens the database lazily on first use when no session exists yet.
     */
    public DaoSession getDaoSession() {
        if (daoSession == null) initComponents();
        return daoSession;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Repeats the locale step from initRouter on every configuration change, only on versions
        // below N.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            String language = SpCache.getInstance(this).getString("language");
            LocaleUtils.setLocale(getInstance(), language);
        }
    }

    public void setDaoSession(DaoSession daoSession) {
        if (daoSession == null) initComponents();
        AppContext.daoSession = daoSession;
    }
}
