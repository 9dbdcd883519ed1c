/*
 * Wraps a set of SOAP operations on one remote web service as nested service classes. Each class
 * builds a request SoapObject of string properties under WSDL_TARGET_NAMESPACE, puts it in a
 * .NET-style SOAP 1.1 envelope and posts it to SOAP_ADDRESS with its own SOAP_ACTION. The response
 * root is cast to SoapObject, one named child is taken from it, and that child's nodes are read by
 * property name. Status services return the last node's STATUS string, and report services turn
 * each node into a helper object, using rows of "-1" for empty or failed results. Each catch turns
 * any Exception from the call or from parsing into a fixed fallback value, and the slab service
 * also saves its rows as JSON in SharedPreferences.
 */
package in.seldeto.app.bills.Services;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import in.seldeto.app.bills.AndroidFunctionsClass.DisputeReportHelper;
import in.seldeto.app.bills.AndroidFunctionsClass.FundReceiveStatementHelper;
import in.seldeto.app.bills.AndroidFunctionsClass.GetSlabHelper;
import in.seldeto.app.bills.AndroidFunctionsClass.LedgerHelper;
import in.seldeto.app.bills.AndroidFunctionsClass.RechargeReportHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The services are non-static inner classes, so each needs an enclosing instance, as in new
 * SeldetoServices().new BalanceCheck(). Every call blocks on the network. On Android's main
 * thread the call throws NetworkOnMainThreadException, which each catch turns into that service's
 * failure value.
 */
public class SeldetoServices {
	/**
	 * Every request body is created in this namespace, and every SOAP_ACTION below is this
	 * namespace followed by the operation name, so a change here must be matched in each action
	 * string.
	 */
	public static final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
	/**
	 * All inner services post to this one endpoint and differ only in operation name and
	 * parameters. The system property seldeto.soap.address, when set, points them elsewhere.
	 */
	public static final String SOAP_ADDRESS = System.getProperty("seldeto.soap.address", "https://service.example/API/AppFunction.asmx");

	/**
	 * Sends the parameterless HelloWorld operation. The method returns void, so its outcome is
	 * visible only in the log.
	 */
	public class HelloWorld {
		public final String SOAP_ACTION = "http://tempuri.org/HelloWorld";
        public final String OPARATION_NAME = "HelloWorld";

