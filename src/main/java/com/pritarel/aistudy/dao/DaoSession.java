/*
 * Per-session holder of the three DAOs: each DAO gets its own copy of the master's config with an
 * identity scope of the requested type, and registerDao ties each entity class to its DAO so
 * session-level calls find it. Game rows are held as StudyPlanRecord and answer rows as
 * AnswerRecord.
 */
package com.pritarel.aistudy.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.pritarel.aistudy.bean.AnswerRecord;
import com.pritarel.aistudy.bean.Device1636StudyPlanTable;
import com.pritarel.aistudy.bean.StudyPlanRecord;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // clone leaves the master's shared config untouched, so sessions never share identity
        // caches; a DAO class missing from the map makes get return null and clone throw.
        DaoConfig device1636StudyPlanTableDaoConfig = daoConfigMap.get(Device1636StudyPlanTableDao.class).clone();
        device1636StudyPlanTableDaoConfig.initIdentityScope(type);

        DaoConfig records1636GameTableDaoConfig = daoConfigMap.get(Records1636GameTableDao.class).clone();
        records1636GameTableDaoConfig.initIdentityScope(type);

        DaoConfig records1636TableDaoConfig = daoConfigMap.get(Records1636TableDao.class).clone();
        records1636TableDaoConfig.initIdentityScope(type);

        registerDao(Device1636StudyPlanTable.class, new Device1636StudyPlanTableDao(device1636StudyPlanTableDaoConfig, this));
        registerDao(StudyPlanRecord.class, new Records1636GameTableDao(records1636GameTableDaoConfig, this));
        registerDao(AnswerRecord.class, new Records1636TableDao(records1636TableDaoConfig, this));
    }
}
