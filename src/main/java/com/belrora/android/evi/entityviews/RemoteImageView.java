/*
 * Shows an image from a URL, a named placeholder drawable or rendered placeholder text.
 * setImageURL first looks for a copy in the app cache directory keyed by the URL's hash. Failing
 * that, it downloads on an AsyncTask, which writes a temporary file and renames it into the cache
 * under a lock on this view. Bitmaps are scaled to fit the measured size. When the view has no
 * size yet, the cache file path is kept in pendingPath, and onLayout decodes and scales it. Once
 * hasImage is set, setPlaceholderText draws nothing.
 */
package com.belrora.android.evi.entityviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrora.android.evi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.RejectedExecutionException;
import org.apache.commons.lang3.StringUtils;

public class RemoteImageView extends ImageView 
{
	private String placeholderText;
	
	/**
	 * Absolute path of a cache file waiting to be decoded at layout. It is set when an image
	 * arrives before measurement, and cleared once used or when a scaled bitmap is set directly.
	 */
	String pendingPath;
	
	/**
	 * Set when a cached, downloaded or placeholder image is applied. Nothing in this class clears
	 * it, so placeholder text is skipped from then on.
	 */
	boolean hasImage = false;

	public RemoteImageView(Context context) 
	{
        super(context);
    }

    public RemoteImageView(Context context, AttributeSet attrs) 
    {
    	super(context, attrs);
	}

    /**
     * True only after a measure pass has given both dimensions; setImageBitmapScaled relies on
     * this.
     */
    final boolean hasSize() 
    {
    	int w = getMeasuredWidth();
    	int h = getMeasuredHeight();
    	return w > 0 && h > 0;
    }

    /**
     * Scales the bitmap to fit inside the measured size while keeping its aspect ratio, enlarging
     * small images as well as shrinking large ones. It throws if called before measurement.
     */
    final void setImageBitmapScaled(Bitmap  bitmap) 
    {
    	int w = getMeasuredWidth();
    	int h = getMeasuredHeight();
    	if (w <= 0 || h <= 0) 
    	{
    		throw new IllegalStateException("Image can only be scaled if readyForScaledBitmap() is true (must have defined dimensions)");
    	}
    	// For a 100x200 view and a 400x400 bitmap, scaleX is 0.25 and scaleY is 0.5; the smaller
    	// factor is taken so that neither side overflows.
    	float scaleX = ((float) w) / bitmap.getWidth();
    	float scaleY = ((float) h) / bitmap.getHeight();
    	float scale = Math.min(scaleX, scaleY);
    	// For example, 400 * 0.25 gives a 100x100 bitmap.
    	bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    	setImageBitmap(bitmap);
    }

    @SuppressLint("DrawAllocation")
	@Override
    public void onLayout(boolean changed, int l, int t, int r, int b) 
    {
    	super.onLayout(changed, l, t, r, b);
    	// Runs the deferred decode once the view has real bounds. pendingPath is cleared even when
    	// decoding fails, so a bad file is tried only once per request.
    	if (pendingPath != null && r > l && b > t) 
    	{
    		Bitmap bitmap = BitmapFactory.decodeFile(pendingPath);
    		if (bitmap != null) 
    		{
    			setImageBitmapScaled(bitmap);
    		}
    		pendingPath = null;
    	}
    }

