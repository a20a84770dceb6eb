/*
 * Checks that CountryResolver takes the sign-in country from the default locale when there is no
 * SIM, filling in its dial code and flag, and that it finds no country for an unknown region code.
 * The default locale is saved when the test instance is built and restored after each test,
 * because the first test changes it for the whole process.
 */
package login

import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The phone sign-in's country: from the SIM, else the locale, through the phone number metadata. */
@RunWith(RobolectricTestRunner::class)
class CountryResolverTest {
    private val context = RuntimeEnvironment.getApplication()
    private val saved = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(saved)

    @Test
    fun withoutSimTheLocaleRegionGivesDialCodeAndFlag() {
        Locale.setDefault(Locale("de", "DE"))
        val country = CountryResolver.detectDefaultCountry(context)
        assertEquals("DE", country.isoCode)
        assertEquals("+49", country.dialCode)
        assertEquals("\uD83C\uDDE9\uD83C\uDDEA", country.flagEmoji)
    }

    @Test
    fun unknownRegionResolvesToNothing() {
        // ZZ is not a region the metadata lists, so resolveCountry gives null instead of a
        // fallback country.
        assertNull(CountryResolver.resolveCountry(CountryResolver.getMetadata(context), "ZZ"))
    }
}
