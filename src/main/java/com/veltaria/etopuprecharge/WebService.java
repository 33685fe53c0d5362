package com.veltaria.etopuprecharge;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * The form POST of the login, the dashboards and the recharge reports, to a path under
 * Common.COMMON_URL.
 */
public final class WebService {

    /**
     * Posts the fields, given as name and value pairs. Returns the reply text, or null when the
     * request fails.
     */
    public static String post(String path, String... fields) {
        String result = null;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpPost request = new HttpPost(Common.COMMON_URL + path);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            for (int i = 0; i < fields.length; i += 2) {
                nameValuePairs.add(new BasicNameValuePair(fields[i], fields[i + 1]));
            }
            request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = client.execute(request);
            result = GetAsciiContent.getASCIIContentFromEntity(response.getEntity());
            Log.e("Result", result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
