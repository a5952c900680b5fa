/*
 * List adapter for the section drawer: each row shows one configured module's name and an icon
 * decoded from the app's assets. The constructor copies the modules once from the configuration's
 * module map into a list. SectionClickListener builds its own copy the same way, so row positions
 * match taps only while both copies come from the same unchanged map in the same order. Rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.cyvotia.app381561.section;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app381561.R;
import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.config.ModuleInfo;
import com.cyvotia.app381561.error.ErrorReporter;
import com.cyvotia.app381561.ui.ViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class SectionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List sections;
    private Activity activity;
    
    public SectionAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        sections = new ArrayList(ModuleManager.getInstance().getConfiguration().getSettings().getModules().values());
    }
    
    @Override
    public final int getCount() {
        return sections.size();
    }
    
    @Override
    public final Object getItem(final int position) {
        return sections.get(position);
    }
    
    @Override
    public final long getItemId(final int position) {
        // Ids are plain positions, so they change whenever the module list does.
        return position;
    }
    
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View rowView = convertView;
        ViewHolder vh;
        
        if (null == rowView) {
            // Inflated with a null parent, so layout params on the row's root element are not
            // resolved against the list.
            rowView = inflater.inflate(R.layout.section_entry, null);
            vh = new ViewHolder();
            vh.image = (ImageView) rowView.findViewById(R.id.sectionIcon);
            vh.title = (TextView) rowView.findViewById(R.id.sectionName);
            rowView.setTag(vh);
        } else {
            // A recycled row still holds the ViewHolder that was set when it was first inflated.
            vh = (ViewHolder) rowView.getTag();
        }
        
        final ModuleInfo module = (ModuleInfo) sections.get(position);
        vh.title.setText(module.getName());
        // Cleared first, so a recycled row never shows the previous module's icon.
        vh.image.setImageBitmap(null);
        // A module with no icon keeps the blank image set just above.
        if (module.getIcon() != null) {
            InputStream is = null;
            try {
                is = activity.getAssets().open("tabbar_images/" + module.getIcon());
                // decodeStream returns null for data it cannot decode, which also leaves the row
                // without an icon.
                Bitmap bmp = BitmapFactory.decodeStream(is);
                vh.image.setImageBitmap(bmp);
            } catch (IOException ioe) {
                // A missing asset is reported but does not stop the row from being returned
                // without an icon.
                ErrorReporter.report(ioe);
            } finally {
                // is stays null when open throws, so only a stream that actually opened is closed.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        ErrorReporter.report(e);
                    }
                }
            }
        }
        rowView.setTag(vh);
        return rowView;
    }
}
