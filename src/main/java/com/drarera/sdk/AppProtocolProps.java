/*
 * Immutable value holder for one float protocol version, with equality, hashing and the text form
 * all derived from that single field.
 */
package com.drarera.sdk;

public final class AppProtocolProps {

    public final float appProtocolVersion;

    public AppProtocolProps(float appProtocolVersion) {
        super();
        this.appProtocolVersion = appProtocolVersion;
    }

    public final float getAppProtocolVersion() {
        return this.appProtocolVersion;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AppProtocolProps)) return false;
        AppProtocolProps that = (AppProtocolProps) other;
        // Float.compare rather than == makes NaN equal to NaN and tells 0.0 apart from -0.0, which
        // keeps equals consistent with Float.hashCode so equal objects hash alike.
        return Float.compare(this.appProtocolVersion, that.appProtocolVersion) == 0;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(this.appProtocolVersion);
    }

    @Override
    public String toString() {
        return "AppProtocolProps(appProtocolVersion=" + this.appProtocolVersion + ")";
    }
}
