/*
 * Serialization exception that carries the list of missing fields along with its message and an
 * optional cause of the same type.
 */
package errors

import kotlinx.serialization.SerializationException

internal class MissingFieldsException(
    @JvmField val missingFields: ArrayList<*>,
    message: String?,
    cause: MissingFieldsException?
) : SerializationException(message, cause)
