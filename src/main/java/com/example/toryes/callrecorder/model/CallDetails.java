package com.example.toryes.callrecorder.model;

import android.graphics.Bitmap;

/**
 * One row of a recording list. A row without a name is a day header, whose time holds the day.
 */
public class CallDetails {
    private String name;
    private Bitmap photo;
    private String time;
    private String duration;
    private int cloudIcon;
    private String fileSize;
    private String fileName;
    private String filePath;
    private String number;
    private String directory;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * The recording's duration, which the row and the detail screen show.
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getCloudIcon() {
        return cloudIcon;
    }

    public void setCloudIcon(int cloudIcon) {
        this.cloudIcon = cloudIcon;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * The folder of the file, with its trailing slash.
     */
    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }
}
