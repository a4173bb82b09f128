/*
 * Application entry point that, after the base class setup, logs the stored privacy-consent flag
 * and the package name, then registers a handler with the Vivo union SDK for missed payment
 * orders. The handler gathers the transaction number of every missed order it receives and reports
 * them all as complete in one call. Two private helpers check array membership and read manifest
 * meta-data.
 */
package com.quadania.ztgameframework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZTApplication extends ZTBaseApplication {
    private static final String TAG = "giant";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG,"ZTApplication-onCreate: vivo  init｜"+
                ZTSharedPrefs.getBoolean(this, "giant_user_agree_privacy"));
        try {
            Log.d(TAG, "ZTApplication onCreate: " + this.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The handler is registered on each application start, so any missed orders the SDK
        // delivers later are acknowledged.
        VivoUnionSDK.registerMissOrderEventHandler(this,new MissOrderEventHandler() {
            @Override
            public void process(List orders) {
                // A null or empty list returns early, so no empty report is sent.
                if (orders == null || orders.isEmpty()) {
                    return;
                }
                List<String> transNos = new ArrayList<>();
                for (int i=0;i<orders.size();i++){
                    // The raw list is cast element by element; a non-OrderResultInfo entry would
                    // throw ClassCastException.
                    OrderResultInfo orderInfo = (OrderResultInfo) orders.get(i);
                    transNos.add(orderInfo.getTransNo());
                }
                // All collected numbers go in one call, e.g. three orders yield one three-element
                // report.
                VivoUnionSDK.reportOrderComplete(transNos,true);
            }
        });

    }

    /**
     * Returns true only when an element equals packageName; a null array throws before the search.
     */
    private boolean exists(String[] preinst_packageNames,String packageName) {
        List<String> preinstallList = Arrays.asList(preinst_packageNames);
        if (preinstallList.contains(packageName)) {
            return true;
        } else {
            return false;
        }
    }



    private String getMetadataByKey(Context context, String name){
        String result = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if(info.metaData!=null) {
                // An absent key makes get return null, so toString throws; the catch below
                // swallows it and null is returned.
                result = info.metaData.get(name).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
