/*
 * Starts the activity class given to its constructor as soon as it is created, then finishes
 * itself so it does not stay on the back stack.
 */
package com.telrarex.vkapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the activity it is given and finishes.
 */
public class LauncherActivity extends Activity {
    private Class<? extends Activity> target;

    public LauncherActivity(Class<? extends Activity> target) {
        this.target = target;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, target));
        finish();
    }
}
