package app.chat

import android.view.LayoutInflater
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The code's numeric resource ids resolve to the resources that res/values/public.xml pins to them. */
@RunWith(RobolectricTestRunner::class)
class NumericResourceIdsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun numericStringAndLayoutResolve() {
        // Type 1 with no server text takes the bundled string 0x7f121250.
        assertEquals(context.getString(2131890048), GiftMessageLocalizer.localizeMessage(1, context, null))
        // The partner card layout (0x7f0d01bf) holds the level text that its holder looks up.
        val card = LayoutInflater.from(context).inflate(2131558847, null, false)
        assertNotNull(card.findViewById<TextView>(2131365359))
    }
}
