package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's Kit type: the base of the kits (such as Crashlytics) handed to
 * Fabric.Builder.kits. Only a type here.
 */
public abstract class Kit {
}
