package com.melrevo.ysa.reimburseme.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.melrevo.ysa.reimburseme.R;
import com.melrevo.ysa.reimburseme.SubmitClaimHost;
import com.melrevo.ysa.reimburseme.crypto.CryptoException;
import com.melrevo.ysa.reimburseme.util.BitmapImage;
import com.melrevo.ysa.reimburseme.util.BitmapUtil;
import com.melrevo.ysa.reimburseme.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This Class loads images into a GridView....
 * 
 */
public class ImageAdapter extends BaseAdapter
{

    private static final boolean mDebug = false;

    /**
     * addAll with an array replaces this list. A reference taken earlier from getList then stops
     * tracking the adapter.
     */
    private List<BitmapImage> mBitmaps = new ArrayList<BitmapImage>();
    private final Context mContext;

    public ImageAdapter(Context context)
    {
        super();
        this.mContext = context;
    }

    @Override
    public int getCount()
    {
        return mBitmaps.size();
    }

    /**
     * Returns the backing list of images
     * 
     * @return list
     */
    public List<BitmapImage> getList()
    {
        return mBitmaps;
    }

    /**
     * Add a Bitmap to the AdapterStore
     * 
     * @param bitmap
     */
    public void add(BitmapImage bitmap)
    {
        mBitmaps.add(bitmap);
    }

    /**
     * Add Bitmaps to the AdapterStore
     * 
     * @param images
     */
    public void addAll(List<BitmapImage> images)
    {
        mBitmaps.addAll(images);
    }

    /**
     * Replace Store with new Array of Bitmaps
     * 
     * @param images
     */
    public void addAll(BitmapImage[] images)
    {
        // Unlike the List overload, which appends, this discards every current image.
        mBitmaps = new ArrayList<BitmapImage>(Arrays.asList(images));
    }

    @Override
    public Object getItem(int position)
    {
        return mBitmaps.get(position);
    }

    @Override
    public long getItemId(int position)
    {

        // A position outside the list falls back to the position itself as the id.
        if(mBitmaps == null || position < 0 || position >= mBitmaps.size())
        {
            return position;
        }

        final BitmapImage bitmapImg = mBitmaps.get(position);
        // The id is the product of the hash codes of the fields that are set. For example, hashes
        // 3 and 5 with no thumbnail give 15, and no fields set give 1. The long product wraps on
        // overflow.
        long id = 1;

        if(bitmapImg.mOriginal != null)
        {
            id *= bitmapImg.mOriginal.hashCode();
        }

        if(bitmapImg.mConverted != null)
        {
            id *= bitmapImg.mConverted.hashCode();
        }

        if(bitmapImg.mThumbnail != null)
        {
            id *= bitmapImg.mThumbnail.hashCode();
        }

        return id;
    }

    /**
     * Remove Image at this position from the AdapterStore
     * 
     * @param position
     */
    public void removeItem(int position)
    {
        // Removal is by index. An index outside the list throws IndexOutOfBoundsException.
        mBitmaps.remove(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            final LayoutInflater inflater = (LayoutInflater)mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.expandable_grid_view_item, null);
        }
       
        final ImageView mImageView = ((ImageView) convertView.findViewById(R.id.expandable_gird_view_image));
        final ProgressBar progressBar = ((ProgressBar) convertView.findViewById(R.id.expandable_grid_view_progress));
        // The spinner shows and the image hides until the handler delivers a bitmap.
        progressBar.setVisibility(View.VISIBLE);
        mImageView.setVisibility(View.INVISIBLE);
        // The handler is created here on the thread calling getView. handleMessage therefore runs
        // on that thread, while decoding runs on the worker below.
        final ImageHandler handler = new ImageHandler(convertView);
        // The row keeps only its latest handler, so a thread still decoding for the position a
        // recycled row showed before cannot set its bitmap here.
        convertView.setTag(handler);
        // Read here on the calling thread, so a removal or replacement made on it meanwhile
        // cannot change which image the worker loads.
        final BitmapImage bitmapImg = mBitmaps.get(position);
        