		public void HelloWorld() {
			SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE,
					OPARATION_NAME);
			SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// dotNet switches ksoap2 to the encoding that ASP.NET web services expect. Every
			// service in this class sets it before the envelope is sent.
			objEnvelope.dotNet = true;
			objEnvelope.setOutputSoapObject(objSoapObj);
			@SuppressWarnings("deprecation")
			HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
			try {
				// This call blocks until the response arrives or the transport throws, and any
				// failure goes to the catch below.
				objHttpTransport.call(SOAP_ACTION, objEnvelope);
				SoapObject objsoapobj = (SoapObject) objEnvelope.getResponse();

			} catch (Exception ex) {
				// String.valueOf turns a null exception message into the text "null", because
				// Android's Log methods throw on a null message.
				Log.v("Login Error", String.valueOf(ex.getMessage()));
			}
		}	
	}



	/**
	 * Sends UserCreation and returns the server's STATUS text. The result passes through the
	 * uCreationSts field, so use one instance per thread.
	 */
	public class MakeUser {
		public final String SOAP_ACTION = "http://tempuri.org/UserCreation";
        public final String OPARATION_NAME = "UserCreation";
		/**
		 * Persists across calls on the same instance. A later call whose response has no
		 * UserCreation child, or no nodes under it, returns the previous call's status, and a
		 * first such call returns "".
		 */
		private String uCreationSts="";
		public MakeUser() {

		}

		/**
		 * The first two arguments are sent as LoginMobileNo and Loginpassword, while Mobile is
		 * sent as MobileNo. Property names such as "name" and "Loginpassword" are sent exactly as
		 * spelled, so they must match the server's parameter names letter for letter.
		 */
		public String SetUserInfo(String UMobile,String Password,String Role,String Name,String Email,String Mobile,String slab,String ModelType){
	
			SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE,
					OPARATION_NAME);
			PropertyInfo pInfo = new PropertyInfo();
			/* Setting property name for Role */
			pInfo.setName("Role");
			pInfo.setValue(Role);
			pInfo.setType(String.class);
			objSoapObj.addProperty(pInfo);

			pInfo = new PropertyInfo();
			/* Setting property name for name */
			pInfo.setName("name");
			pInfo.setValue(Name);
			pInfo.setType(String.class);
			objSoapObj.addProperty(pInfo);

			PropertyInfo pInfo1 = new PropertyInfo();
			/* Setting property name for Email */
			pInfo1.setName("Email");
			pInfo1.setValue(Email);
			pInfo1.setType(String.class);
			objSoapObj.addProperty(pInfo1);

			pInfo1 = new PropertyInfo();
			/* Setting property name MobileNo */
			pInfo1.setName("MobileNo");
			pInfo1.setValue(Mobile);
			pInfo1.setType(String.class);
			objSoapObj.addProperty(pInfo1);

			pInfo1 = new PropertyInfo();
			/* Setting property name LoginMobileNo */
			pInfo1.setName("LoginMobileNo");
			pInfo1.setValue(UMobile);
			pInfo1.setType(String.class);
			objSoapObj.addProperty(pInfo1);

			pInfo1 = new PropertyInfo();
			/* Setting property name LoginPassword */
			pInfo1.setName("Loginpassword");
			pInfo1.setValue(Password);
			pInfo1.setType(String.class);
			objSoapObj.addProperty(pInfo1);
            
            //Slab ID
            pInfo1 = new PropertyInfo();
            pInfo1.setName("SlabId");
            pInfo1.setValue(slab);
            pInfo1.setType(String.class);
            objSoapObj.addProperty(pInfo1);

            //ModelType
            pInfo1 = new PropertyInfo();
            pInfo1.setName("ModelType");
            pInfo1.setValue(ModelType);
            pInfo1.setType(String.class);
            objSoapObj.addProperty(pInfo1);

			SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			objEnvelope.dotNet = true;
			objEnvelope.setOutputSoapObject(objSoapObj);
			@SuppressWarnings("deprecation")
			HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
			try {
				/*Getting status */
				objHttpTransport.call(SOAP_ACTION, objEnvelope);
				SoapObject objsoapobj = (SoapObject) objEnvelope.getResponse();
				// The response must hold a UserCreation child whose nodes are themselves
				// SoapObjects. A primitive in either place throws ClassCastException, which the
				// catch turns into the connect message.
				SoapObject objLoginData = (SoapObject) objsoapobj
						.getProperty("UserCreation");
				if (null != objLoginData) {
					// Each node overwrites the status, so with several nodes the last STATUS is
					// the one returned. For example, nodes with STATUS "A" then "B" return "B".
					for (int i = 0; i < objLoginData.getPropertyCount(); i++) {
						SoapObject getNode = (SoapObject) objLoginData.getProperty(i);
						uCreationSts = getNode
								.getPrimitivePropertySafelyAsString("STATUS");
					}

				}

			} catch (Exception ex) {
				// Parse failures land here as well as network failures, so this text does not
				// prove the server was unreachable.
				uCreationSts="Couldn't connect to server. Please try again..";			
			}
	
		return uCreationSts;	
		}
	}
    
    
    


	/**
	 * Sends PaymentRequest with six string parameters and returns the last node's STATUS. The
	 * response child it reads has the same name as the operation.
	 */
	public class PaymentRequestService{
		public final String SOAP_ACTION = "http://tempuri.org/PaymentRequest";
		public final String OPARATION_NAME = "PaymentRequest";
		/**
		 * Keeps its value between calls, so a response with no PaymentRequest nodes returns the
		 * previous status, or "" on the first call.
		 */
		private String paymentStatus= "";

		public String PaymentRequest(String UMobile,String Password,String UplineID,String AccountNo,String Amount,String TransactionID){

			SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE,
					OPARATION_NAME);
			PropertyInfo pInfo = new PropertyInfo();
			pInfo.setName("UMobile");
			pInfo.setValue(UMobile);
			pInfo.setType(String.class);
			objSoapObj.addProperty(pInfo);

			pInfo = new PropertyInfo();
			pInfo.setName("Password");
			pInfo.setValue(Password);
			pInfo.setType(String.class);
			objSoapObj.addProperty(pInfo);

			pInfo = new PropertyInfo();
			pInfo.setName("UplineId");
			pInfo.setValue(UplineID);
			pInfo.setType(String.class);
			objSoapObj.addProperty(pInfo);

			pInfo = new PropertyInfo();
			pInfo.setName("AccountNo");
			pInfo.setValue(AccountNo);
			pInfo.setType(String.class);
			objSoapObj.addProperty(pInfo);

			pInfo = new PropertyInfo();
			pInfo.setName("Amount");
			pInfo.setValue(Amount);
			pInfo.setType(String.class);
			objSoapObj.addProperty(pInfo);

			pInfo = new PropertyInfo();
			pInfo.setName("TransactionID");
			pInfo.setValue(TransactionID);
			pInfo.setType(String.class);
			objSoapObj.addProperty(pInfo);


			SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			objEnvelope.dotNet = true;
			objEnvelope.setOutputSoapObject(objSoapObj);
			@SuppressWarnings("deprecation")
			HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
			try {
				objHttpTransport.call(SOAP_ACTION, objEnvelope);
				SoapObject objsoapobj = (SoapObject) objEnvelope.getResponse();
				SoapObject objTransferData = (SoapObject) objsoapobj
						.getProperty(OPARATION_NAME);
				if (null != objTransferData) {
					for (int i = 0; i < objTransferData.getPropertyCount(); i++) {
						SoapObject getNode = (SoapObject) objTransferData.getProperty(i);
						// Each node replaces paymentStatus, so only the last node's STATUS
						// survives the loop.
						paymentStatus = getNode.getPrimitivePropertySafelyAsString("STATUS");
					}

				}

			}catch (Exception ex) {
				// Any Exception, including a ClassCastException from an unexpected response shape,
				// yields this fixed text instead of a status.
				paymentStatus="Couldn't connect to server. Please try again..";			}

			return paymentStatus;

		}
	}




	/*Bank detail service */
	public class BankDetailService {
		/**
		 * Sends BankDetail with the user's mobile and password and returns the RegBank string from
		 * the response as-is. Its result is a local variable, so no value carries over between
		 * calls.
		 */
		public final String SOAP_ACTION = "http://tempuri.org/BankDetail";
		public final String OPARATION_NAME = "BankDetail";


		@SuppressWarnings("deprecation")
		public String getBankDetail(String UMobile, String Password) {
			
			// Returned unchanged when the call fails, when the BankDetail child is missing or
			// empty, or when no node passes both checks below. It holds a single entry with zero
			// IDs and an empty BankName.
			String bankList = "{BankDetails:[{\"ID\":\"0\",\"UserID\":\"0\",\"AccountNo\":\"0\",\"BankName\":\"\"}]}";
			SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE,
					OPARATION_NAME);
			PropertyInfo pInfo = new PropertyInfo();
			pInfo.setName("UMobile");
			pInfo.setValue(UMobile);
			pInfo.setType(String.class);
			objSoapObj.addProperty(pInfo);

			PropertyInfo pInfo1 = new PropertyInfo();
			pInfo1.setName("Password");
			pInfo1.setValue(Password);
			pInfo1.setType(String.class);
			objSoapObj.addProperty(pInfo1);

			SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			objEnvelope.dotNet = true;
			objEnvelope.setOutputSoapObject(objSoapObj);
			@SuppressWarnings("deprecation")
			HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
			try {
				objHttpTransport.call(SOAP_ACTION, objEnvelope);
				SoapObject objsoapobj = (SoapObject) objEnvelope.getResponse();
				SoapObject objRechReport = (SoapObject) objsoapobj
						.getProperty(OPARATION_NAME);
				if (null != objRechReport) {
					if (objRechReport.getPropertyCount() > 0) {
						for (int i = 0; i < objRechReport.getPropertyCount(); i++) {
							SoapObject getNode = (SoapObject) objRechReport.getProperty(i);
							if (getNode.getPrimitivePropertySafely("Table") != null) {

								// A node whose STATUS is "-1" is skipped here and does not replace
								// the default. With several nodes that pass, the last RegBank
								// wins.
								if (!getNode.getPrimitivePropertySafelyAsString("STATUS").equals("-1")) {

									bankList= getNode.getPrimitivePropertySafelyAsString("RegBank");

								}
							} 

						}
					}

				}

			} catch (Exception ex) {
				
			}

			// The empty catch above means every failure falls through to here with the default
			// string still in place.
			return bankList;
		}
	}



	/*Fund Receive Service*/
	public class FundReceiveStatementService{
		/**
		 * Sends FundReceiveStatus and builds one FundReceiveStatementHelper per node. Failures are
		 * marked by rows whose four fields are all "-1".
		 */
		public final String SOAP_ACTION = "http://tempuri.org/FundReceiveStatus";
		public final String OPARATION_NAME = "FundReceiveStatus";
		/**
		 * The list can mix real rows and "-1" rows. A node with STATUS "-1" adds a sentinel in its
		 * place, and an exception partway through keeps the rows already added and appends one
		 * more sentinel. For example, two good nodes followed by a node that fails its cast give
		 * three rows, the last one all "-1".
		 */
		@SuppressWarnings("deprecation")
		public List<FundReceiveStatementHelper> getFundRecieveReport(String UMobile,String Password){
			List<FundReceiveStatementHelper> reportList = new ArrayList<>();
			SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE,
					OPARATION_NAME);
			PropertyInfo pInfo = new PropertyInfo();
			pInfo.setName("UMobile");
			pInfo.setValue(UMobile);
			pInfo.setType(String.class);
			objSoapObj.addProperty(pInfo);

			PropertyInfo pInfo1 = new PropertyInfo();
			pInfo1.setName("Password");
			pInfo1.setValue(Password);
			pInfo1.setType(String.class);
			objSoapObj.addProperty(pInfo1);

			SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			objEnvelope.dotNet = true;
			objEnvelope.setOutputSoapObject(objSoapObj);
			@SuppressWarnings("deprecation")
			HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
			try {
				objHttpTransport.call(SOAP_ACTION, objEnvelope);
				SoapObject objsoapobj = (SoapObject) objEnvelope.getResponse();
				SoapObject objRechReport = (SoapObject) objsoapobj
						.getProperty("FundReceiveStatus");
				if (null != objRechReport) {
					if (objRechReport.getPropertyCount() > 0) {
						for (int i = 0; i < objRechReport.getPropertyCount(); i++) {
							SoapObject getNode = (SoapObject) objRechReport.getProperty(i);
							if (getNode.getPrimitivePropertySafely("Table") != null) {

								// FDATE, TID, FROM and AMOUNT are passed to the helper in the
								// order they are read. Missing properties come back as empty
								// strings from the safe getter rather than throwing.
								if (!getNode.getPrimitivePropertySafelyAsString("STATUS").equals("-1")) {
									String FDATE = getNode
											.getPrimitivePropertySafelyAsString("FDATE");

									String TID = getNode
											.getPrimitivePropertySafelyAsString("TID");
									String FROM = getNode
											.getPrimitivePropertySafelyAsString("FROM");

									String AMOUNT = getNode
											.getPrimitivePropertySafelyAsString("AMOUNT");

									reportList.add(new FundReceiveStatementHelper(FDATE,TID,FROM,AMOUNT));
								} else {
									reportList.add(new FundReceiveStatementHelper("-1","-1","-1","-1"));
								}
							} 

						}
					}else{
						// A FundReceiveStatus child with no nodes yields exactly one sentinel row,
						// so a caller can test the first row's fields for "-1" to detect no data.
						reportList.add(new FundReceiveStatementHelper("-1","-1","-1","-1"));
					}

				} else {
					// A missing FundReceiveStatus child is treated the same as an empty one: a
					// single sentinel row.
					reportList.add(new FundReceiveStatementHelper("-1","-1","-1","-1"));
				}

			} catch (Exception ex) {
				reportList.add(new FundReceiveStatementHelper("-1","-1","-1","-1"));
				Log.v("Login Error", String.valueOf(ex.getMessage()));
			}

			return reportList;

		}
	}




	/*Fund Transfer.*/
	public class FundTransferService{
		/**
		 * Sends FundTransfer with the caller's credentials, a UserMobile and an Amount, and
		 * returns the last node's STATUS.
		 */
		public final String SOAP_ACTION = "http://tempuri.org/FundTransfer";
		public final String OPARATION_NAME = "FundTransfer";
		/**
		 * Carries over between calls on one instance. When the response has no FundTransfer nodes,
		 * the previous transfer's status is returned again.
		 */
		private String transferStatus= "";

		public String FundTransfer(String UMobile,String Password,String UserMobile,String Amount){
			
			SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE,
					OPARATION_NAME);
			PropertyInfo pInfo = new PropertyInfo();
			pInfo.setName("UMobile");
			pInfo.setValue(UMobile);
			pInfo.setType(String.class);
			objSoapObj.addProperty(pInfo);

			pInfo = new PropertyInfo();
			pInfo.setName("Password");
			pInfo.setValue(Password);
			pInfo.setType(String.class);
			objSoapObj.addProperty(pInfo);

			pInfo = new PropertyInfo();
			pInfo.setName("UserMobile");
			pInfo.setValue(UserMobile);
			pInfo.setType(String.class);
			objSoapObj.addProperty(pInfo);

			pInfo = new PropertyInfo();
			pInfo.setName("Amount");
			pInfo.setValue(Amount);
			pInfo.setType(String.class);
			objSoapObj.addProperty(pInfo);


			SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			objEnvelope.dotNet = true;
			objEnvelope.setOutputSoapObject(objSoapObj);
			@SuppressWarnings("deprecation")
			HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
			try {
				objHttpTransport.call(SOAP_ACTION, objEnvelope);
				SoapObject objsoapobj = (SoapObject) objEnvelope.getResponse();
				SoapObject objTransferData = (SoapObject) objsoapobj
						.getProperty(OPARATION_NAME);
				if (null != objTransferData) {
					for (int i = 0; i < objTransferData.getPropertyCount(); i++) {
						SoapObject getNode = (SoapObject) objTransferData.getProperty(i);
						// Only the final node's STATUS is kept. Earlier values are overwritten on
						// each pass.
						transferStatus = getNode.getPrimitivePropertySafelyAsString("STATUS");
					}

				}

			} catch (Exception ex) {
				// Every Exception, from the transport or from casting the response, ends with this
				// message as the result.
				transferStatus="Couldn't connect to server. Please try again..";			}

			return transferStatus;
		}
	}



	/*Mark Dispute Report*/
	public class MarkDisputeReport{
		/**
		 * Sends DisputeReport, but reads the rows from a child named DisputeStatus rather than
		 * from the operation name.
		 */
		public final String SOAP_ACTION = "http://tempuri.org/DisputeReport";
		public final String OPARATION_NAME = "DisputeReport";
		/**
		 * Follows the same sentinel scheme as the fund report: one all-"-1" row with seven fields
		 * marks a missing child, an empty child, a "-1" node or an exception. Real rows and
		 * sentinels may appear in the same list.
		 */
		@SuppressWarnings("deprecation")
		public List<DisputeReportHelper> getDisputeReport(String UMobile,String Password){
			List<DisputeReportHelper> reportList = new ArrayList<>();
			/*Input parameters*/
			SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE,
					OPARATION_NAME);
			PropertyInfo pInfo = new PropertyInfo();
			pInfo.setName("UMobile");
			pInfo.setValue(UMobile);
			pInfo.setType(String.class);
			objSoapObj.addProperty(pInfo);

			PropertyInfo pInfo1 = new PropertyInfo();
			pInfo1.setName("Password");
			pInfo1.setValue(Password);
			pInfo1.setType(String.class);
			objSoapObj.addProperty(pInfo1);

			SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			objEnvelope.dotNet = true;
			objEnvelope.setOutputSoapObject(objSoapObj);
			@SuppressWarnings("deprecation")
			HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
			try {
				objHttpTransport.call(SOAP_ACTION, objEnvelope);
				SoapObject objsoapobj = (SoapObject) objEnvelope.getResponse();
				SoapObject objRechReport = (SoapObject) objsoapobj
						.getProperty("DisputeStatus");
				if (null != objRechReport) {
					if (objRechReport.getPropertyCount() > 0) {
						for (int i = 0; i < objRechReport.getPropertyCount(); i++) {
							SoapObject getNode = (SoapObject) objRechReport.getProperty(i);
							if (getNode.getPrimitivePropertySafely("Table") != null) {

								if (!getNode.getPrimitivePropertySafelyAsString("STATUS").equals("-1")) {
									String RDATE = getNode
											.getPrimitivePropertySafelyAsString("RDATE");

									String TID = getNode
											.getPrimitivePropertySafelyAsString("TID");

									String RECHARGENO = getNode
											.getPrimitivePropertySafelyAsString("RECHARGENO");

									String AMOUNT = getNode
											.getPrimitivePropertySafelyAsString("AMOUNT");

									String REFUNDREQUEST = getNode
											.getPrimitivePropertySafelyAsString("REFUNDREQUEST");
									// STATUS is read again here for the helper after the check
									// above. It is never "-1" at this point, because that case
									// takes the else branch.
									String STATUS = getNode
											.getPrimitivePropertySafelyAsString("STATUS");

									String REMARK = getNode
											.getPrimitivePropertySafelyAsString("REMARK");


									// The helper receives REMARK before STATUS, which is not the
									// order the values were read in. The argument order must match
									// DisputeReportHelper's constructor.
									reportList.add(new DisputeReportHelper(RDATE,TID,RECHARGENO,AMOUNT,REFUNDREQUEST,REMARK,STATUS));
								} else {
									reportList.add(new DisputeReportHelper("-1","-1","-1","-1","-1","-1","-1"));

								}
							} 

						}
					}else{
						reportList.add(new DisputeReportHelper("-1","-1","-1","-1","-1","-1","-1"));
					}

				} else {
					reportList.add(new DisputeReportHelper("-1","-1","-1","-1","-1","-1","-1"));
				}

			} catch (Exception ex) {
				reportList.add(new DisputeReportHelper("-1","-1","-1","-1","-1","-1","-1"));
				Log.v("Login Error", String.valueOf(ex.getMessage()));
			}

			return reportList;

		}
	}
	
	
	/*Mark Dispute.*/
	public class MarkDispute{
		/**
		 * Sends MarkDispute for one TransactionID and returns the STATUS found under the response
		 * child named Dispute.
		 */
		public final String SOAP_ACTION = "http://tempuri.org/MarkDispute";
		public final String OPARATION_NAME = "MarkDispute";
		/**
		 * Persists between calls on the same instance, so a response with no Dispute nodes returns
		 * the prior status, or "" if none.
		 */
		private String disputeStatus= "";
		/*constructor*/
		public MarkDispute(){
			
		}
		
		
		public String Dispute(String UMobile,String Password,String TransactionID){
			
			SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE,
					OPARATION_NAME);
			PropertyInfo pInfo = new PropertyInfo();
			pInfo.setName("UMobile");
			pInfo.setValue(UMobile);
			pInfo.setType(String.class);
			objSoapObj.addProperty(pInfo);

			pInfo = new PropertyInfo();
			pInfo.setName("Password");
			pInfo.setValue(Password);
			pInfo.setType(String.class);
			objSoapObj.addProperty(pInfo);

			pInfo = new PropertyInfo();
			pInfo.setName("TransactionID");
			pInfo.setValue(TransactionID);
			pInfo.setType(String.class);
			objSoapObj.addProperty(pInfo);

			SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			objEnvelope.dotNet = true;
			objEnvelope.setOutputSoapObject(objSoapObj);
			HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
			try {
				/*Getting status */
				objHttpTransport.call(SOAP_ACTION, objEnvelope);
				SoapObject objsoapobj = (SoapObject) objEnvelope.getResponse();
				SoapObject objLoginData = (SoapObject) objsoapobj
						.getProperty("Dispute");
				if (null != objLoginData) {
					for (int i = 0; i < objLoginData.getPropertyCount(); i++) {
						SoapObject getNode = (SoapObject) objLoginData.getProperty(i);
						disputeStatus = getNode
								.getPrimitivePropertySafelyAsString("STATUS");
					}

				}

			} catch (Exception ex) {
				// Any failure replaces the status with this message, and no log line is written on
				// this path.
				disputeStatus="Couldn't connect to server. Please try again..";			
			}
			
			return disputeStatus;
		}
	}

	
	
	
	/*Balance Check.*/
	public class BalanceCheck{
		/**
		 * Sends BalanceCheck with the user's mobile and password and reads STATUS from the child
		 * named BalanceCheck.
		 */
		public final String SOAP_ACTION = "http://tempuri.org/BalanceCheck";
		public final String OPARATION_NAME = "BalanceCheck";
		/**
		 * Starts at "0", and a failed call sets it back to "0", so a network error returns "0"
		 * and never an earlier call's value or an error text.
		 */
		private String balanceStatus= "0";
		/*constructor*/
		public BalanceCheck(){
			
		}
		
		
		/**
		 * Returns the last node's STATUS. On failure it returns "0"; callers cannot tell a zero
		 * balance from a failed call by this value alone.
		 */
		public String CheckBal(String UMobile,String Password){
			
			SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE,
					OPARATION_NAME);
			PropertyInfo pInfo = new PropertyInfo();
			pInfo.setName("UMobile");
			pInfo.setValue(UMobile);
			pInfo.setType(String.class);
			objSoapObj.addProperty(pInfo);

			pInfo = new PropertyInfo();
			pInfo.setName("Password");
			pInfo.setValue(Password);
			pInfo.setType(String.class);
			objSoapObj.addProperty(pInfo);


			SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			objEnvelope.dotNet = true;
			objEnvelope.setOutputSoapObject(objSoapObj);
			HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
			try {
				/*Getting status */
				objHttpTransport.call(SOAP_ACTION, objEnvelope);
				SoapObject objsoapobj = (SoapObject) objEnvelope.getResponse();
				SoapObject objLoginData = (SoapObject) objsoapobj
						.getProperty("BalanceCheck");
				// When the child is absent or has no nodes, balanceStatus is not touched, so the
				// previous successful value, or "0" on a new instance, is returned.
				if (null != objLoginData) {
					for (int i = 0; i < objLoginData.getPropertyCount(); i++) {
						SoapObject getNode = (SoapObject) objLoginData.getProperty(i);
						balanceStatus = getNode
								.getPrimitivePropertySafelyAsString("STATUS");
					}

				}

			} catch (Exception ex) {
				balanceStatus = "0";
				Log.v("Login Error", String.valueOf(ex.getMessage()));
			
			}
			
			return balanceStatus;
		}
	}


	/*Ledger Service*/
	public class LederService {
		/**
		 * Sends Ledger and builds one LedgerHelper per node from DESCRIPTION, STATUS, AMOUNT and
		 * BALANCEAMOUNT, in that order.
		 */
		public final String SOAP_ACTION = "http://tempuri.org/Ledger";
		public final String OPARATION_NAME = "Ledger";


		/**
		 * Uses the same sentinel rules as the other reports: a four-field all-"-1" row stands for
		 * no data, a "-1" node or a failure, and it can sit among real rows.
		 */
		@SuppressWarnings("deprecation")
		public List<LedgerHelper> getLedger(String UMobile, String Password) {
			List<LedgerHelper> ledgerList = new ArrayList<>();
			SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE,
					OPARATION_NAME);
			PropertyInfo pInfo = new PropertyInfo();
			pInfo.setName("UMobile");
			pInfo.setValue(UMobile);
			pInfo.setType(String.class);
			objSoapObj.addProperty(pInfo);

			PropertyInfo pInfo1 = new PropertyInfo();
			pInfo1.setName("Password");
			pInfo1.setValue(Password);
			pInfo1.setType(String.class);
			objSoapObj.addProperty(pInfo1);

			SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			objEnvelope.dotNet = true;
			objEnvelope.setOutputSoapObject(objSoapObj);
			@SuppressWarnings("deprecation")
			HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
			try {
				objHttpTransport.call(SOAP_ACTION, objEnvelope);
				SoapObject objsoapobj = (SoapObject) objEnvelope.getResponse();
				SoapObject objRechReport = (SoapObject) objsoapobj
						.getProperty(OPARATION_NAME);
				if (null != objRechReport) {
					if (objRechReport.getPropertyCount() > 0) {
						for (int i = 0; i < objRechReport.getPropertyCount(); i++) {
							SoapObject getNode = (SoapObject) objRechReport.getProperty(i);
							if (getNode.getPrimitivePropertySafely("Table") != null) {

								if (!getNode.getPrimitivePropertySafelyAsString("STATUS").equals("-1")) {
									String DESCRIPTION = getNode
											.getPrimitivePropertySafelyAsString("DESCRIPTION");

									String STATUS = getNode
											.getPrimitivePropertySafelyAsString("STATUS");

									String AMOUNT = getNode
											.getPrimitivePropertySafelyAsString("AMOUNT");

									String BALANCEAMOUNT = getNode
											.getPrimitivePropertySafelyAsString("BALANCEAMOUNT");


									// The STATUS passed to the helper is the node's own STATUS
									// text, which is never "-1" here.
									ledgerList.add(new LedgerHelper(DESCRIPTION,STATUS,AMOUNT,BALANCEAMOUNT));
								} else {
									ledgerList.add(new LedgerHelper("-1","-1","-1","-1"));
								}
							} 

						}
					}else{
						ledgerList.add(new LedgerHelper("-1","-1","-1","-1"));
					}

				} else {
					ledgerList.add(new LedgerHelper("-1","-1","-1","-1"));
				}

			} catch (Exception ex) {
				// Rows added before an exception stay in the list, and one sentinel is appended
				// after them.
				ledgerList.add(new LedgerHelper("-1","-1","-1","-1"));
				Log.v("Login Error", String.valueOf(ex.getMessage()));
			}

			return ledgerList;
		}
	}







	/*Specific Report Service*/
	public class SpecificReportService {
		/**
		 * Sends SpecificRechargeStatus for one RechargeMobile and returns the matching rows as
		 * RechargeReportHelper objects, reading the child with the same name as the operation.
		 */
		public final String SOAP_ACTION = "http://tempuri.org/SpecificRechargeStatus";
		public final String OPARATION_NAME = "SpecificRechargeStatus";


		/**
		 * Returns sentinel rows of eight "-1" fields under the same conditions as the other
		 * reports, so callers test fields for "-1" rather than checking for an empty list.
		 */
		@SuppressWarnings("deprecation")
		public List<RechargeReportHelper> getSpecificReport(String UMobile, String Password,String RechargeMobile) {
			List<RechargeReportHelper> reportList = new ArrayList<>();
			/*Input parameters*/
			SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE,
					OPARATION_NAME);
			PropertyInfo pInfo = new PropertyInfo();
			pInfo.setName("UMobile");
			pInfo.setValue(UMobile);
			pInfo.setType(String.class);
			objSoapObj.addProperty(pInfo);

			PropertyInfo pInfo1 = new PropertyInfo();
			pInfo1.setName("Password");
			pInfo1.setValue(Password);
			pInfo1.setType(String.class);
			objSoapObj.addProperty(pInfo1);


			// RechargeMobile is the one parameter this service adds beyond the login pair, and the
			// rows returned are those the server sends back for it.
			PropertyInfo pInfo2 = new PropertyInfo();
			pInfo2.setName("RechargeMobile");
			pInfo2.setValue(RechargeMobile);
			pInfo2.setType(String.class);
			objSoapObj.addProperty(pInfo2);

			SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			objEnvelope.dotNet = true;
			objEnvelope.setOutputSoapObject(objSoapObj);
			@SuppressWarnings("deprecation")
			HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
			try {
				objHttpTransport.call(SOAP_ACTION, objEnvelope);
				SoapObject objsoapobj = (SoapObject) objEnvelope.getResponse();
				SoapObject objRechReport = (SoapObject) objsoapobj
						.getProperty("SpecificRechargeStatus");
				if (null != objRechReport) {
					if (objRechReport.getPropertyCount() > 0) {
						for (int i = 0; i < objRechReport.getPropertyCount(); i++) {
							SoapObject getNode = (SoapObject) objRechReport.getProperty(i);
							if (getNode.getPrimitivePropertySafely("Table") != null) {

								if (!getNode.getPrimitivePropertySafelyAsString("STATUS").equals("-1")) {
									String RDATE = getNode
											.getPrimitivePropertySafelyAsString("RDATE");

									String TID = getNode
											.getPrimitivePropertySafelyAsString("TID");

									String RECHARGENO = getNode
											.getPrimitivePropertySafelyAsString("RECHARGENO");

									String AMOUNT = getNode
											.getPrimitivePropertySafelyAsString("AMOUNT");

									String OPID = getNode
											.getPrimitivePropertySafelyAsString("OPID");
									String STATUS = getNode
											.getPrimitivePropertySafelyAsString("STATUS");

									String OPNAME = getNode
											.getPrimitivePropertySafelyAsString("OPNAME");


									// TID comes first and RDATE second, reversing the read order,
									// and the fifth field gets "" because this response has no
									// BALAMT. RechargeReportService fills that slot with BALAMT
									// instead.
									reportList.add(new RechargeReportHelper(TID,RDATE,RECHARGENO,AMOUNT,"",OPID,STATUS,OPNAME));
								} else {
									reportList.add(new RechargeReportHelper("-1","-1","-1","-1","-1","-1","-1","-1"));
								}
							} 

						}
					}else{
						reportList.add(new RechargeReportHelper("-1","-1","-1","-1","-1","-1","-1","-1"));
					}

				} else {
					reportList.add(new RechargeReportHelper("-1","-1","-1","-1","-1","-1","-1","-1"));
				}

			} catch (Exception ex) {
				reportList.add(new RechargeReportHelper("-1","-1","-1","-1","-1","-1","-1","-1"));
				Log.v("Login Error", String.valueOf(ex.getMessage()));
			}

			return reportList;
		}
	}

    
    
    /*Slab service*/
    public class GetSlabService {
        /**
         * Sends GetSlab with only a mobile number, and the request parameter is the lowercase
         * "mobile".
         */
        public final String SOAP_ACTION = "http://tempuri.org/GetSlab";
        public final String OPARATION_NAME = "GetSlab";

       
        /**
         * Besides returning GetSlabHelper rows, this method writes them to the "slabList"
         * SharedPreferences under key "slab", so the Context must be able to open app preferences.
         */
        @SuppressWarnings("deprecation")
        public List<GetSlabHelper> getGetSlab(String UMobile, Context context) {
            List<GetSlabHelper> reportList = new ArrayList<>();
            Gson gson = new Gson();
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE,
                    OPARATION_NAME);
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("mobile");
            pInfo.setValue(UMobile);
            pInfo.setType(String.class);
            objSoapObj.addProperty(pInfo);

            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);
            @SuppressWarnings("deprecation")
            HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                objHttpTransport.call(SOAP_ACTION, objEnvelope);
                SoapObject objsoapobj = (SoapObject) objEnvelope.getResponse();
                // Rows come from a child named slabname, not from the operation name.
                SoapObject objRechReport = (SoapObject) objsoapobj
                        .getProperty("slabname");
                // Holds the JSON text that is about to be stored. It starts empty, so the
                // empty-response branches below store "{\"slab\":[]}".
                String data = "";
                if (null != objRechReport) {
                    if (objRechReport.getPropertyCount() > 0) {
                        for (int i = 0; i < objRechReport.getPropertyCount(); i++) {
                            SoapObject getNode = (SoapObject) objRechReport.getProperty(i);
                            if (getNode.getPrimitivePropertySafely("Table") != null) {

                                if (!getNode.getPrimitivePropertySafelyAsString("STATUS").equals("-1")) {
                                    String ID = getNode
                                            .getPrimitivePropertySafelyAsString("ID");

                                    String Name = getNode
                                            .getPrimitivePropertySafelyAsString("Name");

                                    String EntryBy = getNode
                                            .getPrimitivePropertySafelyAsString("EntryBy");

                                    String EntryDate = getNode
                                            .getPrimitivePropertySafelyAsString("EntryDate");

                                   String ModifyBy = getNode
                                            .getPrimitivePropertySafelyAsString("ModifyBy");
                                    String ModifyDate = getNode.getPrimitivePropertySafelyAsString("ModifyDate");
                                    String DeleteFlag = getNode.getPrimitivePropertySafelyAsString("DeleteFlag");
                                    String ModelType = getNode.getPrimitivePropertySafelyAsString("ModelType");
                                    // The helper takes ID, Name, EntryBy, EntryDate, ModifyBy,
                                    // ModifyDate, DeleteFlag and ModelType in the order they are
                                    // read.
                                    reportList.add(new GetSlabHelper(ID,Name,EntryBy,EntryDate,ModifyBy,ModifyDate,DeleteFlag,ModelType));
                                    // The whole list so far is serialized after every row, and
                                    // each commit replaces the stored value. After two good rows
                                    // the stored text is {"slab":[row1,row2]}, and any sentinel
                                    // added before a good row is included too.
                                    data = gson.toJson(reportList);
                                    SharedPreferences slabData = context.getSharedPreferences("slabList", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = slabData.edit();
                                    data= "{\"slab\":"+data+"}";
                                    editor.putString("slab", data);
                                    // commit writes synchronously on the calling thread, once per
                                    // qualifying row. Its boolean result is not checked.
                                    editor.commit();
                                    Log.e("here", "pos : " + data);

                                                        } else {
                                    reportList.add(new GetSlabHelper("-1","-1","-1","-1","-1","-1","-1","-1"));
                                }
                            } else {
                                SharedPreferences slabData = context.getSharedPreferences("slabList", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = slabData.edit();
                                data= "{\"slab\": [" +data +
                                        "]}";
                            }

                        }
                    }else{
                        // An empty slabname child returns one sentinel row and stores {"slab":[]},
                        // because data is still "" here.
                        reportList.add(new GetSlabHelper("-1","-1","-1","-1","-1","-1","-1","-1"));
                        SharedPreferences slabData = context.getSharedPreferences("slabList", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = slabData.edit();
                        data= "{\"slab\":["+data+"]}";
                        editor.putString("slab", data);
                        editor.commit();
                    }

                } else {
                    // A missing slabname child is handled like an empty one, with a single
                    // sentinel and an empty stored list.
                    reportList.add(new GetSlabHelper("-1","-1","-1","-1","-1","-1","-1","-1"));
                    SharedPreferences slabData = context.getSharedPreferences("slabList", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = slabData.edit();
                    data= "{\"slab\":["+data+"]}";
                    editor.putString("slab", data);
                    editor.commit();
             }

            } catch (Exception ex) {
                // An exception appends a sentinel, but any preference value already committed for
                // earlier rows in this call stays in place.
                reportList.add(new GetSlabHelper("-1","-1","-1","-1","-1","-1","-1","-1"));
            }

            return reportList;
        }
    }
	/*Last Recharge Report Service*/
	public class RechargeReportService {
		/**
		 * Sends LastRechargeStatus, but reads the rows from a child named RechargeStatus.
		 */
		public final String SOAP_ACTION = "http://tempuri.org/LastRechargeStatus";
		public final String OPARATION_NAME = "LastRechargeStatus";


		/**
		 * Each node that passes the checks becomes a RechargeReportHelper. Eight-field "-1" rows
		 * mark empty, "-1" or failed results, and they can appear next to real rows.
		 */
		@SuppressWarnings("deprecation")
		public List<RechargeReportHelper> getRechargeReport(String UMobile, String Password) {
			List<RechargeReportHelper> reportList = new ArrayList<>();
			SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE,
					OPARATION_NAME);
			PropertyInfo pInfo = new PropertyInfo();
			pInfo.setName("UMobile");
			pInfo.setValue(UMobile);
			pInfo.setType(String.class);
			objSoapObj.addProperty(pInfo);

			PropertyInfo pInfo1 = new PropertyInfo();
			pInfo1.setName("Password");
			pInfo1.setValue(Password);
			pInfo1.setType(String.class);
			objSoapObj.addProperty(pInfo1);

			SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			objEnvelope.dotNet = true;
			objEnvelope.setOutputSoapObject(objSoapObj);
			@SuppressWarnings("deprecation")
			HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
			try {
				objHttpTransport.call(SOAP_ACTION, objEnvelope);
				SoapObject objsoapobj = (SoapObject) objEnvelope.getResponse();
				SoapObject objRechReport = (SoapObject) objsoapobj
						.getProperty("RechargeStatus");
				if (null != objRechReport) {
					if (objRechReport.getPropertyCount() > 0) {
						for (int i = 0; i < objRechReport.getPropertyCount(); i++) {
							SoapObject getNode = (SoapObject) objRechReport.getProperty(i);
							if (getNode.getPrimitivePropertySafely("Table") != null) {

								if (!getNode.getPrimitivePropertySafelyAsString("STATUS").equals("-1")) {
									String RDATE = getNode
											.getPrimitivePropertySafelyAsString("RDATE");

									String TID = getNode
											.getPrimitivePropertySafelyAsString("TID");

									String RECHARGENO = getNode
											.getPrimitivePropertySafelyAsString("RECHARGENO");

									String AMOUNT = getNode
											.getPrimitivePropertySafelyAsString("AMOUNT");

									String BALAMT = getNode
											.getPrimitivePropertySafelyAsString("BALAMT");

									String OPID = getNode
											.getPrimitivePropertySafelyAsString("OPID");
									String STATUS = getNode
											.getPrimitivePropertySafelyAsString("STATUS");

									String OPNAME = getNode
											.getPrimitivePropertySafelyAsString("OPNAME");


									// Arguments run TID, RDATE, RECHARGENO, AMOUNT, BALAMT, OPID,
									// STATUS, OPNAME, with TID first even though RDATE is read
									// first. This order must match the helper's constructor.
									reportList.add(new RechargeReportHelper(TID,RDATE,RECHARGENO,AMOUNT,BALAMT,OPID,STATUS,OPNAME));
								} else {
									reportList.add(new RechargeReportHelper("-1","-1","-1","-1","-1","-1","-1","-1"));
								}
							} 

						}
					}else{
						reportList.add(new RechargeReportHelper("-1","-1","-1","-1","-1","-1","-1","-1"));
					}

				} else {
					reportList.add(new RechargeReportHelper("-1","-1","-1","-1","-1","-1","-1","-1"));
				}

			} catch (Exception ex) {
				// A failure after some rows were added leaves those rows and appends one sentinel,
				// so the list length is not a count of real records.
				reportList.add(new RechargeReportHelper("-1","-1","-1","-1","-1","-1","-1","-1"));
				Log.v("Login Error", String.valueOf(ex.getMessage()));
			}

			return reportList;
		}
	}



	/**
	 * Sends Login with mobile and password and returns a five-slot array holding STATUS, Role,
	 * OTP, RegRole and RegUpline, in that order.
	 */
	public class SeldetoLoginService {
		public final String SOAP_ACTION = "http://tempuri.org/Login";
		public final String OPARATION_NAME = "Login";
		/**
		 * This array is a field, so it lives as long as this service object. A later call that
		 * finds no "Login" node returns the previous call's values; a first such call returns
		 * five nulls. A call that throws blanks all five slots.
		 */
		private String[] loginStatus = new String[5];
		/**
		 * The array returned is the field itself, not a copy, so a caller holding an earlier
		 * result sees its contents change on the next call.
		 */
		public String[] doLogin(String UMobile,String Password){
			SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE,
					OPARATION_NAME);
			PropertyInfo pInfo = new PropertyInfo();
			/* Setting property name for UMobile */
			pInfo.setName("UMobile");
			pInfo.setValue(UMobile);
			pInfo.setType(String.class);
			objSoapObj.addProperty(pInfo);

			PropertyInfo pInfo1 = new PropertyInfo();
			pInfo1.setName("Password");
			pInfo1.setValue(Password);
			pInfo1.setType(String.class);
			objSoapObj.addProperty(pInfo1);

			SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			objEnvelope.dotNet = true;
			objEnvelope.setOutputSoapObject(objSoapObj);
			HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
			try {
				objHttpTransport.call(SOAP_ACTION, objEnvelope);
				// A response whose root is not a SoapObject throws ClassCastException, and the
				// catch blanks the array, as a refused login does.
				SoapObject objsoapobj = (SoapObject) objEnvelope.getResponse();
				// A missing Login child leaves the array exactly as the previous call left it.
				SoapObject objLoginData = (SoapObject) objsoapobj
						.getProperty("Login");
				if (null != objLoginData) {
					for (int i = 0; i < objLoginData.getPropertyCount(); i++) {
						SoapObject getNode = (SoapObject) objLoginData.getProperty(i);
						// Only a STATUS that parses to 1 fills the array, and any other number
						// blanks all five slots. A non-numeric STATUS throws
						// NumberFormatException, which the catch below absorbs, blanking the
						// array too. With several nodes, the last one decides.
						if (Integer.parseInt(getNode
								.getPrimitivePropertySafelyAsString("STATUS")) == 1) {

							// Slot 0 receives the STATUS text itself, which parsed to 1, so a
							// caller can test slot 0 to see whether the array was filled.
							loginStatus[0] = getNode
									.getPrimitivePropertySafelyAsString("STATUS");
							loginStatus[1] = getNode
									.getPrimitivePropertySafelyAsString("Role");
							loginStatus[2] = getNode
									.getPrimitivePropertySafelyAsString("OTP");
							loginStatus[3] = getNode
									.getPrimitivePropertySafelyAsString("RegRole");
							loginStatus[4] = getNode
									.getPrimitivePropertySafelyAsString("RegUpline");
						} else {
							loginStatus[0] = "";
							loginStatus[1] = "";
							loginStatus[2] = "";
							loginStatus[3] = "";
							loginStatus[4] = "";
						}
					}

				}

			} catch (Exception ex) {
				Arrays.fill(loginStatus, "");
				Log.v("Login Error", String.valueOf(ex.getMessage()));
			}
			return loginStatus;
		}
	}

	/**
	 * Sends Recharge with six string parameters and returns the last STATUS node's text, or a
	 * fixed message on failure.
	 */
	public class RechargeServices {

		public final String SOAP_ACTION = "http://tempuri.org/Recharge";
		public final String OPARATION_NAME = "Recharge";
		/**
		 * Kept between calls on one instance, so a response with no Recharge nodes returns the
		 * earlier recharge's status, or "" on the first call.
		 */
		private String RechargeStatus = "";

		public RechargeServices() {

		}

		/**
		 * UMobile and Password identify the caller. Mobile, Amount, OperatorID and STDCode are
		 * sent under those exact property names.
		 */
		public String doRecharge(String UMobile,String Password,
								 String Mobile,String Amount,String OperatorID,String STDCode) {

			SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE,
					OPARATION_NAME);
			PropertyInfo pInfo = new PropertyInfo();
			/* Setting property name for UMobile */
			pInfo.setName("UMobile");
			pInfo.setValue(UMobile);
			pInfo.setType(String.class);
			objSoapObj.addProperty(pInfo);

			/*Property for Password*/
			pInfo = new PropertyInfo();
			pInfo.setName("Password");
			pInfo.setValue(Password);
			pInfo.setType(String.class);
			objSoapObj.addProperty(pInfo);

			/*Property for Mobile*/
			pInfo = new PropertyInfo();
			pInfo.setName("Mobile");
			pInfo.setValue(Mobile);
			pInfo.setType(String.class);
			objSoapObj.addProperty(pInfo);

			/*Property for Amount*/
			pInfo = new PropertyInfo();
			pInfo.setName("Amount");
			pInfo.setValue(Amount);
			pInfo.setType(String.class);
			objSoapObj.addProperty(pInfo);

			/*Property for OperatorID*/
			pInfo = new PropertyInfo();
			pInfo.setName("OperatorID");
			pInfo.setValue(OperatorID);
			pInfo.setType(String.class);
			objSoapObj.addProperty(pInfo);

			/*Property for STDCode*/
			pInfo = new PropertyInfo();
			pInfo.setName("STDCode");
			pInfo.setValue(STDCode);
			pInfo.setType(String.class);
			objSoapObj.addProperty(pInfo);

			SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			objEnvelope.dotNet = true;
			objEnvelope.setOutputSoapObject(objSoapObj);
			HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
			try {
				/*Getting status */
				objHttpTransport.call(SOAP_ACTION, objEnvelope);
				SoapObject objsoapobj = (SoapObject) objEnvelope.getResponse();
				SoapObject objRechargeData = (SoapObject) objsoapobj
						.getProperty(OPARATION_NAME);
				if (null != objRechargeData) {
					// The loop overwrites RechargeStatus for each node, so the last node's STATUS
					// is returned.
					for (int i = 0; i < objRechargeData.getPropertyCount(); i++) {
						SoapObject getNode = (SoapObject) objRechargeData.getProperty(i);
						RechargeStatus = getNode
								.getPrimitivePropertySafelyAsString("STATUS");
					}
				}

			} catch (Exception ex) {
				// This fallback text has a pipe followed by a second field, so a caller that
				// splits the result on the pipe gets two parts even when the call failed.
				RechargeStatus="Problem! Couldn't connect to Internet|0.00";
			}

			return RechargeStatus;
		}
	}

}
