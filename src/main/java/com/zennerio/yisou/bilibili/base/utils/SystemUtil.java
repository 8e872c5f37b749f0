/*
 * Gathers device facts: an emulator guess, the CPU vendor, RAM size, the app version code, locale,
 * build strings, a persistent random device id and manufacturer tests. The emulator and CPU checks
 * cache their answers in static int fields, so each probe runs once per process and later calls
 * return the stored result. isSimulator falls back to cpuIsIntelOrAmd when no build or telephony
 * clue matches.
 */
package com.zennerio.yisou.bilibili.base.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Random;

public class SystemUtil {

    /**
     * 0 means not yet checked, 1 means checked and not an emulator, 2 means checked and an
     * emulator.
     */
    private static int typeSimulator = 0;
    private static int typeCpuIsIntelOrAmd = 0;

    public static boolean isSimulator(Context context) {
        // Only the first call probes, and it needs a Context for the dial and telephony lookups;
        // later calls skip both.
        if (typeSimulator == 0) {
            boolean isSim;
            Intent intent = new Intent();
            intent.setData(Uri.parse("tel:" + "123456"));
            intent.setAction(Intent.ACTION_DIAL);
            // If no activity can handle a dial intent for a dummy number, the device is taken to
            // have no phone app and counts as an emulator.
            boolean canPhone = intent.resolveActivity(context.getPackageManager()) != null;
            if (!canPhone) {
                isSim = true;
            } else if (Build.FINGERPRINT.startsWith("generic")) {
                isSim = true;
            } else if (Build.FINGERPRINT.toLowerCase().contains("vbox")) {
                isSim = true;
            } else if (Build.FINGERPRINT.toLowerCase().contains("test-keys")) {
                isSim = true;
            } else if (Build.MODEL.contains("google_sdk")) {
                isSim = true;
            } else if (Build.MODEL.contains("Emulator")) {
                isSim = true;
            } else if (Build.MODEL.contains("MuMu")) {
                isSim = true;
            } else if (Build.MODEL.contains("Android SDK built for x86")) {
                isSim = true;
            } else if (Build.MODEL.contains("virtual")) {
                isSim = true;
            } else if (Build.SERIAL.equalsIgnoreCase("android")) {
                isSim = true;
            } else if (Build.MANUFACTURER.contains("Genymotion")) {
                isSim = true;
            } else if (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) {
                isSim = true;
            } else if ("google_sdk".equals(Build.PRODUCT)) {
                isSim = true;
            } else {
                // Reached only when every build-string test above missed. A network operator name
                // of "android" counts as an emulator.
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String operator = telephonyManager.getNetworkOperatorName();
                if (operator.toLowerCase().equals("android")) {
                    isSim = true;
                } else {
                    isSim = false;
                }
            }
            // An x86-family CPU also counts as an emulator, so a device whose build strings pass
            // every test can still yield true.
            if (!isSim) {
                isSim = cpuIsIntelOrAmd();
            }
            typeSimulator = isSim ? 2 : 1;
        }
        return typeSimulator == 2;
    }

    /**
     * Caches in typeCpuIsIntelOrAmd with the same 0/1/2 encoding. It returns true only for intel
     * or amd.
     */
    public static boolean cpuIsIntelOrAmd() {
        if (typeCpuIsIntelOrAmd == 0) {
            try {
                // Storing 2 before reading means an IOException, or cpuinfo that matches none of
                // the names, leaves false cached, and the command is not run again.
                typeCpuIsIntelOrAmd = 2;
                String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
                ProcessBuilder cmd = new ProcessBuilder(args);

                Process process = cmd.start();
                StringBuffer sb = new StringBuffer();
                String readLine;
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine);
                }
                responseReader.close();
                String response = sb.toString().toLowerCase();
                // ARM names are tested first, so text containing both "arm" and "intel" reports
                // false.
                if (response.contains("arm")) {
                    typeCpuIsIntelOrAmd = 2;
                } else if (response.contains("aarch")) {
                    typeCpuIsIntelOrAmd = 2;
                } else if (response.contains("intel") || response.contains("amd")) {
                    typeCpuIsIntelOrAmd = 1;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return typeCpuIsIntelOrAmd == 1;
    }

    public static int getAppBuildVersionCode(Context context) {
        final String packageName = context.getPackageName();
        // -1 is returned when the package lookup fails.
        int appVersionCode = -1;
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // getLongVersionCode puts the major version in the upper 32 bits. The int cast
                // keeps only the lower 32 bits, which is the value versionCode gives.
                appVersionCode = (int) packageInfo.getLongVersionCode();
            } else {
                appVersionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersionCode;
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static Locale[] getSystemLanguageList() {
        return Locale.getAvailableLocales();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getUUID() {
        final String uuid_key = "device_uuid_____abc";
        // The id is generated once and kept in LocalStorage under a fixed key, so later calls
        // return the same string while that entry is non-empty.
        String uuid = LocalStorage.getString(uuid_key);
        if (TextUtils.isEmpty(uuid)) {
            uuid = getUniqueId();
            LocalStorage.putString(uuid_key, uuid);
        }
        return uuid;
    }

    public static String getUniqueId() {
        StringBuilder pool = new StringBuilder();
        for (char c = '0'; c <= '9'; c++) {
            pool.append(c);
        }
        for (char c = 'a'; c <= 'z'; c++) {
            pool.append(c);
        }
        for (char c = 'A'; c <= 'Z'; c++) {
            pool.append(c);
        }
        char[] seeds = pool.toString().toCharArray();
        StringBuilder random = new StringBuilder();
        Random rand = new Random();
        // Picks eleven characters at random from the 62 digits and letters, then prefixes the
        // current millisecond time and a dash, giving the form millis-XXXXXXXXXXX.
        for (int i = 0; i < 11; ++i) {
            random.append(seeds[rand.nextInt(seeds.length)]);
        }

        return System.currentTimeMillis() + "-" + random.toString();
    }

    public static int getTotalRam() {  // GB
        String path = "/proc/meminfo";
        String firstLine = null;
        int totalRam = 0;
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader br = new BufferedReader(fileReader, 8192);
            // The first line of /proc/meminfo normally reads "MemTotal: <n> kB", so splitting on
            // whitespace makes token 1 the number.
            firstLine = br.readLine().split("\\s+")[1];
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (firstLine != null) {
            // Divides kilobytes by 1024*1024 and rounds up to whole gigabytes, so 3884024 kB is
            // about 3.7 and gives 4. A read failure leaves firstLine null and returns 0.
            totalRam = (int) Math.ceil(Float.parseFloat(firstLine) / (1024 * 1024));
        }

        return totalRam;
    }

    public static boolean isMobileByType(String type) {
        // Compares the whole manufacturer string, ignoring case; a partial name does not match.
        return Build.MANUFACTURER.equalsIgnoreCase(type);
    }

    public static boolean isHuawei() {
        // Either of two manufacturer names counts as a match.
        return isMobileByType("HUAWEI") || isMobileByType("HONOR");
    }

    public static boolean isXiaomi() {
        return isMobileByType("xiaomi");
    }

    public static boolean isOppo() {
        return isMobileByType("oppo");
    }

    public static boolean isVivo() {
        return isMobileByType("vivo");
    }

    public static boolean isMeizu() {
        return isMobileByType("Meizu");
    }

    public static boolean isSamsung() {
        return isMobileByType("samsung");
    }

    public static boolean isLenovo() {
        return isMobileByType("lenovo");
    }

    public static boolean isNova() {
        return isMobileByType("nova");
    }

    public static boolean isHtc() {
        return isMobileByType("htc");
    }
}
