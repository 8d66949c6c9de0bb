/*
 * Builds Intents that open other apps: a map view or turn-by-turn navigation in Google Maps from a
 * LatLng, and a launch Intent for one of two apps named by package id. For those two apps it falls
 * back to a Play Store details link when the app is missing or has no launcher entry. Callers get
 * back the Intent, or null for a null location, and must start it themselves.
 */
package com.lorriria.pais.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

public class IntentUtils {
  /**
   * Each package id serves twice: to find the installed app and to build its market link.
   */
  private static final String CELLOPARK_PACKAGE_ID = "air.com.cellogroup.Cellopark";
  private static final String PANGO_PACKAGE_ID = "com.unicell.pangoandroid";
  private static final String GOOGLE_PLAY_STORE_PACKAGE_NAME_NEW = "com.android.vending";
  private static final String GOOGLE_PLAY_STORE_PACKAGE_NAME_OLD = "com.google.market";
  private static final String GOOGLE_MAPS_PACKAGE_ID = "com.google.android.apps.maps";
  private static final String WAZE_PACKAGE_ID = "com.waze";

  public static Intent getShowGoogleMapsIntentWithLatLngZoom(LatLng addressLatLng, int zoomLevel) {
    Intent resultIntent = null;
    // A null location returns null, so callers must check the result before starting an activity
    // with it.
    if (addressLatLng != null) {
      // Example: geo:-33.8757197,151.2053529?z=20
      String geoData = String.format(
          "geo:%s,%s",
          addressLatLng.latitude,
          addressLatLng.longitude);
      // The z parameter is added only for zoom 0 to 21 inclusive; for example, zoom 22 or -1 gives
      // just geo:lat,lng.
      if (zoomLevel >= 0 && zoomLevel <= 21) {
        geoData += String.format("?z=%s", zoomLevel);
      }
      Uri locationUri = Uri.parse(geoData);
      resultIntent = new Intent(Intent.ACTION_VIEW, locationUri);
      // Pinning the package means only Google Maps may handle the Intent; if it is not installed,
      // starting the Intent throws ActivityNotFoundException.
      resultIntent.setPackage(GOOGLE_MAPS_PACKAGE_ID);
    }
    return resultIntent;
  }

  public static Intent getNavigateGoogleMapsIntentWithLatLngZoom(LatLng addressLatLng) {
    Intent resultIntent = null;
    if (addressLatLng != null) {
      // Example: google.navigation:q=-33.8757197,151.2053529
      String geoData = String.format(
          "google.navigation:q=%s,%s",
          addressLatLng.latitude,
          addressLatLng.longitude);
      Uri locationUri = Uri.parse(geoData);
      resultIntent = new Intent(Intent.ACTION_VIEW, locationUri);
      resultIntent.setPackage(GOOGLE_MAPS_PACKAGE_ID);
    }
    return resultIntent;
  }

  public static Intent getPangoIntent(Context context) {
    Intent pangoIntent = null;
    // The launch Intent is looked up only for an installed package; otherwise the variable stays
    // null and the market fallback below applies.
    if (isPackageExists(PANGO_PACKAGE_ID, context.getPackageManager())) {
      pangoIntent = context.getPackageManager().getLaunchIntentForPackage(PANGO_PACKAGE_ID);
    }
    if (pangoIntent == null) {
      // if the App not installed, or there is no launcher intent of this App
      // prepare market deep-link intent
      pangoIntent = createGooglePlayIntentForPackageId(PANGO_PACKAGE_ID);
    }
    return pangoIntent;
  }

  public static Intent getCelloparkIntent(Context context) {
    Intent celloparkIntent = null;
    // Follows the same install check, launch lookup and market fallback as the method above, for
    // the other package id.
    if (isPackageExists(CELLOPARK_PACKAGE_ID, context.getPackageManager())) {
      celloparkIntent = context.getPackageManager().getLaunchIntentForPackage(CELLOPARK_PACKAGE_ID);
    }
    if (celloparkIntent == null) {
      // if the App not installed, or there is no launcher intent of this App
      // prepare market deep-link intent
      celloparkIntent = createGooglePlayIntentForPackageId(CELLOPARK_PACKAGE_ID);
    }
    return celloparkIntent;
  }

  public static boolean isPackageExists(String packageName, PackageManager packageManager) {
    boolean isExist;
    try {
      // getPackageInfo throws NameNotFoundException for an unknown package, and any exception here
      // is read as not installed.
      packageManager.getPackageInfo(packageName, 0);
      isExist = true;
    } catch (Exception e) {
      isExist = false;
    }
    return isExist;
  }

  public static Intent createGooglePlayIntentForPackageId(String packageName) {
    return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getStringOrEmptyIfNull(packageName)));
  }

  private static String getStringOrEmptyIfNull(String input) {
    // A null or empty id is replaced by a single space, so the id parameter still has a value.
    if (input == null || input.length() < 1) {
      return " ";
    } else {
      return input;
    }
  }
}
