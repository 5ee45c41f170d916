/*
 * Produces a device identifier that persists across launches. getDeviceId looks in order at an
 * in-memory cache, a text file in the app's external documents folder, a primary preference key
 * and a backup key. A new id is derived only when all four are empty. The derived id is a UUID:
 * its high half hashes build properties and its low half hashes a serial number or Android ID,
 * each through SHA-256 folded to 64 bits. Most failures fall back to constants or a random UUID
 * instead of throwing.
 */
package com.dradario.network.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.blankj.utilcode.util.SDKSPUtils;
import com.drasano.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

public class DeviceIdUtil {
    /**
     * Shared process-wide; once it is non-null, getDeviceId returns it without touching storage.
     */
    public static final AtomicReference<String> cachedDeviceId = new AtomicReference<>();

    public static void appendIfNotEmpty(StringBuilder sb, String value) {
        if (!TextUtils.isEmpty(value)) sb.append(value);
    }

    public static String buildHardwareInfo() {
        try {
            // Concatenates a fixed prefix, the build fields, every supported ABI and a fixed
            // suffix with no separators. Empty fields are skipped.
            StringBuilder sb = new StringBuilder("35");
            appendIfNotEmpty(sb, Build.BOARD);
            appendIfNotEmpty(sb, Build.BRAND);
            appendIfNotEmpty(sb, Build.DEVICE);
            appendIfNotEmpty(sb, Build.DISPLAY);
            appendIfNotEmpty(sb, Build.HOST);
            appendIfNotEmpty(sb, Build.ID);
            appendIfNotEmpty(sb, Build.MANUFACTURER);
            appendIfNotEmpty(sb, Build.MODEL);
            appendIfNotEmpty(sb, Build.PRODUCT);
            appendIfNotEmpty(sb, Build.TAGS);
            appendIfNotEmpty(sb, Build.TYPE);
            appendIfNotEmpty(sb, Build.USER);
            for (String abi : Build.SUPPORTED_ABIS) {
                appendIfNotEmpty(sb, abi);
            }
            appendIfNotEmpty(sb, "public");
            return sb.toString();
        } catch (Exception e) {
            Logger.logWarnWithTag("DeviceIdUtil","Error building hardware info, e= " + e);
            return "fallback_hardware_info";
        }
    }

