/*
 * Result listener bound to any Context. A partial result sends empty message 10005 only when that
 * context is a BaseActivity, since the handler is reached through that class; other contexts get
 * nothing. Errors go to ErrorReporter, and messages and success are ignored.
 */
package com.cyvotia.app381561.gallery.callback;

import android.content.Context;

import com.cyvotia.app381561.activity.BaseActivity;
import com.cyvotia.app381561.callback.ResultListener;
import com.cyvotia.app381561.error.ErrorReporter;

public final class ContextMessageCallback implements ResultListener {

    private Context context;
    
    public ContextMessageCallback(Context context) {
        this.context = context;
    }
    
    @Override
    public void onMessage(String message) {}

    @Override
    public void onPartial(Object results, Integer tag) {
        if (context instanceof BaseActivity) {
            BaseActivity base = (BaseActivity) context;
            base.getHandler().sendEmptyMessage(10005);
        }
    }
    
    @Override
    public void onSuccess(Object results, Integer tag) {}

    @Override
    public void onError(Exception e, Integer tag) {
        ErrorReporter.report(e);
    }
    
}
