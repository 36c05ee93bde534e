package com.google.android.gms.common.api;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Play services' GoogleApiClient. There is no Play services process to connect to:
 * a client built with enableAutoManage counts as connected until disconnect() is called, and a
 * connection never fails.
 */
public class GoogleApiClient {

    private static final String TAG = "GoogleApiClient";

    private boolean connected;

    private GoogleApiClient(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

    public void stopAutoManage(FragmentActivity activity) {
        // This only logs, so the client stays connected. The real stopAutoManage also disconnects
        // the client.
        Log.d(TAG, "stopAutoManage: " + activity);
    }

    public void disconnect() {
        connected = false;
    }

    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult connectionResult);
    }

    public static final class Builder {

        private boolean autoManaged;

        public Builder(Context context) {
        }

        public Builder addApi(Api<?> api) {
            Log.d(TAG, "addApi: " + api);
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            Log.d(TAG, "addApi: " + api + " " + options);
            return this;
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManaged = true;
            return this;
        }

        public GoogleApiClient build() {
            // An auto-managed client counts as connected from build on. The real client connects
            // only once the activity starts.
            return new GoogleApiClient(autoManaged);
        }
    }
}
