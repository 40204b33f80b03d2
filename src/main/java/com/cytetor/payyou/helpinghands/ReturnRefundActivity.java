/*
 * Info page titled Return & refund, showing the return-refund string resource.
 */
package com.cytetor.payyou.helpinghands;

/** Return and refund rules. */
public class ReturnRefundActivity extends InfoActivity {

    public ReturnRefundActivity() {
        super("Return & refund", R.string.info_return_refund);
    }
}
