package com.renritor.fragments.info;

/**
 * The terms page, shown the way TimingFragment shows the timings page.
 */
public class TermsFragment extends TimingFragment {

    @Override
    protected String getPage() {
        return "terms";
    }
}
