// Stand-in for Play services' GoogleApiClient: connect() succeeds at once, no real sign-in.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<Api> apis;
    private final List<Scope> scopes;
    private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
    private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
    private boolean connected;

    GoogleApiClient(Context context, List<Api> apis, List<Scope> scopes) {
        this.context = context;
        this.apis = Collections.unmodifiableList(new ArrayList<>(apis));
        this.scopes = Collections.unmodifiableList(new ArrayList<>(scopes));
    }

    Context getContext() {
        return context;
    }

    List<Api> getApis() {
        return apis;
    }

    List<Scope> getScopes() {
        return scopes;
    }

    public void connect() {
        connected = true;
        for (ConnectionCallbacks callbacks : new ArrayList<>(connectionCallbacks)) {
            callbacks.onConnected(null);
        }
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
        if (callbacks != null && !connectionCallbacks.contains(callbacks)) {
            connectionCallbacks.add(callbacks);
        }
    }

    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        if (listener != null && !failedListeners.contains(listener)) {
            failedListeners.add(listener);
        }
    }

    public static class Builder {

        private final Context context;
        private final List<Api> apis = new ArrayList<>();
        private final List<Scope> scopes = new ArrayList<>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks connectionCallbacks) {
            callbacks.add(connectionCallbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(context, apis, scopes);
            for (ConnectionCallbacks c : callbacks) {
                client.registerConnectionCallbacks(c);
            }
            for (OnConnectionFailedListener l : failedListeners) {
                client.registerConnectionFailedListener(l);
            }
            return client;
        }
    }
}
