// Stand-in for an outside analytics service's client config (not served): keeps what MainActivity sets.
package analytics

class SdkConfig(val appId: String, val channel: String) {
    var endpoint: Endpoints? = null
        private set
    var telemetryEnabled = false
        private set
    var verboseLogging = false
        private set
    var remoteConfigEnabled = false
        private set

    fun setEndpoint(endpoint: Endpoints) {
        this.endpoint = endpoint
    }

    fun setTelemetryEnabled(enabled: Boolean) {
        telemetryEnabled = enabled
    }

    fun setVerboseLogging(enabled: Boolean) {
        verboseLogging = enabled
    }

    fun setRemoteConfigEnabled(enabled: Boolean) {
        remoteConfigEnabled = enabled
    }
}
