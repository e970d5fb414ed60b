/*
 * Shared base for the app's Robolectric tests. Before each test it starts the in-process backend
 * and empties it. It also clears the static listener table, so screens from earlier tests stop
 * getting replies, and it sets up the image loader. Subclasses call idleUntil to wait for replies
 * that arrive on other threads. They call login to put an account both on the backend and in the
 * preferences the app reads when it starts.
 */
package com.tordenix.aclass;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tordenix.aclass.base.net.NetSceneCallbackManager;
import com.tordenix.aclass.value.PublicFun;
import com.tordenix.aclass.value.PublicValue;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Store;

/** Base of the app's tests: the backend stand-in runs in-process, emptied before each test. */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {

	/**
	 * Robolectric's runner, but the Apache HttpClient that the app ships (httpmime's httpclient) is
	 * used whole: the framework's few org.apache.http classes in android-all would otherwise stand in
	 * for its own, and its https connections fail.
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// The parent's configuration is copied and only this one exclusion is added, so every
			// other Robolectric setting stays as it was.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("org.apache.http.").build();
		}
	}

	@Before
	public void startBackend() throws Exception {
		Backend.start();
		Backend.reset();
		// A new start: screens of earlier tests no longer hear replies (the listener table is static).
		ReflectionHelpers.setStaticField(NetSceneCallbackManager.class, "mManagerContaniner", null);
		PublicFun.initImgLoader(RuntimeEnvironment.getApplication());// as the app's start does before any screen
	}

	/**
	 * Runs the paused main looper until done holds or 30 s have passed: replies from the stand-in
	 * come back on other threads and are posted to it. Returns done's last answer.
	 */
	protected static boolean idleUntil(BooleanSupplier done) {
		// The deadline is 30000 ms from now. The loop polls every 20 ms, so a condition that never
		// holds costs about 30 s and then returns false.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Each pass runs whatever replies have been posted to the main looper since the last
			// pass, before done is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early and reports false.
				return false;
			}
		}
	}

	/** An account on the stand-in, saved on the phone as a successful login saves it. */
	protected static Store.User login(String account, String password, int type) {
		Store.User u = Store.addUser(account, password, type);
		Context c = RuntimeEnvironment.getApplication();
		// The role is stored as a string; for example, type 2 is saved as "2", the same value a
		// real login leaves in iphoneNum.
		c.getSharedPreferences("Account", 0).edit().putBoolean("AccountisSaves", true)
				.putString("username", account).putString("password", password).commit();
		c.getSharedPreferences("iphoneNum", 0).edit().putBoolean("userisSave", true)
				.putString("user_name", u.user_name).putString("user_id", u.user_id)
				.putString("ul_usertype", "" + type).putString("user_headurl", u.user_headurl)
				.putString("ssi_schoolid", u.ssi_schoolid).putString("loginStatic", "")
				.putString("ul_flag", "0").commit();
		// Only type 3 sets the static teacher flag.
		PublicValue.UserIsTeacher = type == 3;
		return u;
	}
}
