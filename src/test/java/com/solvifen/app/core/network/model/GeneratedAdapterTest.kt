/*
 * Checks how the Moshi adapter for AccountSecurityDto reads JSON. One adapter is built from a
 * Moshi with no added factories and is shared by the three tests. A full object with an unknown
 * nested field must parse, and the fields it leaves out take their defaults. A missing user_id or
 * a null has_password must throw JsonDataException.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GeneratedAdapterTest {
    private val adapter = Moshi.Builder().build().adapter(AccountSecurityDto::class.java)

    @Test
    fun absentDefaultsTakeTheirDefaultsAndUnknownNamesAreSkipped() {
        // The nested "extra" object has no matching property, so the reader has to skip its whole
        // value and not just its name before it reaches the end of the object.
        val dto = adapter.fromJson("""{"user_id":7,"has_password":true,"extra":{"a":1}}""")!!
        assertEquals(7, dto.user_id)
        assertTrue(dto.has_password)
        assertFalse(dto.is_google_bound)
        assertEquals(null, dto.mobile)
    }

    @Test(expected = JsonDataException::class)
    fun missingRequiredFieldFails() {
        adapter.fromJson("""{"has_password":true}""")
    }

    @Test(expected = JsonDataException::class)
    fun nullForNonNullBooleanFails() {
        adapter.fromJson("""{"user_id":7,"has_password":null}""")
    }
}
