/*
 * Holds the TextView with id text from an inflated row, looked up once.
 */
package app.callbacks2

import com.solvifen.app.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class TextHolder(v: View) : RecyclerView.ViewHolder(v) {
    val label: TextView = v.findViewById(R.id.text)
}
