/*
 * Lists postpaid and bill-payment operators as buttons. Tapping one animates it, saves its label
 * to Common.operName, and starts PostpaidActivity with a "post" marker. This screen then finishes,
 * so back from the bill screen skips it. Like the other choosers, it slides in from the left and
 * slides out to the right on back.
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

import com.veltaria.etopuprecharge.recharge.PostpaidActivity;

public class Postpaid extends Activity {

    /**
     * Reference to this activity, used as the Intent source and for startActivity.
     */
    Context context = this;

    Button btn_aircel_postpaid, btn_airtel_postpaid, btn_bsnllandline_postpaid, btn_bsnlmobile_postpaid, btn_docomo_postpaid, btn_idea_postpaid, btn_reliance_postpaid, btn_vodafone_postpaid;
    Animation animVanish;

    String type, operatortype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postpaid);

        btn_aircel_postpaid = (Button) findViewById(R.id.btn_aircel_postpaid);
        btn_airtel_postpaid = (Button) findViewById(R.id.btn_airtel_postpaid);
        btn_bsnllandline_postpaid = (Button) findViewById(R.id.btn_bsnllandline_postpaid);
        btn_bsnlmobile_postpaid = (Button) findViewById(R.id.btn_bsnlmobile_postpaid);
        btn_docomo_postpaid = (Button) findViewById(R.id.btn_docomo_postpaid);
        btn_idea_postpaid = (Button) findViewById(R.id.btn_idea_postpaid);
        btn_reliance_postpaid = (Button) findViewById(R.id.btn_reliance_postpaid);
        btn_vodafone_postpaid = (Button) findViewById(R.id.btn_vodafone_postpaid);

        // Loaded once here and shared by all eight buttons.
        animVanish = AnimationUtils.loadAnimation(this, R.anim.anim_vanish);

        // Placed after the views are looked up but still inside onCreate, so it takes effect for
        // this launch.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        getActionBar().setIcon(R.drawable.logo);

        btn_airtel_postpaid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                v.startAnimation(animVanish);
                // The label is copied into shared state before activityOpen runs, so the next
                // screen is already started with the value in place.
                Common.operName = "" + btn_airtel_postpaid.getText();

                activityOpen();

            }
        });

        btn_vodafone_postpaid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                v.startAnimation(animVanish);

                // Each listener differs only in which button's text it records.
                Common.operName = "" + btn_vodafone_postpaid.getText();
                activityOpen();

            }
        });

        btn_idea_postpaid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                v.startAnimation(animVanish);

                Common.operName = "" + btn_idea_postpaid.getText();
                activityOpen();

            }
        });

        btn_bsnllandline_postpaid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                v.startAnimation(animVanish);

                Common.operName = "" + btn_bsnllandline_postpaid.getText();
                activityOpen();

            }
        });

        btn_bsnlmobile_postpaid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                v.startAnimation(animVanish);

                Common.operName = "" + btn_bsnlmobile_postpaid.getText();
                activityOpen();

            }
        });

        btn_docomo_postpaid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                v.startAnimation(animVanish);

                Common.operName = "" + btn_docomo_postpaid.getText();
                activityOpen();

            }
        });

        btn_reliance_postpaid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                v.startAnimation(animVanish);

                Common.operName = "" + btn_reliance_postpaid.getText();
                activityOpen();

            }
        });

        btn_aircel_postpaid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                v.startAnimation(animVanish);

                Common.operName = "" + btn_aircel_postpaid.getText();
                activityOpen();

            }
        });

    }

    private void activityOpen() {
        // The bundle carries only the key "post" with the same value.
        Intent mob = new Intent(context, PostpaidActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("post", "post");
        mob.putExtras(bundle);
        // context is this activity, so this behaves like calling startActivity directly.
        context.startActivity(mob);
        // Closes the chooser once the next screen is launched.
        finish();
    }


    /**
     * Copies elements 1 to the end into a new array. The nine-entry post_spinnername would become
     * eight names without the placeholder. An empty input throws NegativeArraySizeException.
     */
    private String[] getModifiedArray(String[] category) {
        String[] ret = new String[category.length - 1];
        for (int i = 1; i < category.length; i++)
            ret[i - 1] = category[i];
        return ret;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super.onBackPressed() so the right-hand slide is used as the screen
        // closes.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }


}
