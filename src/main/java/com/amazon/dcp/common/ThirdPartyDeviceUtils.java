/*
 * Supplies a per-app serial number: a random UUID with its hyphens removed, stored in private
 * shared preferences on first use and cached in a static field so later calls skip the preferences
 * read.
 */
package com.amazon.dcp.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class ThirdPartyDeviceUtils
{
  private static final String THIRD_PARTY_DEVICE_STATE_PREFS = "dcp.third.party.device.state";
  private static final String SERIAL_NUMBER_NAME = "serial.number";

  private static final String TAG = ThirdPartyDeviceUtils.class.getName();

  private static String sSerialNumber;

  private ThirdPartyDeviceUtils()
  { 
  }

  static String generateSerialNumber(Context context)
  {
    SharedPreferences preferences  = context.getSharedPreferences(THIRD_PARTY_DEVICE_STATE_PREFS,
            Context.MODE_PRIVATE);
    
    String serialNumber = preferences.getString(SERIAL_NUMBER_NAME, null);
    // A missing value means no serial has been stored yet, so a new one is made and saved with
    // apply, which writes asynchronously.
    if(serialNumber == null)
    {
      sSerialNumber = UUID.randomUUID().toString().replace("-", "");
      preferences.edit().putString(SERIAL_NUMBER_NAME, sSerialNumber).apply();
    }
    else
    {
      sSerialNumber = serialNumber;
    }
    
    return sSerialNumber;
  }
  
  /**
   * Builds a third party serial number.
   *  
   * @param context
   *          The Android Context.
   * @return The third party serial number.
   */
  public static synchronized String getSerialNumber(final Context context)
  {
    // The synchronized check keeps concurrent first callers from each generating a different
    // value.
    if (sSerialNumber == null)
    {
      sSerialNumber = generateSerialNumber(context);
    }
    
    return sSerialNumber;
  }
}