    /**
     * A null or empty url gives the generic list placeholder. A readable cache file is shown at
     * once or deferred to layout. Anything else starts a background fetch, whose result arrives
     * later on the main thread.
     */
    public void setImageURL(String url) 
    {
    	// Safety.
    	if (StringUtils.isEmpty(url)) 
    	{
    		// There is no URL so just set placeholder image.
    		setImageResource(R.drawable.placeholder_generic_list);
    		return;
    	}

    	// First try local fetch.
    	final File cacheFile = new File(getContext().getCacheDir(), "http_" + url.hashCode());
    	boolean cacheFileExists = false;
    	// Locks on this view, the same lock the background task holds during its rename, so this
    	// check does not overlap a rename in progress.
    	synchronized (this) 
    	{
    		// Need to synchronize because file may be in the process of being renamed.
    		if (cacheFile.exists()) 
    		{
    			cacheFileExists = true;
    		}
    	}
    	if (cacheFileExists) 
    	{
    		// Stays false only when a cache file exists but fails to decode. Control then falls
    		// through to a fresh download.
    		boolean addedImage = false;
    		if (hasSize()) 
    		{
    			// Have to use Bitmaps when we want to scale.
    			pendingPath = null;
    			Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
    			if (bitmap == null) 
    			{
    				// If there was something wrong with the file then delete it.
    				cacheFile.delete();
    			} 
    			else 
    			{
    				setImageBitmapScaled(bitmap);
    				addedImage = true;
    			}
    		} 
    		else 
    		{
    			// We don't yet know enough to be able to scale.
    			// Defer the decode to layout.
    			pendingPath = cacheFile.getAbsolutePath();
    			addedImage = true;
    		}
    		if (addedImage) 
    		{
    			hasImage = true;
    			return;
    		}

    	}

    	// Fall back to remote fetch.
    	final File tempFile = new File(getContext().getCacheDir(), "http_" + url.hashCode() + "x");
    	try 
    	{
    		new AsyncTask<String, Void, Bitmap>() 
    		{

    			@Override
    			protected Bitmap doInBackground(String... params) 
    			{
    				Bitmap bitmap = null;
    				try 
    				{

    					// Base 64 data-encoded image support
    					if (params[0].startsWith("data:image/png;base64,")) 
    					{
    						String encoded = Uri.decode(params[0].substring("data:image/png;base64,".length()));
    						byte[] binary  = Base64.decode(encoded, Base64.DEFAULT);
    						return BitmapFactory.decodeByteArray(binary, 0, binary.length);
    					}

    					// The stream is fully decoded into a bitmap before any file is written.
    					URL url = new URL(params[0]);
    					InputStream is = url.openConnection().getInputStream();
    					bitmap = BitmapFactory.decodeStream(is);
    					is.close();
    					FileOutputStream fos = new FileOutputStream(tempFile);
    					// Re-encodes the image as PNG, which is lossless, so the quality value of
    					// 100 has no effect.
    					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
    					fos.close();
    					// Same lock as the exists() check in setImageURL.
    					synchronized (RemoteImageView.this) 
    					{
    						tempFile.renameTo(cacheFile);
    					}

    				} 
    				catch (Exception e) 
    				{
    					// Return whatever was decoded before the failure.
    				}
    				return bitmap;
    			}

    			@Override
    			protected void onPostExecute(Bitmap bitmap) 
    			{
    				// Runs on the main thread. A null bitmap from a failed fetch leaves the
    				// current image, placeholder or text as it is.
    				if (bitmap != null) 
    				{
    					if (hasSize()) 
    					{
    						pendingPath = null;
    						setImageBitmapScaled(bitmap);
    					} 
    					else 
    					{
    						// The view is not measured yet: the bitmap shows unscaled now, and onLayout
    						// scales it from cacheFile when that was written.
    						setImageBitmap(bitmap);
    						pendingPath = cacheFile.getAbsolutePath();
    						requestLayout();
    					}
    					
    					// Set here, for a cache file and in setPlaceholderImage; setPlaceholderText checks it.
    					hasImage = true;
    				}

    			}

    		}.execute(url);
    	} 
    	catch (RejectedExecutionException e) 
    	{
    		// Executor is busy; skip this load.
    	}
    }
    
