package com.amazon.dcp.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Static helpers for comparing this library's build version with the installed DCP package's
 * version.
 */
public final class BuildInfo
{
  private static final int JAR_BUILD_VERSION = Integer.parseInt("1298110", 10);

  private static final String TAG = BuildInfo.class.getName();
  public static final int DCP_NOT_FOUND = -1;
  public static final String DCP_PACKAGE_NAME = "com.amazon.dcp";

  private BuildInfo()
  {
  }

  /**
   * Returns the version this library was built with.
   * 
   * @return The build version 
   */
  public static int getVersion()
  {
    return JAR_BUILD_VERSION;
  }
  
  /**
   * Lookup DCP's version.
   * 
   * @param context 
   * @return The version code of DCP, otherwise DCP_NOT_FOUND.
   */
  public static int getDcpVersion(final Context context)
  {
    PackageManager packageManager = context.getPackageManager();
    String packageName = context.getPackageName();

    // A version is reported only when DCP is signed with the same certificate as this package. A
    // different signer and a missing package both end in DCP_NOT_FOUND.
    if (packageManager.checkSignatures(DCP_PACKAGE_NAME, packageName) == PackageManager.SIGNATURE_MATCH)
    {
      try
      {
        PackageInfo packageInfo = packageManager.getPackageInfo(DCP_PACKAGE_NAME, 0);
        return packageInfo.versionCode;
      }
      catch (PackageManager.NameNotFoundException e)
      {
        // No-op.
      }
    }
    
    // Reached when signatures differ or the package lookup fails.
    return DCP_NOT_FOUND;
  }
  
  /**
   * Checks to determine if the current package was compiled
   * using a stale version of DCP.
   * 
   * If the installed version of DCP is newer than the version
   * that was used to compile the current APK, a warning is logged.
   * 
   * @param context 
   */
  public static void checkForStaleVersion(final Context context)
  {
    int currentVersion = getDcpVersion(context);
    if (currentVersion != DCP_NOT_FOUND)
    {
      int localVersion = getVersion();
      // Only an installed DCP newer than this build logs a warning. An older or equal one is
      // silent.
      if (localVersion < currentVersion)
      {
        String packageName = context.getPackageName();
        
        Log.w(TAG, String.format("The current package (%s) was built with a stale version of DCP (%d) the current version is %d", 
                packageName, localVersion, currentVersion));  
      }
    }
  }
}
