package com.android.core;

/**
 * Callbacks for drawer open and close events.
 */
public interface DrawerEventListener {

    /**
     * Called when the drawer is opened.
     */
    @SuppressWarnings("unused")
    void onDrawerOpen();

    /**
     * Called when the drawer is closed.
     */
    @SuppressWarnings("unused")
    void onDrawerClose();

}
