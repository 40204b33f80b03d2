package com.cytetor.payyou.helpinghands;

/** Pays a merchant online. */
public class MerchantPaytm extends OnlinePayActivity {

    public MerchantPaytm() {
        super("Pay merchant", Transdone.class);
    }
}
