/*
 * Supplies a grid with one square image cell per answer entity in the record; clicking a cell
 * opens that entity's profile. The grid calls getCount for the number of cells and getView for
 * each one, which reuses a recycled cell or builds one sized by getItemSize. getItem returns null
 * and getItemId returns 0 for every position.
 */
package com.belrora.android.evi.entityviews;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belrora.android.evi.answers.AnswerEntity;
import com.belrora.android.evi.answers.AnswerRecord;

/**
 * Adapter for displaying a grid of result images.
 *
 */
public final class ResultGridAdapter extends BaseAdapter {
	
    private Context context;
    private AnswerRecord results;
    private String query;
    
    /**
     * Constructor.
     * 
     * @param context The current context.
     * @param query The original search query.
     * @param results The record containing the result entities.
     */
    public ResultGridAdapter(Context context, String query, AnswerRecord results) {
        this.context = context;
        this.results = results;
        this.query = query;
    }
    
    /**
     * Cell side grows with screen width: 60dp at 320dp wide, plus a quarter of any extra width.
     * For example, 720px at density 2 is 360dp, so 60 + 40/4 = 70dp, and 70 * 2 + 0.5 truncates to
     * 140px. Screens narrower than 320dp give cells under 60dp.
     */
    public static int getItemSize(Context context) {
    	
    	DisplayMetrics metrics = new DisplayMetrics();
    	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    	wm.getDefaultDisplay().getMetrics(metrics);

    	float density = metrics.density;
    	float x = metrics.widthPixels / density;
    	float w = 320f;
    	float p = 60f;
    	float n = 4f;
    	float imageSize = p + (x - w) / n;
    	int sz = (int)(imageSize * density + 0.5f);
    	
    	return sz;
    }
    
    @Override
    public int getCount() {
    	return results.getNumAnswerEntities();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Position must be below getCount, since it indexes the entity list directly.
    	AnswerEntity entity = results.getAnswerEntities().get(position);
        final String entityId = entity.getTkid();
        String url = entity.getImageUrl();
        final String query = this.query;
        
        RemoteImageView itemImageView;
        
        if (convertView == null) {
            // if it's not recycled, initialize some attributes
            itemImageView = new RemoteImageView(context);
            // Only new cells get their size and scaling; a recycled cell keeps the ones it was
            // built with.
            int sz = getItemSize(context);
            itemImageView.setLayoutParams(new AbsListView.LayoutParams(sz, sz));
            itemImageView.setPadding(0, 0, 0, 0);
            itemImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
        	itemImageView = (RemoteImageView) convertView;
        }
        
        // TODO: check whether this is OK when item is reused for different
        // image url
        itemImageView.setImageURL(url);
        // A fresh listener is set on every bind, so a recycled cell opens the entity now shown
        // rather than the one it showed before.
        itemImageView.setOnClickListener(new ResultClickListener(this, query, entityId));
        return itemImageView;
    }
}
