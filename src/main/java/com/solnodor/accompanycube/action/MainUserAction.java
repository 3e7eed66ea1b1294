/*
 * Handles touches on the user panel. actionDown only gives press feedback: it dims a button's
 * background to alpha 100, or shows a toast for the stat icons and labels. actionUp sets the same
 * background back to 255 and then acts. It can open the register or login screen, log off, show a
 * purchase dialog or open a web page in a browser. Both methods switch on the view id, so a press
 * and a release on the same view are handled as a pair.
 */
package com.solnodor.accompanycube.action;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.solnodor.accompanycube.connector.AcActionCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.BuyMusicNote;
import com.solnodor.accompanycube.ui.LoginActivity;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.ui.RegisterActivity;
import com.solnodor.accompanycube.util.GetPhoto;
import com.solnodor.utl.ClientService;

public class MainUserAction implements AcActionCon
{
    private Handler loginouthandler;
    /**
     * Created on the first buy tap and kept afterwards, so every later tap calls show() on the
     * same BuyMusicNote instance.
     */
    private BuyMusicNote mBuy; 
    @Override
    public void init()
    {
    } 
    
    @Override
    public void reset()
    {
    }
    
    @Override
    public void destroy()
    {
        
    }
    
    public void actionDown(View v, MotionEvent e)
    {
        // Nothing navigates here; every real action waits for actionUp, so a press alone never
        // leaves the screen.
        switch (v.getId())
        {
            case R.id.user_text_register:
            {
                N.P.MAIN_UI.registerbg.setAlpha(100);
                break;
            }
            case R.id.user_text_loginout:
            {
                N.P.MAIN_UI.loginoutbg.setAlpha(100);
                break;
            }
            case R.id.user_text_login:
            {
                N.P.MAIN_UI.loginbg.setAlpha(100);
                break;
            }
            case R.id.user_text_buy:
            {
                N.P.MAIN_UI.buybg.setAlpha(100);
                break; 
            }
            // Each stat icon and its text label (popularity, fans, music, coin) show the same
            // string, so tapping either view gives one message.
            case R.id.user_popularity:
            {
                N.P.MAIN_FUN.showToast(R.string.your_popularity);
                break;
            }
            case R.id.user_fans:
            {
                N.P.MAIN_FUN.showToast(R.string.your_fans);
                break;
            }
            case R.id.user_music:
            {
                N.P.MAIN_FUN.showToast(R.string.your_musics);
                break;
            }
            case R.id.user_coin:
            {
                N.P.MAIN_FUN.showToast(R.string.your_coin);
                break;
            }
            case R.id.user_text_popularity:
            {
                N.P.MAIN_FUN.showToast(R.string.your_popularity);
                break;
            }
            case R.id.user_text_fans:
            {
                N.P.MAIN_FUN.showToast(R.string.your_fans);
                break;
            }
            case R.id.user_text_music:
            {
                N.P.MAIN_FUN.showToast(R.string.your_musics);
                break;
            }
            case R.id.user_text_coin:
            {
                N.P.MAIN_FUN.showToast(R.string.your_coin);
                break;
            }
            case R.id.user_text_goto_czw:
            {
                N.P.MAIN_UI.gotoczwbg.setAlpha(100);
                break;
            }
        }
    }
    
