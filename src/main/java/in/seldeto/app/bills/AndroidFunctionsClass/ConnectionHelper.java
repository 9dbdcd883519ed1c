package in.seldeto.app.bills.AndroidFunctionsClass;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionHelper {

     /**
      * Network type 0 is mobile and 1 is Wi-Fi. Returns true only if one of them is CONNECTED.
      * Every other state, such as CONNECTING, returns false.
      */
     public static boolean checkInternetConenction(ConnectivityManager connec){
        // Check for network connections
        if ( connec.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED ||
                connec.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED )
        {
            return true;
        }
        else if (
                connec.getNetworkInfo(0).getState() == NetworkInfo.State.DISCONNECTED  ||
                        connec.getNetworkInfo(1).getState() == NetworkInfo.State.DISCONNECTED  )
        {
            return false;
        }
        return false;
    }

}
