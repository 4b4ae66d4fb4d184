package soltalio.com.lotochance;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.GridLayout.LayoutParams;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.patrick.lotochance.lotochance.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Random;

/**
 * Draws two grids of five numbers plus one chance number each, keeps them in private preferences
 * and shows them again only on the day of month they were drawn.
 */
public final class Chance extends Activity {

	private final DateFormat dateFormat = DateFormat.getDateInstance();
    private final Calendar calendar = Calendar.getInstance();

    private GridLayout gridLayout;

    private TextView firstName; //Mon PrÃ©nom
    private TextView birthDate; //Ma date de naissance
    private Button computeButton; //Button calcul

    //Contiendra mes 5 chiffres et mon chiffre Chance dans un tableau de 2 x 5 et un tableau 1 x 2
    private final String[][] numbers = {{"0", "0", "0", "0", "0"}, {"0", "0", "0", "0", "0"}};
    private final String[] chances = {"0", "0"};
    private String personName; //Mon PrÃ©nom
    private String birthDateText; //Ma date de naissance

    private int day;
    private int month;
    private int year;

    /**
     * Only the calendar and the label change here; day, month and year are copied from the
     * calendar in compute(), before the draw.
     */
    private final DatePickerDialog.OnDateSetListener dateSetListener =
            (view, year, month, dayofMonth) -> {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayofMonth);
                birthDate.setText(dateFormat.format(calendar.getTime()));

