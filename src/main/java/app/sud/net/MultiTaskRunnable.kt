/*
 * Refreshes rows of an AccountsAdapter when task type 5 runs; any other taskType does nothing. It
 * compares two nullable Int ids and two map references. If the ids differ, the rows with either id
 * are notified. If the maps are different instances, the rows whose normalized methodCode is a key
 * of either map are notified.
 */
package app.sud.net

import app.withdraw.AccountsAdapter
import java.util.Locale

/** Runs one of several unrelated tasks, selected by [taskType]. */
class MultiTaskRunnable(
    val primaryArg: Any?,
    val secondaryArg: Any?,
    val tertiaryArg: Any?,
    val quaternaryArg: Any?,
    val quinaryArg: Any?,
    val taskType: Int
) : Runnable {

    override fun run() {
        when (taskType) {
            5 -> {
                val b1 = primaryArg as Int?
                val c1 = secondaryArg as Int?
                val z = b1 == c1
                val d = tertiaryArg as Map<*, *>
                val e = quaternaryArg as Map<*, *>
                // Reference inequality, so two distinct maps with equal contents still count as
                // changed.
                val z2 = d !== e
                // Only this early exit skips casting quinaryArg.
                if (z && !z2) return
                val f1 = quinaryArg as AccountsAdapter
                if (!z) {
                    // Example: b1=3, c1=7 notifies the rows with id 3 and id 7; a null id gives -1
                    // and is skipped.
                    val indexOfFirst = if (b1 != null) f1.getCurrentList().indexOfFirst { it.id == b1 } else -1
                    if (indexOfFirst >= 0) {
                        f1.notifyItemChanged(indexOfFirst)
                    }
                    val indexOfFirst2 = if (c1 != null) f1.getCurrentList().indexOfFirst { it.id == c1 } else -1
                    if (indexOfFirst2 >= 0) {
                        f1.notifyItemChanged(indexOfFirst2)
                    }
                }
                if (z2) {
                    // Keys only match codes trimmed and upper-cased in Locale.US, so " ab "
                    // matches key "AB".
                    val d2 = e.keys.union(d.keys)
                    if (!d2.isEmpty()) {
                        f1.getCurrentList().forEachIndexed { index, listItem ->
                            val pm = listItem.methodCode.trim().uppercase(Locale.US)
                            if (d2.contains(pm)) {
                                f1.notifyItemChanged(index)
                            }
                        }
                    }
                }
            }
        }
    }
}
