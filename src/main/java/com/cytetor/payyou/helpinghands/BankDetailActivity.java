package com.cytetor.payyou.helpinghands;

/** Bank details of the member. */
public class BankDetailActivity extends InfoActivity {

    /**
     * InfoActivity shows this fixed title and text resource.
     */
    public BankDetailActivity() {
        super("Bank details", R.string.info_bank_details);
    }
}
