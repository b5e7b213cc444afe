// AbstractPlatformRandom is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import kotlin.random.AbstractPlatformRandom

/**
 * Backs kotlin.random with ThreadLocalRandom, so each calling thread uses its own generator.
 */
internal class ThreadLocalRandomSource : AbstractPlatformRandom() {
    /**
     * from is inclusive and until is exclusive; ThreadLocalRandom throws when from >= until.
     */
    override fun nextInt(from: Int, until: Int): Int {
        return ThreadLocalRandom.current().nextInt(from, until)
    }

    override val impl: Random
        get() = ThreadLocalRandom.current()
}
