/*
 * Supplies random values from the calling thread's ThreadLocalRandom, both as a long drawn from
 * origin inclusive up to bound exclusive and as a Random instance. The property returns the
 * current thread's instance on each read, so the value belongs to the thread that read it.
 */
package app.random

import app.platform.PlatformRandomBase
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : PlatformRandomBase() {
    override fun nextLongInRange(origin: Long, bound: Long): Long {
        return ThreadLocalRandom.current().nextLong(origin, bound)
    }

    override val random: Random
        get() = ThreadLocalRandom.current()
}
