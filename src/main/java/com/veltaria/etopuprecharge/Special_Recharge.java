/*
 * Shows three operator buttons. Tapping one plays a vanish animation, stores the button's label in
 * the shared Common.operName and opens SpecialRecharge, then closes this screen. The operator
 * label reaches the next screen only through Common.operName, because the Intent carries just a
 * fixed "special" string.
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

import com.veltaria.etopuprecharge.recharge.SpecialRecharge;

public class Special_Recharge extends Activity {

    Button btn_telenor_special, btn_docomo_special, btn_bsnlnormal_special;
    /**
     * Initialised with the activity itself when the instance is constructed; activityOpen uses it
     * to build the Intent.
     */
    Context context = this;
    String operatortype, type;
    Animation animVanish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.specialrecharge);

        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        btn_telenor_special = (Button) findViewById(R.id.btn_telenor_special);
        btn_docomo_special = (Button) findViewById(R.id.btn_docomo_special);
        btn_bsnlnormal_special = (Button) findViewById(R.id.btn_bsnlnormal_special);

        getActionBar().setIcon(R.drawable.logo);

        animVanish = AnimationUtils.loadAnimation(this, R.anim.anim_vanish);

        btn_docomo_special.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(animVanish);
                // Concatenation with an empty string turns the button's CharSequence into a
                // String, and it must be stored before activityOpen finishes this screen.
                Common.operName = "" + btn_docomo_special.getText();
                activityOpen();
            }
        });

        btn_telenor_special.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(animVanish);
                Common.operName = "" + btn_telenor_special.getText();
                activityOpen();
            }
        });

        btn_bsnlnormal_special.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(animVanish);
                Common.operName = "" + btn_bsnlnormal_special.getText();
                activityOpen();
            }
        });

    }

    /**
     * Because of finish(), pressing back on SpecialRecharge returns to the screen before this one.
     */
    private void activityOpen() {

        Intent mob = new Intent(context, SpecialRecharge.class);

        Bundle bundle = new Bundle();
        bundle.putString("special", "special");

        mob.putExtras(bundle);
        startActivity(mob);
        finish();
    }

    /**
     * Plays the slide-out transition, reversing the slide-in from onCreate.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
}
