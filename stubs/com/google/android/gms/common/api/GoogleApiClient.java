/*
 * Stand-in for the Google Play services client library (maps, location, places, tasks, common):
 * only the members this app calls. It needs neither the Play services app nor Google's servers;
 * locations come from the platform LocationManager and places from the platform Geocoder.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects on the main thread once built with enableAutoManage. The places it serves come from
 * the platform Geocoder, so without one the connection fails with SERVICE_MISSING.
 */
public class GoogleApiClient {
    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final OnConnectionFailedListener failedListener;
    private boolean connected;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        callbacks = builder.callbacks;
        failedListener = builder.failedListener;
    }

    public Context getContext() {
        return context;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (Geocoder.isPresent()) {
                connected = true;
                for (ConnectionCallbacks callback : callbacks) {
                    callback.onConnected(null);
                }
            } else if (failedListener != null) {
                failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
            }
        });
    }

    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private OnConnectionFailedListener failedListener;
        private boolean autoManage;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The api is ignored here, unlike the real builder, which adds it to the client's set of
         * APIs.
         */
        public Builder addApi(Api<?> api) {
            return this;
        }

        /**
         * The activity and client id are ignored here: Play services connects when the activity
         * starts and disconnects when it stops, while this stub connects once at build and never
         * disconnects.
         */
        public Builder enableAutoManage(FragmentActivity activity, int clientId, OnConnectionFailedListener listener) {
            autoManage = true;
            failedListener = listener;
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(this);
            if (autoManage) {
                client.connect();
            }
            return client;
        }
    }
}
