/*
 * Tests the Chance screen. It draws two rows of five distinct numbers from 1 to 49, each followed
 * by a chance number from 1 to 10, from a pool built from the entered name and date. The enter
 * helper types the name and picks the date through the screen's real DatePickerDialog, and that is
 * what enables the compute button. The grids helper reads the drawn values back from the Grilles
 * layout in child order.
 */
package soltalio.com.lotochance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.patrick.lotochance.lotochance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChanceTest {

    private static void enter(Chance chance, String name, int year, int month, int day) {
        ((TextView) chance.findViewById(R.id.firstPersonName)).setText(name);
        chance.findViewById(R.id.editDate).performClick();
        final DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // By default the picker refuses dates before 1900, so its minimum is lowered to allow the
        // earlier years used below.
        dialog.getDatePicker().setMinDate(new GregorianCalendar(1800, 0, 1).getTimeInMillis());
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets anything the click queued on the main looper run before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grid's cells, row by row: five numbers then the chance number. */
    private static List<Integer> grids(Chance chance) {
        final GridLayout grid = chance.findViewById(R.id.Grilles);
        final List<Integer> values = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Only TextView children are parsed; any other kind of child is skipped.
            if (grid.getChildAt(i) instanceof TextView) {
                values.add(Integer.parseInt(((TextView) grid.getChildAt(i)).getText().toString()));
            }
        }
        return values;
    }

    @Test
    public void drawsTwoGridsFromNameAndDateAndShowsThemAgainTheSameDay() {
        final Chance chance = Robolectric.buildActivity(Chance.class).setup().get();
        final View compute = chance.findViewById(R.id.ComputeBtn);
        assertFalse(compute.isEnabled());

        // Months start at zero in the dialog, so this is 12 May 1985.
        enter(chance, "Ann", 1985, 4, 12);
        assertTrue(compute.isEnabled());
        compute.performClick();

        final List<Integer> drawn = grids(chance);
        // Two rows of six cells give twelve values.
        assertEquals(12, drawn.size());
        for (int row = 0; row < 2; row++) {
            final List<Integer> numbers = drawn.subList(row * 6, row * 6 + 5);
            // A set of the five numbers having size 5 proves that no number repeats within a row.
            assertEquals(5, new HashSet<>(numbers).size());
            for (int number : numbers) assertTrue(number >= 1 && number <= 49);
            final int lucky = drawn.get(row * 6 + 5);
            assertTrue(lucky >= 1 && lucky <= 10);
        }
        assertEquals(View.VISIBLE, chance.findViewById(R.id.Grilles).getVisibility());
        // After one compute the button is disabled again.
        assertFalse(compute.isEnabled());

        // A new Chance instance shows the same grids and name without any compute, so the draw is
        // kept between screens.
        final Chance reopened = Robolectric.buildActivity(Chance.class).setup().get();
        assertEquals(drawn, grids(reopened));
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.Grilles).getVisibility());
        assertEquals("Ann",
                ((TextView) reopened.findViewById(R.id.firstPersonName)).getText().toString());
    }

    /**
     * A name of n letters adds n to the pool and a year before 1900 adds year - 1900, values that
     * no other entry has: they must come from what was just entered, never from the entry before.
     */
    @Test
    public void poolComesFromTheNameAndDateJustEntered() {
        final Chance chance = Robolectric.buildActivity(Chance.class).setup().get();
        boolean nameDrawn = false;
        boolean yearDrawn = false;
        // The draw is random, so up to 200 entries are tried until both marker values appear.
        // Every round changes both the name and the year, so a pool left over from an earlier
        // entry could not produce them.
        for (int k = 0; k < 200 && !(nameDrawn && yearDrawn); k++) {
            // A name of 50 + k letters gives a value above 49, and a chance number is at most 10,
            // so only the name can put it in a grid. For example, k = 0 gives 50.
            enter(chance, "a".repeat(50 + k), 1899 - k, 4, 12);
            chance.findViewById(R.id.ComputeBtn).performClick();
            final List<Integer> drawn = grids(chance);
            nameDrawn |= drawn.contains(50 + k);
            // The year 1899 - k minus 1900 gives -1 - k. For example, k = 0 gives -1, and no other
            // entry is negative.
            yearDrawn |= drawn.contains(-1 - k);
        }
        assertTrue(nameDrawn);
        assertTrue(yearDrawn);
    }

    /** An empty name adds two zeros to the pool; no grid may take one, first number included. */
    @Test
    public void emptyNameNeverPutsZeroInAGrid() {
        final Chance chance = Robolectric.buildActivity(Chance.class).setup().get();
        // 150 rounds give a random draw many chances to pick one of the two zeros.
        for (int k = 0; k < 150; k++) {
            enter(chance, "", 1985, 4, 12);
            chance.findViewById(R.id.ComputeBtn).performClick();
            assertFalse(grids(chance).contains(0));
        }
    }
}
