package com.cytetor.payyou.helpinghands;

/** How to reach support. */
public class ContactusActivity extends InfoActivity {

    /**
     * InfoActivity shows this fixed title and text resource.
     */
    public ContactusActivity() {
        super("Contact us", R.string.info_contact);
    }
}
