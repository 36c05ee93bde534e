package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the Fabric SDK entry point, which is not served here. with() only logs the set-up
 * it is given: the kits have no service to talk to.
 */
public class Fabric {

    private static final String TAG = "Fabric";

    private final Kit[] kits;
    private final boolean debuggable;
    private final String appIdentifier;

    private Fabric(Kit[] kits, boolean debuggable, String appIdentifier) {
        this.kits = kits;
        this.debuggable = debuggable;
        this.appIdentifier = appIdentifier;
    }

    public static Fabric with(Fabric fabric) {
        Log.i(TAG, "with: " + fabric);
        return fabric;
    }

    @Override
    public String toString() {
        return "Fabric{kits=" + Arrays.toString(kits) + ", debuggable=" + debuggable
                + ", appIdentifier=" + appIdentifier + "}";
    }

    public static class Builder {

        private Kit[] kits = new Kit[0];
        private boolean debuggable;
        private String appIdentifier;

        /**
         * The Context is ignored, so even null is accepted here, unlike the Fabric SDK's builder,
         * which needs the Context to start the kits.
         */
        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            this.kits = kits;
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Builder appIdentifier(String appIdentifier) {
            this.appIdentifier = appIdentifier;
            return this;
        }

        public Fabric build() {
            return new Fabric(kits, debuggable, appIdentifier);
        }
    }
}