    /**
     * Maps a placeholder name such as "bar_list" to the matching drawable. An unknown name logs an
     * error and leaves the image unchanged, and a null name throws NullPointerException at the
     * first equals.
     */
    public void setPlaceholderImage(String evilPlaceholder)
    {
    	int placeholderResource = 0;
    	
    	if (evilPlaceholder.equals("atm_detail"))
    		placeholderResource = R.drawable.placeholder_atm_detail; 
    	else if (evilPlaceholder.equals("atm_list"))
    		placeholderResource = R.drawable.placeholder_atm_list;
    	else if (evilPlaceholder.equals("bar_detail"))
    		placeholderResource = R.drawable.placeholder_bar_detail; 
    	else if (evilPlaceholder.equals("bar_list"))
    		placeholderResource = R.drawable.placeholder_bar_list;
    	else if (evilPlaceholder.equals("book_detail"))
    		placeholderResource = R.drawable.placeholder_book_detail; 
    	else if (evilPlaceholder.equals("book_list"))
    		placeholderResource = R.drawable.placeholder_book_list;
    	else if (evilPlaceholder.equals("business_detail"))
    		placeholderResource = R.drawable.placeholder_business_detail; 
    	else if (evilPlaceholder.equals("business_list"))
    		placeholderResource = R.drawable.placeholder_business_list;
    	else if (evilPlaceholder.equals("cafe_detail"))
    		placeholderResource = R.drawable.placeholder_cafe_detail; 
    	else if (evilPlaceholder.equals("cafe_list"))
    		placeholderResource = R.drawable.placeholder_cafe_list;
    	else if (evilPlaceholder.equals("car_park_detail"))
    		placeholderResource = R.drawable.placeholder_car_park_detail; 
    	else if (evilPlaceholder.equals("car_park_list"))
    		placeholderResource = R.drawable.placeholder_car_park_list;
    	else if (evilPlaceholder.equals("cinema_detail"))
    		placeholderResource = R.drawable.placeholder_cinema_detail; 
    	else if (evilPlaceholder.equals("cinema_list"))
    		placeholderResource = R.drawable.placeholder_cinema_list;
    	else if (evilPlaceholder.equals("event_detail"))
    		placeholderResource = R.drawable.placeholder_event_detail; 
    	else if (evilPlaceholder.equals("event_list"))
    		placeholderResource = R.drawable.placeholder_event_list;
    	else if (evilPlaceholder.equals("generic_detail"))
    		placeholderResource = R.drawable.placeholder_generic_detail; 
    	else if (evilPlaceholder.equals("generic_list"))
    		placeholderResource = R.drawable.placeholder_generic_list;
    	else if (evilPlaceholder.equals("movie_detail"))
    		placeholderResource = R.drawable.placeholder_movie_detail; 
    	else if (evilPlaceholder.equals("movie_list"))
    		placeholderResource = R.drawable.placeholder_movie_list;
    	else if (evilPlaceholder.equals("music_album_detail"))
    		placeholderResource = R.drawable.placeholder_music_album_detail; 
    	else if (evilPlaceholder.equals("music_album_list"))
    		placeholderResource = R.drawable.placeholder_music_album_list;
    	else if (evilPlaceholder.equals("music_track_detail"))
    		placeholderResource = R.drawable.placeholder_music_track_detail; 
    	else if (evilPlaceholder.equals("music_track_list"))
    		placeholderResource = R.drawable.placeholder_music_track_list;
    	else if (evilPlaceholder.equals("person_detail"))
    		placeholderResource = R.drawable.placeholder_person_detail; 
    	else if (evilPlaceholder.equals("person_list"))
    		placeholderResource = R.drawable.placeholder_person_list;
    	else if (evilPlaceholder.equals("petrol_station_detail"))
    		placeholderResource = R.drawable.placeholder_petrol_station_detail; 
    	else if (evilPlaceholder.equals("petrol_station_list"))
    		placeholderResource = R.drawable.placeholder_petrol_station_list;
    	else if (evilPlaceholder.equals("recipe_detail"))
    		placeholderResource = R.drawable.placeholder_recipe_detail; 
    	else if (evilPlaceholder.equals("recipe_list"))
    		placeholderResource = R.drawable.placeholder_recipe_list;
    	else if (evilPlaceholder.equals("restaurant_detail"))
    		placeholderResource = R.drawable.placeholder_restaurant_detail; 
    	else if (evilPlaceholder.equals("restaurant_list"))
    		placeholderResource = R.drawable.placeholder_restaurant_list;
    	else if (evilPlaceholder.equals("shopping_detail"))
    		placeholderResource = R.drawable.placeholder_shopping_detail; 
    	else if (evilPlaceholder.equals("shopping_list"))
    		placeholderResource = R.drawable.placeholder_shopping_list;
    	else if (evilPlaceholder.equals("toilet_detail"))
    		placeholderResource = R.drawable.placeholder_toilet_detail; 
    	else if (evilPlaceholder.equals("toilet_list"))
    		placeholderResource = R.drawable.placeholder_toilet_list;
    	else if (evilPlaceholder.equals("venue_detail"))
    		placeholderResource = R.drawable.placeholder_venue_detail; 
    	else if (evilPlaceholder.equals("venue_list"))
    		placeholderResource = R.drawable.placeholder_venue_list;
    	else if (evilPlaceholder.equals("wine_detail"))
    		placeholderResource = R.drawable.placeholder_wine_detail; 
    	else if (evilPlaceholder.equals("wine_list"))
    		placeholderResource = R.drawable.placeholder_wine_list;
    	
    	// A value of 0 means no name matched, since placeholderResource starts at 0.
    	if (placeholderResource > 0)
    	{
    		this.setImageResource(placeholderResource);
    		hasImage = true;
    	}
    	else
    	{	
    		Log.e("RemoteImageView", "Failed to find placeholder: " + evilPlaceholder);
    	}
    }

	/**
	 * Renders text into a bitmap to stand in for an image, but only while no image has been
	 * applied; a later image load replaces it.
	 */
	public void setPlaceholderText(String text) 
	{
	    placeholderText = text;
	    
	    if (!hasImage)
	    {
	    	// This TextView is never attached to a window; it is measured, laid out and drawn into
	    	// its drawing cache by hand.
	    	TextView textView = new TextView(getContext());
	    	
	    	textView.setText(placeholderText);
			// setTextSize(float) takes scaled pixels, so 20 follows the user's font scale.
			textView.setTextSize(20);
			textView.setTextColor(this.getContext().getResources().getColor(R.color.evigreyblack));
			// Only the text is drawn.
			textView.setBackgroundColor(Color.TRANSPARENT);
			textView.setDrawingCacheEnabled(true);
			textView.setPadding(5, 5, 5, 10);
			
			// MeasureSpec.UNSPECIFIED passed as the whole spec means size 0 with no limit, so the
			// text takes its natural width and height, padding included.
			textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
			
			// The text bitmap is set without scaling, so it keeps the measured text size rather
			// than the view's size.
			this.setImageBitmap(Bitmap.createBitmap(textView.getDrawingCache()));
	    }
	}
}
