/*
 * Pager adapter that gives each image URL its own page: it inflates an ImageLoader view, sets the
 * URL and adds the view to the pager. Pages are removed from the container when the pager destroys
 * them.
 */
package id.velleria.grandsavero.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import id.velleria.grandsavero.R;
import id.velleria.grandsavero.views.ImageLoader;

import java.util.ArrayList;

/**
 * One page per image URL. A null URL gives an empty page.
 */
public class SlidingImageAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Held by reference, so changes to the caller's list change getCount, but the pager only
     * notices them after notifyDataSetChanged.
     */
    private ArrayList<String> mImageUrls;

    public SlidingImageAdapter(Context context, ArrayList<String> imageUrls) {
        mContext = context;
        mImageUrls = imageUrls;
    }

    /**
     * Callers still need notifyDataSetChanged for the pager to rebuild its pages.
     */
    public void setImages(ArrayList<String> imageUrls) {
        mImageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // A null list here would throw.
        return mImageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is inflated without attaching it and then added by hand, so the returned object
        // is the page view itself, which isViewFromObject compares by identity.
        ImageLoader imageLoader = (ImageLoader) LayoutInflater.from(mContext).inflate(R.layout.layout_item_sliding_image, container, false);
        imageLoader.setUrl(mImageUrls.get(position));
        container.addView(imageLoader);
        return imageLoader;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Makes notifyDataSetChanged rebuild every page, so setImages shows at once. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
