/*
 * Pins each response handler in a shared static set between its first sent message and the
 * handling of its finish message.
 */
package com.tordenix.aclass.AsyncHttp;

import android.os.Message;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Hands on to loopj android-async-http; its callbacks run on the thread that created it.
 * loopj's handler holds the response handler only weakly, so it is kept here from its first
 * message until its reply has been delivered, lest the reply be dropped.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	/**
	 * Synchronized because sending and handling may run on different threads; adding a handler
	 * already present changes nothing, so one entry covers every message.
	 */
	private static final Set<AsyncHttpResponseHandler> delivering = Collections.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	@Override
	protected void sendMessage(Message msg) {
		delivering.add(this);
		super.sendMessage(msg);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Removed only after super has handled the finish message, so the last callbacks run while
		// the handler is still held.
		if (msg.what == FINISH_MESSAGE) {
			delivering.remove(this);
		}
	}
}
