/*
 * Shows the details of one lottery draw picked from the shared history. onCreate finds the
 * matching line in a semicolon-separated file in the app's external files directory. parseDraw
 * splits that line into fields stored on the activity, and showFirstDraw, showSecondDraw and
 * showWinners build GridLayout cells from those fields through createCell and createSpacer.
 * parseDraw must run before any show method, because the show methods only read what it stored. A
 * second draw block is read and shown only when the file name is loto_201911.csv. When no line
 * matches or the file cannot be read, only the ad banner is loaded.
 */
package soltalio.com.lotochance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.patrick.lotochance.lotochance.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

import kotlin.text.StringsKt;

/*******************************************
** Fichier : Result.java
** Fonction : Résultats des tirages du loto.
*******************************************/
public final class Result extends Activity {
    public static final Companion companion = new Companion(null);

    /**
     * Symbols appended after the ball counts in the rank labels built by showFirstDraw and
     * showSecondDraw.
     */
    private static final String color_ball = "\ud83d\udd35",
            color_star = "\u2b50";

    /**
     * Sorted ball numbers as text, five per draw; secondBalls is filled only for loto_201911.csv.
     */
    private final String[] firstBalls = new String[5],
            secondBalls = new String[5];
    /**
     * Formatted prize per rank, or a single space when that rank has no winner; fillRows writes
     * indexes 0 to 9 of firstRows and 0 to 4 of secondRows.
     */
    private final String[] secondRows = new String[13],
            firstRows = new String[13];

    /**
     * Winner codes cut from column 31 and sorted; the length equals winnerCount.
     */
    private String[] winners;

    private String drawDate, drawChance;
    /**
     * prizeColumn and countColumn are column cursors that fillRows advances by 2 per rank and
     * leaves advanced; parseDraw resets them to the starting columns before each fillRows call.
     */
    private int prizeColumn, countColumn, winnerCount;
    private String csvName, jackpotText, jokerText;
    public Result() {}

