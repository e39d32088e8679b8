// Stand-in for the Dropbox Core SDK's Session: what DropboxAPI needs to know of a session.
package com.dropbox.client2.session;

public interface Session {

    boolean isLinked();
}
