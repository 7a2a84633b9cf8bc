/*
 * Static queries on the device's location state, plus a method that opens this app's settings
 * page. Every method resolves the current Unity activity through getContext. The provider and
 * enabled checks also fetch a fresh LocationManager system service on each call, and no state is
 * kept between calls.
 */
package com.galratix.games.touken.location;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

/// Android端末の位置情報サービスの設定状態を扱うクラス
public class AndroidLocationSetting
{
    /// アプリの設定画面を開く
    public static void Touken_Android_Location_OpenSettings()
    {
        Context context = getContext();
        // The package: scheme with this app's own name makes the settings screen open on this
        // app's details page.
        Uri packageUri = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /// 位置情報が有効化されているかを返す
    public static boolean Touken_Android_Location_IsEnabledLocation()
    {
        // LocationManager.isLocationEnabled exists only from API 28, so older devices read the
        // secure LOCATION_MODE setting instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            return getLocationManager().isLocationEnabled();
        }
        else
        {
            // Defaulting to LOCATION_MODE_OFF makes a missing setting read as disabled.
            @SuppressWarnings("deprecation") int mode = Settings.Secure.getInt(getContext().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            return mode != Settings.Secure.LOCATION_MODE_OFF;
        }
    }

    /// 位置情報の利用が許可されているかを返す
    public static boolean Touken_Android_Location_IsAccessFine()
    {
        // This reports only the current grant and never prompts the user. Fine and coarse are
        // checked separately, so a user who granted only approximate location gets false here but
        // true from IsAccessCoarse.
        int result = getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /// 大まかな位置情報の利用が許可されているかを返す
    public static boolean Touken_Android_Location_IsAccessCoarse()
    {
        int result = getContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /// GPSの計測が有効かを返す
    public static boolean Touken_Android_Location_IsEnabledProviderGPS()
    {
        // This reports whether the provider is switched on in settings, separate from the app's
        // permission.
        return getLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /// インターネットを使った測位が有効かを返す
    public static boolean Touken_Android_Location_IsEnabledProviderNetwork()
    {
        return getLocationManager().isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private static Context getContext()
    {
         // UnityPlayer.currentActivity is a static field; every method here depends on it being
         // set.
         return UnityPlayer.currentActivity;
    }
    
    private static LocationManager getLocationManager()
    {
        return (LocationManager)getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
