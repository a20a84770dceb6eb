/*
 * Checks the region picker sheet against a list built by RegionUtils.fromDtos. The three DTOs
 * yield two rows, and the preselected id is marked selected. Tapping a row hands that region to
 * onSelected. The activity is themed before setup so the sheet's views can inflate, and idling the
 * main looper lets the show transaction run.
 */
package app.region

import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solvifen.app.R
import com.solvifen.app.core.network.model.RegionDto
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RegionPickerDialogTest {

    @After
    fun tearDown() {
        // Empties RegionUtils.cachedRegions after each test, so a value held in it does not carry
        // into later tests in the same JVM.
        RegionUtils.cachedRegions = emptyList()
    }

    @Test
    fun listsTheServedRegionsAndHandsBackTheTappedOne() {
        // As the backend sends them: an id of 0 is dropped, a known code shows its own string.
        val regions = RegionUtils.fromDtos(
            listOf(RegionDto(2, "europe", "Europe"), RegionDto(9, "nordics", " Nordics "), RegionDto(0, "x", "X"))
        )
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // Set on the activity before setup() creates it and its views.
        controller.get().setTheme(R.style.Theme_App)
        val activity = controller.setup().get()
        val picked = ArrayList<AppRegion>()
        val sheet = RegionPickerDialog().apply {
            this.regions = regions
            selectedId = 2
            onSelected = { picked += it }
        }

        sheet.show(activity.supportFragmentManager, "RegionPickerSheet")
        shadowOf(Looper.getMainLooper()).idle()

        val list = sheet.requireView().findViewById<LinearLayout>(R.id.llRegionList)
        // Three DTOs in, two rows out: the entry with id 0 is dropped.
        assertEquals(2, list.childCount)
        fun rowText(i: Int) = ((list.getChildAt(i) as LinearLayout).getChildAt(0) as TextView).text.toString()
        assertEquals(activity.getString(R.string.region_europe), rowText(0))
        // The padded " Nordics " name shows trimmed.
        assertEquals("Nordics", rowText(1))
        assertEquals(true, list.getChildAt(0).isSelected)

        list.getChildAt(1).performClick()
        // Only the tapped second row, id 9, is reported, and only once.
        assertEquals(listOf(9), picked.map { it.id })
    }
}
