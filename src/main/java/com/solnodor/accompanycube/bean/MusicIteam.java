/*
 * Holds the views of one music row, namely a select icon, a play icon, a name label and a share
 * icon, plus selected and playing flags. It only stores and returns what it is given.
 */
package com.solnodor.accompanycube.bean;

import android.widget.ImageView;
import android.widget.TextView;

public class MusicIteam {
	private ImageView select;
	private ImageView play;
	private TextView musicname;
	private ImageView share;
	private boolean selected=false;
	private boolean playing=false;
	/**
	 * Leaves every view null and both flags false.
	 */
	public MusicIteam(){
		
	}
	/**
	 * The name label is the second argument and the play icon the third, which is not the order of
	 * the fields.
	 */
	public MusicIteam(ImageView select,TextView musicname, ImageView play,
			ImageView share,boolean selected,boolean playing) {
		this.select=select;
		this.play = play;
		this.musicname=musicname;
		this.share = share;
		this.selected=selected;
		this.playing=playing;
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
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public boolean isPlaying() {
		return playing;
	}
	public void setPlaying(boolean playing) {
		this.playing = playing;
	}
	
}
