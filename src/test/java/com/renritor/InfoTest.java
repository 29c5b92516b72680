/*
 * Robolectric test of InfoActivity, which keeps one fragment in output_fragment. It starts with
 * InfoFragment, and tapping timings or terms swaps in a fragment whose WebView loads its page.
 * Back returns to InfoFragment, and back on InfoFragment finishes the activity. shown() settles
 * first so that the fragment a click switched to is the one found.
 */
package com.renritor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.renritor.activities.InfoActivity;
import com.renritor.fragments.info.InfoFragment;
import com.renritor.fragments.info.TermsFragment;
import com.renritor.fragments.info.TimingFragment;

import org.junit.Test;

public class InfoTest extends AppTestBase {

    private static Fragment shown(InfoActivity activity) throws InterruptedException {
        settle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.output_fragment);
    }

    private static String page(InfoActivity activity) throws InterruptedException {
        // Reads the last URL the shown fragment's WebView loaded, through its Robolectric shadow.
        return shadowOf((WebView) shown(activity).getView().findViewById(R.id.wv1)).getLastLoadedUrl();
    }

    @Test
    public void infoPageLeadsToTimingsAndTermsAndBackReturnsThenCloses() throws Exception {
        InfoActivity activity = start(InfoActivity.class, new Intent());
        assertEquals(InfoFragment.class, shown(activity).getClass());

        activity.findViewById(R.id.txt_timings).performClick();
        assertEquals(TimingFragment.class, shown(activity).getClass());
        assertEquals("https://service.example/hellofood/assets/webview/?page=timing", page(activity));
        activity.onBackPressed();
        assertEquals(InfoFragment.class, shown(activity).getClass());

        activity.findViewById(R.id.txt_terms).performClick();
        assertEquals(TermsFragment.class, shown(activity).getClass());
        assertEquals("https://service.example/hellofood/assets/webview/?page=terms", page(activity));
        activity.onBackPressed();
        assertEquals(InfoFragment.class, shown(activity).getClass());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
