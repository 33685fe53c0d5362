package com.veltaria.etopuprecharge.recharge;

import android.os.Bundle;

import com.veltaria.etopuprecharge.Common;
import com.veltaria.etopuprecharge.Mobile;

/**
 * Prepaid mobile recharge: the flow of PostpaidActivity on the prepaid operators, sent with Type
 * "M". Opened by Mobile with the extra "mob"; back returns to Mobile.
 */
public class MobileActivity extends PostpaidActivity {

	public MobileActivity() {
		super(Common.pre_spinnername, Common.pre_spinnercode, "mob", "M", Mobile.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		radio_mobile.setChecked(true);
	}
}
