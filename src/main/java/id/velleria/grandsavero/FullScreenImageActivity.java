package id.velleria.grandsavero;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import id.velleria.grandsavero.adapters.SlidingImageAdapter;
import id.velleria.grandsavero.cores.Caches;

/**
 * The cached hotel's images full screen, one per page, opened at the index given in
 * EXTRA_SELECTED_IMAGES.
 */
public class FullScreenImageActivity extends AppCompatActivity {

    /** EXTRA NAME(s) **/
    public static final String EXTRA_SELECTED_IMAGES = "EXTRA_SELECTED_IMAGES";

    private Context mContext = this;

    private ViewPager fullScreenImage_pager;
    private SlidingImageAdapter slidingImageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        Initialize();
    }

    public void InitializeComponent() {
        fullScreenImage_pager = (ViewPager) findViewById(R.id.fullScreenImage_pager);
    }

    public void Initialize() {
        InitializeComponent();
        InitializeVariables();
        InitializeEvents();
        OnLoaded();
    }

    public void InitializeVariables() {
        slidingImageAdapter = new SlidingImageAdapter(mContext, Caches.getCart().getHotel().getImages());
        fullScreenImage_pager.setAdapter(slidingImageAdapter);
    }

    public void InitializeEvents() {
    }

    /**
     * The index is -1 when the picked image was not found in the list; the pager then stays on
     * the first image.
     */
    public void OnLoaded() {
        fullScreenImage_pager.setCurrentItem(getIntent().getIntExtra(EXTRA_SELECTED_IMAGES, 0));
    }
}
