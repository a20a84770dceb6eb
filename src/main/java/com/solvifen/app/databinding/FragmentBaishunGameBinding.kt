/*
 * Wraps a game fragment view that is already inflated: bind looks up the WebView, the close
 * button, the error box with its text and the retry text by id, and keeps them.
 */
package com.solvifen.app.databinding

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.solvifen.app.R

/** Views of res/layout/fragment_baishun_game.xml (GameWebFragment: the game page and its error box). */
class FragmentBaishunGameBinding(
    val root: View,
    val display: WebView,
    val closeButton: View,
    val errorBox: View,
    val errorText: TextView,
    val retryButton: TextView,
) {
    companion object {
        /**
         * Nothing is inflated here, and a lookup that finds nothing fails the non-null constructor
         * check.
         */
        @JvmStatic
        fun bind(view: View): FragmentBaishunGameBinding =
            FragmentBaishunGameBinding(
                view,
                view.findViewById(R.id.display),
                view.findViewById(R.id.closeButton),
                view.findViewById(R.id.errorBox),
                view.findViewById(R.id.errorText),
                view.findViewById(R.id.retryButton),
            )
    }
}
