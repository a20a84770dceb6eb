package app.entertainment.room

import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Handles the return from the wallet screen by refreshing the balance the game page shows, and
 * resizes the sheet for navigation-bar insets.
 */
class SheetInsetsListener(
    private val fragment: BaishunGameSheet
) : ActivityResultCallback<ActivityResult>, OnApplyWindowInsetsListener {

    override fun onActivityResult(result: ActivityResult) {
        if (!fragment.isAdded) return
        // Back from the wallet: the balance is fetched again, and the sheet's balance collector
        // pushes it to the game page (the other version's config refetch and page return:
        // SheetInsetsListener2).
        fragment.trackEvent("baishun.wallet_return", true)
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        // Resizes only when the bottom inset actually changes, which avoids repeated layout
        // passes.
        if (navigationBars.bottom != fragment.extraHeight) {
            fragment.extraHeight = navigationBars.bottom
            fragment.updateSheetHeight()
        }
        // Insets are consumed so child views do not apply the navigation-bar padding again.
        return WindowInsetsCompat.CONSUMED
    }
}
