package com.pritarel.aistudy.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.pritarel.aistudy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 9: toggling Monday and Friday, then back, returns the seven day flags. */
@RunWith(RobolectricTestRunner.class)
public class WeeklyRepetitionTest {

    @Test
    public void mondayAndFridayThenBackReturnsTheirFlags() {
        Intent intent = new Intent().putExtra("slectWeeks", new int[7]);
        Activity screen = Robolectric.buildActivity(TimeSettingsWeeklyRepetiton1636Activity.class, intent).setup().get();
        screen.findViewById(R.id.rl_time_settings_weekly_repetion_mon).performClick();
        screen.findViewById(R.id.rl_time_settings_weekly_repetion_fri).performClick();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        assertArrayEquals(new int[]{1, 0, 0, 0, 1, 0, 0},
                shadowOf(screen).getResultIntent().getIntArrayExtra("weekRepetionArray"));
    }
}
