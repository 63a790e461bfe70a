// Stand-in for an outside analytics service's endpoint settings (not served): only kept; nothing
// is ever sent to them.
package analytics

class Endpoints private constructor(val reportUrl: String, val configUrl: String?) {
    companion object {
        fun create(reportUrl: String, configUrl: String?) = Endpoints(reportUrl, configUrl)
    }
}
