package com.tordenix.aclass.AsyncHttp;

/** Hands on to loopj android-async-http. */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
