/*
 * Info page titled About us, showing the about string resource.
 */
package com.cytetor.payyou.helpinghands;

/** About the app. */
public class AboutusActivity extends InfoActivity {

    public AboutusActivity() {
        super("About us", R.string.info_about);
    }
}
