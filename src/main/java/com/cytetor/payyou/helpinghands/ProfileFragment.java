/*
 * Shows the stored profile inside the host activity. onCreateView inflates the layout, sets the
 * title and wires Edit to ProfileActivity. When the options menu is built, it hides the toolbar's
 * text-field layout and the cashback item, then fills name, mobile and email from "MyPref". The
 * text views are looked up through the activity rather than the fragment's own view, so they are
 * found only if they are in the activity's hierarchy when the menu is created.
 */
package com.cytetor.payyou.helpinghands;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 *
 * A simple {@link Fragment} subclass.
 */
public class ProfileFragment extends Fragment {

    private TextView mainname, name, mobile, email;
    Toolbar toolbar;
    RelativeLayout layout;


    /**
     * The framework re-creates fragments through this no-argument constructor.
     */
    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_profile_view, container, false);
        toolbar = getActivity().findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Profile");
        // Without this call onCreateOptionsMenu would not run, and the profile fields would never
        // be filled.
        setHasOptionsMenu(true);

        Button editButton = view.findViewById(R.id.profile_edit);

        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ProfileActivity.class);
                startActivity(intent);

            }
        });
        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.plain,menu);
        toolbar = getActivity().findViewById(R.id.toolbar);
        layout = toolbar.findViewById(R.id.toolbar_editext);
        // The toolbar's text-field area is hidden while this screen is shown.
        layout.setVisibility(View.GONE);

        MenuItem item1=menu. findItem(R.id.cashback);
        // findItem returns the cashback item from the menu just inflated.
        item1.setVisible(false);

        getIds();

        super.onCreateOptionsMenu(menu, inflater);
    }

    private void getIds() {

        // Any failure, such as a view id not being found, is logged and the remaining fields are
        // left as they were.
        try {
        SharedPreferences preferences  = getActivity().getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
         String id = preferences.getString("id","a");
         String mobileNumber = preferences.getString("mobile_number","a");
         String emailid = preferences.getString("email","a");
        String Name = preferences.getString("name","No Name");
            // The stored id is only printed; it is not shown on screen.
            System.out.println(id);
        mainname = getActivity().findViewById(R.id.name);
        mainname.setText(Name);
        name = getActivity().findViewById(R.id.displayname);
        name.setText(Name);
            mobile= getActivity().findViewById(R.id.mobile);
            mobile.setText(mobileNumber);
        email=getActivity().findViewById(R.id.email);
        email.setText(emailid);
        }catch (Exception e){
            Log.d("profileViewActivity",e.getMessage());
        }
    }
}
