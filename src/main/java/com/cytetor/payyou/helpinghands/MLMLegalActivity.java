package com.cytetor.payyou.helpinghands;

/** How to become a member. */
public class MLMLegalActivity extends InfoActivity {

    public MLMLegalActivity() {
        super("Join member", R.string.info_join_member);
    }
}
