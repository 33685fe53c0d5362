/*
 * Shows a grid of prepaid operator buttons. Each tap starts the vanish animation, stores the
 * button text in Common.operName, and opens MobileActivity with a "mob" marker extra. This
 * activity then finishes, so the chooser is not kept behind the recharge screen. At the end of
 * onCreate, category is set from Common.pre_spinnername with its placeholder removed, but only
 * when clicktype matches the Aircel button's toString() value; otherwise category stays null. Back
 * uses the right-in slide.
 */
package com.veltaria.etopuprecharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.veltaria.etopuprecharge.recharge.MobileActivity;

public class Mobile extends Activity  {

    /**
     * Kept as a field so the anonymous listeners and activityOpen can pass it to the Intent
     * constructor.
     */
    Context context = this;

    Button btn_aircel_prepaid, btn_airtel_prepaid, btn_bsnltopup_prepaid, btn_docomonormal_prepaid, btn_idea_prepaid, btn_reliance_prepaid, btn_telenor_prepaid, btn_vodafone_prepaid;
    Animation animVanish;
    /**
     * Stays null unless the clicktype check at the end of onCreate assigns it.
     */
    String[] category = null;
    String sms;

    String type, operatortype;
    /**
     * Starts as an empty string and is only read by the comparison at the end of onCreate.
     */
    String clicktype = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile);
        // Runs right after the layout is set, so the left-in slide plays when this screen appears.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        btn_aircel_prepaid = (Button) findViewById(R.id.btn_aircel_prepaid);
        btn_airtel_prepaid = (Button) findViewById(R.id.btn_airtel_prepaid);
        btn_bsnltopup_prepaid = (Button) findViewById(R.id.btn_bsnltopup_prepaid);
        btn_docomonormal_prepaid = (Button) findViewById(R.id.btn_docomonormal_prepaid);
        btn_idea_prepaid = (Button) findViewById(R.id.btn_idea_prepaid);
        btn_reliance_prepaid = (Button) findViewById(R.id.btn_reliance_prepaid);
        btn_telenor_prepaid = (Button) findViewById(R.id.btn_telenor_prepaid);
        btn_vodafone_prepaid = (Button) findViewById(R.id.btn_vodafone_prepaid);

        Bundle bundle = getIntent().getExtras();


        // One loaded animation is reused by every button listener.
        animVanish = AnimationUtils.loadAnimation(this, R.anim.anim_vanish);

        getActionBar().setIcon(R.drawable.logo);

        btn_airtel_prepaid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                v.startAnimation(animVanish);
                // The text of the tapped button becomes the shared operator name; "" + converts
                // the CharSequence to a String.
                Common.operName = "" + btn_airtel_prepaid.getText();
                activityOpen();

            }
        });

        btn_reliance_prepaid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                v.startAnimation(animVanish);

                Common.operName = "" + btn_reliance_prepaid.getText();
                activityOpen();

            }
        });

        btn_vodafone_prepaid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                v.startAnimation(animVanish);

                Common.operName = "" + btn_vodafone_prepaid.getText();
                activityOpen();

            }
        });

        btn_idea_prepaid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                v.startAnimation(animVanish);

                Common.operName = "" + btn_idea_prepaid.getText();
                activityOpen();

            }
        });

        btn_telenor_prepaid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                v.startAnimation(animVanish);

                Common.operName = "" + btn_telenor_prepaid.getText();
                activityOpen();

            }
        });

        btn_bsnltopup_prepaid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                v.startAnimation(animVanish);

                // The same pattern applies to every button: record the label first, then leave, so
                // the value is set before the next activity starts.
                Common.operName = "" + btn_bsnltopup_prepaid.getText();

                activityOpen();

            }
        });

        btn_docomonormal_prepaid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                v.startAnimation(animVanish);

                Common.operName = "" + btn_docomonormal_prepaid.getText();
                activityOpen();

            }
        });

        btn_aircel_prepaid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                v.startAnimation(animVanish);

                Common.operName = "" + btn_aircel_prepaid.getText();
                activityOpen();
            }
        });


        // Compares with the button's toString() rather than its label text. When the two match,
        // category becomes pre_spinnername without its first entry.
        if (clicktype.equalsIgnoreCase(btn_aircel_prepaid.toString())) {
            category = Common.pre_spinnername;
            category = getModifiedArray(category);
        }

    }

    /**
     * The extras carry only the fixed "mob" key and value, and the operator itself goes through
     * Common.operName. finish() closes this screen once the new one is launched.
     */
    private void activityOpen() {
        Intent mob = new Intent(context, MobileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("mob", "mob");
        mob.putExtras(bundle);
        startActivity(mob);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed() so the right-hand slide replaces the default exit
        // animation.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }


    /**
     * Returns a new array holding every element after index 0. For the ten-entry pre_spinnername
     * it gives nine operator names and drops the placeholder. A one-element input yields an empty
     * array, and an empty input throws NegativeArraySizeException.
     */
    private String[] getModifiedArray(String[] category) {
        String[] ret = new String[category.length - 1];
        for (int i = 1; i < category.length; i++)
            ret[i - 1] = category[i];
        return ret;
    }
}
