package com.cytetor.payyou.helpinghands;

/** Confirmation after a payment. */
public class Transdone extends Orderdone {

    /**
     * Only the title differs from Orderdone's confirmation screen.
     */
    @Override
    protected String screenTitle() {
        return "Payment done";
    }
}
