package com.veltaria.etopuprecharge.recharge;

import android.os.Bundle;

import com.veltaria.etopuprecharge.Common;
import com.veltaria.etopuprecharge.Special_Recharge;

/**
 * Special recharge: the flow of PostpaidActivity on the special operators, sent with Type "S".
 * Opened by Special_Recharge with the extra "special"; back returns to Special_Recharge.
 */
public class SpecialRecharge extends PostpaidActivity {

	public SpecialRecharge() {
		super(Common.special_spinnername, Common.special_spinnercode, "special", "S",
				Special_Recharge.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		radio_specialrecharge.setChecked(true);
	}
}
