/*
 * Backs a list of map-app package names. Each row is a plain TextView showing a readable name for
 * three known packages and the raw package text for any other, and tapping a row passes that row's
 * package to the Callback given at construction. The list is held, not copied, so changes to it
 * show after notifyDataSetChanged.
 */
package com.talleza.aggregate.web.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talleza.aggregate.web.util.mapJump.MapJump;

import java.util.List;

/**
 * One row a map app, showing its name; a tap hands its package to the callback.
 */
public class MapAdapter extends BaseAdapter {

    private Context context;
    private List<String> packages;
    private Callback callback;

    public MapAdapter(Context context, List<String> packages, Callback callback) {
        this.context = context;
        this.packages = packages;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public Object getItem(int position) {
        return packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row only when it is a TextView; text, styling and listener are set
        // again on every bind, so a reused row never keeps another package.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Final so the listener captures this row's package instead of reading the position later.
        final String pkg = packages.get(position);
        row.setText(mapName(pkg));
        row.setGravity(Gravity.CENTER);
        row.setTextColor(Color.BLACK);
        row.setTextSize(16);
        row.setPadding(0, 30, 0, 30);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.click(pkg);
            }
        });
        return row;
    }

    /**
     * Any package other than the three constants is shown as its raw name.
     */
    private static String mapName(String pkg) {
        if (MapJump.BAIDUMAP_PACKAGENAME.equals(pkg)) {
            return "百度地图";
        } else if (MapJump.AUTONAVI_PACKAGENAME.equals(pkg)) {
            return "高德地图";
        } else if (MapJump.QQMAP_PACKAGENAME.equals(pkg)) {
            return "腾讯地图";
        }
        return pkg;
    }

    public interface Callback {
        void click(String str);
    }
}
