/*
 * Info page titled Privacy, showing the privacy string resource.
 */
package com.cytetor.payyou.helpinghands;

/** Privacy note. */
public class PrivacyActivity extends InfoActivity {

    public PrivacyActivity() {
        super("Privacy", R.string.info_privacy);
    }
}
