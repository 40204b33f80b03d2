/*
 * Passes its parent the Orders title, the orders endpoint and the JSON key "orders".
 */
package com.cytetor.payyou.helpinghands;

import android.support.v7.widget.RecyclerView;

import com.cytetor.payyou.helpinghands.Adapter.OrderAdaptor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Lists the user's shop orders. */
public class OrderStatementActivity extends UserRecordsActivity {

    public OrderStatementActivity() {
        super("Orders", "http://shop.example/index.php/api/User_api/getOrders", "orders");
    }

    /**
     * Gson parses the records JSON array text into OrderView objects, which are wrapped in an
     * OrderAdaptor.
     */
    @Override
    protected RecyclerView.Adapter adapterFor(String records) {
        List<OrderView> orders = new Gson().fromJson(records, new TypeToken<List<OrderView>>() {
        }.getType());
        return new OrderAdaptor(this, orders);
    }
}
