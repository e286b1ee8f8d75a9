/*
 * Runs work on an AsyncTask while keeping only a weak reference to its owner, so a pending task
 * does not keep the owner alive. Each stage fetches the owner again and skips the subclass hook
 * once the owner has been collected.
 */
package app.scale.support;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * AsyncTask 外加弱引用的持有者（Owner）：持有者已回收时不再回调。
 */
public abstract class AsyncTaskBase<Params, Progress, Result, Owner> {
    private final WeakReference<Owner> ownerRef;

    public AsyncTaskBase(Owner owner) {
        this.ownerRef = new WeakReference<>(owner);
    }

    protected abstract void onPreExecute(Owner owner);

    protected abstract Result doInBackground(Owner owner, Params... params);

    protected abstract void onPostExecute(Owner owner, Result result);

    @SafeVarargs
    public final void execute(Params... params) {
        // A new AsyncTask is created on every call, so one AsyncTaskBase can execute more than
        // once.
        new AsyncTask<Params, Progress, Result>() {
            @Override
            protected void onPreExecute() {
                Owner owner = ownerRef.get();
                if (owner != null) {
                    AsyncTaskBase.this.onPreExecute(owner);
                }
            }

            @Override
            protected Result doInBackground(Params... ps) {
                Owner owner = ownerRef.get();
                // If the owner is already gone, the background hook never runs and null becomes
                // the result. onPostExecute then finds no owner either, because a cleared weak
                // reference stays cleared.
                return owner == null ? null : AsyncTaskBase.this.doInBackground(owner, ps);
            }

            @Override
            protected void onPostExecute(Result result) {
                Owner owner = ownerRef.get();
                if (owner != null) {
                    AsyncTaskBase.this.onPostExecute(owner, result);
                }
            }
        }.execute(params);
    }
}
