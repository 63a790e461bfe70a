/*
 * Abstract BaseMessage subtype for widget messages; it adds no members of its own.
 */
package com.drarera.sdk;

public abstract class WidgetMessageBase extends BaseMessage {

    public WidgetMessageBase() {
        super();
    }
}
