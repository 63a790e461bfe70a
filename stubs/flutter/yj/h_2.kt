// Stand-in for Flutter's method call (not served), under its shortened name: field a is the
// method's name, a(key) one argument of a map of arguments.
package yj

class h_2(@JvmField val a: String, @JvmField val b: Any?) {
    @Suppress("UNCHECKED_CAST")
    fun <T> a(key: String): T? = (b as? Map<*, *>)?.get(key) as T?
}
