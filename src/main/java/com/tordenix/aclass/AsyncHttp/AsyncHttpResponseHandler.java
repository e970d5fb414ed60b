package com.tordenix.aclass.AsyncHttp;

/** Hands on to loopj android-async-http; its callbacks run on the thread that created it. */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
