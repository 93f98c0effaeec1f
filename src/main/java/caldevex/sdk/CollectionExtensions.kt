/*
 * Null-aware helpers for maps and lists, plus splitting an iterable into groups of fixed size.
 */
package caldevex.sdk

/**
 * block runs only when the receiver is null; a non-null receiver is returned without calling it.
 */
fun <T> T?.orElseGet(block: () -> T): T = this ?: block()

fun <K, V> HashMap<K, V>.putAllNonNull(map: HashMap<K, V> ) {
    map.keys.forEach {
        val insertValue = map[it]
        // Null values are skipped, so existing entries for those keys are kept.
        if (insertValue != null) {
            this[it] = insertValue
        }
    }
}

inline fun <reified T> List<T>.asTypedArray(): Array<T> = toTypedArray()

inline fun <reified T> ArrayList<T>?.takeLast(n: Int): ArrayList<T> {

    return if (this == null) {
        arrayListOf<T>()
    } else {
        // When n is at most the size, this copies the last n items: a size of 5 and an n of 2 give
        // the items at indices 3 and 4. A null list gives a new empty list.
        if (this.count() >= n) {
            try {
                val startIndex = this.count() - n
                val result = ArrayList<T>()
                for (index in startIndex..this.size - 1) {
                    result.add(this[index])
                }
                return result
            } catch (e: Exception) {
                e.printStackTrace()
                return this
            }
        } else {
            // Shorter lists come back as the same instance, not a copy.
            this
        }
    }
}

@Suppress("UNCHECKED_CAST")
public fun <T> Iterable<T>.chunks(n: Int = 1): ArrayList<ArrayList<T>> {
    var result = ArrayList<ArrayList<T>>()
    // A new group starts at every index divisible by n. With n of 2, indices 0 and 2 open groups,
    // so [a, b, c] becomes [[a, b], [c]]. An n of 0 throws ArithmeticException on the first
    // element.
    forEachIndexed { i, t ->
        i % n == 0 && result.add(ArrayList<T>())
        result.last().add(t)
    }

    return result
}
