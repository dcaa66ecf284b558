// Stand-in for the Fabric Kit type: what Fabric.with is given (Crashlytics is one).
package io.fabric.sdk.android;

public abstract class Kit {
}
