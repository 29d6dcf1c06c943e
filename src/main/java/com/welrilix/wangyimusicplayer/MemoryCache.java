/*
 * Loads images into ImageView and RemoteViews targets through one process-wide LruCache of decoded
 * bitmaps. A cache hit is applied at once on the calling thread; a miss starts an AsyncTask whose
 * background step downloads http(s) addresses or decodes local paths. The loader stores the
 * decoded bitmap in the cache and hands it to the target on the main thread. For local images the
 * cache key is the path passed to loadLocalFileImg, which is the makeRealPath result when
 * moduleContext is set. getbitmap is a separate blocking download that never reads or writes the
 * cache.
 */
package com.welrilix.wangyimusicplayer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.uzmap.pkg.uzkit.UZUtility;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 三级缓存
 * 网络：复制流 → InputStream → 转化为bitmap → 存入LruCache，显示
 * 本地：图片路径 → 复制流 → InputStream → 转化为bitmap → 存入LruCache，显示
 */
public class MemoryCache {
    /**
     * The budget is one eighth of the heap limit, counted in bytes; with a 256 MB limit that is 32
     * MB, so about 33 bitmaps of 500x500 ARGB_8888 (1,000,000 bytes each) fit before the least
     * recently used ones are evicted.
     */
    private static LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Size is counted in bytes so that it uses the same unit as the byte budget passed to
            // the constructor.
            return value.getByteCount();// 计算每一个Bitmap的大小
        }
    };
    /**
     * Created eagerly and shared; because the cache is static, every caller reads and fills the
     * same entries.
     */
    @SuppressLint("StaticFieldLeak")
    private static MemoryCache memoryCache = new MemoryCache();

    private MemoryCache() {
    }

    public static MemoryCache getInstance() {
        return memoryCache;
    }

    /**
     * url:图片的地址：assets://  、 系统路径/storage/emulated/0/gallery/d/18.18  、Url地址http://
     * 1.加载内存缓存的图片
     * 2.加载本地文件的图片
     * 3.加载网络文件的图片
     */
    public void imgLoad(String url, ImageView imageView) {
        // An empty url or a null view does nothing, and the view keeps whatever image it had.
        if (!TextUtils.isEmpty(url) && imageView != null) {
            Bitmap bitmap = getBitmapFromLruCache(url);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                // Each miss starts its own task, so two requests for the same url made before the
                // first finishes both load the image.
                new LoadBitmapFromUrl(url, imageView).execute();
            }
        }
    }

    /**
     * Same flow as the ImageView overload, but the target is the image view with this id inside
     * the RemoteViews, and remoteView is not checked for null.
     */
    public void imgLoad(String url, RemoteViews remoteView, int id) {
        if (!TextUtils.isEmpty(url)) {
            Bitmap bitmap = getBitmapFromLruCache(url);
            if (bitmap != null) {
                remoteView.setImageViewBitmap(id, bitmap);
            } else {
                new LoadBitmapFromUrlRemoteViews(url, remoteView, id).execute();
            }
        }
    }

    /**
     * 从内存缓存读取图片
     */
    private Bitmap getBitmapFromLruCache(String url) {
        return lruCache.get(url);
    }

    /**
     * 从将bitmap缓存到内存
     */
    private void setBitmapIntoLruCache(String url, Bitmap bitmap) {
        // The first bitmap stored for a key is kept and later ones are dropped; null bitmaps are
        // never stored, so a failed load is tried again on the next request.
        if (!TextUtils.isEmpty(url) && bitmap != null) {
            Bitmap cachedBitmap = getBitmapFromLruCache(url);
            if (cachedBitmap == null) {
                lruCache.put(url, bitmap);
            }
        }
    }

    /**
     * 加载本地文件图片
     * 内存缓存没有bitmap
     */
    private Bitmap loadLocalFileImg(String url) {
		Bitmap bitmap = null;
        try {
			// Any exception from the local decode is printed and the method returns null.
			bitmap = UZUtility.getLocalImage(url);
			if (getBitmapFromLruCache(url) == null) {
                setBitmapIntoLruCache(url, bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 通过 Url 路径 从网络获取 bitmap，并存入内存缓存
     */
    private Bitmap simpleNetworkImage(String url) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            // A malformed address or a failed read is printed and yields null; decodeStream also
            // returns null for data it cannot decode, and that null is not cached.
            URL imgUrl = new URL(url);
            is = imgUrl.openStream();
            if (is != null) {
                bitmap = BitmapFactory.decodeStream(is);
                if (getBitmapFromLruCache(url) == null) {
                    setBitmapIntoLruCache(url, bitmap);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing in finally releases the stream whether or not decoding succeeded.
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 通过Url路径获取Bitmap
     */
    public Bitmap getbitmap(String imageUri) {
        // 显示网络上的图片
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try {
            // Runs on the calling thread, so it must be called off the main thread.
            URL myFileUrl = new URL(imageUri);
            conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            //IO流，需要的二进制
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream too, when decoding threw.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return bitmap;
    }

    /**
     * 异步加载本地或网络图片
     */
    public class LoadBitmapFromUrl extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;
        String url;

        public LoadBitmapFromUrl(String url, ImageView imageView) {
            this.imageView = imageView;
            this.url = url;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            String regex = "^([hH][tT]{2}[pP][sS]?://)(.+\\.)?(.+\\..{2,})";
            return url.matches(regex) ? simpleNetworkImage(url) : MwmediaPlayer.moduleContext != null ? loadLocalFileImg(MwmediaPlayer.moduleContext.makeRealPath(url)) : loadLocalFileImg(url);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null result leaves the view's current image in place.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    public class LoadBitmapFromUrlRemoteViews extends AsyncTask<String, Void, Bitmap> {
        RemoteViews remoteView;
        String url;
        int id;

        public LoadBitmapFromUrlRemoteViews(String url, RemoteViews remoteView, int id) {
            this.remoteView = remoteView;
            this.url = url;
            this.id = id;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            String regex = "^([hH][tT]{2}[pP][sS]?://)(.+\\.)?(.+\\..{2,})";
            return url.matches(regex) ? simpleNetworkImage(url) : MwmediaPlayer.moduleContext != null ? loadLocalFileImg(MwmediaPlayer.moduleContext.makeRealPath(url)) : loadLocalFileImg(url);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
			// The result is set even when it is null.
			remoteView.setImageViewBitmap(id, bitmap);
        }
    }
}