    /**
     * Gives two lowercase hex digits per digest byte, hashing the input in the default charset.
     * Null or empty input, or an unknown algorithm, yields "".
     */
    public static String digestHex(String input, String algorithm) {
        if (TextUtils.isEmpty(input)) return "";
        try {
            byte[] inputBytes = input.getBytes();
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] digest = md.digest(inputBytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Puts high in the upper 32 bits and the unsigned bits of low in the lower 32. The mask stops
     * a negative low from sign-extending over high: packLongs(1, -1) is 0x00000001FFFFFFFF.
     */
    public static long packLongs(int high, int low) {
        return ((long) high << 32) | (low & 0xFFFFFFFFL);
    }

    /**
     * The two salts differ, so the same input still gives different halves. An exception gives a
     * random UUID, which a later call would not reproduce.
     */
    public static String generateUuid(String hardwareInfo, String serialNumber) {
        try {
            long msb = hashToLong(hardwareInfo, -6066930334832433271L);
            long lsb = hashToLong(serialNumber, -7460683158431872096L);
            return new UUID(msb, lsb).toString();
        } catch (Exception e) {
            Logger.logWarnWithTag("DeviceIdUtil","Error generating UUID, e= " + e);
            return UUID.randomUUID().toString();
        }
    }

    /**
     * Appends the decimal salt to the input and hashes it with SHA-256. The 64 hex digits are
     * split into two 64-bit halves, a zero half is replaced by a constant, and the halves are
     * XORed. If the hash comes back empty or anything throws, the result is a String.hashCode
     * packed with the low 32 bits of the salt. Null input is treated as empty.
     */
    public static long hashToLong(String input, long salt) {
        String safeInput = input != null ? input : "";
        try {
            String hexHash = digestHex(safeInput + salt, "SHA-256");
            if (TextUtils.isEmpty(hexHash)) {
                int simpleHash = (safeInput + salt).hashCode();
                simpleHash = simpleHash != 0 ? simpleHash : -1091576147;
                return packLongs(simpleHash, (int) (salt & 0xFFFFFFFFL));
            }
            long hi = parseHexLong(hexHash, 0);
            long lo = parseHexLong(hexHash, 16);
            hi = hi != 0L ? hi : -6066930334832433271L;
            lo = lo != 0L ? lo : -7460683158431872096L;
            return hi ^ lo;
        } catch (Exception e) {
            Logger.logWarnWithTag("DeviceIdUtil","Error in ensureNonZeroHash, e= " + e);
            int simpleHash = safeInput.hashCode();
            simpleHash = simpleHash != 0 ? simpleHash : -1091576147;
            return packLongs(simpleHash, (int) (salt & 0xFFFFFFFFL));
        }
    }

    /**
     * Reads 16 hex digits from startPos as an unsigned 64-bit value. If fewer remain, the
     * remainder is doubled until it reaches 16 digits: "abc" from position 0 becomes
     * "abcabcabcabcabca". A parse error returns a constant.
     */
    public static long parseHexLong(String hexStr, int startPos) {
        try {
            if (hexStr.length() >= startPos + 16) {
                return Long.parseUnsignedLong(hexStr.substring(startPos, startPos + 16), 16);
            } else {
                String sub = hexStr.substring(Math.min(startPos, hexStr.length()));
                StringBuilder sb = new StringBuilder(sub);
                while (sb.length() < 16) sb.append(sb.toString());
                return Long.parseUnsignedLong(sb.substring(0, 16), 16);
            }
        } catch (Exception e) {
            Logger.logWarnWithTag("DeviceIdUtil","Error extracting long from hex, e= " + e);
            return -6066930261531658096L;
        }
    }

    /**
     * For the same build properties and serial this gives the same UUID, except when the random
     * fallback is used.
     */
    public static String generateDeviceId(Context context) {
        String hardwareInfo = buildHardwareInfo();
        String serialNumber = getSerialNumber(context);
        return generateUuid(hardwareInfo, serialNumber);
    }

    /**
     * When a value comes from preferences it is also written to the file. A backup value is also
     * copied to the primary key, so later processes find it in an earlier source.
     */
    public static String getDeviceId(Context context) {
        String deviceId = cachedDeviceId.get();
        if (deviceId != null) return deviceId;

        deviceId = readIdFile(context);
        if (!TextUtils.isEmpty(deviceId)) {
            cachedDeviceId.set(deviceId);
            return deviceId;
        }

        deviceId = SDKSPUtils.getInstance().getString("device_unique_id"); // 首选
        if (!TextUtils.isEmpty(deviceId)) {
            cachedDeviceId.set(deviceId);
            writeIdFile(context, deviceId);
            return deviceId;
        }

        deviceId = SDKSPUtils.getInstance().getString("device_id_backup"); // 备用
        if (!TextUtils.isEmpty(deviceId)) {
            cachedDeviceId.set(deviceId);
            writeIdFile(context, deviceId);
            SDKSPUtils.getInstance().put("device_unique_id", deviceId);
            return deviceId;
        }

        // The value is saved to storage before it is cached, so a new process finds it in the file
        // or in preferences.
        deviceId = generateDeviceId(context);
        saveDeviceId(context, deviceId);
        cachedDeviceId.set(deviceId);
        return deviceId;
    }

    // APP专属文件路径
    public static File getIdFile(Context context) {
        // Returns null only if building the path throws.
        File externalStorage = null;
        try {
            externalStorage = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "device_id.txt");
        } catch (Exception e) {
            Logger.logWarnWithTag("DeviceIdUtil","Error accessing external storage, e= " + e);
        }
        return externalStorage;
    }

    /**
     * On Android 9 and later the Android ID is used. On 8.x it is Build.getSerial, which throws
     * SecurityException without the phone-state permission. Earlier versions use Build.SERIAL.
     * Exceptions, and an empty Android ID or SERIAL, leave "unknown_serial".
     */
    public static String getSerialNumber(Context context) {
        String serial = "unknown_serial";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String androidId = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                if (!TextUtils.isEmpty(androidId)) {
                    serial = androidId;
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serial = Build.getSerial();
            } else {
                String buildSerial = Build.SERIAL;
                if (!TextUtils.isEmpty(buildSerial)) {
                    serial = buildSerial;
                }
            }
        } catch (SecurityException e) {
            Logger.logWarnWithTag("DeviceIdUtil","Missing permission for serial access, e= " + e);
        } catch (Exception e) {
            Logger.logWarnWithTag("DeviceIdUtil","Error getting device serial, e= " + e);
        }
        return serial;
    }

    /**
     * The primary key is always written, and the backup key only when the file write fails. This
     * lets getDeviceId's backup branch cover devices where the file cannot be written.
     */
    public static void saveDeviceId(Context context, String deviceId) {
        boolean fileOk = writeIdFile(context, deviceId);
        SDKSPUtils.getInstance().put("device_unique_id", deviceId);
        if (!fileOk) SDKSPUtils.getInstance().put("device_id_backup", deviceId);
    }

    // 读取 deviceId 文件
    public static String readIdFile(Context context) {
        File idFile = getIdFile(context);
        // A null path, a missing file or an empty file counts as absent. Only the first line is
        // used, trimmed.
        if (idFile == null || !idFile.exists() || idFile.length() == 0) return null;
        try (BufferedReader reader = new BufferedReader(new FileReader(idFile))) {
            String line = reader.readLine();
            return TextUtils.isEmpty(line) ? null : line.trim();
        } catch (IOException e) {
            Logger.logWarnWithTag("DeviceIdUtil","Error reading device ID file, e= " + e);
            return null;
        }
    }

    // 写入 deviceId 文件
    public static boolean writeIdFile(Context context, String deviceId) {
        // Creates the documents directory if needed. FileWriter replaces any existing content. A
        // failure returns false, and saveDeviceId uses that to decide whether to write the backup
        // key.
        File idFile = getIdFile(context);
        if (idFile == null) return false;
        File parentDir = idFile.getParentFile();
        if (parentDir != null && !parentDir.exists() && !parentDir.mkdirs()) {
            Logger.logWarnWithTag("DeviceIdUtil","Failed to create directory: " + parentDir);
            return false;
        }
        try (FileWriter writer = new FileWriter(idFile)) {
            writer.write(deviceId);
            return true;
        } catch (IOException e) {
            Logger.logWarnWithTag("DeviceIdUtil","Error writing device ID file, e= " + e);
            return false;
        }
    }
}
