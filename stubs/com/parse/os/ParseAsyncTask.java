// Stand-in for the hosted backend's client library: an in-process object store (see README).
package com.parse.os;

import android.os.Handler;
import android.os.Looper;

/**
 * A small AsyncTask: pre-step on the caller's thread, work on a new thread, progress and
 * result on the main thread.
 */
public abstract class ParseAsyncTask<Params, Progress, Result> {

	/**
	 * Runs onPreExecute() here, doInBackground() on a new thread, then onPostExecute() on the
	 * main thread.
	 */
	@SafeVarargs
	public final ParseAsyncTask<Params, Progress, Result> execute(final Params... params) {
		onPreExecute();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Result result = doInBackground(params);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		}).start();
		return this;
	}

	/** Pre-step on the calling thread. */
	protected void onPreExecute() {
	}

	/** The background work; its return value goes to onPostExecute. */
	@SuppressWarnings("unchecked")
	protected abstract Result doInBackground(Params... params);

	/** Publishes progress: the same array reaches onProgressUpdate on the main thread. */
	@SuppressWarnings("unchecked")
	protected final void publishProgress(final Progress... values) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onProgressUpdate(values);
			}
		});
	}

	/** Progress callback on the main thread. */
	@SuppressWarnings("unchecked")
	protected void onProgressUpdate(Progress... values) {
	}

	/** Result callback on the main thread. */
	protected void onPostExecute(Result result) {
	}
}
