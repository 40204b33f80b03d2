/*
 * Info page titled Reward, showing the reward string resource.
 */
package com.cytetor.payyou.helpinghands;

/** Member rewards. */
public class RewordActivity extends InfoActivity {

    public RewordActivity() {
        super("Reward", R.string.info_reward);
    }
}
