/*
 * Static lookup table from widget environment to a map of flow names to base URLs, built once when
 * the class loads.
 */
package com.drarera.sdk;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public abstract class WidgetUrls {

    /**
     * Callers look up the environment first and then the "buy" or "sell" key. Any other key yields
     * null from Map.get, and so would an environment not listed here.
     */
    public static final Map<DrareRaWidgetEnvironment, Map<String, String>> urls = MapsKt.mapOf(
            TuplesKt.to(
                    DrareRaWidgetEnvironment.Production,
                    MapsKt.mapOf(
                            TuplesKt.to("buy", "https://buy.drarera.com"),
                            TuplesKt.to("sell", "https://sell.drarera.com")
                    )
            ),
            TuplesKt.to(
                    DrareRaWidgetEnvironment.Sandbox,
                    MapsKt.mapOf(
                            TuplesKt.to("buy", "https://buy-sandbox.drarera.com"),
                            TuplesKt.to("sell", "https://sell-sandbox.drarera.com")
                    )
            )
    );

    public static final Map getUrls() {
        return urls;
    }
}
