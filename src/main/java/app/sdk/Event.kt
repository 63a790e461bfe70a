/*
 * An event's contract: names, priority, value, two property lists, a JSON form and writing into
 * given parameters.
 */
package app.sdk

import kotlin.reflect.KProperty1
import org.json.JSONObject

interface Event {
    /** Writes the event's properties into params. */
    fun applyParams(params: JSONObject)
    val initName: String
    val usageName: String
    fun toJson(): JSONObject
    val listFill: List<KProperty1<*, Any?>>
    val listEvents: List<KProperty1<*, Any?>>
    val priority: Int
    val value: Any
}
