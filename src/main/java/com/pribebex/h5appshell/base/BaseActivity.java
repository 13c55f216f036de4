package com.pribebex.h5appshell.base;

import android.app.Activity;

/**
 * Base of the app's full screens.
 */
public class BaseActivity extends Activity {
}
