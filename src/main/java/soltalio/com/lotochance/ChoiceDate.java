/*
 * Lets the user choose a past draw by date, then opens Result for it. The spinner lists the dates
 * from the shared DrawHistory instance, and selecting one stores its position as drawRank. The
 * validate button passes drawRank on to Result, together with the lotoCsvName extra this screen
 * was started with.
 */
package soltalio.com.lotochance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.patrick.lotochance.lotochance.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ChoiceDate extends Activity {

    private String lotoCsvName;
    /**
     * Index of the chosen date in the dates array. It stays 0, the first date, until the spinner
     * reports a selection.
     */
    private int drawRank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_choicedate);

        Spinner dateSpinner = findViewById(R.id.dateSpinner);

        Intent myIntent = getIntent();
        lotoCsvName = myIntent.getStringExtra("lotoCsvName");

        // The dates are copied into a new ArrayList, so the adapter holds its own list and never
        // writes into the array returned by the history.
        String[] dates = DrawHistory.companion.getInstance().getListDates();
        List<String> datesList = new ArrayList<>(dates.length);
        datesList.addAll(Arrays.asList(Arrays.copyOf(dates, dates.length)));

        dateSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, datesList));

        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected (AdapterView<?> parent, View view, int position, long id) {
                // The list keeps the array's order, so the spinner position is also the index of
                // that date in the history.
                setDrawRank(position);
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // With no selection, Result is sent the first date.
                setDrawRank(0);
            }
        });

        findViewById(R.id.validBtn).setOnClickListener(clicked ->
            openResult()
        );
    }

    private void setDrawRank(int rank) {
        this.drawRank = rank;
    }

    private void openResult() {
        Intent validIntent = new Intent(this, Result.class);
        validIntent.putExtra("lotoCsvName", lotoCsvName);
        validIntent.putExtra("drawRank", drawRank);
        startActivity(validIntent);
    }
}
