/*
 * Helpers that run a block depending on whether a value is null or matches a predicate, and that
 * format nullable numbers.
 */
package caldevex.sdk

/**
 * Returns null when o is null, otherwise Unit.
 */
inline fun <reified T : Any> ifNotNull(o: T?, block: T.() -> Unit): Unit? = o?.run(block)

inline fun <reified T> ifNotNullOrElse(o: T?, ifBlock: T.() -> Unit, elseBlock: () -> Unit) {
  if (o != null) ifBlock(o) else elseBlock()
}

inline fun <reified T> ifMatchOrElse(o: T?, predicate: T?.() -> Boolean, ifBlock: T?.() -> Unit, elseBlock: () -> Unit) {
  if (o.predicate()) ifBlock(o) else elseBlock()
}

/**
 * A null value is printed as zero, so null.format(2) gives "0.00".
 */
fun Double?.format(i: Int): String = String.format("%.${i}f", if (this == null) 0.0 else this)

fun Float?.format(i: Int): String = String.format("%.${i}f", if (this == null) 0F else this)
