/*
 * Offers one button per DTH operator. A tap plays the shared vanish animation, copies the button's
 * label into Common.operName, and opens DTHActivity with a fixed "dth" marker extra. This screen
 * then finishes itself, so going back from the next screen does not return here. Screen changes
 * use the left-in animations on entry and the right-in animations when back is pressed.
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

import com.veltaria.etopuprecharge.recharge.DTHActivity;

public class Dth extends Activity {

    /**
     * Captured once so activityOpen can build its intent from inside the click listeners.
     */
    Context context = this;

    Button btn_airtel_dth, btn_bigtv_dth, btn_dishtv_dth, btn_sun_dth, btn_tatasky_dth, btn_videocon_dth;
    Animation animVanish;

    String type, operatortype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dth);
        // Called right after setContentView so the entry slide applies to this launch.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        btn_airtel_dth = (Button) findViewById(R.id.btn_airtel_dth);
        btn_bigtv_dth = (Button) findViewById(R.id.btn_bigtv_dth);
        btn_dishtv_dth = (Button) findViewById(R.id.btn_dishtv_dth);
        btn_sun_dth = (Button) findViewById(R.id.btn_sun_dth);
        btn_tatasky_dth = (Button) findViewById(R.id.btn_tatasky_dth);
        btn_videocon_dth = (Button) findViewById(R.id.btn_videocon_dth);

        // One Animation instance is shared by all six buttons.
        animVanish = AnimationUtils.loadAnimation(this, R.anim.anim_vanish);

        getActionBar().setIcon(R.drawable.logo);

        btn_airtel_dth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                v.startAnimation(animVanish);
                // Concatenating with "" turns the CharSequence label into a String. The label
                // travels through Common.operName because the intent extras carry only a fixed
                // marker.
                Common.operName = "" + btn_airtel_dth.getText();
                activityOpen();

            }
        });

        btn_videocon_dth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                v.startAnimation(animVanish);

                Common.operName = "" + btn_videocon_dth.getText();
                activityOpen();

            }
        });

        btn_bigtv_dth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                v.startAnimation(animVanish);

                Common.operName = "" + btn_bigtv_dth.getText();
                activityOpen();

            }
        });

        btn_dishtv_dth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                v.startAnimation(animVanish);

                Common.operName = "" + btn_dishtv_dth.getText();
                activityOpen();

            }
        });

        btn_sun_dth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                v.startAnimation(animVanish);

                Common.operName = "" + btn_sun_dth.getText();
                activityOpen();

            }
        });

        btn_tatasky_dth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                v.startAnimation(animVanish);

                Common.operName = "" + btn_tatasky_dth.getText();
                activityOpen();

            }
        });


    }

    /**
     * The bundle holds only the key "dth" with the value "dth". finish() removes this chooser from
     * the back stack after the next activity is started.
     */
    private void activityOpen() {
        Intent mob = new Intent(context, DTHActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("dth", "dth");
        mob.putExtras(bundle);
        startActivity(mob);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse slide is set after super.onBackPressed() finishes the activity, so it plays
        // on the way out.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }


}
