/*
 * Holds the colours and the header image choice parsed from the configuration, and applies the
 * header part to an activity. The fields start as white backgrounds and black text and keep those
 * values until ConfigSource sets them. applyTo needs an activity whose layout contains views with
 * the ids titletext and titleimage. On each call it either hides the header, shows the packaged
 * header image, or shows the title text.
 */
package com.cyvotia.app381561.config;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app381561.R;

public final class ThemeStyle {
    private int headerBgColor = Color.WHITE;
    private int sectionHeaderBgColor = Color.WHITE;
    private int headerTitleBgColor = Color.BLACK;
    private int rowDescColor = Color.BLACK;
    private int rowTitleColor = Color.BLACK;
    /**
     * Kept in step with rowTitleColor by the caller; setting one does not change the other.
     */
    private String rowTitleColorCss = "#000000";
    /**
     * True only when the configuration gave a non-blank header_image.
     */
    private boolean hasHeaderImage = false;
    private String headerImage;

    public final void setHeaderBgColor(int color) {
        this.headerBgColor = color;
    }
    public final void setSectionHeaderBgColor(int color) {
        this.sectionHeaderBgColor = color;
    }
    public final void setHeaderTitleBgColor(int color) {
        this.headerTitleBgColor = color;
    }

    public final int getRowDescColor() {
        return rowDescColor;
    }
    public final void setRowDescColor(int rowDescColor) {
        this.rowDescColor = rowDescColor;
    }
    public final int getRowTitleColor() {
        return rowTitleColor;
    }
    public final void setRowTitleColor(int rowTitleColor) {
        this.rowTitleColor = rowTitleColor;
    }

    public final String getRowTitleColorCss() {
        return rowTitleColorCss;
    }
    public final void setRowTitleColorCss(String rowTitleColorCss) {
        this.rowTitleColorCss = rowTitleColorCss;
    }

    public final void setHasHeaderImage(boolean hasHeaderImage) {
        this.hasHeaderImage = hasHeaderImage;
    }
    public final void setHeaderImage(String src) {
        this.headerImage = src;
    }

    public final void applyTo(Activity activity, String title) {
        //applies the header style to the activity's title views


        TextView txtTitle = (TextView)activity.findViewById(R.id.titletext);
        ImageView imgTitle = (ImageView)activity.findViewById(R.id.titleimage);

        // Always hide the title bar when in Landscape Orientation
        int orientation = activity.getResources().getConfiguration().orientation;
        // Landscape takes priority over a header image, and FLAG_FULLSCREEN is set on the window
        // in this branch only.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            imgTitle.setVisibility(View.GONE);
            txtTitle.setVisibility(View.GONE);
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if(this.hasHeaderImage){
            txtTitle.setVisibility(View.GONE);
            // The image shown is the packaged R.drawable.header resource.
            imgTitle.setImageResource(R.drawable.header);
            imgTitle.setVisibility(View.VISIBLE);
        } else {
        	imgTitle.setVisibility(View.GONE);
        	txtTitle.setVisibility(View.VISIBLE);
        	txtTitle.setText(title);
        	// Only this text-title branch uses headerBgColor.
        	txtTitle.setBackgroundColor(this.headerBgColor);  
        }
    }
}
