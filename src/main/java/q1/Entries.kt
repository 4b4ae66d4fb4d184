/*
 * Rows of the statistics tables, plus three comparators that order them by number ascending, by
 * frequency descending or by last date descending. The bonus names are aliases of the same types,
 * so one comparator class sorts both the ball rows and the chance rows.
 */
package q1

/** One row of a statistics table: a number, its frequency and the date it was last drawn. */
class MainEntry(val ref: Int, val frequency: Int, val last: Int)

/** A chance number's row holds the same three values as a ball's. */
typealias BonusEntry = MainEntry

/** Number, ascending. */
class ByNumberComparator : Comparator<MainEntry> by compareBy({ it.ref })

/** Most frequent first. */
class ByFrequencyComparator : Comparator<MainEntry> by compareByDescending({ it.frequency })

/** Most recent first. */
class ByLastDateComparator : Comparator<MainEntry> by compareByDescending({ it.last })

/**
 * These are aliases, not subclasses: a BonusByNumberComparator is a ByNumberComparator.
 */
typealias BonusByNumberComparator = ByNumberComparator
typealias BonusByFrequencyComparator = ByFrequencyComparator
typealias BonusByLastDateComparator = ByLastDateComparator
