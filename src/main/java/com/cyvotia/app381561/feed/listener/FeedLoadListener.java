/*
 * Results are judged by the two flag bits of the status code: a masked value equal to the success
 * flag counts as success. Both partial and final results deliver the loaded feed, so one load can
 * update the view more than once. Failures pass through a guard that lets only one through. Every
 * message goes through send, which drops it after cancel and otherwise posts a Bundle to the
 * activity's handler.
 */
package com.cyvotia.app381561.feed.listener;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvotia.app381561.R;
import com.cyvotia.app381561.activity.BaseActivity;
import com.cyvotia.app381561.cache.CacheFormatter;
import com.cyvotia.app381561.callback.ResultListener;

/**
 * Turns the callbacks of one feed load into messages for the activity's Handler, which
 * HandlerModule routes: progress text as 10099 {text}; a loaded feed as 10099 {text: the section
 * title, which the drawer handle shows in place of the progress text}, then okWhat {url, view,
 * section_view, section, refresh}; the offline status as 10008 {view, section}; a failure as
 * errorWhat {result, view, section, text}, once per load. Callbacks may come from a worker
 * thread. After cancel() nothing more is sent.
 */
public final class FeedLoadListener implements ResultListener {

	/** Success flag and failure flag of the load status codes. */
	private static final int STATUS_MASK = 0x11000000;
	private static final int STATUS_SUCCESS = 0x01000000;
	private static final int STATUS_OFFLINE = 0x10001110;

	private BaseActivity activity;
	private String url;
	private String title;
	private int viewId;
	private int okWhat;
	private int errorWhat;
	private boolean refresh;
	/**
	 * Volatile because cancel can run on the main thread while callbacks arrive on a worker
	 * thread.
	 */
	private volatile boolean cancelled = false;
	private volatile boolean failed = false;

	/**
	 * @param url the feed's URL, handed back so the handler can look the feed up
	 * @param title the section title, passed on with offline and error messages
	 * @param viewId the list or grid that shows the feed
	 * @param okWhat the message code for a loaded feed
	 * @param errorWhat the message code for a failure
	 * @param refresh passed on with the loaded-feed message
	 */
	public FeedLoadListener(BaseActivity activity, String url, String title, int viewId,
			int okWhat, int errorWhat, boolean refresh) {
		this.activity = activity;
		this.url = url;
		this.title = title;
		this.viewId = viewId;
		this.okWhat = okWhat;
		this.errorWhat = errorWhat;
		this.refresh = refresh;
	}

	/**
	 * Drops every later callback of this load.
	 */
	public final void cancel() {
		cancelled = true;
	}

	@Override
	public final void onMessage(String message) {
		Bundle data = new Bundle();
		data.putString("text", message);
		send(10099, data);
	}

	@Override
	public final void onPartial(Object result, Integer code) {
		if (result != null) {
			sendLoaded();
		} else if ((code.intValue() & STATUS_MASK) != STATUS_SUCCESS) {
			sendFailure(code.intValue());
		}
	}

	@Override
	public final void onSuccess(Object result, Integer code) {
		// 0x01111111 masks to 0x01000000 and so counts as success, but with a null result nothing
		// is sent; 0x00000100 masks to 0 and is reported as a failure.
		if ((code.intValue() & STATUS_MASK) == STATUS_SUCCESS) {
			if (result != null) {
				sendLoaded();
			}
		} else {
			sendFailure(code.intValue());
		}
	}

	@Override
	public final void onError(Exception error, Integer code) {
		sendFailure(code.intValue());
	}

	private void sendLoaded() {
		// Posted before the okWhat message, so the handler shows the title before the list
		// changes.
		onMessage(title);
		Bundle data = new Bundle();
		data.putString("url", url);
		data.putInt("view", viewId);
		data.putInt("section_view", R.id.slider);
		data.putString("section", title);
		data.putBoolean("refresh", refresh);
		send(okWhat, data);
	}

	/**
	 * The offline status goes to 10008, any other failure to errorWhat. A load reports one
	 * failure, though the loaders may signal it through more than one callback.
	 */
	private void sendFailure(int status) {
		// The flag is never reset, so a listener reports at most one failure in its whole life.
		if (failed) {
			return;
		}
		failed = true;
		Bundle data = new Bundle();
		data.putInt("view", viewId);
		data.putString("section", title);
		// The offline message carries only view and section, with no result code or text.
		if (status == STATUS_OFFLINE) {
			send(10008, data);
		} else {
			data.putInt("result", status);
			data.putString("text", CacheFormatter.getErrorMessage(activity, status));
			send(errorWhat, data);
		}
	}

	private void send(int what, Bundle data) {
		if (cancelled) {
			return;
		}
		// The handler is fetched for each message, so the message goes to whatever handler the
		// activity holds at the moment it is sent.
		Handler handler = activity.getHandler();
		Message msg = handler.obtainMessage(what);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
