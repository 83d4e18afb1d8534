package com.valvizo.slideshowphoto.photoslideshow.main;

import hoststubs.HostStubs;

/**
 * The application under Robolectric: installs the host stand-ins (stubs/) before the app starts.
 * Robolectric picks this class by its name.
 */
public class TestMyApplicationLuncher extends MyApplicationLuncher {
    @Override
    public void onCreate() {
        HostStubs.install(this);
        super.onCreate();
    }
}
