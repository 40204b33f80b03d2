/*
 * Fills a list from the more_pages string array and, when a row is tapped, opens the activity at
 * the same position in PAGES.
 */
package com.cytetor.payyou.helpinghands;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cytetor.payyou.helpinghands.Adapter.Arrayadapterlist;

/** More tab: a list of links to the member login and the information pages. */
public class MoreFragment extends Fragment {

    /**
     * Row i opens PAGES[i], so this order must match R.array.more_pages: the first row opens
     * MLMLoginActivity and the second AboutusActivity. Rows beyond the length of PAGES have no
     * page and would throw ArrayIndexOutOfBoundsException.
     */
    private static final Class<?>[] PAGES = {MLMLoginActivity.class, AboutusActivity.class, ContactusActivity.class,
            ReturnRefundActivity.class, PrivacyActivity.class, TermsActivity.class};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        ListView listView = view.findViewById(R.id.more_list);
        String[] entries = getResources().getStringArray(R.array.more_pages);
        listView.setAdapter(new Arrayadapterlist<String>(getActivity(), entries));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                startActivity(new Intent(getActivity(), PAGES[i]));
            }
        });
        return view;
    }
}
