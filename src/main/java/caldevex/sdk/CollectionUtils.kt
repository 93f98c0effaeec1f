/*
 * Helpers that merge several maps into one HashMap and flatten lists of maps into one ArrayList.
 */
package caldevex.sdk

object CollectionUtils {
    private inline fun <reified T> toArray (list: List<T>) : Array<T> {
        return list.toTypedArray()
    }

    /**
     * Later maps overwrite earlier ones per key and null values are skipped, so {a=1} then
     * {a=null, b=2} gives {a=1, b=2}.
     */
    fun <K, V> mergeMaps(vararg maps: Map<K, V?>): HashMap<K, V> {
        var concatenated: HashMap<K, V?> = HashMap<K, V?>();

        maps.forEach {
            it.keys.forEach { key ->
                val value = it.get(key);
                if (value != null) {
                    concatenated.set(key, value);
                }
            }
        }
        return concatenated as HashMap<K, V>;
    }

    /**
     * Keeps argument order and duplicates.
     */
    fun <K, V> concatLists(vararg list: List<Map<K, V>>): ArrayList<Map<K, V>> {
        var result: ArrayList<Map<K, V>> = ArrayList<Map<K, V>>();

        list.forEach {
            result.addAll(it);
        };

        return result;
    }

}
