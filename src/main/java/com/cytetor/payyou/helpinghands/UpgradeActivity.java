/*
 * Info page titled "Upgrade", showing the text of R.string.info_upgrade.
 */
package com.cytetor.payyou.helpinghands;

/** Membership upgrade. */
public class UpgradeActivity extends InfoActivity {

    public UpgradeActivity() {
        super("Upgrade", R.string.info_upgrade);
    }
}
