/*
 * Checks how GenderAgeView's updateState sets visibility from its two arguments. A first argument
 * of 1 or 2 shows the badge, and 0 hides the whole view. An age of 0 hides only the age text.
 */
package app.badge3

import android.view.View
import android.widget.TextView
import com.solvifen.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GenderAgeViewTest {
    /**
     * Built on the application context; JUnit makes a fresh one for each test, so no state carries
     * over.
     */
    private val view = GenderAgeView(RuntimeEnvironment.getApplication())
    private val ageText: TextView get() = view.findViewById(R.id.age_text)

    @Test
    fun knownGenderShowsBadgeAndAge() {
        view.updateState(2, 25)
        assertEquals(View.VISIBLE, view.visibility)
        assertEquals("25", ageText.text.toString())
        assertEquals(View.VISIBLE, ageText.visibility)
        assertNotNull(view.background)
    }

    @Test
    fun ageOutsideRangeHidesOnlyTheText() {
        view.updateState(1, 0)
        assertEquals(View.VISIBLE, view.visibility)
        assertEquals(View.GONE, ageText.visibility)
    }

    @Test
    fun unknownGenderHidesTheBadge() {
        view.updateState(0, 30)
        assertEquals(View.GONE, view.visibility)
    }
}
