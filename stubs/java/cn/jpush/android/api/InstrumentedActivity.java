package cn.jpush.android.api;

import android.app.Activity;

/**
 * Stand-in for the JPush client's activity base class, which only reports screen statistics to the
 * push service; here it is a plain Activity.
 */
public class InstrumentedActivity extends Activity {
}
