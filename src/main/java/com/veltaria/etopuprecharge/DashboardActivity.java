package com.veltaria.etopuprecharge;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * What the three dashboards share: the layout with the user's name and balance, the balance
 * request when the screen opens, and buttons that open the screens of the user type.
 */
public abstract class DashboardActivity extends Activity {

    /**
     * Sets the layout and the action bar, shows the user's name and loads the balance into the
     * balance label, which it returns.
     */
    protected TextView showDashboard(int layout) {
        setContentView(layout);
        getActionBar().setIcon(R.drawable.logo);
        ((TextView) findViewById(R.id.name)).setText(Common.name);
        TextView balance = (TextView) findViewById(R.id.balance);
        new BalanceTask(balance).execute();
        return balance;
    }

    /**
     * The button opens the screen with the given extras, given as name and value pairs.
     */
    protected void open(int button, final Class<?> screen, final String... extras) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardActivity.this, screen);
                for (int i = 0; i < extras.length; i += 2) {
                    intent.putExtra(extras[i], extras[i + 1]);
                }
                startActivity(intent);
            }
        });
    }

    public class BalanceTask extends AsyncTask<Void, Void, String> {
        TextView balance;

        BalanceTask(TextView balance) {
            this.balance = balance;
        }

        @Override
        protected String doInBackground(Void... params) {
            return WebService.post("LoginUser.asmx/GetBalance", "RechargeID", Common.recharge_id,
                    "RegIdNo", Common.regid);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    balance.setText(jsonArray.getJSONObject(0).getString("CURRENT_BALANCE"));
                } catch (JSONException e) {
                    Log.e("JSONError", e.getMessage());
                }
            }
        }
    }
}