    /**
     * Every button case first sets its background back to alpha 255, undoing the dimming from
     * actionDown, before it starts its action. user_vip and user_pic_main have no actionDown case,
     * so they are never dimmed on press.
     */
    public void actionUp(View v, MotionEvent e)
    {
        switch (v.getId())
        {
            case R.id.user_text_register:
            {
            	N.P.MAIN_UI.registerbg.setAlpha(255);
             	Intent register = new Intent();
			    register.setClass(v.getContext(), RegisterActivity.class);
			    v.getContext().startActivity(register);
                break;
            }
            case R.id.user_text_loginout:
            {
                  N.P.MAIN_UI.loginoutbg.setAlpha(255); 
                  // Logoff is requested directly and no screen is opened, so the panel stays where
                  // it is.
                  ClientService.CSLogoff();
                  break;
            }
            case R.id.user_text_login:
            {
            	  N.P.MAIN_UI.loginbg.setAlpha(255);
                  // The flag is written before startActivity, so the value is already set when
                  // LoginActivity starts.
                  LoginActivity.FLAG = 1;
            	  Intent login = new Intent();
			      login.setClass(v.getContext(), LoginActivity.class);
			      v.getContext().startActivity(login);
                  break;
            }
            case R.id.user_text_buy:
            {
                N.P.MAIN_UI.buybg.setAlpha(255); 
            	
            	
            	 // myPlatForm values 1, 2 and 3 show the in-app purchase dialog. Any other value,
            	 // for example 0, takes the else branch and opens page 8 from CSGetWebPageURL in a
            	 // browser instead.
            	 if(N.PlatForm.myPlatForm == 1 || N.PlatForm.myPlatForm == 3 || N.PlatForm.myPlatForm == 2){
                	{
                    	
                    	if(mBuy==null){mBuy = new BuyMusicNote(N.P.MAIN_UI);}
                    	
                    	mBuy.show();
                	}
                }
            	else
            	{
            		  String url= ClientService.CSGetWebPageURL(8);//获取网页url
                      Intent intent = new Intent();
                      intent.setAction("android.intent.action.VIEW");
                      Uri content_url = Uri.parse(url);
                      intent.setData(content_url);
                      // startActivity throws when no installed app handles the VIEW intent. The
                      // catch turns that into the no-web toast instead of letting the touch
                      // handler crash.
                      try{                      	
                      	N.P.MAIN_UI.startActivity(intent);
                      }catch(Exception e1){  
                      	N.P.MAIN_FUN.showToast(R.string.toast_noweb);
                         }
             	}
                break; 
            }
            case R.id.user_vip:
            {
            	  // Page 9 is opened through the same VIEW-intent pattern as the buy fallback,
            	  // including the toast when no app can show it.
            	  String url= ClientService.CSGetWebPageURL(9);
                  Intent vipIntent = new Intent();
                  vipIntent.setAction("android.intent.action.VIEW");
                  Uri content_url = Uri.parse(url);
                  vipIntent.setData(content_url);
                  try{
                  	N.P.MAIN_UI.startActivity(vipIntent);
                  }catch(Exception e1){
                  	N.P.MAIN_FUN.showToast(R.string.toast_noweb);
                  }
                break; 
            }
            case R.id.user_text_goto_czw:
            {
                N.P.MAIN_UI.gotoczwbg.setAlpha(255);
                String webstring;
                // ID 0 selects page 0 and any other ID selects page 1. For example, a user with ID
                // 42 gets CSGetWebPageURL(1).
                if (N.P.INFOUSER.ID == 0)
                {
                    webstring = ClientService.CSGetWebPageURL(0);
                } else {
                    webstring = ClientService.CSGetWebPageURL(1);
                }
                Uri uri = Uri.parse(webstring);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK lets the browser start from the view's context even when that context
                // is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try 
                {
                    v.getContext().startActivity(intent);
                } catch(Exception e1) 
                {
                    N.P.MAIN_FUN.showToast(R.string.toast_noweb);
                }
                break; 
            }
            case R.id.user_pic_main:
            {
            	// The photo-change menu opens only when ONLINE equals 1. Any other value makes the
            	// tap do nothing, and no toast is shown.
            	if(N.U.ONLINE == 1){
            	 GetPhoto getPhoto = new GetPhoto(N.P.MAIN_UI,N.P.MAIN_UI.pic);
            	 getPhoto.showChangeImageMenu();
            	}
            	break;
            }
        }
    }
    
    /**
     * Moves and cancels are ignored, so dragging off a button neither triggers nor cancels its
     * action here.
     */
    @Override
    public void actionMove(View v, MotionEvent event)
    {
    }
    
    @Override
    public void actionCancel(View v, MotionEvent e)
    {
    }
    
 
    
}
