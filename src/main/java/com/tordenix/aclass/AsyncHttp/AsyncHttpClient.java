package com.tordenix.aclass.AsyncHttp;

/** Hands on to loopj android-async-http. */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
