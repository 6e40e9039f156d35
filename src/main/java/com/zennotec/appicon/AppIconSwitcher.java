package com.zennotec.appicon;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class AppIconSwitcher {
    private static final String TAG = "ZennotecAppIcon";
    private AppIconSwitcher() {
    }
    
    public static boolean EnsureTargetActivityEnabled(Activity activity, String targetActivityName) {
        // Null activity or a null or empty name returns false before any PackageManager call.
        if (activity == null || isEmpty(targetActivityName)) {
            return false;
        }
        PackageManager packageManager = activity.getPackageManager();
        String normalizedActivityName = normalizeActivityName(activity.getPackageName(), targetActivityName);
        ComponentName componentName = new ComponentName(activity.getPackageName(), normalizedActivityName);
        try {
            // Throws NameNotFoundException when the component is not declared, which the catch
            // turns into false.
            getActivityInfo(packageManager, componentName);
            if (!isComponentEnabled(packageManager, componentName)) {
                packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }
            // The state is read back rather than assumed, so the caller learns whether the enable
            // actually took effect.
            return isComponentEnabled(packageManager, componentName);
        } catch (Exception exception) {
            Log.e(TAG, "Failed to enable target Activity", exception);
            return false;
        }
    }
    
    /**
     * 从 IconLauncherActivity 的 manifest meta-data 中解析目标 Activity 名。
     */
    public static String GetConfiguredTargetActivityName(Activity activity) {
        if (activity == null) {
            return "";
        }
        PackageManager packageManager = activity.getPackageManager();
        ComponentName iconComponent = new ComponentName(activity.getPackageName(), IconLauncherActivity.class.getName());
        try {
            Bundle metaData = getActivityInfo(packageManager, iconComponent, PackageManager.GET_META_DATA).metaData;
            if (metaData == null) {
                Log.e(TAG, "Icon launcher target Activity metadata is missing");
                return "";
            }
            // Returns a name normalized with the package, so callers can build a ComponentName
            // from it directly.
            String activityName = metaData.getString(IconLauncherActivity.TARGET_ACTIVITY_META_DATA);
            if (isEmpty(activityName)) {
                Log.e(TAG, "Icon launcher target Activity metadata is empty");
                return "";
            }
            return normalizeActivityName(activity.getPackageName(), activityName);
        } catch (Exception exception) {
            Log.e(TAG, "Failed to read icon launcher target Activity metadata", exception);
            return "";
        }
    }
    
    /**
     * 读取 metadata 中配置的目标 Activity，并确保其处于启用状态。
     */
    public static boolean EnsureConfiguredTargetActivityEnabled(Activity activity) {
        return EnsureTargetActivityEnabled(activity, GetConfiguredTargetActivityName(activity));
    }
    
    public static boolean IsAliasAvailable(Activity activity, String[] aliases) {
        if (activity == null || aliases == null || aliases.length == 0) {
            return false;
        }
        PackageManager packageManager = activity.getPackageManager();
        String packageName = activity.getPackageName();
        try {
            for (String alias : aliases) {
                // One empty entry makes the whole set unavailable, and the first missing alias
                // ends the loop with false.
                if (isEmpty(alias)) {
                    return false;
                }
                getActivityInfo(packageManager, new ComponentName(packageName, alias));
            }
            return true;
        } catch (PackageManager.NameNotFoundException exception) {
            Log.e(TAG, "Launcher alias is missing", exception);
            return false;
        }
    }
    
    /**
     * 返回当前安装包中实际存在的别名。
     */
    public static String[] GetAvailableAliases(Activity activity, String[] aliases) {
        if (activity == null || aliases == null || aliases.length == 0) {
            return new String[0];
        }
        PackageManager packageManager = activity.getPackageManager();
        String packageName = activity.getPackageName();
        // Keeps the input order; empty or undeclared entries are dropped, so the result may be
        // shorter or empty.
        List<String> availableAliases = new ArrayList<>(aliases.length);
        for (String alias : aliases) {
            if (isEmpty(alias)) {
                continue;
            }
            try {
                getActivityInfo(packageManager, new ComponentName(packageName, alias));
                availableAliases.add(alias);
            } catch (PackageManager.NameNotFoundException exception) {
                // 缺失的别名直接跳过，不打印错误。
            }
        }
        return availableAliases.toArray(new String[0]);
    }
    
    /**
     * 读取当前已启用的别名。只有恰好一个别名启用时返回其名称；没有或有多个别名启用、或组件状态无法读取时返回空字符串。
     */
    public static String GetEnabledLauncher(Activity activity, String[] aliases) {
        if (activity == null || aliases == null || aliases.length == 0) {
            return "";
        }
        PackageManager packageManager = activity.getPackageManager();
        String packageName = activity.getPackageName();
        String enabledAlias = null;
        try {
            for (String alias : aliases) {
                // A null alias is not skipped here; it or a missing alias aborts the whole read
                // with an empty result.
                if (isComponentEnabled(packageManager, new ComponentName(packageName, alias))) {
                    // A second enabled alias means the state is ambiguous, so an empty string is
                    // returned instead of either name.
                    if (enabledAlias != null) {
                        return "";
                    }
                    enabledAlias = alias;
                }
            }
        } catch (Exception exception) {
            Log.e(TAG, "Failed to read launcher alias state", exception);
            return "";
        }
        return enabledAlias != null ? enabledAlias : "";
    }
    
    public static synchronized boolean ChangeLauncher(Activity activity, String[] aliases, String targetAlias) {
        // The target must be one of the aliases, otherwise the final check could not find an
        // enabled entry.
        if (activity == null || aliases == null || aliases.length == 0 || isEmpty(targetAlias) || !contains(aliases, targetAlias)) {
            return false;
        }
        // Every alias must exist first; a missing one would otherwise fail partway and leave a
        // mixed state.
        if (!IsAliasAvailable(activity, aliases)) {
            return false;
        }
        PackageManager packageManager = activity.getPackageManager();
        String packageName = activity.getPackageName();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Api33Impl.changeLauncher(packageManager, packageName, aliases, targetAlias);
            } else {
                changeLauncherSequentially(packageManager, packageName, aliases, targetAlias);
            }
            // Success is reported only when exactly the target is enabled and every other alias is
            // disabled.
            if (!hasExpectedState(packageManager, packageName, aliases, targetAlias)) {
                Log.e(TAG, "Launcher switch state verification failed");
                return false;
            }
            Log.i(TAG, "Launcher switch completed without process restart: " + targetAlias);
            return true;
        } catch (Exception exception) {
            Log.e(TAG, "Failed to switch launcher alias", exception);
            return false;
        }
    }
    
    private static void changeLauncherSequentially(PackageManager packageManager, String packageName, String[] aliases, String targetAlias) {
        // The target is enabled before the others are disabled, so at least one launcher entry
        // stays enabled between steps.
        setComponentState(packageManager, packageName, targetAlias, true);
        for (String alias : aliases) {
            if (!targetAlias.equals(alias)) {
                setComponentState(packageManager, packageName, alias, false);
            }
        }
    }
    
    private static void setComponentState(PackageManager packageManager, String packageName, String activityName, boolean enabled) {
        packageManager.setComponentEnabledSetting(
            new ComponentName(packageName, activityName),
            enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        );
    }
    
    private static boolean hasExpectedState(PackageManager packageManager, String packageName, String[] aliases, String targetAlias) throws PackageManager.NameNotFoundException {
        for (String alias : aliases) {
            boolean expectedEnabled = targetAlias.equals(alias);
            if (expectedEnabled != isComponentEnabled(packageManager, new ComponentName(packageName, alias))) {
                return false;
            }
        }
        return true;
    }
    
    private static boolean isComponentEnabled(PackageManager packageManager, ComponentName componentName) throws PackageManager.NameNotFoundException {
        // Only an explicit setting is returned here; DEFAULT means the state declared in the
        // manifest applies.
        int componentState = packageManager.getComponentEnabledSetting(componentName);
        if (componentState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            return true;
        }
        if (componentState != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            return false;
        }
        // Under DEFAULT the activity and its application must both be enabled in the manifest.
        ActivityInfo activityInfo = getActivityInfo(packageManager, componentName);
        return activityInfo.enabled && activityInfo.applicationInfo.enabled;
    }
    
    private static ActivityInfo getActivityInfo(PackageManager packageManager, ComponentName componentName) throws PackageManager.NameNotFoundException {
        return getActivityInfo(packageManager, componentName, 0);
    }
    
    /**
     * MATCH_DISABLED_COMPONENTS is added so disabled aliases still resolve instead of throwing
     * NameNotFoundException.
     */
    private static ActivityInfo getActivityInfo(PackageManager packageManager, ComponentName componentName, int flags) throws PackageManager.NameNotFoundException {
        // 同时匹配已被禁用的组件
        return packageManager.getActivityInfo(componentName, flags | PackageManager.MATCH_DISABLED_COMPONENTS);
    }
    
    private static boolean contains(String[] values, String target) {
        for (String value : values) {
            if (target.equals(value)) {
                return true;
            }
        }
        return false;
    }
    
    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
    
    private static String normalizeActivityName(String packageName, String activityName) {
        // A leading dot is package-relative, so "com.app" and ".Main" give "com.app.Main".
        if (activityName.startsWith(".")) {
            return packageName + activityName;
        }
        // A name with no dot gets the package prefix, so "Main" becomes "com.app.Main"; a dotted
        // name is kept as is.
        return activityName.indexOf('.') < 0 ? packageName + "." + activityName : activityName;
    }

    /**
     * This holds the API 33 call apart, so it is only reached when SDK_INT is at least TIRAMISU.
     */
    private static final class Api33Impl {
        static void changeLauncher(PackageManager packageManager, String packageName, String[] aliases, String targetAlias) {
            List<PackageManager.ComponentEnabledSetting> updates = new ArrayList<>(aliases.length);
            for (String alias : aliases) {
                updates.add(new PackageManager.ComponentEnabledSetting(
                        new ComponentName(packageName, alias),
                        targetAlias.equals(alias)
                                ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP)
                );
            }
            // Every alias gets an entry, with only the target set to ENABLED.
            packageManager.setComponentEnabledSettings(updates); // Applies all component states in a single call.
        }
    }
}
