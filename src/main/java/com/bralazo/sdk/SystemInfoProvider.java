/*
 * Collects a device description into a SystemInfoData: ANDROID_ID, OS version, manufacturer and
 * model, chip name, total RAM rounded up to whole gigabytes, and an emulator verdict. The first
 * GetSystemInfo call that has an Activity builds the object and stores it in a process-wide static
 * cache. Later calls, on any instance, get a fresh field-by-field copy. The chip name comes from a
 * long ordered fallback chain over Build fields, reflected system properties, /proc/cpuinfo and
 * sysfs files, and is cached separately. The emulator verdict adds capped scores from five checks
 * and compares the sum with a threshold.
 */
package com.bralazo.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.bralazo.common.data.SystemInfoData;
import com.bralazo.common.funcInterface.IGetSystemInfoProvider;
import com.bralazo.common.utils.DeviceUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SystemInfoProvider implements IGetSystemInfoProvider {
    /**
     * Points that isEmulator adds for each signal; the two *_MAX values cap the grouped checks.
     * The highest total is 1+2+4+4+4 = 15. Because the threshold is 4, the build-config group at
     * its cap, the property group at its cap, or the file check alone is enough, while cpuinfo
     * plus ANDROID_ID give only 3.
     */
    private static final int SCORE_ANDROID_ID = 1;
    private static final int SCORE_CPU_INFO = 2;
    private static final int SCORE_BUILD_CONFIG_MAX = 4;

    private static final int SCORE_SYSTEM_PROPERTIES_MAX = 4;
    private static final int SCORE_EMULATOR_FILES = 4;
    private static final int EMULATOR_SCORE_THRESHOLD = 4;

    // 缓存的 SystemInfoData 对象
    private static volatile SystemInfoData sCachedSystemInfo = null;
    /**
     * Chip-name cache, filled by getChipModel; once set it is never empty, because an empty
     * computation is replaced by the fallback text first.
     */
    private static volatile String sCachedChipModel = null;
    private static final String CHIP_MODEL_FINAL_FALLBACK = "unknown";

    @Override
    public SystemInfoData GetSystemInfo(Activity activity) {

        // Reads the volatile field once into a local, so the null check and the copy use the same
        // reference.
        SystemInfoData cached = sCachedSystemInfo;
        if (cached != null) {
            return copyOf(cached);
        }

        // Without an Activity there is no content resolver or system service, so an empty object
        // is returned and nothing is cached; a later call with an Activity still builds and caches
        // the data.
        if (activity == null)
            return new SystemInfoData();

        SystemInfoData systemInfoData = new SystemInfoData();

        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID is stored as an empty string, so device_id is never null.
        systemInfoData.device_id = androidId == null ? "" : androidId;

        systemInfoData.system_name = DeviceUtils.getSystemVersion();
        systemInfoData.device_model = android.os.Build.MANUFACTURER +" "+android.os.Build.MODEL;
        systemInfoData.cpu_info = getChipModel();
        // Gives a string such as "8GB", or "" when no ActivityManager is available.
        systemInfoData.memory_size = getMemorySizeInGb(activity);

        // 添加模拟器检测
        boolean isEmulator = isEmulator(activity);
        // Emulator detection also reads ANDROID_ID again through isLikelyEmulatorAndroidId, where
        // an empty or specific fixed value adds one point.
        systemInfoData.device_type = isEmulator ? "Simulator" : "Android";

        // The object is published only after every field is set, and the caller receives a copy,
        // so the cached instance itself is never handed out.
        sCachedSystemInfo = systemInfoData;

        return copyOf(systemInfoData);
    }

    /**
     * Copies the six fields device_id through device_type into a new object; they are Strings,
     * which are immutable, so changing the copy's fields leaves the cache untouched.
     */
    private static SystemInfoData copyOf(SystemInfoData source) {
        SystemInfoData copy = new SystemInfoData();
        copy.device_id = source.device_id;
        copy.system_name = source.system_name;
        copy.device_model = source.device_model;
        copy.cpu_info = source.cpu_info;
        copy.memory_size = source.memory_size;
        copy.device_type = source.device_type;
        return copy;
    }

    /**
     * The chain of property lookups and file reads runs only while the cache is null; once a
     * result is stored, later calls return it directly.
     */
    private String getChipModel() {
        String cached = sCachedChipModel;
        if (cached != null) {
            return cached;
        }
        String computed = computeChipModel();
        // An empty chain result becomes "unknown", so the cached value is non-empty and the chain
        // is not repeated for lack of a result.
        if (TextUtils.isEmpty(computed)) {
            computed = CHIP_MODEL_FINAL_FALLBACK;
        }
        sCachedChipModel = computed;
        return computed;
    }

    /**
     * Returns the first candidate that passes isMeaningful, in this order: SoC Build fields,
     * ro.soc.* properties, the vendor property list, cpuinfo keys, the sysfs and device-tree
     * files, then Build.HARDWARE, BOARD, PRODUCT and the first supported ABI; "" when every
     * candidate fails.
     */
    private String computeChipModel() {
        // Build.SOC_MANUFACTURER and SOC_MODEL exist from Android 12 (API 31, S), so older
        // releases go straight to the property lookups.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            String socCombined = combine(Build.SOC_MANUFACTURER, Build.SOC_MODEL);
            if (isMeaningful(socCombined)) {
                return socCombined;
            }
        }

        // The same pair read as properties; combine joins the usable parts, so manufacturer "X"
        // with model "Y" gives "X Y", and "X" with "unknown" gives just "X".
        String propCombined = combine(getSystemProperty("ro.soc.manufacturer"), getSystemProperty("ro.soc.model"));
        if (isMeaningful(propCombined)) {
            return propCombined;
        }

        // Checked in listed order and the first usable value wins, so the vendor-specific keys
        // take precedence over the generic ro.board.platform and ro.boot.hardware.
        String[] chipProps = {
                "ro.vendor.qti.soc_name",
                "ro.mediatek.platform",
                "ro.board.platform",
                "ro.hardware.chipname",
                "ro.chipname",
                "ro.boot.hardware.platform",
                "ro.boot.hardware"
        };
        for (String key : chipProps) {
            String value = getSystemProperty(key);
            if (isMeaningful(value)) {
                return value;
            }
        }

        // An unreadable cpuinfo yields an empty map, so each lookup below returns null and falls
        // through to the sysfs files.
        Map<String, String> cpuInfo = parseCpuInfo();

        String cpuInfoHardware = cpuInfo.get("hardware");
        if (isMeaningful(cpuInfoHardware)) {
            return cpuInfoHardware;
        }
        String cpuInfoModelName = cpuInfo.get("model name");
        if (isMeaningful(cpuInfoModelName)) {
            return cpuInfoModelName;
        }
        // ARM cores report a hex implementer code and a part number. For example, "cpu implementer
        // : 0x41" with "cpu part : 0xd05" gives "ARM 0xd05". A bare code such as "41" is all
        // digits, fails isMeaningful and counts as absent.
        String cpuInfoImplementer = lookupArmImplementer(cpuInfo.get("cpu implementer"));
        if (cpuInfoImplementer != null) {
            String cpuInfoPart = cpuInfo.get("cpu part");
            if (isMeaningful(cpuInfoPart)) {
                return cpuInfoImplementer + " " + cpuInfoPart.trim();
            }
            return cpuInfoImplementer;
        }
        // vendor_id is the processor vendor field that x86 kernels print in cpuinfo.
        String cpuInfoVendorId = cpuInfo.get("vendor_id");
        if (isMeaningful(cpuInfoVendorId)) {
            return cpuInfoVendorId;
        }

        // Only the first line of each file is used, with NUL bytes stripped, which also covers
        // device-tree strings that end in NUL.
        String[] socFiles = {
                "/sys/devices/soc0/machine",
                "/sys/devices/soc0/family",
                "/sys/devices/socinfo/chip_name",
                "/proc/device-tree/model"
        };
        for (String path : socFiles) {
            String value = readFirstLine(path);
            if (isMeaningful(value)) {
                return value;
            }
        }

        if (isMeaningful(Build.HARDWARE)) {
            return Build.HARDWARE;
        }
        if (isMeaningful(Build.BOARD)) {
            return Build.BOARD;
        }
        if (isMeaningful(Build.PRODUCT)) {
            return Build.PRODUCT;
        }
        // Guards against a null or empty ABI array before index 0 is read.
        if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0
                && isMeaningful(Build.SUPPORTED_ABIS[0])) {
            return Build.SUPPORTED_ABIS[0];
        }

        // Empty tells getChipModel to store the fallback text instead.
        return "";
    }

    /**
     * Splits each line at its first colon into a lowercased, trimmed key and a trimmed value.
     * Lines without a colon, or with the colon first, are skipped. cpuinfo repeats keys in one
     * block per core, and only the first occurrence is kept, so values describe the first
     * processor listed. A read error keeps whatever was parsed before it.
     */
    private static Map<String, String> parseCpuInfo() {
        Map<String, String> map = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int idx = line.indexOf(':');
                if (idx <= 0) {
                    continue;
                }
                String key = line.substring(0, idx).trim().toLowerCase(Locale.US);
                String value = line.substring(idx + 1).trim();
                if (!TextUtils.isEmpty(key) && !map.containsKey(key)) {
                    map.put(key, value);
                }
            }
        } catch (IOException ignored) {
        }
        return map;
    }

    /**
     * Returns "" for a missing, unreadable or empty file and on read errors, so the result is
     * never null.
     */
    private static String readFirstLine(String path) {
        File file = new File(path);
        if (!file.exists() || !file.canRead()) {
            return "";
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            return line == null ? "" : line.replace("\0", "").trim();
        } catch (IOException ignored) {
            return "";
        }
    }

    /**
     * Trims both parts and joins the usable ones with one space, for example (" X ", null) gives
     * "X" and (null, "none") gives "".
     */
    private static String combine(String a, String b) {
        boolean okA = isMeaningful(a);
        boolean okB = isMeaningful(b);
        if (!okA && !okB) {
            return "";
        }
        if (!okA) {
            return b.trim();
        }
        if (!okB) {
            return a.trim();
        }
        return a.trim() + " " + b.trim();
    }

    /**
     * Rejects null, blank, the placeholder words below in any letter case, and any all-digit
     * string such as "123"; values like "0x41" or "abc1" pass.
     */
    private static boolean isMeaningful(String value) {
        if (value == null) {
            return false;
        }
        String trimmed = value.trim();
        if (trimmed.isEmpty()) {
            return false;
        }
        String lower = trimmed.toLowerCase(Locale.US);
        if (lower.equals("unknown") || lower.equals("none") || lower.equals("default") ||
                lower.equals("null") || lower.equals("0")) {
            return false;
        }
        if (trimmed.matches("\\d+")) {
            return false;
        }
        return true;
    }

    /**
     * Maps the implementer code to a vendor name, ignoring case and an optional 0x prefix. An
     * unlisted code returns null, so the caller moves on to vendor_id.
     */
    private static String lookupArmImplementer(String implementerHex) {
        if (!isMeaningful(implementerHex)) {
            return null;
        }
        String normalized = implementerHex.trim().toLowerCase(Locale.US);
        if (normalized.startsWith("0x")) {
            normalized = normalized.substring(2);
        }
        switch (normalized) {
            case "41":
                return "ARM";
            case "42":
                return "Broadcom";
            case "43":
                return "Cavium";
            case "44":
                return "DEC";
            case "46":
                return "Fujitsu";
            case "48":
                return "HiSilicon";
            case "50":
                return "APM";
            case "51":
                return "Qualcomm";
            case "53":
                return "Samsung";
            case "56":
                return "Marvell";
            case "4d":
                return "Motorola";
            case "4e":
                return "NVIDIA";
            case "66":
                return "Faraday";
            case "68":
                return "HXT";
            case "69":
                return "Intel";
            case "c0":
                return "Ampere";
            default:
                return null;
        }
    }

    /**
     * Divides totalMem in bytes by 2^30 and rounds up, so 3.6 GiB gives "4GB" and exactly 4 GiB
     * also gives "4GB".
     */
    private String getMemorySizeInGb(Activity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

        // Check for a valid manager reference
        if (manager == null) {
            return "";
        }

        // Retrieve current memory information
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memoryInfo);

        // Total memory size in GB, rounded up
        long totalMemorySizeInGb = (long) Math.ceil(memoryInfo.totalMem / (1024.0 * 1024.0 * 1024.0));

        return totalMemorySizeInGb + "GB";
    }

    /**
     * Every check runs without short-circuiting, and the points are summed. For example, hardware
     * "ranchu" and board "ranchu" add 2 in the build-config group, a "qemu" line in cpuinfo adds
     * 2, and the total of 4 is reported as an emulator. A null context returns false before any
     * check runs.
     */
    private boolean isEmulator(Context context) {
        if (context == null) {
            return false;
        }

        int score = 0;

        // 1. build config 检查，最高 +4
        score += checkBuildConfigScore();

        // 2. CPU 信息，+2
        if (checkCpuInfo()) {
            score += SCORE_CPU_INFO;
        }

        // 3. 系统属性，最高 +4
        score += checkSystemPropertiesScore();

        // 4. 文件特征，+4
        if (hasKnownEmulatorFiles()) {
            score += SCORE_EMULATOR_FILES;
        }

        // 5. android id 特征，+1
        if (isLikelyEmulatorAndroidId(context)) {
            score += SCORE_ANDROID_ID;
        }

        // ≥ 4 才判定为模拟器
        return score >= EMULATOR_SCORE_THRESHOLD;
    }

    /**
     * Returns true on the first line that contains any keyword as a lowercase substring; an
     * unreadable file counts as no hit.
     */
    private boolean checkCpuInfo() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String lowerCaseLine = line.toLowerCase(Locale.US);
                if (lowerCaseLine.contains("intel") ||
                        lowerCaseLine.contains("amd") ||
                        lowerCaseLine.contains("vbox") ||
                        lowerCaseLine.contains("qemu") ||
                        lowerCaseLine.contains("virtual") ||
                        lowerCaseLine.contains("emulated")) {
                    return true;
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    /**
     * Nine separate rules each add at most 1, however many alternatives inside a rule match, and
     * the sum is capped at 4. Null Build fields become "" through safeLower, which matches none of
     * these keywords.
     */
    private int checkBuildConfigScore() {
        String fingerprint = safeLower(Build.FINGERPRINT);
        String model       = safeLower(Build.MODEL);
        String manufacturer = safeLower(Build.MANUFACTURER);
        String brand       = safeLower(Build.BRAND);
        String device      = safeLower(Build.DEVICE);
        String product     = safeLower(Build.PRODUCT);
        String hardware    = safeLower(Build.HARDWARE);
        String board       = safeLower(Build.BOARD);
        String host        = safeLower(Build.HOST);
        String bootloader  = safeLower(Build.BOOTLOADER);

        int score = 0;

        // 每项命中 +1
        // 厂商
        if (manufacturer.contains("genymotion") || manufacturer.contains("netease") || manufacturer.contains("nox")) {
            score += 1;
        }

        // 模型名中直接出现模拟器关键词
        if (model.contains("google_sdk") || model.contains("emulator") ||
                model.contains("android sdk built for x86") ||
                model.contains("droid4x") || model.contains("nox") ||
                model.contains("app player") || model.contains("appplayer")) {
            score += 1;
        }
        // goldfish / ranchu / vbox86 / android_x86 等硬件名
        if (hardware.contains("goldfish") || hardware.contains("ranchu") ||
                hardware.contains("vbox86") || hardware.contains("android_x86") ||
                hardware.equals("x86") || hardware.contains("nox")) {
            score += 1;
        }
        // Product 名
        if (product.equals("sdk") || product.equals("google_sdk") ||
                product.equals("sdk_x86") || product.equals("vbox86p") ||
                product.contains("x86") || product.contains("nox") ||
                product.contains("sdk_google_phone")) {
            score += 1;
        }

        // Build 指纹（generic / test-keys / vbox）
        if (fingerprint.startsWith("generic") || fingerprint.startsWith("unknown") ||
                fingerprint.contains("vbox") || fingerprint.contains("x86") ||
                fingerprint.contains("test-keys")) {
            score += 1;
        }
        // Brand / Device
        if ((brand.startsWith("generic") && device.startsWith("generic")) ||
                device.contains("generic_x86") || device.equals("x86") ||
                device.contains("android_x86") || device.contains("x86") ||
                device.contains("vbox86p") || device.contains("nox")) {
            score += 1;
        }
        // Board
        if (board.contains("nox") || board.contains("goldfish") || board.contains("ranchu") ||
                board.contains("android_x86") || board.contains("x86")) {
            score += 1;
        }
        // Host / Bootloader
        if (host.contains("nox") || host.contains("ubuntu") || host.contains("build2")) {
            score += 1;
        }
        if (bootloader.contains("nox") || bootloader.contains("unknown")) {
            score += 1;
        }

        return Math.min(score, SCORE_BUILD_CONFIG_MAX);
    }

    /**
     * Each matcher is a property name with either a lowercase substring or null, which means any
     * non-empty value. One property can score more than once: ro.product.model "Android SDK built
     * for x86" matches both "sdk" and the full phrase, adding 2. The total is capped at 4.
     */
    private int checkSystemPropertiesScore() {
        // 每条命中 +1
        String[][] matchers = {
                // QEMU / AOSP 模拟器
                {"ro.kernel.qemu", "1"},
                {"ro.kernel.android.qemud", null},
                {"ro.kernel.qemu.gles", null},
                {"ro.hardware", "goldfish"},
                {"ro.hardware", "ranchu"},
                // VirtualBox / 其他 x86 虚拟化
                {"ro.hardware", "vbox86"},
                {"ro.hardware", "android_x86"},
                {"ro.hardware", "nox"},
                // Nox / MuMu 相关 product
                {"ro.product.name", "nox"},
                {"ro.product.name", "sdk"},
                {"ro.product.device", "generic"},
                {"ro.product.device", "x86"},
                {"ro.product.device", "nox"},
                {"ro.product.board", "x86"},
                {"ro.board.platform", "x86"},
                // 模型关键词
                {"ro.product.model", "sdk"},
                {"ro.product.model", "emulator"},
                {"ro.product.model", "android sdk built for x86"},
                {"ro.product.model", "nox"},
                // 厂商
                {"ro.product.manufacturer", "nox"},
                // Bootloader
                {"ro.bootloader", "unknown"},
                {"ro.bootmode", "unknown"},
                // Build host
                {"ro.build.host", "ubuntu"},
                {"ro.build.host", "build2"},
                // 特征标记
                {"ro.build.characteristics", "emulator"},
                // init.svc.* 特征（MuMu / Nox 后台服务）
                {"init.svc.qemud", null},
                {"init.svc.qemu-props", null},
                {"init.svc.noxd", null},
                // qemu.hw 相关
                {"qemu.hw.mainkeys", null},
                {"qemu.sf.fake_camera", null},
                {"qemu.sf.lcd_density", null},
                // ril 实现（值包含 "android"）
                {"gsm.version.ril-impl", "android"},
                // serialno 含 emulator 即命中（真机也有非空 serialno）
                {"ro.serialno", "emulator"},
        };

        int score = 0;
        for (String[] matcher : matchers) {
            String propName  = matcher[0];
            String expected  = matcher[1]; // null 表示只要"存在且非空"即算命中
            String value     = getSystemProperty(propName);
            // A missing or unreadable property comes back as "" and never scores, even for
            // presence-only matchers.
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            if (expected == null) {
                // 只要属性存在且非空即命中
                score++;
            } else {
                // 值包含期望子串即命中
                if (safeLower(value).contains(expected)) {
                    score++;
                }
            }
        }
        return Math.min(score, SCORE_SYSTEM_PROPERTIES_MAX);
    }

    /**
     * Checks existence only, and contents are never read.
     */
    private boolean hasKnownEmulatorFiles() {
        String[] knownFiles = {
                // QEMU 基础设施
                "/dev/socket/qemud",
                "/dev/qemu_pipe",
                "/system/lib/libc_malloc_debug_qemu.so",
                // QEMU props 等工具
                "/system/bin/qemu-props",
                "/system/bin/androVM-prop",
                "/system/bin/microvirt-prop",
                // Nox 系列二进制
                "/system/bin/nox",
                "/system/bin/nox-prop",
                "/system/bin/nox-vbox-sf",
                "/system/bin/nox-setprop",
                "/system/bin/ttVM-prop",
                "/system/bin/ldinit",
                // fstab（虚拟化平台 fstab）
                "/fstab.nox",
                "/fstab.vbox86",
                "/fstab.ttVM_x86",
                // init rc 配置（各平台）
                "/init.nox.rc",
                "/init.vbox86.rc",
                "/init.ttVM_x86.rc",
                // ueventd rc（各平台）
                "/ueventd.nox.rc",
                "/ueventd.vbox86.rc",
                "/ueventd.android_x86.rc",
                "/ueventd.ttVM_x86.rc",
                // x86 属性文件
                "/x86.prop",
                // Nox so 库
                "/system/lib/libnoxd.so",
                "/system/lib/libnoxspeedup.so",
                // Nox 持久化属性
                "/data/property/persist.nox.tk",
        };

        // Stops at the first listed path that exists.
        for (String filePath : knownFiles) {
            if (new File(filePath).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通过反射获取 SystemProperties.get(key)。
     */
    private String getSystemProperty(String key) {
        // The class and its get method are looked up again on every call; a null result maps to ""
        // like the failure path, so callers only test for empty.
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Object result = cls.getMethod("get", String.class).invoke(null, key);
            return result != null ? String.valueOf(result) : "";
        } catch (Exception e) {
            // 任何异常均视为属性不可用，返回空字符串
            return "";
        }
    }

    /** 安全取小写，null 安全 */
    private String safeLower(String value) {
        return value == null ? "" : value.toLowerCase(Locale.US);
    }

    /**
     * Worth one point in isEmulator; any exception while reading ANDROID_ID counts as no match.
     */
    private boolean isLikelyEmulatorAndroidId(Context context) {
        try {
            String androidId = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID
            );
            // Matches an empty ANDROID_ID or one specific fixed value.
            return TextUtils.isEmpty(androidId)
                    || "9774d56d682e549c".equals(androidId);
        } catch (Exception e) {
            return false;
        }
    }
}