                computeButton.setEnabled(true);
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_chance);

        // Chargement Ads
        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        gridLayout = findViewById(R.id.Grilles);

        firstName = findViewById(R.id.firstPersonName);
        birthDate = findViewById(R.id.editDate);
        computeButton = findViewById(R.id.ComputeBtn);

        computeButton.setOnClickListener(button ->
                compute()
        );

        //Restore the last saved name, birth date and draws
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        personName = preferences.getString("myName", "");
        birthDateText = preferences.getString("myDate", "1980/01/01");
        day = preferences.getInt("myDay", 1);
        // Calendar months start at 0, so 0 is January; compute() adds 1 before using it.
        month = preferences.getInt("myMonth", 0);
        year = preferences.getInt("myYear", 1980);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        // Time of day is zeroed so only the date part of the calendar carries meaning.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        firstName.setText(personName);
        birthDate.setText(birthDateText);

        //Je descompose mes chiffres dans un tableau de 2 x 5 et dans ma table de 2 x 1
        String chanceTmp;
        int pos;

        pos = 0;
        // Ten numbers saved as two characters each; the string must hold at least 20 characters or
        // substring throws. Restored values keep their leading zero, e.g. "07".
        String numTmp = preferences.getString("myNum", "00000000000000000000");
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 5; j++) {
                chanceTmp = numTmp.substring(pos, pos + 2);
                pos += 2;
                numbers[i][j] = chanceTmp;
            }
        }
        // Two chance values of two characters each, so at least 4 characters.
        numTmp = preferences.getString("myChance", "0000");
        pos = 0;
        for (int i = 0; i < 2; i++) {
            chanceTmp = numTmp.substring(pos, pos + 2);
            pos += 2;
            chances[i] = chanceTmp;
        }

        int myLastConnect = preferences.getInt("myLastAccess", 0);

        //I display view only if same day of month as last access
        int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        // Only the day number is compared, so the 5th of one month also matches a draw made on the
        // 5th of an earlier month.
        if (myLastConnect == dayOfMonth) {
            showResults();
        } else {
            gridLayout.setVisibility(View.INVISIBLE);
        }

        // Computing stays off until a date is picked or the name is edited.
        computeButton.setEnabled(false);
        birthDate.setOnClickListener(v1 -> showDatePicker());
        computeButton.setOnClickListener(v1 -> compute());
        firstName.setOnFocusChangeListener((v1, hasFocus) -> {
            if (!hasFocus) {
                // Enabled by a picked date or by a typed name that differs from the last saved one.
                computeButton.setEnabled(computeButton.isEnabled()
                        || !firstName.getText().toString().equals(personName));
            }
        });
    }

    private void showDatePicker() {
        gridLayout.setVisibility(View.INVISIBLE);

        final DatePickerDialog dialog = new DatePickerDialog(
                this,
                dateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        dialog.show();
    }


    /* Compute my chance */
    private void compute() {
        personName = firstName.getText().toString();
        birthDateText = birthDate.getText().toString();

        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        //Je declare ma table de 55 elements
        final String[] tabFirstCalcul = new String[55];

        //Je remplis ma table avec des donnees (1 a 49)
        int i;
        // Slots 0 to 48 hold 1 to 49; i ends at 49 and the six derived values fill slots 49 to 54.
        // A derived value that repeats a number gives it a second slot, e.g. day 12 adds another
        // "12".
        for (i = 0; i < 49; i++) {
            tabFirstCalcul[i] = String.valueOf(i + 1);
        }

        //Je Rajoute mes elements de calcul
        //jour de naissance
        tabFirstCalcul[i++] = String.valueOf(day);
        //jour de naissance + 7
        tabFirstCalcul[i++] = String.valueOf(day + 7);
        //mois
        tabFirstCalcul[i++] = String.valueOf(month + 1);
        //annee (j enleve 1900 et je retire 10 tant que > 49)
        int annee = year - 1900;
        // For 1985: 85, then 75, 65, 55, 45.
        while (annee > 49) {
            annee -= 10;
        }
        tabFirstCalcul[i++] = String.valueOf(annee);
        //somme des codes des lettres du prenom (je retire 7 tant que > 49)
        int nbrlettre = 0;
        for (int j = 0; j < personName.length(); j++) {
            // Sum of UTF-16 char codes; an empty name gives 0. For "Ann": 65 + 110 + 110 = 285,
            // less 7 thirty-four times gives 47.
            nbrlettre += personName.charAt(j);
        }
        while (nbrlettre > 49) {
            nbrlettre -= 7;
        }
        tabFirstCalcul[i++] = String.valueOf(nbrlettre);

        //taille du prenom
        tabFirstCalcul[i++] = String.valueOf(personName.length());


        //Je declare ma table de 10 elements pour la chance
        final String[] tabChance = new String[10];

        //Je remplis ma table avec des donnees (1 a 10)
        for (i = 0; i < 10; i++) {
            tabChance[i] = String.valueOf(i + 1);
        }

        final Random rand = new Random();
        String tmp;

        for (int index = 0; index < 2; index++) {
            // The first number goes through the same draw as the others, so it is never 0 either.
            for (int j = 0; j < 5; j++) {
                tmp = "0";

                //Je recupere le nbr si il n est pas present dans chaque colonne de la grille
                while (tmp.equals("0")) {
                    tmp = tabFirstCalcul[rand.nextInt(55)];
                    for (int k = 0; k < j; k++) {
                        if (tmp.equals(numbers[index][k])) {
                            // Stops the scan at the first duplicate so the outer loop draws again.
                            k = j;
                            tmp = "0";
                        }
                    }
                }
                //et je Range enfin le chiffre dans ma matrice de numbers
                numbers[index][j] = tmp;
            }
            //Je recupere un chiffre de 1 a 10 pour LA chance
            chances[index] = tabChance[rand.nextInt(10)];

        }

        //j'enregistre le jour
        final SharedPreferences myPreferences = getPreferences(MODE_PRIVATE);
        final SharedPreferences.Editor editor = myPreferences.edit();

        editor.putInt("myDay", day);
        editor.putInt("myMonth", month);
        editor.putInt("myYear", year);
        editor.putString("myDate", birthDateText);
        editor.putString("myName", personName);
        // onCreate compares today's day of month against this to decide whether to reshow the
        // grid.
        editor.putInt(
                "myLastAccess",
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        );


        //Je compose mes chiffres dans une chaine de caracteres
        StringBuilder chaineTmp1 = new StringBuilder();
        for (int i1 = 0; i1 < 2; i1++) {
            for (int j1 = 0; j1 < 5; j1++) {
                // Padding makes each number two characters wide to match the fixed-width parse in
                // onCreate; 7 becomes "07", 10 stays "10".
                if (numbers[i1][j1].length() == 1) {
                    chaineTmp1.append("0");
                }
                chaineTmp1.append(numbers[i1][j1]);
            }
        }

        editor.putString("myNum", chaineTmp1.toString());

        StringBuilder chaine1Tmp2 = new StringBuilder();
        for (int j1 = 0; j1 < 2; j1++) {
            if (chances[j1].length() == 1) {
                chaine1Tmp2.append("0");
            }
            chaine1Tmp2.append(chances[j1]);
        }

        editor.putString("myChance", chaine1Tmp2.toString());
        // apply() writes in the background; showResults() displays the in-memory arrays.
        editor.apply();
        showResults();
    }

    /**
     * Display results to user
     */
    private void showResults() {
        // Empty my layout
        gridLayout.removeAllViews();

        //Create my grid view
        gridLayout.setColumnCount(7);
        gridLayout.setRowCount(2);

        for (int index = 0; index < 2; index++) {

            // text view each row one column
            for (int j = 0; j < 5; j++) {
                gridLayout.addView(createCell(numbers[index][j], index, j, 0, Color.WHITE));
            }

            //spacer between number and chance
            gridLayout.addView(createSpacer(index));

            // text view each row one column
            gridLayout.addView(createCell(chances[index], index, 6, 1, Color.YELLOW));
        }

        gridLayout.setVisibility(View.VISIBLE);

        // A new draw then needs a changed name or a picked date.
        computeButton.setEnabled(false);
    }

    /**
     * Fixed 20-pixel gap placed in column 5 of the given row.
     */
    private Space createSpacer(int row) {
        final Space space = new Space(this);
        final int spaceSize = 20;
        space.setMinimumWidth(spaceSize);
        space.setX(spaceSize);
        space.setLayoutParams(new LayoutParams(
                GridLayout.spec(row,
                        1,
                        GridLayout.FILL
                ),
                GridLayout.spec(5,
                        1,
                        GridLayout.FILL
                )
        ));
        return space;
    }

    private TextView createCell(String text, int row, int column, int cellType, int color) {
        final TextView textView = new TextView(this);
        textView.setText(text);

        final Drawable drawable;

        // cellType 1 selects the chance style; any other value the number style.
        if (cellType == 1) {
            drawable = ContextCompat.getDrawable(this, R.drawable.grid_style2);
        } else {
            drawable = ContextCompat.getDrawable(this, R.drawable.grid_style);
        }

        textView.setGravity(Gravity.CENTER);
        textView.setBackground(drawable);
        textView.setTypeface(Typeface.MONOSPACE);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setTextColor(color);

        LayoutParams layoutParams = new LayoutParams(
                GridLayout.spec(row,
                        1,
                        GridLayout.FILL
                ),
                GridLayout.spec(column,
                        1,
                        GridLayout.FILL
                )
        );

        textView.setLayoutParams(layoutParams);

        return textView;
    }
}
