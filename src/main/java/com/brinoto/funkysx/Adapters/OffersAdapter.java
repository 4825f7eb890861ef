/*
 * Builds one ImageView per URL in the given list and shows it as a pager page. The pager asks for
 * pages on demand through instantiateItem and drops them through destroyItem. Each bitmap is
 * fetched through the image queue that PresenterAdapter keeps for the whole process.
 */
package com.brinoto.funkysx.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.RequestQueue;

import java.util.List;

/**
 * The offers carousel: one page per image URL, each an ImageView filled from its URL.
 */
public class OffersAdapter extends PagerAdapter {

    private final List<String> list;
    private final Context context;
    private final RequestQueue requestQueue;

    public OffersAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
        // The queue is taken once, in the constructor, and every page's request goes into it.
        this.requestQueue = PresenterAdapter.imageQueue(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page view is also its key object, so an identity check is all the pager needs to
        // match a view to its page.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The load is asynchronous, so the page appears blank until the bitmap arrives.
        PresenterAdapter.loadImage(requestQueue, list.get(position), imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
