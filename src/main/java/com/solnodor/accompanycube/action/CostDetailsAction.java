/*
 * Handles the cost-details dialog. Sure either saves the music when the balance covers the total
 * or sends the user to buy the shortfall, and add-VIP opens a web page. Saving goes through the
 * SaveMusicUtil handler, either directly or after a one-button ConfirmDialogAction of type
 * TYPE_TIPS_SAVE_PROJ whose OK calls back saveMusic here.
 */
package com.solnodor.accompanycube.action;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.solnodor.accompanycube.connector.AcActionCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.BuyMusicNote;
import com.solnodor.accompanycube.ui.CostDetailsActivity;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.util.SaveMusicUtil;
import com.solnodor.utl.ClientService;

public class CostDetailsAction implements AcActionCon
{
	public CostDetailsActivity ui;
	/**
	 * Created on first need and reused; its cost is overwritten before each show.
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

	@Override
	public void actionDown(View v, MotionEvent me)
	{
		switch (v.getId())
		{
		case R.id.cost_text_sure:
		{
			ui.sureBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_down));
		}
			break;
		case R.id.cost_text_cancel:
		{
			ui.cancelBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_down));
		}
			break;
		}
	}

	@Override
	public void actionUp(View v, MotionEvent me)
	{
		switch (v.getId())
		{
		case R.id.cost_text_addvip:
		{

			String url = ClientService.CSGetWebPageURL(9);
			Intent it = new Intent();
			it.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(url);
			it.setData(content_url);

			// If no app can open the URL, startActivity throws and a toast is shown instead.
			try
			{
				N.P.MAIN_UI.startActivity(it);
			} catch (Exception e)
			{
				N.P.MAIN_FUN.showToast(R.string.toast_noweb);
			}
		}
			break;
		case R.id.cost_text_sure:
		{
			ui.sureBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_blur));
			if (CostDetailsActivity.isEnough)
			{
				// A positive styleTotal first shows a confirm dialog with an empty cancel label,
				// so only OK appears.
				if (CostDetailsActivity.styleTotal > 0)
				{
					v.getContext().startActivity(
							ConfirmDialogAction.getIntent(v.getContext(), N.P.MAIN_UI.getString(R.string.confirm_dialog_title_default),
									N.P.MAIN_UI.getString(R.string.confirm_dialog_msg_save_proj), this, ConfirmDialogAction.TYPE_TIPS_SAVE_PROJ,
									N.P.MAIN_UI.getString(R.string.confirm_dialog_button_ok), ""));
				} else
				{
					saveMusic();
				}
			} else
			{
				// Shortfall to buy, e.g. a total of 120 against a balance of 50 gives 70.
				int coin = CostDetailsActivity.total - CostDetailsActivity.blance;

				// Platforms 1, 2 and 3 buy in the app; any other platform opens a web page with
				// the shortfall appended as the coin parameter.
				if (N.PlatForm.myPlatForm == 1 || N.PlatForm.myPlatForm == 3
						|| N.PlatForm.myPlatForm == 2)
				{
					if (mBuy == null)
					{
						mBuy = new BuyMusicNote(N.P.MAIN_UI);
					}
					mBuy.cost = coin;
					mBuy.show();

				} else
				{
					String url = ClientService.CSGetWebPageURL(8);
					url += "&coin=" + coin;
					Intent it = new Intent();
					it.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(url);
					it.setData(content_url);

					try
					{
						N.P.MAIN_UI.startActivity(it);
					} catch (Exception e)
					{
						N.P.MAIN_FUN.showToast(R.string.toast_noweb);
					}
				}
			}
			// Sure always closes this dialog, whichever path ran.
			ui.finish();
		}
			break;
		case R.id.cost_text_cancel:
		{
			ui.cancelBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_blur));
			ui.finish();
		}
			break;
		}
	}

	@Override
	public void actionCancel(View v, MotionEvent me)
	{

	}

	@Override
	public void actionMove(View v, MotionEvent me)
	{

	}

	/**
	 * Sends a what = 0 message to the SaveMusicUtil handler, which is where the save itself runs.
	 */
	public void saveMusic()
	{
		Message message = new Message();
		message.what = 0;
		SaveMusicUtil.myHandler.sendMessage(message);
	}
}
