package com.solnodor.accompanycube.bean;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one music row, plus two flags that default to false.
 */
public class MusicIteam {
	private ImageView select;
	private ImageView play;
	private TextView musicname;
	private ImageView share;
	private boolean b1=false;
	private boolean b2=false;
	public MusicIteam(){
		
	}
	/**
	 * The name view comes before play here, unlike the field order.
	 */
	public MusicIteam(ImageView select,TextView musicname, ImageView play,
			ImageView share,boolean b1,boolean b2) {
		this.select=select;
		this.play = play;
		this.musicname=musicname;
		this.share = share;
		this.b1=b1;
		this.b2=b2;
	}
	public ImageView getShare() {
		return share;
	}
	public void setShare(ImageView share) {
		this.share = share;
	}
	public ImageView getSelect() {
		return select;
	}
	public void setSelect(ImageView select) {
		this.select = select;
	}
	public ImageView getPlay() {
		return play;
	}
	public void setPlay(ImageView play) {
		this.play = play;
	}
	public TextView getMusicname() {
		return musicname;
	}
	public void setMusicname(TextView musicname) {
		this.musicname = musicname;
	}
	public boolean isB1() {
		return b1;
	}
	public void setB1(boolean b1) {
		this.b1 = b1;
	}
	public boolean isB2() {
		return b2;
	}
	public void setB2(boolean b2) {
		this.b2 = b2;
	}
	
}
