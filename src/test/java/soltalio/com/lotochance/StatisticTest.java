/*
 * Opens the statistics screen after the Loto download and checks its two tables: balls in Grilles1
 * and chance numbers in Grilles2. Clicking a header must reorder only that table. The column and
 * clickHeader helpers depend on the table layout: six header cells with each sortable title at an
 * odd index, then three cells per row.
 */
package soltalio.com.lotochance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.patrick.lotochance.lotochance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticTest {

    /**
     * Column indexes shared by the column and clickHeader helpers.
     */
    private static final int NUMBER = 0, FREQUENCY = 1, LAST_DATE = 2;

    /** One column of a table's data rows; each row has three cells after the six header cells. */
    private static List<String> column(Statistic statistic, int grid, int column) {
        final ViewGroup table = statistic.findViewById(grid);
        final List<String> texts = new ArrayList<>();
        // The cell for row r sits at 6 + 3r + column. For example, row 0 has its number at 6 and
        // its date at 8.
        for (int i = 6 + column; i < table.getChildCount(); i += 3) {
            texts.add(((TextView) table.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * The header of column c is child 1 + 2c, which is 1, 3 and 5 for number, frequency and last
     * date.
     */
    private static void clickHeader(Statistic statistic, int grid, int column) {
        ((ViewGroup) statistic.findViewById(grid)).getChildAt(1 + 2 * column).performClick();
    }

    /** dd/mm/yyyy as yyyymmdd, to compare dates. */
    private static int date(String text) {
        final String[] parts = text.split("/");
        // Reordering to year, month, day makes numeric order match time order: 23/11/2019 becomes
        // 20191123.
        return Integer.parseInt(parts[2] + parts[1] + parts[0]);
    }

    @Test
    public void showsBothTablesAndSortsThemByHeader() throws Exception {
        final Statistic statistic = Downloads.open(Downloads.mainScreen(), R.id.statBtn,
                Statistic.class);

        assertEquals(49, column(statistic, R.id.Grilles1, NUMBER).size());
        assertEquals("1", column(statistic, R.id.Grilles1, NUMBER).get(0));
        // Ball 1 came out in one draw of four, which is 25.00 %, last on 18/11/2019.
        assertEquals("25.00 %", column(statistic, R.id.Grilles1, FREQUENCY).get(0));
        assertEquals("18/11/2019", column(statistic, R.id.Grilles1, LAST_DATE).get(0));
        assertEquals(10, column(statistic, R.id.Grilles2, NUMBER).size());

        clickHeader(statistic, R.id.Grilles1, FREQUENCY);
        // Sorted by frequency, ball 27 leads, drawn three times out of four.
        assertEquals(List.of("27", "3", "45"),
                column(statistic, R.id.Grilles1, NUMBER).subList(0, 3));
        assertEquals("75.00 %", column(statistic, R.id.Grilles1, FREQUENCY).get(0));

        clickHeader(statistic, R.id.Grilles1, LAST_DATE);
        final List<String> dates = column(statistic, R.id.Grilles1, LAST_DATE);
        for (int i = 1; i < dates.size(); i++) {
            assertTrue(date(dates.get(i - 1)) >= date(dates.get(i)));
        }
        // Balls that were never drawn keep 01/01/2000, the oldest date, so one of them ends the
        // list at index 48.
        assertEquals("01/01/2000", dates.get(48));

        clickHeader(statistic, R.id.Grilles2, FREQUENCY);
        // Chance number 7 came out in two draws of four, which is 50.00 %.
        assertEquals(List.of("7", "2", "1"),
                column(statistic, R.id.Grilles2, NUMBER).subList(0, 3));
        assertEquals("50.00 %", column(statistic, R.id.Grilles2, FREQUENCY).get(0));
        // The ball table, drawn again, keeps its own order.
        assertEquals(dates, column(statistic, R.id.Grilles1, LAST_DATE));

        clickHeader(statistic, R.id.Grilles2, LAST_DATE);
        // Chance number 7 is also the most recently drawn, so it leads the last-date order.
        assertEquals("7", column(statistic, R.id.Grilles2, NUMBER).get(0));
        assertEquals("20/11/2019", column(statistic, R.id.Grilles2, LAST_DATE).get(1));

        // Sorting by number again puts the rows back in order from 1 to 49.
        clickHeader(statistic, R.id.Grilles1, NUMBER);
        assertEquals("1", column(statistic, R.id.Grilles1, NUMBER).get(0));
        assertEquals("49", column(statistic, R.id.Grilles1, NUMBER).get(48));
    }
}
