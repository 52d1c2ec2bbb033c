package com.ibm.u2.jdbc;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
  * Class <CODE>UniJDBCMsgFactory</CODE> creates <CODE>SQLException</CODE> and
  * <CODE>SQLWarning</CODE> objects with localized messages and SQLState values
  * looked up from resource bundles.
  */
public class UniJDBCMsgFactory
{

 private static String MESSAGE_PROPERTY =
	 "com.ibm.u2.jdbc.UniJDBCErrorMessage";

 private static String SQLSTATE_PROPERTY =
	 "com.ibm.u2.jdbc.UniJDBCSQLState";

 private ResourceBundle mMessageResource;

 /**
  * Loaded once per class with the default locale and shared by all instances; SQLState values do
  * not vary by the factory's locale. A missing bundle here fails class initialization.
  */
 private static ResourceBundle mStateResource =
	 ResourceBundle.getBundle(SQLSTATE_PROPERTY);
 
 private Locale mLocale;

 /**
 * Constructor for the <CODE>UniJDBCMsgFactory</CODE> class.
 */
 public UniJDBCMsgFactory(){
	mMessageResource = ResourceBundle.getBundle(MESSAGE_PROPERTY);
	mLocale = null;
 }

 /**
 * Constructor for the <CODE>UniJDBCMsgFactory</CODE> class.
 * Falls back to the default message bundle if the locale's bundle cannot be loaded.
 */
 public UniJDBCMsgFactory(Locale loc){
	
	// If the bundle for the given locale cannot be loaded, the default bundle is used and the
	// locale is reset to null, so getLocale reports null whenever no locale-specific bundle was
	// used.
	try
	{
		if (loc != null)
			mMessageResource = ResourceBundle.getBundle(MESSAGE_PROPERTY, loc);
		else
			mMessageResource = ResourceBundle.getBundle(MESSAGE_PROPERTY);
		// Set only after the bundle loads, so a failed load never leaves a locale paired with the
		// default bundle.
		mLocale = loc;
	}
	catch(Exception e)
	{
		mMessageResource = ResourceBundle.getBundle(MESSAGE_PROPERTY);
		mLocale = null;
	}
 }

 /**
 * get the Locale for the messages
 */

 public Locale getLocale(){
  // Null means the default message bundle is in use.
  return mLocale;
 }

 /**
 * get message string corresponding to the <CODE>SQLException</CODE> object.
 *
 * @param msgCode error code for the exception.
 *
 * @return the String that will be used for <CODE>SQLException</CODE> exception.
 */
 private String getLocalString(int msgCode)
 {
   String intcode = new Integer(msgCode).toString();
   try{
     return mMessageResource.getString(intcode);
   }catch(Throwable t){
     // Any lookup failure, including a missing key, yields a readable reason instead of throwing.
     // For code 42 the text is '42':unable to localize the message.
     return "'" + msgCode + "':unable to localize the message.";
   }
 }

 /**
 * get SQLState corresponding to the <CODE>SQLException</CODE> object.
 *
 * @param msgCode error code for the exception.
 *
 * @return the String that will be used for SQLState value.
 */
 private String getSQLState(int msgCode)
 {
   String intcode = new Integer(msgCode).toString();
   try{
     return mStateResource.getString(intcode);
   }catch(Throwable t){
     // Codes with no SQLState entry get "10000" rather than failing while the exception is being
     // built.
     return "10000";
   }
 }

 /**
 * Creates the <CODE>SQLException</CODE> object with specified reason, SQLState and
 * vendor code.
 * @param reason the String that should describe the error.
 * @param sqlstate the SQL State.
 * @param vendorcode the error code which is vendor specific.
 *
 * @return SQLException object
 */
 public SQLException createException(String reason, String sqlstate, 
                                     int vendorcode)
 {
	
	return new SQLException(reason, sqlstate, vendorcode);
	
 }

 /**
 * Creates the <CODE>SQLException</CODE> object with specified error code.
 * @param msgCode the error code used for the error description.
 * @return SQLException object
 */
 public SQLException createException(int msgCode)
 {
 
    return new SQLException(getLocalString(msgCode),
		   	     getSQLState(msgCode),
	                     msgCode);

 }

