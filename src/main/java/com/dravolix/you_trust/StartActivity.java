/*
 * Launcher entry point that passes MainActivity as the target class to its LauncherActivity base.
 */
package com.dravolix.you_trust;

import com.telrarex.vkapp.LauncherActivity;

public class StartActivity extends LauncherActivity {

    public StartActivity() {
        super(MainActivity.class);
    }
}
