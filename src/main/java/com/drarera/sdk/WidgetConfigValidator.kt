package com.drarera.sdk

class WidgetConfigValidator(
    private val logger: DrareRaSdkLogger
) {

    /**
     * Validate the configuration parameters provided
     */
    fun validateConfig(config: DrareRaSdkBuyConfig) {
        // The second argument is the condition handed to logger.withEnabled; here it is true
        // exactly when the field is missing.
        requireParameter("environment", config.environment == null)
        requireParameter("apiKey", config.params?.apiKey == null)
    }

    /**
     * Nothing here throws: a missing config or field is only logged. Configs other than
     * DrareRaSdkBuyConfig get no field checks.
     */
    fun validate(config: DrareRaSdkConfig?) {
        config ?: run {
            requireParameter("config")
            return
        }
        if (config is DrareRaSdkBuyConfig) {
            validateConfig(config)
        }
    }

    fun requireParameter(paramName: String, isMissing: Boolean = true) {
        logger
            .withEnabled(isMissing)
            .warn("`$paramName` has to be set for the widget to work.")
    }
}
