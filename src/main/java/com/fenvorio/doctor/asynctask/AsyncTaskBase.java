/*
 * Shared base for the app's background requests. Subclasses fill ValueParams, create a BaseLogic
 * parser in initLogic, post in doInBackground and report through completeListener, while this
 * class holds that shared state and offers a toast helper. onPreExecute calls initLogic before the
 * background step runs. A subclass that overrides onPreExecute must call super to keep the parser
 * set up.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.logic.BaseLogic;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class AsyncTaskBase extends
		AsyncTask<Void, Void, String> implements AsyncTaskInterface {

	protected BaseBean resultBean;
	protected BaseLogic logic;
	protected String responseInfo;
	/**
	 * Raw list; subclasses put their NameValuePair request parameters here in their constructors.
	 */
	protected List ValueParams;
	protected Dialog progressDialog;
	protected AsyncTaskCompleteListener completeListener;
	/**
	 * Defaults to true. Set it to false before execute() to skip the dialog in subclasses that
	 * check this flag.
	 */
	private boolean showProgressDialog = true;

	@Override
	protected void onPreExecute() {
		initLogic();
		super.onPreExecute();
	}

	/**
	 * Creates the logic used to parse the server response.
	 */
	protected abstract void initLogic();

	public void showToast(Context context, String massage, int duration) {
		// Any duration other than LENGTH_SHORT or LENGTH_LONG, for example 5, falls back to a
		// short toast.
		switch (duration) {
		case Toast.LENGTH_SHORT:
			Toast.makeText(context, massage, Toast.LENGTH_SHORT).show();
			break;

		case Toast.LENGTH_LONG:
			Toast.makeText(context, massage, Toast.LENGTH_LONG)
					.show();
			break;
		default:
			Toast.makeText(context, massage, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * @return responseInfo
	 */
	protected String getResponseInfo() {
		return responseInfo;
	}

	/**
	 * @param responseInfo
	 *            the responseInfo to set
	 */
	protected void setResponseInfo(String responseInfo) {
		this.responseInfo = responseInfo;
	}

	/**
	 * @return completeListener
	 */
	public AsyncTaskCompleteListener getCompleteListener() {
		return completeListener;
	}

	/**
	 * @param completeListener
	 *            the completeListener to set
	 */
	public void setCompleteListener(
			AsyncTaskCompleteListener completeListener) {
		this.completeListener = completeListener;
	}

	/**
	 * @return showProgressDialog
	 */
	public boolean isShowProgressDialog() {
		return showProgressDialog;
	}

	/**
	 * @param showProgressDialog
	 *            the showProgressDialog to set
	 */
	public void setShowProgressDialog(boolean showProgressDialog) {
		this.showProgressDialog = showProgressDialog;
	}
}
