package example;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import lmdserver.AccountRoutes;
import lmdserver.PlatformServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as the phone and Unity would do it: starts the platform server stand-in,
 * launches the app from its launcher icon, follows the activities it starts (handing back their
 * results), then reads lines from standard input and calls what Unity calls.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Short names as Unity gives them, mapped to class names. A name not listed here is taken as a
     * full class name.
     */
    private static final Map<String, String> CLASSES = Map.of(
            "CSharpPlatformBridge", "com.bralazo.sdk.CSharpPlatformBridge",
            "PlatformTool", "com.solbenor.plugins.PlatformTool",
            "UpdateTool", "com.solbenor.plugins.UpdateTool",
            "AppIconSwitcher", "com.zennotec.appicon.AppIconSwitcher",
            "BindNetWork", "com.bralazo.bindnetwork.BindNetWork");

    /** A started activity, and who waits for its result. */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Screen parent;
        Intent intent;
        /**
         * -1 means no result is expected. Only a request code of 0 or more has its result handed
         * back when the screen finishes.
         */
        int requestCode = -1;
    }

    /**
     * The foreground activity is at the head of the deque, and top() peeks it.
     */
    private final Deque<Screen> screens = new ArrayDeque<>();
    private final Map<Class<?>, Object> instances = new HashMap<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Notifications already printed, so each one is printed once across all settle rounds.
     */
    private final Set<Notification> notifications = new HashSet<>();
    /**
     * How many toasts have been printed so far, compared with the cumulative count the toast
     * shadow keeps.
     */
    private int toasts;
    /** The last permission dialog or outside screen that waits for the user's answer. */
    private Screen waiting;

    public static void main(String[] args) {
        // The exit code is 0 only when the test passed, so a calling script can check it.
        System.exit(new JUnitCore().run(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        PlatformServer server = new PlatformServer().start();
        // The game's registration on the platform: its login channels, nation codes, Adjust event
        // tokens, the captcha of the e-mail code, account migration, and its goods.
        server.addApp("app1").put("social_app_switch", new JSONObject().put("guest", true)
                .put("is_enable_mobile_login", true).put("is_enable_email_login", true)
                .put("is_enable_facebook_login", true).put("is_enable_google_login", true)
                .put("is_enable_line_login", true).put("is_enable_share", true).put("is_enable_pay", true))
                .put("google_client_id", "client-1").put("line_client_id", "line-1")
                .put("nation_codes", new JSONArray().put(new JSONObject().put("nation", "CN").put("code", "86"))
                        .put(new JSONObject().put("nation", "TW").put("code", "886")))
                .put("adjust_events", new JSONArray().put(new JSONObject().put("name", "complete_registration").put("token", "tk_reg"))
                        .put(new JSONObject().put("name", "purchase").put("token", "tk_buy"))
                        .put(new JSONObject().put("name", "Level_Up").put("token", "tk_level")))
                .put("func_captcha", new JSONArray().put(new JSONObject().put("func_type", "email_code").put("captcha_type", "tencent")))
                .put("is_open_transfer", true);
        server.goods.put("gem_60", new JSONObject().put("goods_name", "60 Gems").put("price", 30).put("currencySymbol", "NT$"));
        // Six random digits from 100000 to 999999, so codes run from MC100000 to MC999999.
        String migrationCode = "MC" + (100000 + new Random().nextInt(900000));
        AccountRoutes.of(server).migrationCodes.put(migrationCode, new JSONObject().put("legacy_user_id", "legacy-7")
                .put("legacy_user_type", "gocross").put("roles", new JSONObject().put("app1", new JSONArray()
                        .put(new JSONObject().put("server_name", "S1").put("role_name", "Ann").put("role_level", 12)))));
        System.out.println("platform server: " + server.url() + " (app id app1; ${SERVER} in a line stands for it)");
        System.out.println("migration code of legacy account legacy-7 (role Ann in app1): " + migrationCode);
        Application app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID, so the app sees the same device id on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21d0e4b786");
        // The device's location service is on, and it has a media store.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // App queries to the media store authority reach the Media provider below.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // No parent and no request code, as a tap on the launcher icon would start it.
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, -1);
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            // ${SERVER} is replaced before the line is parsed, so it can appear in any command.
            line = line.trim().replace("${SERVER}", server.url());
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // A failing command only prints its cause, and the loop goes on to the next line.
            // Reflection wraps the callee's exception, so its cause is printed instead.
            try {
                command(line);
            } catch (Throwable e) {
                System.out.println("failed: " + (e instanceof InvocationTargetException ? e.getCause() : e));
            }
            // This runs after every command, failed or not, so the app's reaction is printed
            // before the next line.
            settle();
        }
        server.stop();
    }

    private void command(String line) throws Exception {
        // At most three words, so the last one keeps its spaces. For example, "type name Ann Lee"
        // sets "Ann Lee".
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "views":
                for (View root : roots()) list(root, "");
                return;
            case "tap":
                // The whole rest of the line is the id or the text, so a text with spaces can be
                // tapped.
                View view = find(line.substring(4).trim());
                while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
                view.performClick();
                return;
            case "type":
                ((EditText) find(words[1])).setText(words.length > 2 ? words[2] : "");
                return;
            case "shot":
                shot(words[1]);
                return;
            case "allow":
            case "deny":
                answer(words[0].equals("allow"));
                return;
            case "captcha":
                // "captcha" followed by any word closes the captcha instead of solving it.
                if (words.length > 1) {
                    command("tap ug_layout_tencent_captcha_closeIV");
                    return;
                }
                // The person solves the captcha: the page hands its ticket to the app's CaptchaObj.
                View page = null;
                // If several windows hold a captcha page, the last root wins, which is the topmost
                // window.
                for (View root : roots()) {
                    View found = first(root, v -> v instanceof WebView && shadowOf((WebView) v).getJavascriptInterface("CaptchaObj") != null);
                    if (found != null) page = found;
                }
                if (page == null) throw new IllegalStateException("no captcha on screen");
                Object captcha = shadowOf((WebView) page).getJavascriptInterface("CaptchaObj");
                Method event = captcha.getClass().getMethod("captchaEvent", String.class);
                // The interface's class need not be public, so the method is opened for
                // reflection.
                event.setAccessible(true);
                event.invoke(captcha, new JSONObject().put("ticket", UUID.randomUUID().toString()).put("randstr", "@r1").toString());
                return;
            case "push":
            case "token":
                // Cloud Messaging hands a message or a new token to the app's messaging service.
                Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app().getPackageName());
                ResolveInfo service = app().getPackageManager().resolveService(message, 0);
                message.setClassName(app(), service.serviceInfo.name);
                if (words[0].equals("token")) {
                    runService(message.setAction(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", words[1]));
                } else {
                    runService(message.setAction(FirebaseMessagingService.ACTION_RECEIVE).putExtra("from", "host")
                            .putExtra("notification.title", words[1]).putExtra("notification.body", words.length > 2 ? words[2] : ""));
                }
                return;
            case "battery":
                // For example, "battery 15 charging". A level alone means discharging.
                boolean charging = words.length > 2 && words[2].equals("charging");
                // A sticky broadcast, so a receiver registered later still gets the latest state.
                // A scale of 100 makes the level a percentage.
                app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                        .putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(words[1])).putExtra(BatteryManager.EXTRA_SCALE, 100)
                        .putExtra(BatteryManager.EXTRA_STATUS, charging ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING));
                return;
            case "location":
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(words[1]));
                fix.setLongitude(Double.parseDouble(words[2]));
                fix.setTime(System.currentTimeMillis());
                shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
                return;
            case "screenshot":
                // The next media query returns this picture. Observers of external images are told
                // of it, as when a picture is added.
                Media.path = words[1];
                Media.time = System.currentTimeMillis();
                app().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
                return;
            case "rotate":
                // The qualifier is added to the current ones, "+land" by default. The top activity
                // is then told about the new configuration.
                RuntimeEnvironment.setQualifiers(words.length > 1 ? "+" + words[1] : "+land");
                top().controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
                return;
            case "open":
                start(new Intent().setClassName(RuntimeEnvironment.getApplication(), words[1]), top(), -1);
                return;
        }
        call(line);
    }

    /** `Class.method args`: a static method, or one of the object Unity holds of that class. */
    private void call(String line) throws Exception {
        int space = line.indexOf(' ');
        String target = space < 0 ? line : line.substring(0, space);
        List<String> args = tokens(space < 0 ? "" : line.substring(space + 1));
        int dot = target.lastIndexOf('.');
        // The target must contain a dot. The text before the last dot is the class, and the text
        // after it is the method.
        Class<?> type = Class.forName(CLASSES.getOrDefault(target.substring(0, dot), target.substring(0, dot)));
        String name = target.substring(dot + 1);
        // The first method with this name whose parameter count fits is used. getMethods lists
        // methods in no particular order, so overloads with the same count are ambiguous.
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(name)) continue;
            Class<?>[] params = method.getParameterTypes();
            // Either the arguments Unity gives, or every one (a callback then as `cb` or `null`).
            boolean all = args.size() == params.length;
            if (!all && Arrays.stream(params).filter(p -> !given(p)).count() != args.size()) continue;
            Object[] values = new Object[params.length];
            int next = 0;
            for (int i = 0; i < params.length; i++) {
                String word = all ? args.get(next++) : null;
                values[i] = !given(params[i]) ? parse(params[i], all ? word : args.get(next++))
                        : "null".equals(word) ? null : supply(params[i]);
            }
            // Instance methods run on one object per class, kept in instances.
            Object self = java.lang.reflect.Modifier.isStatic(method.getModifiers()) ? null : instance(type);
            Object result = method.invoke(self, values);
            // Void methods print nothing. Others print "=> " and the result.
            if (method.getReturnType() != void.class) System.out.println("=> " + show(result));
            return;
        }
        throw new NoSuchMethodException(target + " with " + args.size() + " arguments");
    }

    /** Parameters the host fills itself: the activity, and callbacks that print what they get. */
    private static boolean given(Class<?> type) {
        // CharSequence is an interface but is passed as text, so it is not host-filled.
        return Context.class.isAssignableFrom(type) || (type.isInterface() && type != CharSequence.class);
    }

    private Object supply(Class<?> type) {
        if (Context.class.isAssignableFrom(type)) return top().controller.get();
        // Object's own methods are answered here: identity equality, identity hash, and the
        // interface's simple name as text. Every other call is printed and returns null.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            System.out.println("callback " + type.getSimpleName() + "." + method.getName()
                    + (args == null ? "()" : Arrays.deepToString(args)));
            return null;
        });
    }

    private Object instance(Class<?> type) throws Exception {
        Object known = instances.get(type);
        if (known != null) return known;
        // getInstance is tried, then instance. If both exist, the result of instance is kept.
        // Without either, a public no-argument constructor is needed.
        for (String factory : new String[]{"getInstance", "instance"}) {
            try {
                known = type.getMethod(factory).invoke(null);
            } catch (NoSuchMethodException ignored) {
            }
        }
        if (known == null) known = type.getConstructor().newInstance();
        instances.put(type, known);
        return known;
    }

    private static Object parse(Class<?> type, String text) throws Exception {
        // "null" gives null only for non-primitive types.
        if (!type.isPrimitive() && text.equals("null")) return null;
        // Any text except "true", ignoring case, gives false.
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(text);
        if (type == int.class || type == Integer.class) return Integer.parseInt(text);
        if (type == long.class || type == Long.class) return Long.parseLong(text);
        if (type == float.class || type == Float.class) return Float.parseFloat(text);
        if (type == double.class || type == Double.class) return Double.parseDouble(text);
        // A String[] is written as a JSON array, for example ["a","b"].
        if (type == String[].class) {
            JSONArray array = new JSONArray(text);
            String[] values = new String[array.length()];
            for (int i = 0; i < values.length; i++) values[i] = array.getString(i);
            return values;
        }
        // Every other type, including CharSequence, gets the text itself.
        return text;
    }

    private static String show(Object value) {
        // Arrays are printed by content, nested ones too.
        return value instanceof Object[] ? Arrays.deepToString((Object[]) value) : String.valueOf(value);
    }

    /** Words split at spaces; a JSON object or array is one word, whatever spaces it holds. */
    private static List<String> tokens(String text) {
        List<String> words = new ArrayList<>();
        int depth = 0;
        StringBuilder word = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '{' || c == '[') depth++;
            if (c == '}' || c == ']') depth--;
            if (c == ' ' && depth == 0) {
                if (word.length() > 0) words.add(word.toString());
                word.setLength(0);
            } else {
                word.append(c);
            }
        }
        if (word.length() > 0) words.add(word.toString());
        return words;
    }

    private Screen top() {
        return screens.peek();
    }

    /**
     * Permission requests and intents no app activity handles are not launched. They wait for
     * allow or deny, the outside one only when a result is asked for. Only the latest such screen
     * can be answered.
     */
    private void start(Intent intent, Screen parent, int requestCode) throws Exception {
        ActivityInfo info = intent.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0);
        Screen screen = new Screen();
        screen.parent = parent;
        screen.intent = intent;
        screen.requestCode = requestCode;
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            waiting = screen;
            System.out.println("permission request " + Arrays.toString(intent.getStringArrayExtra(
                    PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + " (answer: allow | deny)");
            return;
        }
        if (info == null) {
            if (requestCode >= 0) waiting = screen;
            System.out.println("started outside the app: " + intent + (requestCode >= 0 ? " (answer: allow | deny)" : ""));
            return;
        }
        // For an activity alias, the real activity class is built.
        String name = info.targetActivity != null ? info.targetActivity : info.name;
        System.out.println("activity " + name);
        // The parent is paused before the new activity is set up, as on a device.
        if (parent != null) parent.controller.pause();
        screens.push(screen);
        screen.controller = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
    }

    /**
     * The user's answer on the last system screen waiting for one, handed back as its result: the
     * permission dialog, or a screen outside the app (e.g. the screen-capture consent), OK or cancelled.
     */
    private void answer(boolean allow) {
        // This needs a screen left waiting by start().
        Intent request = waiting.intent;
        // For an outside screen, allow gives RESULT_OK with an empty intent, and deny gives
        // RESULT_CANCELED with no data.
        Intent result = allow ? new Intent() : null;
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.getAction())) {
            String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            // The results start as 0, which is PERMISSION_GRANTED, and are set to denied only on
            // deny. The dialog itself always returns RESULT_OK.
            int[] results = new int[names.length];
            if (allow) shadowOf(app()).grantPermissions(names);
            else Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            result = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        }
        shadowOf(waiting.parent.controller.get()).receiveResult(request, result != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
    }

    /** Starts the app's service (once) and hands it the intent, as the system does. */
    private void runService(Intent intent) throws Exception {
        ResolveInfo info = app().getPackageManager().resolveService(intent, 0);
        if (info == null) {
            System.out.println("service outside the app: " + intent);
            return;
        }
        // There is one controller per service class, created on the first start and kept until it
        // is stopped.
        ServiceController<? extends Service> service = services.get(info.serviceInfo.name);
        if (service == null) {
            System.out.println("service " + info.serviceInfo.name);
            service = Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class), intent).create();
            services.put(info.serviceInfo.name, service);
        }
        service.withIntent(intent).startCommand(0, services.size());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the app's main thread a while, following the activities it starts and finishes. */
    private void settle() throws Exception {
        boolean alarmSoon = false;
        // At least 40 rounds of 25 ms, which is one second of app time. Rounds go on while an
        // alarm is due within 5 s.
        for (int i = 0; i < 40 || alarmSoon; i++) {
            // The app's clock goes with this loop, so delayed work (e.g. debounced clicks) runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            // Only the latest text is printed if several toasts appeared in one round.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast " + ShadowToast.getTextOfLatestToast());
            }
            for (Notification shown : shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                // add is false for notifications already printed.
                if (notifications.add(shown)) {
                    System.out.println("notification " + shown.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                            + shown.extras.getCharSequence(Notification.EXTRA_TEXT));
                }
            }
            alarmSoon = fireAlarms();
            // Services the app starts and stops.
            for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) runService(intent);
            for (Intent intent; (intent = shadowOf(app()).getNextStoppedService()) != null; ) {
                ResolveInfo info = app().getPackageManager().resolveService(intent, 0);
                ServiceController<? extends Service> service = info == null ? null : services.remove(info.serviceInfo.name);
                if (service != null) {
                    service.destroy();
                    System.out.println("stopped service " + info.serviceInfo.name);
                }
            }
            // A copy, because start() pushes onto screens during the loop.
            for (Screen screen : new ArrayList<>(screens)) {
                ShadowActivity shadow = shadowOf(screen.controller.get());
                ShadowActivity.IntentForResult next;
                while ((next = shadow.getNextStartedActivityForResult()) != null) {
                    start(next.intent, screen, next.requestCode);
                }
            }
            boolean finished = false;
            // A copy, because finished screens are removed inside the loop.
            for (Screen screen : new ArrayList<>(screens)) {
                if (!screen.controller.get().isFinishing()) continue;
                boolean onTop = screen == top();
                screens.remove(screen);
                Activity done = screen.controller.get();
                (onTop ? screen.controller.pause() : screen.controller).stop().destroy();
                System.out.println("finished " + done.getClass().getName());
                // A result goes back only when the parent is still on the stack and a request code
                // was given. The parent is resumed only when the finished screen was on top.
                if (screen.parent != null && screens.contains(screen.parent)) {
                    if (screen.requestCode >= 0) {
                        shadowOf(screen.parent.controller.get()).receiveResult(screen.intent,
                                shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    }
                    if (onTop) screen.parent.controller.resume();
                }
                finished = true;
            }
            // A real sleep when nothing finished, so work on other threads gets real time.
            if (!finished) Thread.sleep(25);
        }
    }

    /**
     * Fires the app's due alarms (e.g. the restart that AppRestart sets starts the app again);
     * true while one is due within a few seconds, which the host waits for.
     */
    private boolean fireAlarms() throws Exception {
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        boolean soon = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // RTC_WAKEUP (0) and RTC (1) use wall-clock time. The elapsed types use time since
            // boot.
            long now = alarm.getType() <= AlarmManager.RTC ? System.currentTimeMillis() : SystemClock.elapsedRealtime();
            // Alarms set with a listener instead of a PendingIntent are left alone.
            if (alarm.operation == null) continue;
            if (alarm.getTriggerAtMs() > now) {
                soon |= alarm.getTriggerAtMs() < now + 5000;
                continue;
            }
            // The alarm is cancelled before it is sent, so it fires once, repeating alarms
            // included.
            alarms.cancel(alarm.operation);
            System.out.println("alarm fires: " + shadowOf(alarm.operation).getSavedIntent());
            // An activity intent starts a screen over the top one, with no result expected.
            if (shadowOf(alarm.operation).isActivity()) start(shadowOf(alarm.operation).getSavedIntent(), top(), -1);
            else alarm.operation.send();
        }
        return soon;
    }

    /** The top activity's window, then the dialogs and popups over it. */
    private List<View> roots() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        List<View> roots = new ArrayList<>();
        // The top activity's window always comes first. The others are shown windows of any type
        // except a base application window, in the window manager's order.
        roots.add(top().controller.get().getWindow().getDecorView());
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root != null && root.isShown() && root.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) root.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                roots.add(root);
            }
        }
        return roots;
    }

    private static String idName(View view) {
        try {
            // Ids that are not resource ids throw here and give null.
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private static void list(View view, String indent) {
        // A view that is not visible hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        String id = idName(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        // Only views with an id name or text are printed, but their children are still visited,
        // two spaces deeper.
        if (id != null || !text.isEmpty()) {
            System.out.println(indent + (id != null ? id : "-") + " " + view.getClass().getSimpleName()
                    + (text.isEmpty() ? "" : " \"" + text.replace('\n', ' ') + "\""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) list(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    /** The view with that id name (or else that text) in the topmost window that has one. */
    private View find(String idName) {
        List<View> roots = roots();
        // The search runs from the last root, the topmost window, down.
        for (int i = roots.size() - 1; i >= 0; i--) {
            // getIdentifier returns 0 when no id has that name.
            int id = roots.get(i).getResources().getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
            View view = id == 0 ? null : roots.get(i).findViewById(id);
            // Without an id match, a shown TextView with exactly this text is used.
            if (view == null) view = withText(roots.get(i), idName);
            if (view != null && view.isShown()) return view;
        }
        throw new IllegalArgumentException("no view " + idName + " on screen");
    }

    private static View withText(View view, String text) {
        return first(view, v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()));
    }

    private static View first(View view, Predicate<View> test) {
        if (test.test(view)) return view;
        // A depth-first search, parent before children. The first match in that order is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    /** The device's media store: its newest picture. */
    public static class Media extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider while the host sets these values from
         * outside.
         */
        static String path;
        static long time;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Before any "screenshot" command, queries get an empty cursor.
            if (path == null) return cursor;
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) {
                // DATA gets the path, and DATE_ADDED gets seconds. Any other column gets
                // milliseconds, so a time of 1234567 gives DATE_ADDED 1234.
                row[i] = projection[i].equals(MediaStore.Images.ImageColumns.DATA) ? path
                        : projection[i].equals(MediaStore.Images.ImageColumns.DATE_ADDED) ? time / 1000 : time;
            }
            cursor.addRow(row);
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The windows on screen, bottom first, each centred as a dialog is. */
    private void shot(String file) throws Exception {
        List<View> roots = roots();
        View screen = roots.get(0);
        // The picture is sized by the first root, which is the activity window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            canvas.save();
            // Each window is centred. For example, an 800x600 dialog on 1080x1920 is drawn at
            // (140, 660).
            canvas.translate((screen.getWidth() - root.getWidth()) / 2f, (screen.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
