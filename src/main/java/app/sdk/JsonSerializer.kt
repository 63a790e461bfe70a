package app.sdk

import org.json.JSONObject

object JsonSerializer {
    /** A new JSON object holding the event's constructor properties by name. */
    fun serialize(event: Any): JSONObject = JSONObject().also { EventHelper.applyParams(event, it) }
}
