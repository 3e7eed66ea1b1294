/*
 * Builds one notice entry as a vertical stack of a title line, a time line and the body text, each
 * 480 scaled units wide. The title string carries both the title and the time, and it is split
 * into the first two views. The optional top margin separates the entry from the one above it in a
 * list.
 */
package com.solnodor.accompanycube.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnodor.accompanycube.util.ScaleView;

public class NoticeObj extends LinearLayout {
    private Context context;
    private String title;
    private String content;
    /**
     * When false, the entry gets no top margin. The three-argument constructor always passes true.
     */
    private boolean isSetMargin;

    private TextView titleView;
    private TextView timeView;
    private TextView contentView;


    public NoticeObj(Context context, String title, String content, boolean isSetMargin) {
        super(context);
        this.context = context;
        this.title = title;
        this.content = content;
        this.isSetMargin = isSetMargin;
        initAttr();
        initLayout();
    }

    public NoticeObj(Context context, String title, String content) {
        this(context, title, content, true);
    }


    private void initAttr() {
        this.setOrientation(LinearLayout.VERTICAL);

        // title has the form "<title> [<time>"
        titleView = new TextView(context);
        titleView.setGravity(Gravity.LEFT | Gravity.TOP);
        titleView.setTextSize(0, (int) ScaleView.getW(24.0f));
        titleView.setTextColor(0xffebd987);
        // The title must contain " [", or index 1 below is out of range. For example, "Notice
        // [today]" gives "Notice" here and "[today]" for the time. Only the first two pieces are
        // shown, so "A [b [c" shows "A" and "[b".
        titleView.setText(title.split(" \\[")[0]);

        timeView = new TextView(context);
        timeView.setGravity(Gravity.LEFT | Gravity.TOP);
        timeView.setTextSize(0, (int) ScaleView.getW(20.0f));
        timeView.setTextColor(0xffe7e7e7);
        // The "[" is added back because split() removes the separator.
        timeView.setText("[" + title.split(" \\[")[1]);

        contentView = new TextView(context);
        contentView.setGravity(Gravity.LEFT | Gravity.TOP);
        contentView.setTextSize(0, (int) ScaleView.getW(24.0f));
        contentView.setTextColor(0xffe7e7e7);
        contentView.setText(content);
    }

    private void initLayout() {
        // The width applies to the whole entry. Each child gets the same width, so long text wraps
        // inside it.
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams((int) ScaleView.getW(480.0f), LinearLayout.LayoutParams.WRAP_CONTENT);
        if (isSetMargin) {
            margin.setMargins(0, (int) ScaleView.getH(20.0f), 0, 0);
        }
        this.setLayoutParams(new LinearLayout.LayoutParams(margin));
        titleView.setLayoutParams(new LinearLayout.LayoutParams((int) ScaleView.getW(480.0f), LinearLayout.LayoutParams.WRAP_CONTENT));
        timeView.setLayoutParams(new LinearLayout.LayoutParams((int) ScaleView.getW(480.0f), LinearLayout.LayoutParams.WRAP_CONTENT));
        contentView.setLayoutParams(new LinearLayout.LayoutParams((int) ScaleView.getW(480.0f), LinearLayout.LayoutParams.WRAP_CONTENT));
        this.addView(titleView);
        this.addView(timeView);
        this.addView(contentView);
    }
}
