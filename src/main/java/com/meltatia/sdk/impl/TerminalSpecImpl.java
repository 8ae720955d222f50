/*
 * Reports terminal identity values. The model comes from a system property, the serial number from
 * Build.SERIAL or SystemUtil, and the OS version from Build. The manufacturer, API level and
 * hardware version are fixed strings, and the flash ID and module version are null. The
 * constructor stores the given context, but the methods shown here do not read it.
 */
package com.meltatia.sdk.impl;

import android.content.Context;
import android.os.Build;

import com.meltatia.TerminalSpec;
import com.meltatia.sdk.common.SystemProperties;
import com.meltatia.sdk.util.Debug;
import com.meltatia.sdk.util.SystemUtil;

public class TerminalSpecImpl implements TerminalSpec {

	private static final String TAG = TerminalSpec.class.getSimpleName();
	private Context mContext;
	public TerminalSpecImpl(Context context) {
		this.mContext = context;
	}
	
	public String getManufacturer() {
		return "wizarPOS";
	}
	
	public String getModel() {
		Debug.debug("<<<<< TerminalSpecImpl getModel");
		// The model is trimmed first, so outer spaces are removed rather than turned into
		// underscores. Inner spaces become underscores before upper-casing, so " q2 pro " becomes
		// "Q2_PRO".
		String s = SystemProperties.getSystemPropertie("ro.product.model").trim().replace(" ", "_");
		s = s.toUpperCase();
		Debug.debug(" TerminalSpecImpl getModel >>>>>");
		return s;
	}
	public String getOSVersion() {
		return android.os.Build.VERSION.RELEASE;
	}
	public String getAPILevel() {
		return "1.0";
	}
	public String getSerialNumber() {
		Debug.debug("<<<<< TerminalSpecImpl getSerialNumber");

        // When this branch is taken, the method returns before the closing debug line is logged.
        if(SystemUtil.isLogoAisino()){
            return SystemUtil.getCustomSN();
        }

		Debug.debug("TerminalSpecImpl getSerialNumber >>>>>");
		return Build.SERIAL;
	}
	public String getUniqueCode() {
		Debug.debug("<<<<<TerminalSpecImpl getUniqueCode");
		// A fixed eight-character prefix goes before Build.SERIAL. Unlike getSerialNumber, this
		// method does not check isLogoAisino.
		return "00001604"+Build.SERIAL;
	}
	
	public String getFLashID() {
		Debug.debug("<<<<<TerminalSpecImpl getFLashID");
		Debug.debug(" TerminalSpecImpl getFLashID>>>>>");
		return null;
	}
	
	public String getHardwareVersion() {
		return "1.0";
	}
	public String getModuleVersion() {
		return null; 
	}
}
