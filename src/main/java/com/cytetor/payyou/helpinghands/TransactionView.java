/*
 * Holds one passbook transaction's amount, transaction id, type and date, all as strings read
 * through getters, with no setters or other logic.
 */
package com.cytetor.payyou.helpinghands;

/** One wallet transaction of the passbook. */
public class TransactionView {
    private String amount;
    private String transactionid;
    private String type;
    private String date;

    public String getAmount() {
        return amount;
    }

    public String getTransactionid() {
        return transactionid;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }
}
