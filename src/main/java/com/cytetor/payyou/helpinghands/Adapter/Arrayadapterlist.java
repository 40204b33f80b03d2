/*
 * Fills a list adapter from an array, inflating listviewlyout for each row and writing the
 * element's text into its textadapter view.
 */
package com.cytetor.payyou.helpinghands.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cytetor.payyou.helpinghands.R;

/**
 * Any element type works; each one is shown through string concatenation.
 */
public class Arrayadapterlist<T> extends ArrayAdapter<T> {
    private Context context;
    private  T[] list;
    public Arrayadapterlist(Context context, T[] stringlist) {
        super(context,0,stringlist);
        this.context = context;
        this.list = stringlist;
    }

    @Override
    public View getView(int position,     View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call; convertView is not read.
        View listItem = LayoutInflater.from(context).inflate(R.layout.listviewlyout,parent,false);
        T name = list[position];
        TextView nameView = listItem.findViewById(R.id.textadapter);
        // Concatenating with "" also covers null elements, which display as the text "null".
        nameView.setText(""+name);
        return listItem;



    }
}
