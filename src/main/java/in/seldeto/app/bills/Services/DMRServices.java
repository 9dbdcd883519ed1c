/*
 * Sends a CreateSender SOAP 1.2 request to the DMR web service and turns the reply into a
 * four-slot string array. The static address and namespace are shared by the inner class. Its
 * single method builds the request from four string parameters, makes a blocking HTTP call, and
 * reads Status, Role, OTP and RegRole from the nodes under the DMR element. CreateSender is a
 * non-static inner class, so callers need a DMRServices instance to create it, and the blocking
 * call has to run off the Android UI thread.
 */
package in.seldeto.app.bills.Services;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.util.Arrays;

public class DMRServices {
    /** The system property seldeto.dmr.address, when set, points the calls elsewhere. */
    public static final String SOAP_ADDRESS = System.getProperty("seldeto.dmr.address", "https://staging.billing-api.example/api/dmrwebservice.asmx");
    public static final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";

    public class CreateSender
    {
        public final String SOAP_ACTION = "http://tempuri.org/CreateSender";
        public final String OPARATION_NAME = "CreateSender";

        /**
         * One array per CreateSender instance, handed to the caller by reference and overwritten
         * by each call; when the reply holds no DMR nodes it keeps the previous call's values, or
         * nulls on the first call.
         */
        private String[] loginStatus = new String[4];

        public String[] doLoginCreate(String SenderMobileNo,String SenderName, String UMobileNo, String Password)
        {
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE,OPARATION_NAME);
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("SenderMobileNo");
            pInfo.setValue(SenderMobileNo);
            pInfo.setType(String.class);
            objSoapObj.addProperty(pInfo);

            PropertyInfo pInfo1 = new PropertyInfo();
            pInfo1.setName("SenderName");
            pInfo1.setValue(SenderName);
            pInfo1.setType(String.class);
            objSoapObj.addProperty(pInfo1);

            PropertyInfo pInfo2 = new PropertyInfo();
            pInfo2.setName("UMobileNo");
            pInfo2.setValue(UMobileNo);
            pInfo2.setType(String.class);
            objSoapObj.addProperty(pInfo2);

            PropertyInfo pInfo3 = new PropertyInfo();
            pInfo3.setName("Password");
            pInfo3.setValue(Password);
            pInfo3.setType(String.class);
            objSoapObj.addProperty(pInfo3);

            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
            // dotNet mode is set because the endpoint is an ASP.NET asmx service.
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);

            HttpTransportSE se = new HttpTransportSE(SOAP_ADDRESS);

            try
            {
                se.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                SoapObject objLoginData = (SoapObject) response.getProperty("DMR");

                if(objLoginData != null)
                {
                    // Every node overwrites all four slots, so only the last node decides the
                    // result; e.g. nodes with RESPONSESTATUS 1 then 0 leave four empty strings.
                    for (int i=0; i< objLoginData.getPropertyCount(); i++)
                    {
                        SoapObject getNode = (SoapObject) objLoginData.getProperty(i);

                        // A status that is not an integer makes parseInt throw, which the catch
                        // below turns into four empty strings.
                        if(Integer.parseInt(getNode.getPrimitivePropertySafelyAsString("RESPONSESTATUS")) == 1)
                        {
                            loginStatus[0] = getNode.getPrimitivePropertySafelyAsString("Status");
                            loginStatus[1] = getNode.getPrimitivePropertySafelyAsString("Role");
                            loginStatus[2] = getNode.getPrimitivePropertySafelyAsString("OTP");
                            loginStatus[3] = getNode.getPrimitivePropertySafelyAsString("RegRole");

                        }else
                        {
                            loginStatus[0] = "";
                            loginStatus[1] = "";
                            loginStatus[2] = "";
                            loginStatus[3] = "";
                        }
                    }
                }
            }catch(Exception e)
            {
                // Any transport, cast or parse failure clears all slots, so callers see empty
                // strings rather than values from an earlier call.
                Arrays.fill(loginStatus, "");
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }
            return loginStatus;
        }
    }
}
