package com.cytetor.payyou.helpinghands;

/** Monthly business of the member. */
public class MonthlyBussinessActivity extends InfoActivity {

    public MonthlyBussinessActivity() {
        super("Monthly business", R.string.info_monthly_business);
    }
}
