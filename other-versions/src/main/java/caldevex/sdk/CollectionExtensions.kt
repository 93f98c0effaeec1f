/*
 * Generic helpers for nullable defaults, copying map entries, trimming a list to a trailing
 * window, splitting an iterable into fixed-size chunks, and converting lists or Realm results to
 * arrays. Each function stands alone and none shares state.
 */
package caldevex.sdk

import io.realm.RealmModel
import io.realm.RealmResults

/**
 * The block runs only when the receiver is null.
 */
fun <T> T?.orDefault(block: () -> T): T {
    return this ?: block()
}

private inline fun <reified T> List<T>.toTypedArray(): Array<T> {
    return (this as java.util.Collection<T>).toArray(arrayOfNulls<T>(size)) as Array<T>
}

// Copies only the entries whose value is not null
fun <K, V> HashMap<K, V>.putAllNonNull(map: HashMap<K, V>) {
    // The value is re-read per key, so a null value leaves any existing entry for that key in the
    // receiver untouched.
    map.keys.forEach {
        val value = map[it]
        if (value != null) {
            put(it, value)
        }
    }
}

// Keeps only the last [window] elements
private fun <T>ArrayList<T>?.takeLast(window: Int): ArrayList<T> {
    if (this == null) {
        return arrayListOf<T>()
    }
    // With size 6 and window 4 this copies indices 2..5. A shorter list is returned as the same
    // instance, not a copy.
    if (this.size >= window) {
        try {
            val sub = arrayListOf<T>()
            (this.size - window..this.size - 1).forEach { sub.add(this[it]) }
            return sub
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return this
}

// Splits the elements into lists of [cs] elements each
fun <T>Iterable<T>.chunks(cs: Int = 1): ArrayList<ArrayList<T>> {
    val list = ArrayList<ArrayList<T>>()
    // A new inner list opens at every index divisible by cs, so five items with cs 2 give sizes 2,
    // 2, 1. Empty input gives an empty outer list, and cs 0 throws ArithmeticException.
    this.mapIndexed { index, it ->
        if ((index % cs) == 0) {
            list.add(ArrayList<T>())
        }
        list.last().add(it)
    }
    return list
}

private inline fun <reified T: RealmModel>RealmResults<T>.toTypedArray(): Array<T?> {
    // Results are copied by index into an array of the same size.
    return Array(this.size) { i -> this[i] }
}
