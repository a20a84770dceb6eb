// Stand-in for the Facebook SDK (facebook-core), which no registry here serves: the requests sent
// together in one Graph API call, each batch with its own id.
package com.facebook

import java.util.AbstractList
import java.util.concurrent.atomic.AtomicInteger

class GraphRequestBatch(requests: Collection<GraphRequest>) : AbstractList<GraphRequest>() {
    val requests: List<GraphRequest> = ArrayList(requests)
    val id: String = idGenerator.incrementAndGet().toString()

    override val size: Int
        get() = requests.size

    override fun get(index: Int): GraphRequest = requests[index]

    private companion object {
        val idGenerator = AtomicInteger()
    }
}
