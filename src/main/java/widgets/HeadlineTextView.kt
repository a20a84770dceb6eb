package widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A notification card's headline text (the big id block); its caller sets the size, face and direction. The third
 * argument is the default style attribute, as a view's three-argument constructor takes it.
 */
class HeadlineTextView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : AppCompatTextView(context, attrs, defStyleAttr)
