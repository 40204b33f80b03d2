/*
 * Passes its parent the Passbook title, the transactions endpoint and the JSON key "transactions".
 */
package com.cytetor.payyou.helpinghands;

import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Lists the wallet transactions of the user. */
public class PassbookActivity extends UserRecordsActivity {

    public PassbookActivity() {
        super("Passbook", "http://payments.example/index.php/api/User_api/getTransactions", "transactions");
    }

    /**
     * Gson parses the records JSON array text into TransactionView objects for
     * RecyclerViewAdapterTrans.
     */
    @Override
    protected RecyclerView.Adapter adapterFor(String records) {
        List<TransactionView> transactions = new Gson().fromJson(records, new TypeToken<List<TransactionView>>() {
        }.getType());
        return new RecyclerViewAdapterTrans(this, transactions);
    }
}
