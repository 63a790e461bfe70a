package app.sdk

import kotlin.reflect.KClass
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import org.json.JSONObject

/**
 * An event's data are its constructor properties, in constructor order.
 */
object EventHelper {
    inline fun <reified T : Any> fillList(): List<KProperty1<T, Any?>> = constructorProperties(T::class)

    inline fun <reified T : Any> eventList(): List<KProperty1<T, Any?>> = constructorProperties(T::class)

    /** Puts each constructor property of event into params under its name. */
    fun applyParams(event: Any, params: JSONObject) {
        constructorProperties(event::class).forEach { params.put(it.name, it.get(event)) }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> constructorProperties(type: KClass<out T>): List<KProperty1<T, Any?>> {
        val properties = type.memberProperties.associateBy { it.name }
        return type.primaryConstructor?.parameters.orEmpty()
            .mapNotNull { properties[it.name] as KProperty1<T, Any?>? }
    }
}
