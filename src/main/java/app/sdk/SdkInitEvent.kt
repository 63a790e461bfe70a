/*
 * Models an SDK init event stamped with a timestamp; applying parameters and JSON serialization
 * are delegated to EventHelper and JsonSerializer, each given this instance.
 */
package app.sdk

import kotlin.reflect.KProperty1
import org.json.JSONObject

class SdkInitEvent(
    val timestamp: Long
) : Event {
    override fun applyParams(params: JSONObject) {
        EventHelper.applyParams(this, params)
    }
    override val initName: String get() = "sdk_init"
    override val usageName: String get() = "sdk_usage"
    override fun toJson(): JSONObject = JsonSerializer.serialize(this)
    /**
     * EventHelper builds both property lists, typed by the declared return type.
     */
    override val listFill: List<KProperty1<SdkInitEvent, Any?>> get() = EventHelper.fillList()
    override val listEvents: List<KProperty1<SdkInitEvent, Any?>> get() = EventHelper.eventList()
    override val priority: Int get() = 7
    override val value: Any get() = timestamp
}
