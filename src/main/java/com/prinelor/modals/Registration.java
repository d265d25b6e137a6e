/*
 * Holds six private strings for registration input: user name, email, phone, password, password
 * confirmation and device id.
 */
package com.prinelor.modals;

/**
 * For Registration
 ****************************************************************************
 **/
public class Registration {
    private String strUserName;
    private String strEmail;
    private String strPhoneNumber;
    private String strPassword;
    private String strConfirmPassword;
    private String strDeviceID;
}
