/*
 * Compound view that shows a progress spinner while Picasso fetches an image from a URL, then
 * shows the image, or a fallback icon if loading fails. The URL comes from the imageUrl XML
 * attribute at construction or from setUrl, and each path calls loadImage, which starts a new
 * request. Both child views start invisible, so with no URL the view stays blank.
 */
package id.velleria.grandsavero.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import id.velleria.grandsavero.R;

public class ImageLoader extends RelativeLayout {

    private ImageView imageView;
    private ProgressBar progressBar;
    private String url;
    private Context mContext;
    private String namespace = "http://schemas.android.com/apk/res/android";

    /**
     * The child views are built before loadImage runs, because loadImage uses progressBar and
     * imageView.
     */
    public ImageLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The imageUrl attribute may be null. recycle() in finally returns the array even if
        // reading fails.
        TypedArray ts = context.obtainStyledAttributes(attrs, R.styleable.MyImageLoader, 0, 0);
        try {
            // views are not inflated yet; the image is loaded below
            url = ts.getString(R.styleable.MyImageLoader_imageUrl);
        } finally {
            ts.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout root's own XML layout params are dropped. The
        // params built from this view's attributes are set on it and on the image instead.
        View layout = inflater.inflate(R.layout.layout_image_loader, null);
        imageView = (ImageView) layout.findViewById(R.id.img_layout);
        progressBar = (ProgressBar) layout.findViewById(R.id.progress_layout);
        LayoutParams params = new LayoutParams(context, attrs);
        imageView.setLayoutParams(params);
        layout.setLayoutParams(params);
        this.addView(layout);
        progressBar.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.INVISIBLE);

        loadImage();
    }

    public String getUrl() {
        return url;
    }

    /**
     * Each call starts a new load. A null or empty URL starts none and leaves whatever image is
     * already shown.
     */
    public void setUrl(String sUrl) {
        url = sUrl;
        loadImage();
    }

    /**
     * Picasso delivers the result asynchronously through the Callback. Both branches hide the
     * spinner, and onError shows ic_no_image in place of the image.
     */
    private void loadImage(){
        if (url != null && !url.equals("")) {
            progressBar.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.INVISIBLE);
            Picasso.with(mContext)
                    .load(url)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            progressBar.setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(R.mipmap.ic_no_image);
                        }
                    });
        }
    }
}
