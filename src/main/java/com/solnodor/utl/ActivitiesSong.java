/*
 * Groups the widgets for one song entry: cover and background images, label and value texts and a
 * divider line. It also holds the song's number and a list of info strings, all as public fields
 * that callers fill in directly.
 */
package com.solnodor.utl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ActivitiesSong {
    public ImageView cover;
    public ImageView uploadBg;
    public ImageView listenBg;
    public ImageView attendBg;
    public TextView songName;
    public TextView upload;
    public TextView listen;
    public TextView attend;
    public TextView production;
    public TextView productionNum;
    public TextView popularity;
    public TextView popularityNum;
    public TextView singer;
    public TextView singerName;
    public View line;
    public int songNum;
    /**
     * Created empty, so callers can add strings at once without a null check.
     */
    public ArrayList<String> informations = new ArrayList<String>();
}
