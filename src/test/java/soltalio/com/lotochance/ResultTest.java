/*
 * Checks the result screen against draws in the stubs/server CSVs in three cases. The first is the
 * newest Loto draw, reached through the winning button. The second is an earlier draw of the
 * second lottery, picked by date on ChoiceDate. The third is an empty screen after a download end
 * that read nothing. cells and prizes read grid texts in child order, so reordering a layout's
 * columns changes what they return.
 */
package soltalio.com.lotochance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.patrick.lotochance.lotochance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    private static String text(Result result, int id) {
        return ((TextView) result.findViewById(id)).getText().toString();
    }

    /** The texts of a grid's cells, spacers left out. */
    private static List<String> cells(Result result, int id) {
        final ViewGroup grid = result.findViewById(id);
        final List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof TextView) {
                texts.add(((TextView) grid.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }

    /** Every other cell of a ranks grid: the prizes. */
    private static List<String> prizes(Result result, int id) {
        final List<String> all = cells(result, id);
        final List<String> prizes = new ArrayList<>();
        // Starting at index 1 with a step of 2 keeps the second cell of each pair: from a, p1, b,
        // p2 it keeps p1 and p2.
        for (int i = 1; i < all.size(); i += 2) prizes.add(all.get(i));
        return prizes;
    }

    @Test
    public void lastResultShowsTheNewestLotoDrawWithItsSecondDraw() throws Exception {
        final Result result = Downloads.open(Downloads.mainScreen(), R.id.winningBtn, Result.class);

        assertEquals("First draw of Saturday 23/11/2019", text(result, R.id.titleFirstDraw));
        assertEquals(List.of("3", "9", "12", "27", "45", "7"), cells(result, R.id.FirstDrawn));
        // A rank with no prize shows a single space, as the second entry does. Amounts are grouped
        // by spaces and put a comma before the cents.
        assertEquals(List.of("2 000 000,00 €", " ", "1 405,80 €", "120,30 €", "43,60 €",
                "10,60 €", "5,30 €", "2,20 €", "2,20 €", "2,20 €"), prizes(result, R.id.Winning));
        assertEquals("Joker+ : 3 925 014", text(result, R.id.titleJoker));
        assertEquals("Winning codes: 20000 €", text(result, R.id.titleGagnant));
        // Only the first five codes are compared; any later cells are not checked.
        assertEquals(List.of("A 5512 6402", "D 1123 8471", "F 0345 7810", "K 9077 3015",
                        "N 4417 2201"), cells(result, R.id.Gagnants).subList(0, 5));
        assertEquals("Second draw of Saturday 23/11/2019", text(result, R.id.titleSecondDraw));
        // The second draw has five numbers and no chance number.
        assertEquals(List.of("2", "6", "18", "33", "41"), cells(result, R.id.SecondDrawn));
        assertEquals(List.of(" ", "1 234,50 €", "45,00 €", "3,10 €"),
                prizes(result, R.id.Winning2));
    }

    @Test
    public void earlierResultShowsTheDrawChosenByDate() throws Exception {
        final Appli appli = Downloads.mainScreen();
        appli.findViewById(R.id.imageViewLoto2).performClick();
        Downloads.complete(appli, 1);
        // Request 1 downloads the second lottery's zip, so the date list comes from that file.
        final ChoiceDate choice = Downloads.open(appli, R.id.resultBtn, ChoiceDate.class);

        final Spinner dates = choice.findViewById(R.id.dateSpinner);
        // That file holds three draws, and position 1 is the second one listed.
        assertEquals(3, dates.getCount());
        assertEquals("SAMEDI     06/07/2019", dates.getItemAtPosition(1));
        // Idling lets any selection callback queued on the main looper run before the next screen
        // is built.
        dates.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        final Result result = Downloads.open(choice, R.id.validBtn, Result.class);

        assertEquals("First draw of Saturday 06/07/2019", text(result, R.id.titleFirstDraw));
        assertEquals(List.of("2", "19", "26", "37", "44", "10"), cells(result, R.id.FirstDrawn));
        assertEquals("Joker+ : 2 907 118", text(result, R.id.titleJoker));
        assertEquals(List.of("J 4455 6677", "S 9081 7263"),
                cells(result, R.id.Gagnants).subList(0, 2));
        // A draw with no second draw leaves that title empty.
        assertEquals("", text(result, R.id.titleSecondDraw));
    }

    @Test
    public void noDrawReadOpensAnEmptyResult() {
        final Appli appli = Robolectric.buildActivity(Appli.class).setup().get();
        // Request 0 ends without a zip, so no draw is read and the first-draw grid stays empty.
        Downloads.broadcastEnd(appli, 0);

        final Result result = Downloads.open(appli, R.id.winningBtn, Result.class);
        assertEquals(0, cells(result, R.id.FirstDrawn).size());
    }
}
