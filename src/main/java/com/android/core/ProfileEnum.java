/*
 * Kinds of profile input field that CustomEditText.setFildType can record.
 */
package com.android.core;

public enum ProfileEnum {
     ETTYPEUSERNAME, ETTYPESIMPLETEXT, ETTYPEPASSWORD, ETTYPEPHONENUMBER;

}
