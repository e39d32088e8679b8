package com.example.toryes.callrecorder.helpers;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;

import java.util.concurrent.CountDownLatch;

/**
 * Subclasses put their work in runTask. It runs on the background thread only when apiClient.isConnected()
 * is true after either callback fires.
 */
public abstract class DriveAsyncTask<Params,Progress,Result> extends AsyncTask<Params,Progress,Result> {

    private GoogleApiClient apiClient;

    public DriveAsyncTask(Context context){
        // Each task instance builds its own client from the given context.
        apiClient=new GoogleApiClient.Builder(context)
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_FILE)
                .build();
    }

    protected GoogleApiClient getApiClient(){
        return apiClient;
    }

    protected abstract Result runTask(Params... params);

    @Override
    protected final Result doInBackground(Params... params) {
        Result result = null;
        Log.d("TAG","in background");
        // A count of one means the first of onConnected or onConnectionFailed releases the wait.
        final CountDownLatch latch = new CountDownLatch(1);
        // Both listeners are added before apiClient.connect(), so the latch hears a callback fired by
        // that call.
        apiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
                latch.countDown();
            }

            @Override
            public void onConnectionSuspended(int i) {

            }
        });
        apiClient.registerConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                latch.countDown();
            }
        });
        apiClient.connect();
        try {
            // There is no timeout. This waits until one of the two callbacks counts down.
            latch.await();
        } catch (InterruptedException e) {
            // When interrupted, this disconnects and returns null without running the task.
            apiClient.disconnect();
            return result;
        }
        // After a failure callback, isConnected() decides. If it is false, runTask is skipped and the result
        // is null.
        if (!apiClient.isConnected()) {
            return result;
        }
        try {
            result=runTask(params);
        } finally {
            apiClient.disconnect();
        }
        return result;
    }
}
