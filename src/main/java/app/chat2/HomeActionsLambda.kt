/*
 * Maps a fixed action code to one home-screen action: reloading the party tab, clearing the
 * country filter, starting room creation, opening the country picker, or moving the pager.
 */
package app.chat2

import app.ui.MultiAdapter

internal class HomeActionsLambda(private val owner: HomeRoomsFragment, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> owner.loadTab(HomeTab.PARTY, true, false, false)
            1 -> owner.setSelectedCountry(null)
            // Kinds 2, 3 and 4 all call the same create-room handler.
            2 -> owner.onCreateRoomClicked()
            3 -> owner.onCreateRoomClicked()
            4 -> owner.onCreateRoomClicked()
            5 -> {
                // With no countries loaded, the picker is not shown.
                if (owner.countries.isNotEmpty()) {
                    val sheet = CountryPickerDialogFragment().also { f ->
                        f.countries = owner.countries
                        f.selectedCode = owner.selectedCountryId
                        f.binding = MultiAdapter(owner)
                    }
                    owner.showBottomSheet(sheet, "PartyRegionCountriesBottomSheet")
                }
            }
            else -> owner.viewPager.setCurrentItem(1, true)
        }
    }
}
