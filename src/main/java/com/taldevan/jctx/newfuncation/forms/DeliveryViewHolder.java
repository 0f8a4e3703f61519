/*
 * Holds the text views of one inflated delivery row, so a recycled row can reach them through its
 * tag without searching the view tree again.
 */
package com.taldevan.jctx.newfuncation.forms;

import android.widget.TextView;

class DeliveryViewHolder {
	
	final DeliveryFormAdapter adapter;
	public TextView goodsName;
	public TextView buySaleNum;
	public TextView deliveryPrice;
	public TextView time;
	public TextView loan;
	public TextView poundage;
	public TextView number;
	
	DeliveryViewHolder(DeliveryFormAdapter adapter) {
		this.adapter = adapter;
	}
}
