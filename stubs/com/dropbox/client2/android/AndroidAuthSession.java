// Stand-in for the Dropbox Core SDK's AndroidAuthSession: sign-in always succeeds, no browser.
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.util.UUID;

public class AndroidAuthSession implements Session {

    private final AppKeyPair appKeyPair;
    private String oauth2AccessToken;
    private AccessTokenPair accessTokenPair;
    private boolean authenticationPending;

    public AndroidAuthSession(AppKeyPair appKeyPair) {
        this.appKeyPair = appKeyPair;
    }

    AppKeyPair getAppKeyPair() {
        return appKeyPair;
    }

    public void startOAuth2Authentication(Context context) {
        authenticationPending = true;
    }

    public boolean authenticationSuccessful() {
        return authenticationPending;
    }

    public void finishAuthentication() {
        if (!authenticationPending) {
            throw new IllegalStateException("No authentication was started");
        }
        authenticationPending = false;
        // The token is a random UUID made here; the real session takes it from the finished
        // Dropbox sign-in.
        oauth2AccessToken = UUID.randomUUID().toString();
    }

    public String getOAuth2AccessToken() {
        return oauth2AccessToken;
    }

    public void setOAuth2AccessToken(String accessToken) {
        this.oauth2AccessToken = accessToken;
    }

    public AccessTokenPair getAccessTokenPair() {
        return accessTokenPair;
    }

    public void setAccessTokenPair(AccessTokenPair accessTokenPair) {
        this.accessTokenPair = accessTokenPair;
    }

    @Override
    public boolean isLinked() {
        return oauth2AccessToken != null || accessTokenPair != null;
    }
}
