package net.tsz.afinal;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for afinal's FinalActivity (the afinal library is served by no registry here).
 * The app only uses it as the base of its screens (no view injection is used), so it is a plain
 * support FragmentActivity, which the screens hosting fragments (AbSlidingTabView) need.
 */
public class FinalActivity extends FragmentActivity {
}
