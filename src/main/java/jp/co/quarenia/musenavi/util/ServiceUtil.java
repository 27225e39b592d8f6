/*
 * Checks whether a service class has a running instance by scanning the system's list of running
 * services.
 */
package jp.co.quarenia.musenavi.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceUtil {

	private ServiceUtil(){
	}

    /**
     *
     * サービスの起動状態の確認<br>
     * ServiceUtil.checkServiceRunning(this, MyService.class);<br>
     * return true or false<br>
     * @param context
     * @param sClass
     * @return 起動中ならtrue
     */
    public static boolean checkServiceRunning(Context context, Class sClass){
        boolean rtn = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry, but from Android 8.0 this call reports only the
        // calling app's own services.
        List<ActivityManager.RunningServiceInfo> listServiceInfo = am.getRunningServices(Integer.MAX_VALUE);
        for(ActivityManager.RunningServiceInfo currServiceInfo : listServiceInfo){
            // Matches on the fully qualified class name.
            if (currServiceInfo.service.getClassName().equals(sClass.getName())) {
                rtn = true;
                break;
            }
        }
        return rtn;
    }
}
