/*
 * A ResultReceiver that forwards each result to the one listener set, or to none, on the thread of
 * the handler given to it.
 */
package com.valvizo.slideshowphoto.photoslideshow.serviceworksextras;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/** Hands the results ExtractVideoService sends to one listener, on the handler's thread. */
public class MyResultReceiver extends ResultReceiver {

    public interface ResultListener {
        void onResult(int resultCode, Bundle resultData);
    }

    /**
     * Can be replaced or cleared at any time; a result that arrives while it is null is dropped.
     */
    private ResultListener listener;

    public MyResultReceiver(Handler handler) {
        super(handler);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (listener != null) {
            listener.onResult(resultCode, resultData);
        }
    }
}
