/*
 * Checks the Offers tab. The carousel fills with three offers and one dot per page, and the first
 * image loads. The mail and shop buttons start activities with the expected data, and an error
 * toast appears when no activity can handle the shop link.
 */
package com.brinoto.funkysx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.brinoto.funkysx.Fragments.OffersFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class OffersFragmentTest extends AppTestBase {

    @Test
    public void carouselShowsTheOffersAndTheButtonsOpenMailAndShop() throws Exception {
        startApp();
        OffersFragment offers = showTab(3);
        View screen = offers.getView();
        ViewPager carousel = screen.findViewById(R.id.page_viwer);
        // Offers and their images load asynchronously, so the test waits for them instead of
        // checking at once.
        waitFor(() -> carousel.getAdapter().getCount() == 3);
        assertEquals(3, ((TabLayout) screen.findViewById(R.id.tabDots)).getTabCount());
        ImageView firstOffer = (ImageView) carousel.getChildAt(0);
        waitFor(() -> firstOffer.getDrawable() != null);

        screen.findViewById(R.id.email_btn).performClick();
        // getNextStartedActivity takes the intent off the queue, so the next call returns the shop
        // intent.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:sales@radio.example", mail.getDataString());
        assertEquals("Advertise with Sample Radio", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        screen.findViewById(R.id.shop_btn).performClick();
        assertEquals("https://store.radio.example", shadowOf(activity).getNextStartedActivity().getDataString());

        // With activity checking on, Robolectric makes startActivity throw when no activity
        // matches the intent, and the fragment must turn that failure into a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen.findViewById(R.id.shop_btn).performClick();
        assertEquals("Something went wrong...", ShadowToast.getTextOfLatestToast());
    }
}
