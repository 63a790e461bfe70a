/*
 * Gives platform SDKs shared setup: it validates and keeps a config, reads its handlers, and
 * builds the environment from the config, a fixed SDK version and the subclass's platform.
 */
package com.drarera.sdk

abstract class DrareRaSdkBase {
    var logger: DrareRaSdkLogger = DrareRaSdkLogger(ConsoleLogger())
    val configStore: WidgetConfigValidator
    private lateinit var config: DrareRaSdkConfig

    init {
        // The validator keeps the logger present at construction, so assigning a new logger later
        // does not reach it.
        configStore = WidgetConfigValidator(logger)
    }

    fun getHandlers(config: DrareRaSdkConfig): DrareRaHandlers? {
        // No else branch is needed because the sealed config has only the buy subclass; adding a
        // subclass stops this and createEnvironment from compiling until they handle it.
        return when (config) {
            is DrareRaSdkBuyConfig -> {

                config.handlers
            }
        }
    }

    abstract fun getPlatform(): DrareRaSdkPlatform

    fun createEnvironment(config: DrareRaSdkConfig, options: Any?): DrareRaEnvironmentWithOptions {
        val environment = when (config) {
            is DrareRaSdkBuyConfig -> config.environment
        }

        val flow = when (config) {
            is DrareRaSdkBuyConfig -> DefaultWidgetBase()
        }

        val sdkEnvironment = DrareRaSdkEnvironment(
            version = getSdkVersion(), flow = flow, environment = environment, platform = getPlatform()
        )

        return DrareRaEnvironmentWithOptions(sdkEnvironment, options)
    }

    fun getSdkVersion(): Float {
        return 1.0f
    }

    fun setConfig(config: DrareRaSdkConfig) {
        this.config = config
        this.configStore.validate(config)
    }

}
