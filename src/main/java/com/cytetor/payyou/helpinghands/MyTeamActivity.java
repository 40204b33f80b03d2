package com.cytetor.payyou.helpinghands;

/** The member's team. */
public class MyTeamActivity extends InfoActivity {

    /**
     * InfoActivity shows this fixed title and text resource.
     */
    public MyTeamActivity() {
        super("My team", R.string.info_my_team);
    }
}
