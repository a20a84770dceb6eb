package app.country

/** Told the country a user picks in [CountryPickerFragment]. */
fun interface CountryPickerListener {
    fun onSelect(country: GatewayCountryModel)
}
