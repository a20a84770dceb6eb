/*
 * Turns window insets into view padding by a fixed integer kind, and doubles as an activity-result
 * callback that ignores its result.
 */
package app.games.cardgame

import android.view.View

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

import com.solvifen.app.R

class MultiCallback(val dispatchKind: Int) : OnApplyWindowInsetsListener, androidx.activity.result.ActivityResultCallback<Any?> {
  override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat = when (dispatchKind) {
    // Kind 0 clears all padding. Every branch returns the insets unconsumed, so child views still
    // receive them.
    0 -> {
      view.setPadding(0, 0, 0, 0)
      insets
    }
    // Kinds 23, 15 and 14 act alike: only the top padding becomes the status-bar height.
    23 -> {
      view.setPadding(view.paddingLeft, insets.getInsets(WindowInsetsCompat.Type.statusBars()).top, view.paddingRight, view.paddingBottom)
      insets
    }
    15 -> {
      view.setPadding(view.paddingLeft, insets.getInsets(WindowInsetsCompat.Type.statusBars()).top, view.paddingRight, view.paddingBottom)
      insets
    }
    14 -> {
      view.setPadding(view.paddingLeft, insets.getInsets(WindowInsetsCompat.Type.statusBars()).top, view.paddingRight, view.paddingBottom)
      insets
    }
    else -> {
      // The view needs an Int tag under initial_padding_bottom, or the cast throws. Adding to that
      // stored base stops padding from growing on each dispatch: a 48 inset and a base of 16 give
      // 64.
      view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom + view.getTag(R.id.initial_padding_bottom) as Int)
      insets
    }
  }

  override fun onActivityResult(result: Any?) {
    // The result needs no handling here.
  }
}
