/*
 * Supplies random numbers from the calling thread's ThreadLocalRandom, so each thread draws from
 * its own generator without shared state.
 */
package util.random

import util.randombase.RandomSourceBase
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : RandomSourceBase() {
    override fun nextIntInRange(from: Int, until: Int): Int {
        return ThreadLocalRandom.current().nextInt(from, until)
    }

    override fun nextLongBelow(until: Long): Long {
        return ThreadLocalRandom.current().nextLong(until)
    }

    override fun nextLongUpTo(until: Long): Long {
        // The result lies in [0, until). until must be positive, or ThreadLocalRandom throws
        // IllegalArgumentException.
        return ThreadLocalRandom.current().nextLong(0L, until)
    }

    override fun javaRandom(): Random {
        return ThreadLocalRandom.current()
    }
}
