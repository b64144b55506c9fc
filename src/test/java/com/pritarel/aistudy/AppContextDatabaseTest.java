/*
 * Checks the Application's static database helpers under Robolectric. It inserts answers on two
 * days and one game record, then queries them back by day range, with and without ordering, and by
 * mode. The counts assume the database holds no other rows for these days.
 */
package com.pritarel.aistudy;

import static org.junit.Assert.assertEquals;

import com.pritarel.aistudy.bean.AnswerRecord;
import com.pritarel.aistudy.bean.StudyPlanRecord;
import com.pritarel.aistudy.dao.Records1636GameTableDao;
import com.pritarel.aistudy.dao.Records1636TableDao;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The database the Application opens: records come back by day, ordered by id. */
@RunWith(RobolectricTestRunner.class)
public class AppContextDatabaseTest {

    /**
     * An inclusive string range over one day's timestamps. It works because the stored format
     * sorts as text in the same order as time. The answer queries use this Time property too.
     */
    private static WhereCondition day(String date) {
        return Records1636TableDao.Properties.Time.between(date + " 00:00:00", date + " 23:59:59");
    }

    @Test
    public void recordsComeBackForTheirDayOrderedById() {
        // The later answer of the day is inserted first, so ordering by id puts it ahead of the
        // earlier one.
        long late = AppContext.insertOrReplaceGetId(new AnswerRecord(null, "AA:BB", "9-5", "3", "2024-05-02 09:30:00", "4", 0, 20));
        long early = AppContext.insertOrReplaceGetId(new AnswerRecord(null, "AA:BB", "3+4", "7", "2024-05-02 08:00:00", "7", 1, 12));
        AppContext.insertOrReplaceGetId(new AnswerRecord(null, "AA:BB", "1+1", "2", "2024-05-03 08:00:00", "2", 1, 5));
        // The title carries the timestamp and the daily number is matched by Mode.eq(23) below.
        // The game query therefore relies on these values being stored where Properties.Time and
        // Properties.Mode read.
        StudyPlanRecord game = new StudyPlanRecord();
        game.setTitle("2024-05-02 10:00:00");
        game.setDailyNumber(23);
        game.setTotalNumber(30);
        AppContext.insertOrReplace(game);

        // Ordered by id, not by time.
        List<AnswerRecord> answers = AppContext.queryListOrdered(AnswerRecord.class, day("2024-05-02"), Records1636TableDao.Properties.Id);
        assertEquals(2, answers.size());
        assertEquals(Long.valueOf(late), answers.get(0).getLocalId());
        assertEquals("9-5", answers.get(0).getTopic());
        assertEquals(20, answers.get(0).getTimeConsuming());
        assertEquals(Long.valueOf(early), answers.get(1).getLocalId());
        // One answer falls on the next day and none on the day after.
        assertEquals(1, AppContext.queryList(AnswerRecord.class, day("2024-05-03")).size());
        assertEquals(0, AppContext.queryList(AnswerRecord.class, day("2024-05-04")).size());

        List<StudyPlanRecord> games = AppContext.queryListWithOrder(StudyPlanRecord.class,
                Records1636GameTableDao.Properties.Time.between("2024-05-02 00:00:00", "2024-05-02 23:59:59"),
                Records1636GameTableDao.Properties.Mode.eq(23), Records1636GameTableDao.Properties.Id);
        assertEquals(1, games.size());
        assertEquals(30, games.get(0).getTotalNumber());
    }
}
