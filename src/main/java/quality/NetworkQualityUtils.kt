package quality

/** Agora network quality (0 unknown, 1 excellent ... 6 down) of a link from its two directions. */
object NetworkQualityUtils {

    /** The worse of the uplink and downlink quality is the one the user notices. */
    fun combine(txQuality: Int, rxQuality: Int): Int = maxOf(txQuality, rxQuality)
}
