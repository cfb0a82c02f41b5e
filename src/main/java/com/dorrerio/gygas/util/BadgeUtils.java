/*
 * Static helpers for the UI: text formatting (digit grouping, gender codes, distances), visibility
 * toggling, phone dialing, installed-app checks and icons, and Intents that open AMap or Baidu
 * Maps with a route to a service site. The only shared state is the DecimalFormat used by
 * formatDistance.
 */
package com.dorrerio.gygas.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.dorrerio.gygas.app.OwnApplication;
import com.dorrerio.gygas.entities.SiteEntity;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Pattern;

public class BadgeUtils {

    public static String getClassName(Class clazz) {
        return clazz.getName();
    }

    /**
     * Puts four spaces after every fourth character except the last one. For example, "123456789"
     * becomes "1234    5678    9" and "12345678" becomes "1234    5678". Null or empty input gives
     * "", and input of up to four characters comes back unchanged.
     */
    public static String groupByFour(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        if (src.length() <= 4) {
            return src;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < src.length(); i++) {
            builder.append(src.charAt(i));
            if ((i + 1) % 4 == 0 && i != src.length() - 1) {
                builder.append("    ");
            }
        }
        return builder.toString();
    }

    public static void setVisibleIfPositive(TextView textView, int number) {
        // Zero and negative numbers hide the view with GONE, so it takes no layout space.
        if (number > 0) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Converts both ways between the Chinese gender words and the M/F codes. Any other value, such
     * as a lowercase code, is returned unchanged.
     */
    public static String convertGender(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        if (source.equals("男")) {
            return "M";
        } else if (source.equals("女")) {
            return "F";
        } else if (source.equals("F")) {
            return "女";
        } else if (source.equals("M")) {
            return "男";
        }
        return source;
    }

    public static void dialPhone(Context context, String number) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + number);
        intent.setData(data);
        context.startActivity(intent);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        boolean result = false;
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which leaves packageInfo null and the result false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (packageInfo != null) {
            result = true;
        }
        return result;
    }

    public static Intent buildAmapRouteIntent(LatLng currentLatLng, SiteEntity data) {
        Intent intent = new Intent();
        try {
            // 启动高德地图
            intent.setData(Uri.parse("androidamap://route?sourceApplication=" + "示例应用"
                    + "&slat=" + "" + "&dlat=" + data.getLat() + "&dlon=" + data.getLng() + "&dname=" + data.getBusinessHall() + "&dev=0&m=2&t=2"));
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // setPackage limits the Intent to the AMap app, so starting it throws
            // ActivityNotFoundException when that app is absent; isAppInstalled can check first.
            // slat is sent empty, so no start point is passed.
            intent.setPackage("com.autonavi.minimap");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    public static Intent buildBaiduRouteIntent(LatLng currentLatLng, SiteEntity data) {
        Intent intent = null;
        try {
            // 启动百度地图
            StringBuilder baiduStringBuilder = new StringBuilder();

            baiduStringBuilder.append("intent://map/direction?");
            baiduStringBuilder.append("destination=latlng:" + data.getLat() + "," + data.getLng() + "|name:" + data.getBusinessHall());
            baiduStringBuilder.append("&mode=driving&region=&coord_type=gcj02&src=");
            baiduStringBuilder.append("thirdapp.navi.").append("示例公司").append(".").append("示例应用");
            baiduStringBuilder.append("#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            // Intent.getIntent parses the intent: URI, whose #Intent;...;end fragment supplies the
            // scheme and target package. On a parse error the exception is printed and null is
            // returned.
            intent = Intent.getIntent(baiduStringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    private static DecimalFormat decimalFormat = new DecimalFormat("#0.00");

    public static String formatDistance(float meter) {
        // Distances of 1000 and above are shown in kilometres with two decimals, e.g. 1500 gives
        // "1.50千米". Below that the metres are rounded, so 999.6 gives "1000米".
        if (meter >= 1000) {
            return decimalFormat.format(meter / 1000) + "千米";
        }
        return Math.round(meter) + "米";
    }

    /**
     * Each slot in the result matches the package name at the same index. Names not found stay
     * null, and a name repeated in the arguments gets its icon in every slot where it appears.
     */
    public static Drawable[] getAppIcons(String... packageNames) {
        Drawable[] drawables = new Drawable[packageNames.length];
        PackageManager packageManager = OwnApplication.getInstance().getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for(PackageInfo packageInfo : packages) {
            for (int i = 0; i < packageNames.length; i++) {
                String packageName = packageNames[i];
                if (packageInfo.packageName.equals(packageName)) {
                    drawables[i] = packageInfo.applicationInfo.loadIcon(packageManager);
                }
            }

        }
        return drawables;
    }

    public static Pattern getEmailPattern() {
        // The pattern is compiled again on every call. It accepts a local part made of letters,
        // digits, underscores, hyphens or dots, and a domain ending in a 2 to 4 letter label or a
        // bracketed numeric address.
        return Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
    }
}
