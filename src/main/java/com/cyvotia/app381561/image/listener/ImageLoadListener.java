/*
 * Receives image load callbacks for a screen. Partial results make a BaseActivity's handler
 * receive message 10004, errors go to ErrorReporter, and success and plain messages are ignored.
 */
package com.cyvotia.app381561.image.listener;

import android.content.Context;

import com.cyvotia.app381561.activity.BaseActivity;
import com.cyvotia.app381561.callback.ResultListener;
import com.cyvotia.app381561.error.ErrorReporter;

public final class ImageLoadListener implements ResultListener {
    private Context context;

    public ImageLoadListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onSuccess(Object result, Integer status) {
    }

    @Override
    public final void  onMessage(String message) {
    }

    @Override
    public final void onPartial(Object result, Integer status) {
        // Any other context skips the notification without a trace.
        if(context instanceof BaseActivity) {
            ((BaseActivity)context).getHandler().sendEmptyMessage(10004);
        }
    }

    @Override
    public final void onError(Exception e, Integer errorCode) {
        ErrorReporter.report(e);
    }
}
