package com.example.toryes.callrecorder.model;

import java.util.List;

/**
 * One row of the blacklist or the not-record table.
 */
public class PhoneEntry {
    public long id;
    public String number;

    public static boolean contains(List<PhoneEntry> entries, String number) {
        for (PhoneEntry entry : entries) {
            if (entry.number.equals(number)) {
                return true;
            }
        }
        return false;
    }
}
