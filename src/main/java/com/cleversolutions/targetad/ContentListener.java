/*
 * Callbacks through which TargetCache and the ad screen report an AdContent's load result and its
 * show, click and close.
 */
package com.cleversolutions.targetad;

/**
 * Hears what becomes of an AdContent: its cache load, and its view shown, clicked and closed.
 */
public interface ContentListener {

    /**
     * Status 0 means the cache holds the content's handler; any other status comes with the
     * error message.
     */
    void onContentCached(int status, String message);

    void onContentShown(AdContent content);

    void onContentClicked(AdContent content);

    void onContentClosed(AdContent content);
}
