/*
 * Runs one LoadRequest as an AsyncTask. The load and the onPartial callback run on the background
 * thread, and onSuccess is then delivered from onPostExecute with the same result. QueueThread
 * blocks on get() until this task finishes, so queued requests run one after another.
 */
package com.cyvotia.app381561.cache.loader;

import android.os.AsyncTask;

import com.cyvotia.app381561.error.ErrorReporter;

public final class LoadTask extends AsyncTask {

    /**
     * Set on the background thread by load() and read later in onPostExecute. It stays null if the
     * argument array was empty, and then no listener is called.
     */
    private LoadRequest request;

    @Override
    protected final Object doInBackground(Object[] args) {
        return load((LoadRequest[]) args);
    }

    @Override
    protected final void onPostExecute(Object o) {
        //Call onSuccess
        Integer result = (Integer) o;
        // AsyncTask skips onPostExecute for a cancelled task, so TaskQueue.cancelCurrent() also
        // suppresses onSuccess.
        if (request != null && request.getListener() != null) {
            request.getListener().onSuccess(request.getLoadable(), result);
        }
    }

    private Integer load(LoadRequest... request) {
        int result;
        try {
            this.request = request[0];

            //Actual loading
            result = this.request.getLoadable().load(this.request.getContext(), this.request.getListener());
            // Stored on the loadable so QueuedCache can inspect it on the next loadData call. This
            // line is not reached when load() throws, so the previous result stays.
            this.request.getLoadable().setResult(result);

            //Call onPartial
            if (this.request.getListener() != null) {
                this.request.getListener().onPartial(this.request.getLoadable(), result);
            }

        } catch (Exception e) {
            ErrorReporter.report(e);
            // Returned to onPostExecute and passed to onSuccess, but never written to the
            // loadable.
            result = 268435712;
        }

        return result;
    }
}
