/*
 * Contract for types that can render themselves as a raw, untyped Map.
 */
package com.drarera.sdk;

import java.util.Map;

public interface MapConvertible {
    Map toMap();
}
