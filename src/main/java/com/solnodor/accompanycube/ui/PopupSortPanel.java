/*
 * Shows a borderless list dialog pinned to the right-top corner of the window; it does not dim
 * what lies behind it and closes when touched outside. Callers fill it with addItem, where a name
 * of "-" becomes a separator row, and then change rows by position through setData and
 * setItemSelect. Each of these calls notifies the adapter, so the list redraws from mDatas. The
 * click listener must be registered before the dialog is first created, because onCreate hands it
 * to the ListView only once.
 */
package com.solnodor.accompanycube.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solnodor.accompanycube.control.N;

import java.util.ArrayList;

public class PopupSortPanel extends Dialog {
	LinearLayout mLayout;
	/**
	 * One row of the list: its label, the caller's own id, and a selected flag that starts out
	 * false.
	 */
	public class ListData {
		public ListData(String n,int idx) {
			name = n;
			id = idx;
		}
		String  name;
		int     id;
		boolean selected=false;
	}

	Context mContext;
	Window mWindow;
	WindowManager mWindowManager;
	WindowManager.LayoutParams mParams;
	ListView mListView;
	AdapterView.OnItemClickListener mItemClickListener;
	int mCurrentSelectItemId=0;
    /**
     * Draws every row straight from mDatas, so the list always mirrors the current contents of
     * that ArrayList.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// Scaling happens only when a row is first inflated; recycled views reuse the holder
			// and are never scaled a second time.
			if (view == null) {
				view = ViewGroup.inflate(mContext, R.layout.set_sort_panel_list_item,
						null);
				holder = new ViewHolder();

				holder.checkBox = (CheckBox)view.findViewById(R.id.set_sort_panel_list_item_checkbox);
				holder.textView = (TextView)view.findViewById(R.id.set_sort_panel_list_item_text);
				holder.separator = view.findViewById(R.id.set_sort_panel_list_item_separator);
				float size = holder.textView.getTextSize();
				// The size is read in pixels and multiplied, so for example 20px at a zoom of 1.5
				// becomes 30px.
				holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,size*N.L.SCALE_ZOOM_X);

				AbsoluteLayout.LayoutParams lp1 = (android.widget.AbsoluteLayout.LayoutParams)holder.checkBox.getLayoutParams();
		        lp1.width  = (int)(lp1.width*N.L.SCALE_ZOOM_X);
		        lp1.height  = (int)(lp1.height*N.L.SCALE_ZOOM_Y);
		        lp1.x   = (int)(lp1.x*N.L.SCALE_ZOOM_X);
		        lp1.y   = (int)(lp1.y*N.L.SCALE_ZOOM_Y);
		        holder.checkBox.setLayoutParams(lp1);
		        holder.checkBox.setEnabled(false);
		        holder.checkBox.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.menu_choose),null);
		        
		        lp1 = (android.widget.AbsoluteLayout.LayoutParams)holder.textView.getLayoutParams();
		        lp1.width  = (int)(lp1.width*N.L.SCALE_ZOOM_X);
		        lp1.height  = (int)(lp1.height*N.L.SCALE_ZOOM_Y);
		        lp1.x   = (int)(lp1.x*N.L.SCALE_ZOOM_X);
		        lp1.y   = (int)(lp1.y*N.L.SCALE_ZOOM_Y);
		        holder.textView.setLayoutParams(lp1);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// A "-" row hides its checkbox and text and shows the separator. The other branch sets
			// all three visibilities again because a recycled view may last have been a separator.
			if("-".equals(mDatas.get(position).name)){
				holder.checkBox.setVisibility(View.GONE);
				holder.textView.setVisibility(View.GONE);
				holder.separator.setVisibility(View.VISIBLE);
			}else {
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.textView.setVisibility(View.VISIBLE);
				holder.separator.setVisibility(View.GONE);
				holder.checkBox.setChecked(mDatas.get(position).selected);
				holder.textView.setText(mDatas.get(position).name);
			}
			return view;
		}

		@Override
		public long getItemId(int position) {
			// Returns the caller-supplied id, not the position; getItemById converts an id back
			// into a position.
			return mDatas.get(position).id;
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}
		
		class ViewHolder {
			CheckBox checkBox;
			TextView textView;
			View separator;
		}
	};

	final ArrayList<ListData> mDatas = new ArrayList<ListData>();

	/**
	 * Sets up the window once: RGBA_8888 format, dimming cleared, wrap-content size and right-top
	 * gravity. show later reuses these same params.
	 */
	PopupSortPanel(Context context, int theme) {
		super(context, theme);
		mContext = context;
		mWindow = getWindow();
		mWindowManager = mWindow.getWindowManager();

		mWindow.setFormat(PixelFormat.RGBA_8888);
		mWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mParams = mWindow.getAttributes();
		mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// right top
		mParams.gravity = Gravity.RIGHT | Gravity.TOP;

		setCanceledOnTouchOutside(true);
	}

	public PopupSortPanel(Context context) {
		// The public constructor always applies the WaitingDialog style.
		this(context, R.style.WaitingDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_sort_panel);
		mLayout=(LinearLayout)findViewById(R.id.set_sort_panel_layout);

        ViewGroup.LayoutParams lp1 = mLayout.getLayoutParams();
        lp1.width  = (int)(lp1.width*N.L.SCALE_ZOOM_X);

		mListView = (ListView)findViewById(R.id.set_sort_panel_list_view);	
		mListView.setAdapter(mAdapter);
		// Reads the field at this moment, so a listener set after the dialog has been created
		// never reaches the ListView.
		mListView.setOnItemClickListener(mItemClickListener);
	}
	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		mItemClickListener = l;
	}
	/**
	 * With right-top gravity, x and y are offsets measured from the right and top edges of the
	 * screen, not from the left.
	 */
	public void show(int x,int y) {
		mParams.x = x;
		mParams.y = y;
		mWindow.setAttributes(mParams);
		super.show();
	}
	public void setData(int index, String name){
		// index is a list position; an index outside 0 to size-1 throws from ArrayList.get.
		ListData data = mDatas.get(index);
		data.name=name;
		mAdapter.notifyDataSetChanged();
	}
	/**
	 * Returns the position the new row occupies, for example 0 for the first item and 3 for the
	 * fourth, which setData and setItemSelect expect.
	 */
	public int addItem(String name, int idx){
		int i = mDatas.size();
		mDatas.add(new ListData(name,idx));
		mAdapter.notifyDataSetChanged();
		return i;
	}
	/**
	 * Linear scan that returns the first matching position, or -1 when no row carries that id; if
	 * ids repeat, later rows are never found.
	 */
	public int getItemById(long id){
		for(int i=0; i <mDatas.size();i++){
			if(mDatas.get(i).id==id){
				return i;
			}
		}
		return -1;
	}
	/**
	 * Only changes the stored flag; the checkbox updates when the adapter rebinds the row.
	 */
	public void setItemSelect(int index, boolean s){
		ListData data = mDatas.get(index);
		data.selected=s;
		mAdapter.notifyDataSetChanged();
	}
}
