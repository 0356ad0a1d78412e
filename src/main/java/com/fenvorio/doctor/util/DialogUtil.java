/*
 * Builds a centered confirm dialog from the dialog_alert layout and sends OK and cancel presses to
 * the registered DialogLinstionner. Both buttons share one click listener, which calls the
 * matching callback and then dismisses the dialog. Only the Activity constructor creates the
 * dialog. With the no-argument constructor, dialog stays null, so ShowDialog and DialogDismiss do
 * nothing. The listener can be swapped with setLinstionner or cleared with isCheckListener between
 * shows.
 */
package com.fenvorio.doctor.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.listener.DialogLinstionner;

public class DialogUtil {
	public  static DialogUtil instens = null;
	private Dialog dialog;
	

	private TextView dialogTitle,dialogContent;
	private Button dialogOk,dialogCancel;
	private RelativeLayout dialog_rl_Cancel,dialog_rl_Ok;
	private View dialogView;
	private View verticalLine;
	private DialogLinstionner linstionner;
	/**
	 * Tells the two buttons apart by identity and ignores any other view. The callback runs before
	 * the dismiss, so it sees the dialog still showing.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v == dialogOk) {
				if (linstionner != null) {
					linstionner.DialogOk();
				}
				DialogDismiss();
			} else if (v == dialogCancel) {
				if (linstionner != null) {
					linstionner.DialogOUT();
				}
				DialogDismiss();
			}
		}
	};
	


	public void setLinstionner(DialogLinstionner linstionner) {
		this.linstionner = linstionner;
	}



	/**
	 * Leaves every view and the dialog null, so the dialog != null checks make the show and
	 * dismiss methods no-ops.
	 */
	public DialogUtil(){
		
	}
	
	public DialogUtil(Activity activity) {

		dialogView  = LayoutInflater.from(activity).inflate(
                R.layout.dialog_alert, null);
		dialogTitle = (TextView) dialogView.findViewById(R.id.dialogTitle);
		dialogContent = (TextView) dialogView.findViewById(R.id.dialogContent);
		dialogOk = (Button) dialogView.findViewById(R.id.dialogOk);
		dialogCancel = (Button) dialogView.findViewById(R.id.dialogCancel);
		dialog_rl_Cancel = (RelativeLayout) dialogView.findViewById(R.id.dialog_rl_Cancel);
		dialog_rl_Ok = (RelativeLayout) dialogView.findViewById(R.id.dialog_rl_Ok);
		
		verticalLine = (View) dialogView.findViewById(R.id.verticalLine);
		// The title is fixed here, while the message text is replaced on every ShowDialog call.
		dialogTitle.setText(activity.getString(R.string.dialogTitleStr));
		dialogOk.setOnClickListener(clickListener);
		dialogCancel.setOnClickListener(clickListener);
		
		// Touching outside the dialog closes it without a button click, so neither DialogOk nor
		// DialogOUT is called in that case.
		dialog=EconDialogUtil.createEconDialog(activity, dialogView);
		
	}

	public void DialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/** 
	 * 显示对话框
	 * @param message
	 */
	public void ShowDialog(String message) {
		if (dialog != null) {
			dialogContent.setText(message);
            dialog.show();
		}
	}

	/** 
	 * 显示对话框
	 * @param message
	 */
	public void ShowDialog(String message,String OK,String OUT) {
		if (dialog != null) {
			dialogContent.setText(message);
			// A null or empty label keeps the button's current text, which may be a label set by
			// an earlier call, since the same buttons are reused.
			if (!TextUtils.isEmpty(OK)) {
				dialogOk.setText(OK);
			}
			if (!TextUtils.isEmpty(OUT)) {
				dialogCancel.setText(OUT);
			}
            dialog.show();
		}
	}

	/**
	 * After this, button presses only dismiss the dialog.
	 */
	public void isCheckListener(){
		if(linstionner != null){
			linstionner = null;
		}
	}

}
