// Stand-in for the hosted backend's client library: an in-process object store (see README).
package com.parse.os;

import android.os.Handler;
import android.os.Looper;

/**
 * A small AsyncTask: pre-step on the caller's thread, work on a new thread, progress and
 * result on the main thread.
 */
public abstract class ParseAsyncTask<Params, Progress, Result> {

	/** Executes: runs b() here, a() on a new thread, then a(result) on the main thread. */
	@SafeVarargs
	public final ParseAsyncTask<Params, Progress, Result> b(Params... params) {
		b();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Object result = a();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						a((Object) result);
					}
				});
			}
		}).start();
		return this;
	}

	/** Pre-step on the calling thread. */
	protected void b() {
	}

	/** The background work; its return value goes to a(Object). */
	protected abstract Object a();

	/** Publishes progress: the same array reaches a(Object...) on the main thread. */
	protected void c(final Progress... values) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				a((Object[]) values);
			}
		});
	}

	/** Progress callback on the main thread. */
	protected void a(Object... values) {
	}

	/** Result callback on the main thread. */
	protected void a(Object result) {
	}
}
