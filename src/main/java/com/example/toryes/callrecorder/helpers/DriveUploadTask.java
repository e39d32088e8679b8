/*
 * Uploads a local audio file to the Drive root folder and reports the outcome in a toast.
 * DriveAsyncTask connects the client and calls runTask on the background thread, and runTask runs
 * uploadToDrive. Its result, the file's metadata or null, reaches onPostExecute on the UI thread,
 * which passes it to showResult.
 */
package com.example.toryes.callrecorder.helpers;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveResource;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataChangeSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveUploadTask extends DriveAsyncTask {

    Context context;
    String filePath;
    public DriveUploadTask(Context context,String filePath) {
        super(context);
        this.context=context;
        this.filePath=filePath;
    }

    protected Metadata uploadToDrive(Void... params) {
        // Each await blocks until its call completes. That is allowed because this runs inside
        // doInBackground on a worker thread, with the client already connected.
        DriveApi.DriveContentsResult driveContentsResult = Drive.DriveApi.newDriveContents(getApiClient()).await();
        // Each step checks .getStatus().isSuccess() on its result and returns null when that is false.
        // onPostExecute reports null as an error.
        if (!driveContentsResult.getStatus().isSuccess()) {
            return null;
        }
        DriveContents driveContents = driveContentsResult.getDriveContents();
        OutputStream outputStream = driveContents.getOutputStream();
        //Creating filein mujeod mp3 and write data to file in it
        File ff=new File(filePath);
        try {
            InputStream in=new FileInputStream(ff);
            // Copies in 1024-byte chunks. read returns -1 at end of file, which ends the loop, and
            // only i bytes are written on each pass, so a short final chunk isn't padded.
            byte[] reqData=new byte[1024];
            int i=0;
            while ((i=in.read(reqData))>0){
                outputStream.write(reqData,0,i);
            }
            in.close();
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A read or write failure ends the upload before any Drive file is created.
            return null;
        }
        //ENd of the file wrting

        //set a fixed title and the audio mime type
        MetadataChangeSet metadataChangeSet = new MetadataChangeSet.Builder()
                .setTitle(/*title*/ "ضبط و بلاک حودکار تماس")
                .setMimeType("audio/mpeg")
                .build();
        // The new file is created in the folder returned by Drive.DriveApi.getRootFolder with the contents written
        // above.
        DriveFolder.DriveFileResult driveFileResult = Drive.DriveApi.getRootFolder(getApiClient())
                .createFile(getApiClient(), metadataChangeSet, driveContents)
                .await();
        if (!driveFileResult.getStatus().isSuccess()) {
            return null;
        }
        DriveResource.MetadataResult metadataResult = driveFileResult.getDriveFile().getMetadata(getApiClient())
                .await();
        if (!metadataResult.getStatus().isSuccess()) {
            return null;
        }
        // The metadata is read back from the created file, and showResult uses its title in the
        // success message.
        return metadataResult.getMetadata();
    }

    protected void showResult(Metadata result) {
        super.onPostExecute(result);
        if (result == null) {
            showMessage("Error while creating the file.");
            return;
        }
        showMessage("File created: " + result.getTitle());
    }


    /**
     * Logs every message at error level under the tag "error", including success messages, as well
     * as showing the toast.
     */
    public void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        Log.e("error",message);
    }@Override
     protected void onPostExecute(Object result) {
        // The cast is needed because the raw superclass passes Object.
        showResult((Metadata) result);
    }

    @Override
    protected Object runTask(Object[] params) {
        return uploadToDrive();
    }
}
