/*
 * Robolectric tests of the MainIntro slides. They check the four cards with their titles, texts
 * and buttons, and that finishing stores a flag so the next launch skips the intro. They also
 * check that skip and back leave without storing the flag. Views are found by their shown text
 * through Host. Outcomes are read from the started intent and the "finishedIntro" preferences.
 */
package com.synera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainIntroTest {

    private static final String NEXT = "بعدی";
    private static final String SKIP = "رد شدن";
    /**
     * The finish label keeps its spaces; a button text without them would not contain this string.
     */
    private static final String FINISH = "  ادامــه  ";

    private static String startedActivity(MainIntro intro) {
        Intent started = shadowOf(intro).getNextStartedActivity();
        // Returns null when nothing was started, else the started class name.
        return started == null ? null : started.getComponent().getClassName();
    }

    private static String storedEnd() {
        return Host.context().getSharedPreferences("finishedIntro", Context.MODE_PRIVATE).getString("end", null);
    }

    @Test
    public void showsFourCardsWithSkipOnTheFirstThreeAndFinishOnTheLast() {
        MainIntro intro = Robolectric.setupActivity(MainIntro.class);
        String[][] cards = {
                {"قیمت لحظه ای", "دریافت قیمت لحظه ای و آنلاین ارزهای دیجیتال"},
                {" اخبار ", "دریافت تازه ترین اخبار بازار کریپتو و ارزهای دیجیتال"},
                {" تحلیل ", "دریافت تحلیل های روزانه و کاربردی رمزارزها"},
                {"سیگنال ترید", "دریافت رایگان سیگنال ترید با وین ریت بالا"}};
        for (int i = 0; i < cards.length; i++) {
            TextView title = (TextView) Host.shown(intro, cards[i][0]).get(0);
            assertEquals(Host.context().getColor(R.color.colorTitle), title.getCurrentTextColor());
            assertTrue(title.getTypeface() != null);
            assertFalse(Host.shown(intro, cards[i][1]).isEmpty());
            // Skip shows on cards 0 to 2 and finish only on card 3; next is tapped only before the
            // last card.
            assertEquals(i < 3, !Host.shown(intro, SKIP).isEmpty());
            assertEquals(i == 3, !Host.shown(intro, FINISH).isEmpty());
            if (i < 3) {
                Host.click(intro, NEXT);
            }
        }
        // Paging through all the cards starts no activity.
        assertNull(startedActivity(intro));
    }

    @Test
    public void finishingStoresTheEndAndTheNextLaunchGoesStraightOn() {
        MainIntro intro = Robolectric.setupActivity(MainIntro.class);
        for (int i = 0; i < 3; i++) {
            Host.click(intro, NEXT);
        }
        Host.click(intro, FINISH);
        // Finishing stores "yes" under "end", opens MainActivity and closes the intro.
        assertEquals("yes", storedEnd());
        assertEquals(MainActivity.class.getName(), startedActivity(intro));
        assertTrue(intro.isFinishing());

        // The preferences persist within the test, so a second MainIntro reads "yes" and goes
        // straight to MainActivity.
        MainIntro again = Robolectric.setupActivity(MainIntro.class);
        assertEquals(MainActivity.class.getName(), startedActivity(again));
    }

    @Test
    public void skipAndBackOpenMainActivityWithoutStoring() {
        MainIntro intro = Robolectric.setupActivity(MainIntro.class);
        Host.click(intro, SKIP);
        assertEquals(MainActivity.class.getName(), startedActivity(intro));

        MainIntro backed = Robolectric.setupActivity(MainIntro.class);
        backed.onBackPressed();
        assertEquals(MainActivity.class.getName(), startedActivity(backed));
        // Neither skip nor back writes the flag.
        assertNull(storedEnd());
    }
}
