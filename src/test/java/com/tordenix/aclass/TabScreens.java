/*
 * Robolectric shadows for TabHost, TabSpec, TabActivity and LocalActivityManager that let the
 * framework's own tab code run. Host and Spec override nothing, so the real TabHost and TabSpec
 * methods run. Tabs answers from the TabActivity's own mTabHost and its LocalActivityManager.
 * Children builds a tab's screen the first time its id is started and reuses it afterwards, so
 * getCurrentActivity returns the screen last switched to.
 */
package com.tordenix.aclass;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTabActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets the tab screens (TabActivity, TabHost) run as on a device under Robolectric, whose own
 * shadows keep the tabs to themselves: the framework's code runs, and each tab's screen is started
 * by a Robolectric controller as a child of the tab screen (registered in robolectric.properties).
 */
public class TabScreens {

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	/** The tab screen's own TabHost (from its layout) and the screen of the tab shown. */
	@Implements(TabActivity.class)
	public static class Tabs extends ShadowTabActivity {
		@RealObject
		private TabActivity real;

		@Implementation
		protected TabHost getTabHost() {
			// Reads the real object's private field instead of a host kept by the shadow.
			return ReflectionHelpers.getField(real, "mTabHost");
		}

		@Implementation
		protected TabWidget getTabWidget() {
			return getTabHost().getTabWidget();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return real.getLocalActivityManager().getCurrentActivity();
		}
	}

	/** Starts each tab's screen once, as a child of the tab screen, and hands its window to the TabHost. */
	@Implements(LocalActivityManager.class)
	public static class Children {
		@RealObject
		private LocalActivityManager real;
		private final Map<String, Activity> started = new HashMap<>();
		private Activity current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			// current is set even when the screen is already cached, so switching back to an
			// earlier tab makes its screen current again.
			current = started.get(id);
			if (current == null) {
				Class<? extends Activity> screen = RuntimeEnvironment.getApplication().getClassLoader()
						.loadClass(intent.getComponent().getClassName()).asSubclass(Activity.class);
				ActivityController<? extends Activity> child = Robolectric.buildActivity(screen, intent);
				((ShadowActivity) Shadow.extract(child.get())).setParent(ReflectionHelpers.getField(real, "mParent"));
				// The child is driven to the resumed state before its window is returned, so it
				// has run onCreate and onResume by the time the TabHost shows it.
				current = child.create().start().postCreate(null).resume().get();
				started.put(id, current);
			}
			return current.getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current;
		}
	}
}
