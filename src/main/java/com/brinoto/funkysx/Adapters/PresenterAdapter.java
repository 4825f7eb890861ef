package com.brinoto.funkysx.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.brinoto.funkysx.Models.PresenterModel;
import com.brinoto.funkysx.R;

import java.util.List;

/**
 * Pages of the home screen's presenter pager, one per PresenterModel: title, subtitle and the
 * thumbnail loaded from its URL. It draws the list it was given, so the caller's additions show
 * after notifyDataSetChanged.
 */
public class PresenterAdapter extends PagerAdapter {

    private final List<PresenterModel> list;
    private final Context context;
    private final RequestQueue requestQueue;
    /** One queue for the app's images, so a screen made again starts no more threads. */
    private static RequestQueue imageQueue;

    public PresenterAdapter(List<PresenterModel> list, Context context) {
        this.list = list;
        this.context = context;
        this.requestQueue = imageQueue(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_presenter, container, false);
        PresenterModel model = list.get(position);
        ((TextView) view.findViewById(R.id.presenter_title)).setText(model.getTitle());
        ((TextView) view.findViewById(R.id.presenter_subtitle)).setText(model.getSubTitle());
        loadImage(requestQueue, model.getImage(), view.findViewById(R.id.presenter_image));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    static RequestQueue imageQueue(Context context) {
        if (imageQueue == null) {
            imageQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return imageQueue;
    }

    /**
     * Shows the image at url in imageView once Volley has fetched it; a failed load leaves the
     * view empty.
     */
    static void loadImage(RequestQueue requestQueue, String url, final ImageView imageView) {
        requestQueue.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, null));
    }
}
