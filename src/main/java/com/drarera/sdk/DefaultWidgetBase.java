/*
 * Concrete, instantiable message type that adds nothing to BaseMessage.
 */
package com.drarera.sdk;

public class DefaultWidgetBase extends BaseMessage {

    public DefaultWidgetBase() {
        super();
    }
}