    //**** Fonctions de l'activité *****************************************************************/
    //**** Fonction : onCreate *********************************************************************
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_results);
        final AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        //** Si le fichier CSV n'existe pas, on sort **
        final Intent intentResult = getIntent();
        // File name inside the external files directory; it is also compared with loto_201911.csv
        // to decide whether the line carries a second draw.
        csvName = intentResult.getStringExtra("lotoCsvName");
        // Defaults to 0 and indexes the shared history list.
        final int drawRank = intentResult.getIntExtra("drawRank", 0);

        // Référence du tirage sélectionné dans l'historique; none when no draw could be read
        final String[] listTirage = DrawHistory.companion.getInstance().getListTirage();
        // When drawRank is past the end, referenceDraw is null, so no line's first column can
        // equal it and no draw is shown.
        final String referenceDraw = drawRank < listTirage.length ? listTirage[drawRank] : null;

        // Les tirages de la base de données sont dans le répertoire "Android\data\[appDir]\files"
        // ... On retrouve le tirage dans le fichier de données adéquat
        String lastDraw = null;
        try {
            // The full path joins getExternalFilesDir(null) with the CSV name.
            final String fileName = String.format("%s/%s", getExternalFilesDir(null), csvName);
            final FileReader fr = new FileReader(fileName);
            // try-with-resources closes the BufferedReader, which also closes the FileReader it
            // wraps.
            try (BufferedReader reader = new BufferedReader(fr)) {
                // Entete des colonnes (Inutiles pour ce qui nous intéresse)
                reader.readLine();
                // Scans lines in file order and keeps the first one whose first column equals the
                // reference; a null from readLine ends the scan with lastDraw still null.
                do {
                    String line = reader.readLine();
                    if (line != null) {
                        // Kotlin's split with limit 0 keeps empty fields between separators, so
                        // column indexes stay aligned with the file.
                        String[] tokens = StringsKt.split(line, new String[]{";"}, false,
                                0)
                                .toArray(new String[0]);

                        // Si on a trouvé une correspondance on sort
                        if (tokens[0].equals(referenceDraw)) {
                            lastDraw = line;
                            break;
                        }
                    }
                    else break;
                } while (true);
            }
        } catch (IOException e) {
            // A read failure is only logged; lastDraw stays null and none of the grids below are
            // built.
            e.printStackTrace();
        }

        if (lastDraw != null) {
            // Must come first, because jokerText, jackpotText, winnerCount, winners and the ball
            // and prize arrays are only set inside parseDraw.
            parseDraw(lastDraw); // Traiter le tirage
            showFirstDraw(); // Afficher le premier tirage
            
            final TextView titleJoker = findViewById(R.id.titleJoker);
            titleJoker.setText(jokerText);

            // The second-draw grid is built only for this file; for other files it keeps whatever
            // the layout defines.
            if ("loto_201911.csv".equals(csvName)) showSecondDraw();
            // Afficher la liste des gagnants
            final String title = String.format("%s %s",
                    getString(R.string.txtGagnant), jackpotText);
            showWinners(title, winnerCount, winners);
        }
    }

    //**** Fonctions locales ***********************************************************************/
    //**** Fonction : createCell *******************************************************************
    private TextView createCell(final String text, final int row, final int col,
                                final int style, final int color, final int alignment) {
        // Builds one bold monospace cell placed at (row, col), spanning one row and one column and
        // stretched to fill them. Style 1 gives the blue ball background, style 2 the red one, and
        // any other value, such as the 0 used for labels and prizes, keeps the default background.
        final TextView element = new TextView(this);
        element.setText(text);

        switch (style) {
            case 1:
                element.setBackground(ContextCompat.getDrawable(this, R.drawable.tvcell_boule_bleue));
                break;

            case 2:
                element.setBackground(ContextCompat.getDrawable(this, R.drawable.tvcell_boule_rouge));
        }

        element.setGravity(alignment);
        element.setTypeface(Typeface.MONOSPACE);
        // Applies bold to the monospace face set just before; using the default face here would
        // drop the monospace.
        element.setTypeface(element.getTypeface(), Typeface.BOLD);
        element.setTextColor(color);

        final GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout
                .spec(row, 1, GridLayout.FILL),
                GridLayout.spec(col, 1, GridLayout.FILL));
        element.setLayoutParams(params);

        return element;
    }

    //**** Fonction : createSpacer *****************************************************************
    private Space createSpacer(final int row, final int col) {
        // Empty cell at least 30 pixels wide that pads one grid column; setX also gives it a
        // 30-pixel horizontal offset when drawn.
        Space space = new Space(this);
        space.setMinimumWidth(30);
        space.setX(30);

        final GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout
                .spec(row, 1, GridLayout.FILL),
                GridLayout.spec(col, 1, GridLayout.FILL));
        space.setLayoutParams(params);
        return space;
    }

    //**** Fonction : fillRows *********************************************************************
    /* Répartition des colonnes du fichier CSV :
    /   [0] idTirage;[1] jourDuTirage;[2] Date;
    /   [4] boule1;[5] boule2;[6] boule3;[7] boule4;[8] boule5;
    /   [9] complémentaire;
    /   [11] victoire1 ... ;
    /   [12] rapport1 ... */
    private void fillRows(final String[] tokens, final String[] rows, final int r) {
        // Each rank reads a pair of columns, count at countColumn and prize at prizeColumn, and
        // moves both by 2. First draw: rank 0 reads 11/12, rank 1 reads 13/14, and rank 9 reads
        // count 29 with its prize taken from 28.
        for (int i = 0; i <= r; i++) {
            // Si aucun gagnant, on insère un espace vide
            if (tokens[countColumn].equals("0")) rows[i] = " ";
            else {
                // For the last rank the prize comes from two columns to the left. For example, in
                // the second draw with r = 4, the count is read at 46 and the prize at 45 instead
                // of 47.
                int index = prizeColumn;
                String value = tokens[index];

                // Pour le dernier rang, on reprend la colonne précédente
                if (i == r) {
                    index -= 2;
                    value = tokens[index];
                }
                rows[i] = formatPrize(value);
            }
            // on incrémente pour la prochaine ligne
            prizeColumn += 2;
            // After the loop the cursors stay advanced: 31/32 after the first draw and 48/49 after
            // the second. Only a count that is exactly "0" gives the blank cell.
            countColumn += 2;
        }
    }

    //**** Fonction : formatPrize ******************************************************************
    private String formatPrize(final String text) {
        // Adds cents, then puts spaces before the last 6 and last 9 characters, which together
        // with the 3-character cents part gives groups of thousands. '1234' becomes '1234,00' (7
        // characters) and then '1 234,00 €'. '12,5' gains one zero and becomes '12,50 €'.
        // '1234567' becomes '1234567,00' (10 characters) and then '1 234 567,00 €'.
        String result;
        if (!StringsKt.contains(text, ",", false)) {
            result = String.format("%s,00", text);
        } else {
            result = String.format("%s0", text);
        }

        // On espace les nombres de manière à faciliter leur lecture
        final int length = result.length();
        if (length <= 6) {
            result = String.format("%s €", result);
        } else if (length <= 9) {
            int endIndex = length - 6;
            String string1 = result.substring(0, endIndex),
                string2 = result.substring(endIndex);
            result = String.format("%s %s €", string1, string2);
        } else {
            int endIndex = length - 9;
            String string1 = result.substring(0, endIndex),
                    string2 = result.substring(endIndex, length - 6),
                    string3 = result.substring(length - 6);
            result = String.format("%s %s %s €", string1, string2, string3);
        }
        return result;
    }

    //**** Fonction : parseDraw ********************************************************************
    private void parseDraw(final String input) {
        final String[] tokens = StringsKt.split(input, new String[]{";"}, false, 0)
                .toArray(new String[0]);
        // Combines the translated day name from column 1 with the date text from column 2.
        drawDate = translateDay(tokens[1]) + " " + tokens[2];

        final int[] ints = new int[5];
        for (int i = 0; i < 5; ++i) {
            // Balls in columns 4 to 8 are parsed as integers so the sort is numeric; sorting text
            // would put 10 before 9. A non-numeric column throws NumberFormatException, and
            // nothing here catches it.
            ints[i] = Integer.parseInt(tokens[i + 4]);
        }
        Arrays.sort(ints);

        for (int i = 0; i < 5; ++i) {
            this.firstBalls[i] = String.valueOf(ints[i]);
        }

        // The chance number in column 9 is kept as text and shown unsorted beside the balls.
        this.drawChance = tokens[9];
        // The first draw has 10 ranks, with the count starting at column 11 and the prize at
        // column 12.
        this.prizeColumn = 12;
        this.countColumn = 11;
        this.fillRows(tokens, this.firstRows, 9);
        if ("loto_201911.csv".equals(this.csvName)) {
            for (int ix = 0; ix < 5; ++ix) {
                // Balls of the second draw come from columns 32 to 36 and reuse the ints buffer.
                ints[ix] = Integer.parseInt(tokens[ix + 32]);
            }
            Arrays.sort(ints);

            for (int ix = 0; ix < 5; ++ix) {
                this.secondBalls[ix] = String.valueOf(ints[ix]);
            }
            // The second draw has ranks with the count starting at column 38 and the prize at
            // column 39.
            this.prizeColumn = 39;
            this.countColumn = 38;
            this.fillRows(tokens, this.secondRows, 4);
        }

        // Montant du gain, espacé pour faciliter sa lecture
        final String jackpot = tokens[30];
        // The jackpot from column 30 is grouped with the same length thresholds as formatPrize,
        // but on the raw text with no cents added.
        final int length = jackpot.length();
        if (length <= 6) {
            this.jackpotText = String.format("%s €", jackpot);
        } else if (length <= 9) {
            int endIndex = length - 6;
            this.jackpotText = String.format("%s %s €", jackpot.substring(0, endIndex),
                    jackpot.substring(endIndex));
        } else {
            int endIndex = length - 9;
            this.jackpotText = String.format("%s %s %s €", jackpot.substring(0, endIndex),
                    jackpot.substring(endIndex, length - 6), jackpot.substring(length - 6));
        }

        if ("loto_201911.csv".equals(this.csvName)) {
            // The Joker+ number sits in column 46 for the two-draw layout and in column 32
            // otherwise.
            this.jokerText = String.format("Joker+ : %s", tokens[46]);
        } else {
            this.jokerText = String.format("Joker+ : %s", tokens[32]);
        }

        // Column 29 gives the winner count; in column 31 a code starts every 12 characters and is
        // 11 characters long, so winner 2 covers characters 24 to 34. A count of 0 gives an empty
        // array, and a column 31 that is too short throws StringIndexOutOfBoundsException.
        winnerCount = Integer.parseInt(tokens[29]);
        winners = new String[winnerCount];
        for (int i = 0; i < winnerCount; ++i) {
            winners[i] = tokens[31].substring(i * 12, i * 12 + 11);
        }
        // Natural String order decides the order of names in the winners grid.
        Arrays.sort(winners);
    }

    //**** Fonction : showFirstDraw ****************************************************************
    private void showFirstDraw() {
        // Date du premier tirage du loto
        final TextView textView = findViewById(R.id.titleFirstDraw);
        final String result = String.format("%s %s", getString(R.string.txtFirstDrawn), drawDate);
        textView.setText(result);

        final GridLayout firstdraw = findViewById(R.id.FirstDrawn);
        // Old cells are cleared first so rebuilding does not stack views; balls go in columns 0 to
        // 4, a spacer in 5 and the chance number in 6.
        firstdraw.removeAllViews();
        firstdraw.setColumnCount(7);
        firstdraw.setRowCount(9);

        for (int i = 0; i < 5; ++i) {
            TextView element = this.createCell(this.firstBalls[i], 0, i, 1, Color.WHITE, Gravity.CENTER);
            firstdraw.addView(element);
        }
        Space space = this.createSpacer(0, 5);
        firstdraw.addView(space);
        TextView element = this.createCell(this.drawChance, 0, 6, 2, Color.YELLOW, Gravity.CENTER);
        firstdraw.addView(element);

        // Les rangs de gain
        final String[] rows = new String[10];

        // Les 10 rangs possibles
        rows[0] = String.format("5 %s + 1 %s", color_ball, color_star);
        rows[1] = String.format("5 %s", color_ball);
        rows[2] = String.format("4 %s + 1 %s", color_ball, color_star);
        rows[3] = String.format("4 %s", color_ball);
        rows[4] = String.format("3 %s + 1 %s", color_ball, color_star);
        rows[5] = String.format("3 %s", color_ball);
        rows[6] = String.format("2 %s + 1 %s", color_ball, color_star);
        rows[7] = String.format("2 %s", color_ball);
        rows[8] = String.format("1 %s + 1 %s", color_ball, color_star);
        rows[9] = String.format("0 %s + 1 %s", color_ball, color_star);

        final GridLayout winning = findViewById(R.id.Winning);
        winning.removeAllViews();

        for (int i = 0; i <= 9; ++i) {
            // Each rank row holds the label in column 0, spacers in 1 to 3 and the prize in 4,
            // read from firstRows[0..9].
            final TextView rank = createCell(rows[i], i, 0, 0, Color.BLACK, Gravity.START);
            winning.addView(rank);
            winning.addView(createSpacer(i, 1));
            winning.addView(createSpacer(i, 2));
            winning.addView(createSpacer(i, 3));
            final TextView prize = createCell(this.firstRows[i], i, 4, 0, Color.BLUE, Gravity.CENTER);
            winning.addView(prize);
        }
    }

    //**** Fonction : showSecondDraw ***************************************************************
    private void showSecondDraw() {
        // Date du second tirage du loto
        final TextView textView = findViewById(R.id.titleSecondDraw);
        final String result = String.format("%s %s", getString(R.string.txtSecondDrawn), drawDate);
        textView.setText(result);

        final GridLayout secondDraw = findViewById(R.id.SecondDrawn);
        // Same 7-column layout as the first draw, but with only the five balls and no chance cell.
        secondDraw.removeAllViews();
        secondDraw.setColumnCount(7);
        secondDraw.setRowCount(4);

        for (int i = 0; i < 5; ++i) {
            TextView item = createCell(this.secondBalls[i], 0, i, 1, Color.WHITE, Gravity.CENTER);
            secondDraw.addView(item);
        }

        // Seulement 4 rangs pour le second tirage
        final String[] rows = new String[4];

        // Les 4 rangs sans numéro chance
        rows[0] = String.format("5 %s", color_ball);
        rows[1] = String.format("4 %s", color_ball);
        rows[2] = String.format("3 %s", color_ball);
        rows[3] = String.format("2 %s", color_ball);

        final GridLayout winning = findViewById(R.id.Winning2);
        winning.removeAllViews();

        for (int i = 0; i <= 3; ++i) {
            // Rows 0 to 3 show secondRows[0..3] beside the four labels.
            final TextView rank = createCell(rows[i], i, 0, 0, Color.BLACK, Gravity.START);
            winning.addView(rank);
            winning.addView(createSpacer(i, 1));
            winning.addView(createSpacer(i, 2));
            winning.addView(createSpacer(i, 3));
            final TextView prize = createCell(this.secondRows[i], i, 4, 0, Color.BLUE, Gravity.CENTER);
            winning.addView(prize);
        }
    }

    //**** Fonction : showWinners ******************************************************************
    private void showWinners(final String title, final int winnerNb,
                             final String[] winners) {
        // Grille des gagnants : 3 par ligne (colonnes 1, 3 et 5),
        // ... suivie d'une ligne de fin de liste
        TextView title2 = findViewById(R.id.titleGagnant);
        title2.setText(title);

        final GridLayout winners_gl = findViewById(R.id.Gagnants);
        winners_gl.removeAllViews();
        winners_gl.setColumnCount(6);

        // One row per full group of 3 winners, plus one. For example, 7 winners fill rows 0 to 2
        // (the last row holds one name), row_nb is 3, the end line sits on row 3 and the grid gets
        // 4 rows. With 6 winners row 2 stays empty and the end line is still on row 3.
        final int row_nb = (winnerNb / 3) + 1;
        winners_gl.setRowCount(row_nb + 1);

        // Espaces des colonnes paires
        winners_gl.addView(createSpacer(0, 0));
        winners_gl.addView(createSpacer(0, 2));
        winners_gl.addView(createSpacer(0, 4));

        int row = 0;
        int col = 1;
        for (int i = 0; i < winnerNb; ++i) {
            TextView name = createCell(winners[i], row, col, 0, Color.BLACK, Gravity.START);
            winners_gl.addView(name);

            // il y a sur chaque ligne 3 gagnants (col max = 5)
            if (col < 5) col += 2;
            else {
                col = 1;
                ++row;
            }
        }

        // The end-of-list line uses the three name columns of row row_nb, below every name.
        final TextView start_line = createCell("- - - - - - - - -", row_nb, 1, 0, Color.BLUE,
                Gravity.START);
        winners_gl.addView(start_line);

        final String end_text = String.format("- - -  %s  - - -",
                getString(R.string.txtEndList));
        final TextView end_line = createCell(end_text, row_nb, 3, 0, Color.BLUE, Gravity.START);
        winners_gl.addView(end_line);

        final TextView stop_line = createCell("- - - - - - - - -", row_nb, 5, 0, Color.BLUE,
                Gravity.START);
        winners_gl.addView(stop_line);
    }

    //**** Fonction : translateDay *****************************************************************
    private String translateDay(final String date) {
        // The CSV day names are padded with spaces to 8 characters, so a token must match exactly,
        // padding included. Index i picks the same position in the translatedDay resource array,
        // which needs at least 7 entries. Text that matches none of them, for example a name
        // without its padding, is returned unchanged.
        final String[] csvDays = new String[]{"LUNDI   ",
                "MARDI   ", "MERCREDI", "JEUDI   ", "VENDREDI",
                "SAMEDI  ", "DIMANCHE"};

        final String[] translatedList = getResources().getStringArray(R.array.translatedDay);
        for (int i = 0; i < 7; i++)
            if (csvDays[i].equals(date)) return translatedList[i];

        return date;
    }

    public static final class Companion {
        /**
         * Has no state; only the constructor that takes the marker is public, and it delegates to
         * this one.
         */
        private Companion() {}
        public  Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
