/*
 * Holds one shared set of draw-history arrays that screens read and write through the single
 * instance. The static initializer creates that instance, and the private constructor means no
 * other instance can be made. Each field is public, so code can use it directly or through its
 * getter and setter. Every setter stores the array reference it is given, so later changes to the
 * caller's array show through to every reader. Companion only forwards getInstance, which is how
 * Result reaches the list of draws.
 */
package soltalio.com.lotochance;

import kotlin.jvm.internal.DefaultConstructorMarker;

/*******************************************
** Fichier : DrawHistory.java             **
** Fonction : Constructeur de             **
**   déclaration des variables globales   **
*******************************************/
public final class DrawHistory {
    /**
     * The single instance, created once in the static block; every getInstance call returns this
     * same object.
     */
    public static final DrawHistory instance;
    public static final Companion companion;
    /**
     * Every field starts out null until a setter runs. Result reads listTirage, so it must be set
     * before that screen opens.
     */
    public int[] referenceBall;
    public int[] referenceChance;
    public int[] frequencyBall;
    public int[] frequencyChance;
    public int[] lastDrawBall;
    public int[] lastDrawChance;
    public String[] listDates;
    public String[] listTirage;

    private DrawHistory() {
    }

    public final int[] getFrequencyBall() {
        return frequencyBall;
    }

    public final int[] getFrequencyChance() {
        return frequencyChance;
    }

    public final int[] getLastDrawBall() {
        return lastDrawBall;
    }

    public final int[] getLastDrawChance() {
        return lastDrawChance;
    }

    public final String[] getListDates() {
        return listDates;
    }

    public final String[] getListTirage() {
        return listTirage;
    }

    public final int[] getReferenceBall() {
        return referenceBall;
    }

    public final int[] getReferenceChance() {
        return referenceChance;
    }

    public final void setFrequencyBall(final int[] value) {
        frequencyBall = value;
    }

    public final void setFrequencyChance(final int[] value) {
        frequencyChance = value;
    }

    public final void setLastDrawBall(final int[] value) {
        lastDrawBall = value;
    }

    public final void setLastDrawChance(final int[] value) {
        lastDrawChance = value;
    }

    public final void setListDates(final String[] value) {
        listDates = value;
    }

    public final void setListTirage(final String[] value) {
        listTirage = value;
    }

    public final void setReferenceBall(final int[] value) {
        referenceBall = value;
    }

    public final void setReferenceChance(final int[] value) {
        referenceChance = value;
    }

    public static final DrawHistory getInstance() {
        return instance;
    }

    static {
        // The instance is assigned before Companion exists, so Companion.getInstance never sees it
        // null.
        instance = new DrawHistory();
        companion = new Companion(null);
    }

    /**
     * Has no state of its own; getInstance delegates to the static getInstance of the outer class.
     */
    public static final class Companion {
        public final DrawHistory getInstance() {
            return DrawHistory.getInstance();
        }

        private Companion() {
        }

       /**
        * The only public way to build a Companion; the marker argument is ignored and the private
        * constructor runs.
        */
       public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

}
