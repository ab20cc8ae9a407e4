/*
 * Feeds a GridView with one ImageView per drawable id, and the item count is the id array's
 * length. A view scrolled off screen comes back as convertView and is rebound to the new
 * position's image instead of being created again.
 */
package com.norrenor.abcalphabetlettersforkids;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ImageAdapter extends BaseAdapter {

    private Context context;

    private int[] imageIds;

    public ImageAdapter(Context context, int[] imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        return imageIds.length;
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
        ImageView iv_image;
        if(convertView == null)
        {
            iv_image = new ImageView(context);
            iv_image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        else
            iv_image = (ImageView) convertView;

        iv_image.setImageResource(imageIds[position]);
        // Silences the system click sound for taps on this cell.
        iv_image.setSoundEffectsEnabled(false);
        return iv_image;
    }
}
