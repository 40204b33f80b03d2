/*
 * Info page titled Support, showing the support string resource.
 */
package com.cytetor.payyou.helpinghands;

/** Help for members. */
public class MLMSupportActivity extends InfoActivity {

    public MLMSupportActivity() {
        super("Support", R.string.info_support);
    }
}
