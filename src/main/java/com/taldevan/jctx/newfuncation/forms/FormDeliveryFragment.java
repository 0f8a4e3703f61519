package com.taldevan.jctx.newfuncation.forms;

import android.view.View;

/**
 * Delivery page. Nothing in the app opens it; DeliveryFormAdapter and DeliveryItemClickListener
 * only need its activity and the last opened w_hide_info panel.
 */
public class FormDeliveryFragment extends FormFragment {
	/**
	 * Last w_hide_info panel opened by DeliveryItemClickListener.
	 */
	View hideInfoView;
}
