/*
 * Reports load progress and errors for a BaseActivity. Each partial result sends empty message
 * 10002 to the activity's handler, and errors go to ErrorReporter. Messages and final success are
 * ignored.
 */
package com.cyvotia.app381561.gallery.callback;

import com.cyvotia.app381561.activity.BaseActivity;
import com.cyvotia.app381561.callback.ResultListener;
import com.cyvotia.app381561.error.ErrorReporter;

public final class ActivityMessageCallback implements ResultListener {

    private BaseActivity activity;
    
    public ActivityMessageCallback(BaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onMessage(String message) {
        
    }

    @Override
    public void onPartial(Object results, Integer tag) {
        activity.getHandler().sendEmptyMessage(10002);
    }

    @Override
    public void onSuccess(Object results, Integer tag) {
        
    }

    @Override
    public void onError(Exception e, Integer tag) {
        ErrorReporter.report(e);
    }
    
}
