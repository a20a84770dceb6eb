package app.dordemex.brokers

/** An example amount split between the broker and the agency owner, in cents (the two add up to the amount). */
internal data class RevenueSplit(val brokerCents: Long, val ownerCents: Long)
