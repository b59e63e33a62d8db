/*
 * Shows a single image full screen with zoom, choosing the source by the from extra. For
 * QuestionAdapter, the path is loaded through the shared Universal Image Loader with memory and
 * disk caching, and BitmapLoadListener attaches the zoom handler when the bitmap arrives. For
 * FaqAskActivity, the file is decoded directly and zoom is attached at once. onDestroy cleans up
 * the zoom attacher and recycles any bitmap this activity decoded itself.
 */
package com.obdera.med.pad.faq.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obdera.med.pad.R;
import com.obdera.med.pad.faq.image.ImageZoomAttacher;
import com.obdera.med.pad.faq.util.ImageFileHelper;

/**
 * 触摸操作图片
 */
public class TouchActivity extends Activity
{
    // Views
    private ImageView imageView;
    private Button backButton;

    // 加载器
    private ImageLoader imageLoader;
    // 展示配置
    private DisplayImageOptions options;
    // 加载事件监听
    private BitmapLoadListener listener;
    /**
     * Static, so it is shared across instances, and each newly shown image replaces it.
     */
    private static ImageZoomAttacher zoomAttacher;
    /**
     * Holds only the bitmap decoded on the FaqAskActivity path, so onDestroy recycles only what
     * this activity created.
     */
    private Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_scale);
        imageView = (ImageView) findViewById(R.id.imag);
        backButton = (Button) findViewById(R.id.faq_back_btn);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initImageLoader();
        loadImage();
    }

    /**
     * init image loader
     */
    private void initImageLoader()
    {
        // 初始化加载器
        imageLoader = ImageLoader.getInstance();
        // set the options
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.faq_loading).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
                .build();
        listener = new BitmapLoadListener();
    }

    private void loadImage()
    {
        // 获取传递参数
        String from = getIntent().getStringExtra("from");

        // A missing or unrecognised from value sets no image and attaches no zoom handler.
        if (from != null)
            if (from.equals("QuestionAdapter"))
            {
                // 来自QuestionAdapter
                String uri = getIntent().getStringExtra("path");
                try
                {
                    // 加载缓存
                    imageLoader.displayImage(uri, imageView, options, listener);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            else if (from.equals("FaqAskActivity"))
            {
                // 来自FaqAskActivity
                String path = getIntent().getStringExtra("path");
                // The file is decoded on the calling thread, so onCreate returns only after
                // decoding ends.
                bitmap = ImageFileHelper.decodeBitmap(path);
                imageView.setImageBitmap(bitmap);
                zoomAttacher = new ImageZoomAttacher(imageView);
            }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (zoomAttacher != null)
        {
            zoomAttacher.cleanup();
        }
        if (bitmap != null)
        {
            // Loader bitmaps are not recycled here, since the memory cache may still hold them.
            bitmap.recycle();
        }
    }

    public class BitmapLoadListener extends SimpleImageLoadingListener
    {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null result sets no image and attaches no zoom handler.
            if (loadedImage != null)
            {
                ImageView imageView = (ImageView) view;
                imageView.setImageBitmap(loadedImage);
                zoomAttacher = new ImageZoomAttacher(imageView);
            }
        }
    }
}
