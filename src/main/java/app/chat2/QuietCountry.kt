/*
 * A room filter holding one country name, printed as Quiet(countryName=...).
 */
package app.chat2

data class QuietCountry(val countryName: String) : RoomFilter {
    override fun toString(): String = "Quiet(countryName=$countryName)"
}
