/*
 * Returns "IMEI:" plus the device ID, or an empty string when the TelephonyManager call throws any
 * exception.
 */
package in.seldeto.app.bills.AndroidFunctionsClass;

import android.telephony.TelephonyManager;

public class GetPhoneDetails {

    public static  String getIMEINo(TelephonyManager telephonyManager)
    {
        String IMEI = "";
        try{
            IMEI = "IMEI:" + telephonyManager.getDeviceId();
        }catch (Exception e)
        {

        }


        return IMEI;
    }
}