 /**
 * Creates the <CODE>SQLException</CODE> object with specified error code and
 * exception which info is included in the error reason.
 * @param msgCode the error code used for the error description.
 * @param e exception whose message is appended to the reason for the error.
 *
 * @return SQLException object
 */
 public SQLException createException(int msgCode, Exception e)
 {
  
  // The cause's message is appended after a colon; it is not set as the exception's cause. A null
  // e throws NullPointerException, and a null message appears as "null".
  return new SQLException(getLocalString(msgCode) + ":" + e.getMessage(),
                        getSQLState(msgCode),
                        msgCode);
 
 }

 /**
 * Creates the <CODE>SQLException</CODE> object with specified error code and
 * additional reason text.
 * @param msgCode the error code used for the error description.
 * @param reason the String that should describe the error.
 *
 * @return SQLException object
 */
 public SQLException createException(int msgCode, String reason)
 {
 
	// The reason is used as given and is not localized; msgCode only selects the SQLState and the
	// vendor code.
	return new SQLException(reason,
		                      getSQLState(msgCode),
			        			msgCode);

 }

 /**
 * Creates the <CODE>SQLException</CODE> object with specified array of objects.
 * @param msgCode the error code used for the error description.
 * @param msgArgs the array of Objects that will be combined with the error code.
 *
 * @return SQLException object
 */
 public SQLException createException(int msgCode, Object[] msgArgs)
 {

   // The localized text is used as a MessageFormat pattern, so a single quote in it starts a
   // quoted section and braces must be valid placeholders; the fallback text from getLocalString
   // begins with quotes around the code, which MessageFormat strips from the output.
   String message = MessageFormat.format(getLocalString(msgCode), msgArgs);
		
	return new SQLException(message,getSQLState(msgCode),msgCode);

 }


 /**
 * Creates the <CODE>SQLWarning</CODE> object with reason text.
 * @param reason the String that should describe warning.
 *
 * @return SQLWarning object
 */
 public SQLWarning createWarning(String reason)
 {
   
   return new SQLWarning(reason);


 }

 /**
 * Creates the <CODE>SQLWarning</CODE> object with error code used for warning description.
 * @param msgCode the error code used for the error description.
 *
 * @return SQLWarning object
 */
 public SQLWarning createWarning(int msgCode)
 {
     return new SQLWarning(getLocalString(msgCode),
		    getSQLState(msgCode),
		    msgCode);
 }

 /**
 * Creates the <CODE>SQLWarning</CODE> object with specified reason text, SQLState and
 * vendor code.
 * @param reason the String that should describe the error.
 * @param sqlstate the SQL State.
 * @param vendorcode the error code which is vendor specific.
 *
 * @return SQLWarning object
 */
 public SQLWarning createWarning(String reason, String sqlstate,int vendorcode)
 {
  return new SQLWarning(reason,sqlstate, vendorcode);

 }

 /**
 * Creates the <CODE>SQLWarning</CODE> object with specified error code and
 * exception whose info is included in the warning reason.
 * @param msgCode the error code used for the warning description.
 * @param e the exception used to construct the reason.
 *
 * @return SQLWarning object
 */
 public SQLWarning createWarning(int msgCode, Exception e)
 {
                                              
   // Same reason format as createException(int, Exception); a null e throws NullPointerException
   // here too.
   return new SQLWarning(getLocalString(msgCode) + ":" + e.getMessage(),
				getSQLState(msgCode),
				msgCode);

 }

 /**
 * Creates the <CODE>SQLWarning</CODE> object with specified error code and
 * message objects.
 * @param msgCode the error code used for the error description.
 * @param msgArgs the array of Objects that will be combined with the error code.
 *
 * @return SQLWarning object
 */
 public SQLWarning createWarning(int msgCode, Object[] msgArgs)
 {

  String message = MessageFormat.format(getLocalString(msgCode), msgArgs);
  								
  return new SQLWarning(message,
                             getSQLState(msgCode),
                             msgCode);
                                                        
 }                              

}