        /*
         * External Thread for getting the bitmaps from file so it is not run on UI thread
         */
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // With no thumbnail, no message is sent, so the spinner stays visible on this row.
                if (bitmapImg.mThumbnail != null)
                {
                    /*
                     * If the Bitmap is Encrypted, then it is loaded from file
                     * or from memory cache
                     */
                    if (bitmapImg.mEncrypted)
                    {
                        decodeEncryptedImage(mImageView, handler, bitmapImg);
                    }
                    else
                    {
                        decodeUnencryptedImage(handler, bitmapImg);
                    }
                }
                else
                {
                    Log.v("Image Adapter", "Thumbnail is Null", mDebug);
                }
            }
        }).start();
        return convertView;
    }

    /**
     * Decode From a URI of a Bitmap, (Non-encrypted)
     * 
     * @param handler
     * @param bitmapImg
     */
    private void decodeUnencryptedImage(ImageHandler handler, BitmapImage bitmapImg)
    {
        Log.v("Image Adapter", "Set ImageView to URI", mDebug);
        Bitmap bitmap = null;
        try
        {
            // If loading fails, bitmap stays null and is still sent. The handler then clears the
            // image and hides the spinner.
            bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), bitmapImg.mThumbnail);
        }
        catch (FileNotFoundException e)
        {
            Log.e("decodeUnencryptedImage - FileNotFoundException", Log.getStackTraceString(e));
        }
        catch (IOException e)
        {
            Log.e("decodeUnencryptedImage - IOException", Log.getStackTraceString(e));
        }

        final Message msg = new Message();
        msg.obj = bitmap;
        handler.sendMessage(msg);
    }

    /**
     * Decode an encrypted Bitmap from the memory cache or from file
     * 
     * @param imageView
     * @param handler
     * @param bitmapImg
     */
    private void decodeEncryptedImage(final ImageView imageView, ImageHandler handler, BitmapImage bitmapImg)
    {
        Log.v("Image Adapter", "Picture is Encrypted", mDebug);
        final Message msg = new Message();

        //If it is not cached, load it from the encrypted file and cache it
        if(!SubmitClaimHost.isBitmapCached(bitmapImg.mThumbnail) || SubmitClaimHost.getBitmap(bitmapImg.mThumbnail)==null)
        {
            // Loads from the encrypted file when the thumbnail is not cached or is cached as null.
            Log.v("Image Adapter", "Bitmap is not Cached or Null Now", mDebug);
            try
            {
                final Bitmap currentBitmap = BitmapUtil.getEncryptedBitmapFromFile(imageView.getContext(),bitmapImg.mThumbnail);
                // The bitmap is cached before it is sent, so later rows for the same thumbnail
                // skip the file.
                SubmitClaimHost.putBitmap(bitmapImg.mThumbnail, currentBitmap);
                msg.obj = currentBitmap;
            }
            catch (IOException ioe)
            {
                // On IOException or CryptoException a null bitmap is sent, as for an unencrypted
                // image that fails to load: the image is cleared and the spinner hidden.
                Log.v("Image Adapter", "IOException", mDebug);
                Log.e("Image Adapter", Log.getStackTraceString(ioe));
            }
            catch (CryptoException ce)
            {
                Log.v("Image Adapter", "CryptoException", mDebug);
                Log.e("Image Adapter", Log.getStackTraceString(ce));
            }   
            handler.sendMessage(msg);
        }
        else
        {
            msg.obj = SubmitClaimHost.getBitmap(bitmapImg.mThumbnail);
            handler.sendMessage(msg);
        }
    }
    
    /**
     * A static class holding only a weak reference. A pending message keeps neither the adapter
     * nor the row view alive.
     */
    private static class ImageHandler extends Handler
    {

        WeakReference<View> rowView;
        
        ImageHandler(View view)
        {
            rowView = new WeakReference<View>(view);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            final View row = rowView.get();
            // If the row view has been garbage-collected, or has been recycled for another
            // position since, the decoded bitmap is dropped.
            if(row!=null && row.getTag()==this)
            {
                final ImageView imageView = (ImageView) row.findViewById(R.id.expandable_gird_view_image);
                final ProgressBar progressBar = (ProgressBar) row.findViewById(R.id.expandable_grid_view_progress);
                imageView.setImageBitmap((Bitmap) msg.obj);
                progressBar.setVisibility(ProgressBar.GONE);
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }
}
