package in.seldeto.app.bills.AndroidFunctionsClass;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionHelper {

     /**
      * Returns true only if the mobile or the Wi-Fi network is CONNECTED. Every other state, such
      * as CONNECTING, returns false, and so does a type the device lacks (no mobile radio on a
      * Wi-Fi-only tablet).
      */
     public static boolean checkInternetConenction(ConnectivityManager connec){
        NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Check for network connections
        if ( (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) )
        {
            return true;
        }
        else if (
                (mobile != null && mobile.getState() == NetworkInfo.State.DISCONNECTED)  ||
                        (wifi != null && wifi.getState() == NetworkInfo.State.DISCONNECTED)  )
        {
            return false;
        }
        return false;
    }

}
