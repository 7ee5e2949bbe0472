package com.synera;

import android.content.Context;

/**
 * Holds the context of the screen that is running; MainActivity and NotiflinkActivity set it in
 * onCreate for the server calls that need one.
 */
public class General {

    /**
     * Null until an activity's onCreate sets it; each later screen overwrites it.
     */
    public static Context cnt;
}
