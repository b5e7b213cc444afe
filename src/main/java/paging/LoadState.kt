/*
 * Models paging load status as a sealed set of states, each carrying a flag telling whether
 * pagination has reached its end. Loading and None are singletons whose flag is always false.
 * NotLoading is a class, so separate instances with the same flag compare equal and share a hash
 * code.
 */
package paging

/**
 * The flag is fixed at construction, so a state never changes after it is created.
 */
sealed class LoadState(
    val endOfPaginationReached: Boolean
) {
    object Loading : LoadState(false) {
        /**
         * Because Loading is a single object with a fixed false flag, this reduces in effect to a
         * type check.
         */
        override fun equals(other: Any?): Boolean {
            return other is Loading && endOfPaginationReached == other.endOfPaginationReached
        }

        override fun hashCode(): Int {
            return endOfPaginationReached.hashCode()
        }

        override fun toString(): String {
            return "Loading(endOfPaginationReached=$endOfPaginationReached)"
        }
    }

    object None : LoadState(false) {
        override fun equals(other: Any?): Boolean {
            return other is None && endOfPaginationReached == other.endOfPaginationReached
        }

        override fun hashCode(): Int {
            return endOfPaginationReached.hashCode()
        }

        override fun toString(): String {
            return "None(endOfPaginationReached=$endOfPaginationReached)"
        }
    }

    class NotLoading(endOfPaginationReached: Boolean) : LoadState(endOfPaginationReached) {
        /**
         * This compares by value, so NotLoading(true) equals any other NotLoading(true) even when
         * they are different instances.
         */
        override fun equals(other: Any?): Boolean {
            return other is NotLoading && endOfPaginationReached == other.endOfPaginationReached
        }

        override fun hashCode(): Int {
            return endOfPaginationReached.hashCode()
        }

        override fun toString(): String {
            return "NotLoading(endOfPaginationReached=$endOfPaginationReached)"
        }

        companion object {
            /**
             * These are private cached instances, one for each flag value.
             */
            private val complete = NotLoading(true)
            private val incomplete = NotLoading(false)
        }
    }
}
