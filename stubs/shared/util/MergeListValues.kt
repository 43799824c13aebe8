// Stand-in for the shared collection helpers.
package shared.util

/**
 * The union of both maps; the lists of a key found in both are joined.
 */
fun <K, V> Map<K, List<V>>.mergeListValues(other: Map<K, List<V>>): Map<K, List<V>> =
    (keys + other.keys).associateWith { key -> get(key).orEmpty() + other[key].orEmpty() }
