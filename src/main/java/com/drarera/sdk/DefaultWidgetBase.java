package com.drarera.sdk;

public class DefaultWidgetBase extends BaseMessage {

    public DefaultWidgetBase() {
        // Passes null explicitly, unlike the sibling bases that call the no-argument constructor.
        super(null);
    }
}
