// Stand-in for Google Drive's Metadata: the title and mime type kept beside a stored file.
package com.google.android.gms.drive;

public class Metadata {

    private final String title;
    private final String mimeType;

    Metadata(String title, String mimeType) {
        this.title = title;
        this.mimeType = mimeType;
    }

    public String getTitle() {
        return title;
    }

    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String toString() {
        return "Metadata{title=" + title + ", mimeType=" + mimeType + "}";
    }
}
