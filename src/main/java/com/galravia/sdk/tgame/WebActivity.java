/*
 * Activity that only inflates the update_activity layout, looked up by name; getResID resolves
 * resource IDs at runtime and logs each lookup under the unity tag.
 */
package com.galravia.sdk.tgame;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int updateViewID = getResID("update_activity", "layout");
        setContentView(updateViewID);
    }

    public int getResID(String name, String type){
        int resID = getResources().getIdentifier(name, type, getPackageName());
        if(resID <= 0){
            Log.i("unity","" + name);
        }else{
            Log.i("unity","" + name + resID);
        }
        return resID;
    }

}
