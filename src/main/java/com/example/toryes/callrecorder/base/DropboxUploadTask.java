/*
 * Uploads one local file to Dropbox on a background thread. The constructor stores the client and
 * path, doInBackground calls uploadFile, and uploadFile opens the file, sends it with putFile,
 * closes the stream and logs the new revision.
 */
package com.example.toryes.callrecorder.base;

import android.os.AsyncTask;
import android.util.Log;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DropboxUploadTask extends AsyncTask{
    private DropboxAPI<AndroidAuthSession> client;
    String filePath;


    public DropboxUploadTask(DropboxAPI<AndroidAuthSession> client, String filePath){
        this.client = client;
        this.filePath = filePath;
    }

    /**
     * Ignores params and reads filePath instead; every path returns null, so callers get no result
     * back.
     */
    protected String uploadFile(String... params){
        File file = new File(filePath);
        FileInputStream inputStream = null;

        try{
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing or unreadable file stops here, before any upload is attempted.
            return null;
        }

        DropboxAPI.Entry response= null;
        try{
            // upload the file
            response = client.putFile(file.getName(), inputStream,
                    file.length(), null, null);
        } catch (DropboxException e) {
            e.printStackTrace();
        }
        try {
            // Runs after both a successful and a failed putFile, since the DropboxException is
            // caught above.
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (response != null) {
            Log.i("DbExampleLog", "The uploaded file's rev is: " + response.rev);
        }

        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return uploadFile();
    }
}
