package com.cytetor.payyou.helpinghands;

/** Adds money to the wallet online. */
public class AddMoneyPaytm extends OnlinePayActivity {

    /**
     * Uses the default txnAmount extra; approval opens Transdone.
     */
    public AddMoneyPaytm() {
        super("Add money", Transdone.class);
    }
}
