package com.fenvorio.doctor.adapter;

import android.app.Activity;

/**
 * Grid of the ways to send in a conversation: an icon with its name per cell, as BankAdapter
 * draws them. types and nametype line up index for index.
 */
public class ConversationSendTypeAdapter extends BankAdapter {

	public ConversationSendTypeAdapter(Activity activity, int[] types, String[] nametype) {
		super(activity, nametype, types);
	}
}
