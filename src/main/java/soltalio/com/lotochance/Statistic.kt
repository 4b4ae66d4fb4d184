/*
 * Shows lotto statistics in two GridLayout tables, one for the 49 main balls and one for the 10
 * bonus numbers, with each row giving a number, its frequency and its last draw. onCreate takes
 * the arrays from DrawHistory.instance into fields, wraps each index in a MainEntry or BonusEntry
 * list and builds both grids. Tapping a header cell passes that cell's tag to sortAndDisplay. It
 * sorts the matching list, writes the sorted values back into the parallel arrays and rebuilds
 * both grids from them. The lists must be filled before any header can be tapped, because sorting
 * reads all 49 or 10 entries.
 */
package soltalio.com.lotochance

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.GridLayout
import android.widget.Space
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.patrick.lotochance.lotochance.R
import q1.BonusByFrequencyComparator
import q1.BonusByLastDateComparator
import q1.BonusByNumberComparator
import q1.ByFrequencyComparator
import q1.ByLastDateComparator
import q1.ByNumberComparator
import q1.BonusEntry
import q1.MainEntry
import java.util.Collections
import java.util.Locale

//--------------------------------------------------------------------------------------------------
//
//	Statistic -
//
//	Show the statistic of all number draw by lotto
//
//--------------------------------------------------------------------------------------------------
class Statistic : Activity() {
	//----------------------------------------------------------------------------------------------
	//	private object
	//----------------------------------------------------------------------------------------------

	private val listH1 = ArrayList<MainEntry>()
	/**
	 * The two lists are the sortable form of the data, while the grids read only the parallel
	 * arrays below, so every sort has to copy the list order back into those arrays.
	 */
	private val listH2 = ArrayList<BonusEntry>()

	/**
	 * Parallel arrays: index i holds one number's reference, frequency and last-draw value, shown
	 * on grid row i + 1. onCreate replaces these initial arrays with the DrawHistory ones, so the
	 * fixed 49 and 10 loop counts rely on those arrays being at least that long.
	 */
	private var refBalls = IntArray(49)
	private var Frequency = IntArray(49)
	private var LastDate = IntArray(49)

	private var refChance = IntArray(10)
	private var FreqChance = IntArray(10)
	private var DateChance = IntArray(10)

