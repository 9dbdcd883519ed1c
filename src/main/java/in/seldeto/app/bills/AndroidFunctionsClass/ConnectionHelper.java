package in.seldeto.app.bills.AndroidFunctionsClass;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionHelper {

     /**
      * Network type 0 is mobile and 1 is Wi-Fi. Returns true only if one of them is CONNECTED.
      * Every other state, such as CONNECTING, returns false, and so does a type the device lacks
      * (no mobile radio on a Wi-Fi-only tablet).
      */
     public static boolean checkInternetConenction(ConnectivityManager connec){
        NetworkInfo mobile = connec.getNetworkInfo(0);
        NetworkInfo wifi = connec.getNetworkInfo(1);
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
