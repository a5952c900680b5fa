/*
 * Callback that handles an Android Message on behalf of a BaseActivity.
 */
package com.cyvotia.app381561.callback;

import android.os.Message;

import com.cyvotia.app381561.activity.BaseActivity;

public interface MessageCallback {

    void handle(BaseActivity context, Message msg);
}
