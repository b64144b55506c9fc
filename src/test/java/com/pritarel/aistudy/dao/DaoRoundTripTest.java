package com.pritarel.aistudy.dao;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.pritarel.aistudy.bean.AnswerRecord;
import com.pritarel.aistudy.bean.StudyPlanRecord;

import java.util.List;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Stores records through the DAOs, reads them back by day and mode, and keeps them over an upgrade. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoRoundTripTest {

    @Test
    public void recordsRoundTripAndSurviveUpgrade() {
        MigrationOpenHelper helper = new MigrationOpenHelper(RuntimeEnvironment.getApplication(), "dao-test", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster master = new DaoMaster(db);
        DaoSession session = master.newSession();
        session.insertOrReplace(new AnswerRecord(null, "AA:BB", "3+4", "7", "2024-05-02 08:00:00", "7", 1, 12));
        session.insertOrReplace(new AnswerRecord(null, "AA:BB", "9-5", "3", "2024-05-02 09:30:00", "4", 0, 20));
        session.insertOrReplace(new AnswerRecord(null, "AA:BB", "1+1", "2", "2024-05-03 08:00:00", "2", 1, 5));
        StudyPlanRecord game = new StudyPlanRecord();
        game.setTitle("2024-05-02 10:00:00");
        game.setDailyNumber(23);
        game.setTotalNumber(30);
        session.insertOrReplace(game);

        // a missing table is created again on upgrade, the others keep their rows
        Records1636GameTableDao.dropTable(new StandardDatabase(db), false);
        helper.onUpgrade(db, 1, 2);
        session.insertOrReplace(game);

        DaoSession fresh = master.newSession(IdentityScopeType.None);
        List<AnswerRecord> answers = fresh.queryBuilder(AnswerRecord.class)
                .where(Records1636TableDao.Properties.Time.between("2024-05-02 00:00:00", "2024-05-02 23:59:59"))
                .orderAsc(Records1636TableDao.Properties.Id).build().list();
        assertEquals(2, answers.size());
        assertEquals("3+4", answers.get(0).getTopic());
        assertEquals(Long.valueOf(2), answers.get(1).getLocalId());
        assertEquals(0, answers.get(1).getIsRight());
        assertEquals(20, answers.get(1).getTimeConsuming());

        List<StudyPlanRecord> games = fresh.queryBuilder(StudyPlanRecord.class)
                .where(Records1636GameTableDao.Properties.Time.between("2024-05-02 00:00:00", "2024-05-02 23:59:59"),
                        Records1636GameTableDao.Properties.Mode.eq(23))
                .orderAsc(Records1636GameTableDao.Properties.Id).build().list();
        assertEquals(1, games.size());
        assertEquals(30, games.get(0).getTotalNumber());
        assertEquals("2024-05-02 10:00:00", games.get(0).getTitle());
        helper.close();
    }
}
