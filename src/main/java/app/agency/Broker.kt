/*
 * A Broker is an Attribution that carries only a name, compared by value.
 */
package app.agency

data class Broker(val name: String) : Attribution