	//----------------------------------------------------------------------------------------------
	//
	//	createHeaderCell - create header of grid
	//
	//----------------------------------------------------------------------------------------------
	private fun createHeaderCell(label: String,col: Int, r: Int): TextView{
		// Header cells always go in row 0, and col picks the column. The tag r is the sort key
		// that onCellClick casts back to Int: 1 to 3 for the ball grid, 11 to 13 for the bonus
		// grid.
		var cellHeader = TextView(this)
		cellHeader.text = label
		//--- add listener for sort
		cellHeader.tag = r
		cellHeader.setOnClickListener { view -> onCellClick(this,view) }
		cellHeader.setBackgroundColor(Color.BLUE)
		cellHeader.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
		cellHeader.typeface = Typeface.MONOSPACE
		cellHeader.typeface = Typeface.DEFAULT_BOLD
		cellHeader.setTextColor(Color.YELLOW)
		val param = GridLayout.LayoutParams(GridLayout.spec( 0, 1, GridLayout.FILL), GridLayout.spec( col, 1, GridLayout.FILL))
		cellHeader.layoutParams = param
		return (cellHeader)
	}
	//----------------------------------------------------------------------------------------------
	//
	//	onCellClick
	//
	//----------------------------------------------------------------------------------------------
	private fun onCellClick(stat: Statistic,view: View){
		//---- send to routine for perform sort
		sortAndDisplay(view.tag as Int)
	}
	//----------------------------------------------------------------------------------------------
	//
	//	createSpaceCell
	//
	//----------------------------------------------------------------------------------------------
	private fun createSpaceCell(c: Int): Space{
		val s = Space(this)
		// Spacers sit only in columns 0, 2 and 4 of the header row. All rows of a GridLayout
		// column share its width, so one spacer per column sets the gap beside the content columns
		// 1, 3 and 5.
		s.minimumWidth = 30
		s.x= 30f
		val param = GridLayout.LayoutParams(GridLayout.spec(0, 1, GridLayout.FILL), GridLayout.spec(c, 1, GridLayout.FILL))
		s.layoutParams = param
		return s
	}
	//----------------------------------------------------------------------------------------------
	//
	//	createValueCell -
	//
	//----------------------------------------------------------------------------------------------
	private fun createValueCell(value: String, r: Int, c: Int, style: Int, fg: Int): TextView{
		val t = TextView(this)
		t.text = value
		// Style 1 gives the circle background used for main balls and style 2 the cross used for
		// bonus numbers. Any other value, such as the 0 passed for frequency and date cells, keeps
		// the default background.
		if (style == 1) {
			t.background = ContextCompat.getDrawable(this, R.drawable.circle)
		}else if (style == 2){
			t.background = ContextCompat.getDrawable(this, R.drawable.cross)
		}
		t.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
		t.typeface = Typeface.MONOSPACE
		t.typeface = Typeface.DEFAULT_BOLD
		t.setTextColor(fg)
		val param = GridLayout.LayoutParams(GridLayout.spec(r, 1, GridLayout.FILL), GridLayout.spec(c, 1, GridLayout.FILL))
		t.layoutParams = param

		return t
	}
	//----------------------------------------------------------------------------------------------
	//
	//	populateGrids - fill grids
	//
	// the first grid consists to display statistic of balls value
	// the second grid consists to display statistic of the bonus balls
	//----------------------------------------------------------------------------------------------
	private fun populateGrids(){
		//------------------------------------------------------
		// generate first grid table
		//------------------------------------------------------
		//---- text view for separate
		val txtM1 = findViewById<TextView>(R.id.txtMsg1)
		txtM1.text = getString(R.string.txtStat1)
		val txtM11 = findViewById<TextView>(R.id.txtMsg11)
		txtM11.text = getString(R.string.txtStat3)
		//--- reinit gridView
		val grilles1 = findViewById<GridLayout>(R.id.Grilles1)
		// Clearing is required because sortAndDisplay calls populateGrids again after each sort.
		// Without it, the new cells would be added on top of the old ones.
		grilles1.removeAllViews()
		//---- set number of colum
		grilles1.columnCount = 6
		//---- set number of line
		grilles1.rowCount = 50
		//-------------------------------------------------------
		// Create header
		//-------------------------------------------------------
		grilles1.addView(createSpaceCell(0))
		// Ball, frequency and last-date headers get tags 1, 2 and 3. In the data loop below, grid
		// row r shows array index r - 1, so row 1 is index 0.
		grilles1.addView(createHeaderCell( getString(R.string.txtBall),1,1))
		grilles1.addView(createSpaceCell(2))
		grilles1.addView(createHeaderCell(getString(R.string.txtFrequency),3,2))
		grilles1.addView(createSpaceCell(4))
		grilles1.addView(createHeaderCell(getString(R.string.txtLastDate),5,3))
		//------------------------------------------------------------------
		// data
		//-----------------------------------------------------------------
		for (r in 1 until 50) {
			//---- number
			grilles1.addView(createValueCell(refBalls[r - 1].toString(), r, 1,1,Color.WHITE))
			//---- frequency
			grilles1.addView(createValueCell(formatFreq(Frequency[r - 1]), r, 3,0,Color.BLACK))
			//---- Last date
			grilles1.addView(createValueCell(formatDate(LastDate[r - 1]), r, 5,0,Color.BLACK))
		}
		//------------------------------------------------------------------
		// second grid
		//-----------------------------------------------------------------
		//---- text view for separate
		val txtM2 = findViewById<TextView>(R.id.txtMsg2)
		txtM2.text = getString(R.string.txtStat2)
		val txtM21 = findViewById<TextView>(R.id.txtMsg21)
		txtM21.text = getString(R.string.txtStat3)
		//--- reinit gridView
		val grilles2 = findViewById<GridLayout>(R.id.Grilles2)
		grilles2.removeAllViews()
		//---- set number of colum
		grilles2.columnCount = 6
		//---- set number of line
		grilles2.rowCount = 11
		//-------------------------------------------------------
		// Create header
		//-------------------------------------------------------
		grilles2.addView(createSpaceCell(0))
		// Tags 11, 12 and 13 route taps to the BonusEntry comparators in sortAndDisplay.
		grilles2.addView(createHeaderCell(getString(R.string.txtChance),1,11))
		grilles2.addView(createSpaceCell(2))
		grilles2.addView(createHeaderCell(getString(R.string.txtFrequency),3,12))
		grilles2.addView(createSpaceCell(4))
		grilles2.addView(createHeaderCell(getString(R.string.txtLastDate),5,13))

		for (r in 1 until 11) {
			//---- number
			grilles2.addView(createValueCell(refChance[r - 1].toString(), r, 1,2,Color.WHITE))
			//---- frequency
			grilles2.addView(createValueCell(formatFreq(FreqChance[r - 1]), r, 3,0,Color.BLACK))
			//---- Last date
			grilles2.addView(createValueCell(formatDate(DateChance[r - 1]), r, 5,0,Color.BLACK))
		}
	}
	//----------------------------------------------------------------------------------------------
	//
	//	formatDate - format of yyyymmdd
	//
	//----------------------------------------------------------------------------------------------
	private fun formatDate(d: Int): String{
		val ds = d.toString()
		// Reorders a yyyymmdd integer into day/month/year text by slicing its decimal string. The
		// value needs at least six digits, or substring throws.
		return String.format("%s/%s/%s",ds.substring(6), ds.substring(4,6), ds.substring(0,4))
	}
	//----------------------------------------------------------------------------------------------
	//
	//	formatFreq - formatting frequency in hundredths as a percentage
	//
	//----------------------------------------------------------------------------------------------
	private fun formatFreq(v: Int): String{
		// The value is in hundredths of a percent: 1234 gives int 12 and dec 34, shown as "12.34
		// %".
		val int = v / 100
		val dec = v - int * 100
		// A single-digit remainder needs a leading zero: 1205 gives dec 5, which must show as
		// "12.05 %" and not "12.5 %".
		return if (dec < 10){
			String.format(Locale.getDefault(), "%d.0%d %s", int, dec, "%")
		}else {
			String.format(Locale.getDefault(), "%d.%d %s", int, dec, "%")
		}
	}
	//----------------------------------------------------------------------------------------------
	//
	//	sortAndDisplay - routine for sorting array
	//
	//----------------------------------------------------------------------------------------------
	private fun sortAndDisplay(sortedType: Int){
		//---- using comparator
		when(sortedType){
			// The when has no else branch. An unknown tag leaves both lists unsorted but still
			// refreshes the grids.
			1 -> Collections.sort(listH1, ByNumberComparator())
			2 -> Collections.sort(listH1, ByFrequencyComparator())
			3 -> Collections.sort(listH1, ByLastDateComparator())
			11 -> Collections.sort(listH2, BonusByNumberComparator())
			12 -> Collections.sort(listH2, BonusByFrequencyComparator())
			13 -> Collections.sort(listH2, BonusByLastDateComparator())
		}
		// Tags 1 to 3 are at most 5 and select the ball grid, and 11 to 13 fall into the bonus
		// branch. A new tag must stay on the correct side of this threshold.
		if (sortedType <= 5){
			for (i in 0 until 49) {
				// Copies the sorted list order back into the arrays, because populateGrids reads
				// only the arrays.
				refBalls[i] = listH1[i].ref
				Frequency[i] = listH1[i].frequency
				LastDate[i] = listH1[i].last

			}
		}else{
			for (i in 0 until 10) {
				refChance[i] = listH2[i].ref
				FreqChance[i] = listH2[i].frequency
				DateChance[i] = listH2[i].last
			}
		}
		// Both grids are rebuilt even though only one list changed. The unsorted grid keeps the
		// order its arrays already hold.
		populateGrids()
	}
	//----------------------------------------------------------------------------------------------
	//
	//	onCreate - procedure dêtre
	//
	//----------------------------------------------------------------------------------------------
	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.layout_statistic)
		//---- enable ads
		val mAds = findViewById<AdView>(R.id.adView)
		mAds.loadAd(AdRequest.Builder().build())
		//---- load statistic data
		refBalls = DrawHistory.instance.referenceBall
		Frequency = DrawHistory.instance.frequencyBall
		LastDate = DrawHistory.instance.lastDrawBall
		refChance = DrawHistory.instance.referenceChance
		FreqChance = DrawHistory.instance.frequencyChance
		DateChance = DrawHistory.instance.lastDrawChance
		//---- load all object from array
		for (i in 0 until 49) {
			// Each entry bundles one ball's three values so a comparator can reorder them
			// together, keeping number, frequency and date on the same row.
			listH1.add(MainEntry(refBalls[i], Frequency[i], LastDate[i]))
		}
		for (i in 0 until 10){
			listH2.add(BonusEntry(refChance[i],FreqChance[i],DateChance[i]))
		}

		// The first display uses the order the arrays arrive in from DrawHistory, before any
		// header has been tapped.
		populateGrids()
	}

	companion object
}
