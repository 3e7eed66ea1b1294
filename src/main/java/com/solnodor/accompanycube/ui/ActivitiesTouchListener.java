/*
 * Swaps pressed and released images for the activity screen's buttons, showing the down image on
 * press and the blur image on release. Ids up to ui.viewNum are generated row labels, and each is
 * mapped to its background image by row and remainder. Larger ids are matched against the three
 * header texts' resource ids.
 */
package com.solnodor.accompanycube.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.solnodor.accompanycube.control.N;

//**************************************
	//*** 活动界面的各种点击监听事件～ ***//
	//**************************************
	class ActivitiesTouchListener implements View.OnTouchListener{

		/**
		 * Must be set before any touch arrives, since every branch dereferences it.
		 */
		ActivitiesActivity ui;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					// Id 27 gives row 1 and remainder 12, which maps to scaleviews index 1*5+1 =
					// 6, row 1's listen background.
					int i=v.getId()/15,j=v.getId()%15;
					// Resource ids from R are far above 225, so the header texts skip this branch.
					if(v.getId()<=ui.viewNum){
						switch(j){
							case 12:((ImageView)ui.scaleviews.get(i*5+1)).setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_upload_down));break;
							case 13:((ImageView)ui.scaleviews.get(i*5+2)).setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_upload_down));break;
							case 14:((ImageView)ui.scaleviews.get(i*5+3)).setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_upload_down));break;
						}
						// This break leaves the outer switch, so a row label never reaches the
						// header check below.
						break;
					}
					switch(v.getId()){
    					case R.id.activities_text_rule:ui.ruleBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_3_down));break;
    					case R.id.activities_text_reward:ui.rewardBg.setImageBitmap(N.P.MR.readBitMap(ui,R.drawable.button_3_down));break;
    					case R.id.activities_text_rank:ui.rankBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_3_down));break;
    					default:break;
					}
					break;
				case MotionEvent.ACTION_UP:
					int g=v.getId()/15,k=v.getId()%15;
					if(v.getId()<=ui.viewNum){
						switch(k){
							case 12:((ImageView)ui.scaleviews.get(g*5+1)).setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_upload_blur));break;
							case 13:((ImageView)ui.scaleviews.get(g*5+2)).setImageBitmap(N.P.MR.readBitMap(ui,R.drawable.button_upload_blur));break;
							case 14:((ImageView)ui.scaleviews.get(g*5+3)).setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_upload_blur));break;
						}
						break;
					}
					switch(v.getId()){
						case R.id.activities_text_rule:ui.ruleBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_3_blur));break;
						case R.id.activities_text_reward:ui.rewardBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_3_blur));break;
						case R.id.activities_text_rank:ui.rankBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_3_blur));break;
						default:break;
					}
					break;
				default:break;
			}
			// Returning true consumes ACTION_DOWN, which the view needs in order to go on
			// receiving ACTION_UP.
			return true;
		}
		
	}
	//******************************
	//*** 活动界面的各种点击监听事件～结束 ***//
	//******************************
