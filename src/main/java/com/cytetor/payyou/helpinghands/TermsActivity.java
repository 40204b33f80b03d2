/*
 * Info page titled "Terms", showing the text of R.string.info_terms.
 */
package com.cytetor.payyou.helpinghands;

/** Terms of use. */
public class TermsActivity extends InfoActivity {

    public TermsActivity() {
        super("Terms", R.string.info_terms);
    }
}
