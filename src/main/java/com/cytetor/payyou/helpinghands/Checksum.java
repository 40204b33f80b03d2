/*
 * Online cart payment whose amount comes from the deductAmount extra of any type, turned into a
 * string.
 */
package com.cytetor.payyou.helpinghands;

/** Pays the cart amount online. */
public class Checksum extends OnlinePayActivity {

    public Checksum() {
        super("Pay online", Orderdone.class);
    }

    @Override
    protected String amount() {
        return String.valueOf(getIntent().getExtras().get("deductAmount"));
    }
}
