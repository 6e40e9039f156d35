package example;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
        int requestCode = -1;
    }

    private final Deque<Screen> screens = new ArrayDeque<>();
    private final Map<Class<?>, Object> instances = new HashMap<>();
    private Intent permissionRequest;

    public static void main(String[] args) {
        System.exit(new JUnitCore().run(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        PlatformServer server = new PlatformServer().start();
        // The game's registration on the platform: its login channels on.
        server.addApp("app1").put("social_app_switch", new JSONObject().put("guest", true)
                .put("is_enable_mobile_login", true).put("is_enable_email_login", true)
                .put("is_enable_facebook_login", true).put("is_enable_google_login", true)
                .put("is_enable_line_login", true).put("is_enable_share", true).put("is_enable_pay", true))
                .put("google_client_id", "client-1").put("line_client_id", "line-1");
        System.out.println("platform server: " + server.url() + " (app id app1; ${SERVER} in a line stands for it)");
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21d0e4b786");
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, -1);
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim().replace("${SERVER}", server.url());
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                command(line);
            } catch (Throwable e) {
                System.out.println("failed: " + e);
            }
            settle();
        }
        server.stop();
    }

    private void command(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "views":
                for (View root : roots()) list(root, "");
                return;
            case "tap":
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
                answerPermissions(words[0].equals("allow"));
                return;
            case "rotate":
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
        Class<?> type = Class.forName(CLASSES.getOrDefault(target.substring(0, dot), target.substring(0, dot)));
        String name = target.substring(dot + 1);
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
            Object self = java.lang.reflect.Modifier.isStatic(method.getModifiers()) ? null : instance(type);
            Object result = method.invoke(self, values);
            if (method.getReturnType() != void.class) System.out.println("=> " + show(result));
            return;
        }
        throw new NoSuchMethodException(target + " with " + args.size() + " arguments");
    }

    /** Parameters the host fills itself: the activity, and callbacks that print what they get. */
    private static boolean given(Class<?> type) {
        return Context.class.isAssignableFrom(type) || (type.isInterface() && type != CharSequence.class);
    }

    private Object supply(Class<?> type) {
        if (Context.class.isAssignableFrom(type)) return top().controller.get();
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
        if (!type.isPrimitive() && text.equals("null")) return null;
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(text);
        if (type == int.class || type == Integer.class) return Integer.parseInt(text);
        if (type == long.class || type == Long.class) return Long.parseLong(text);
        if (type == float.class || type == Float.class) return Float.parseFloat(text);
        if (type == double.class || type == Double.class) return Double.parseDouble(text);
        if (type == String[].class) {
            JSONArray array = new JSONArray(text);
            String[] values = new String[array.length()];
            for (int i = 0; i < values.length; i++) values[i] = array.getString(i);
            return values;
        }
        return text;
    }

    private static String show(Object value) {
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

    private void start(Intent intent, Screen parent, int requestCode) throws Exception {
        ActivityInfo info = intent.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0);
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            permissionRequest = intent;
            System.out.println("permission request " + Arrays.toString(intent.getStringArrayExtra(
                    PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + " (answer: allow | deny)");
            return;
        }
        if (info == null) {
            System.out.println("started outside the app: " + intent);
            return;
        }
        String name = info.targetActivity != null ? info.targetActivity : info.name;
        System.out.println("activity " + name);
        if (parent != null) parent.controller.pause();
        Screen screen = new Screen();
        screen.parent = parent;
        screen.intent = intent;
        screen.requestCode = requestCode;
        screens.push(screen);
        screen.controller = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
    }

    /** The user's answer in the system's permission dialog, handed back as its result. */
    private void answerPermissions(boolean allow) {
        Activity activity = top().controller.get();
        String[] names = permissionRequest.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        if (allow) shadowOf(activity.getApplication()).grantPermissions(names);
        else Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(permissionRequest, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** Runs the app's main thread a while, following the activities it starts and finishes. */
    private void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            // The app's clock goes with this loop, so delayed work (e.g. debounced clicks) runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            for (Screen screen : new ArrayList<>(screens)) {
                ShadowActivity shadow = shadowOf(screen.controller.get());
                ShadowActivity.IntentForResult next;
                while ((next = shadow.getNextStartedActivityForResult()) != null) {
                    start(next.intent, screen, next.requestCode);
                }
            }
            boolean finished = false;
            for (Screen screen : new ArrayList<>(screens)) {
                if (!screen.controller.get().isFinishing()) continue;
                boolean onTop = screen == top();
                screens.remove(screen);
                Activity done = screen.controller.get();
                (onTop ? screen.controller.pause() : screen.controller).stop().destroy();
                System.out.println("finished " + done.getClass().getName());
                if (screen.parent != null && screens.contains(screen.parent)) {
                    if (screen.requestCode >= 0) {
                        shadowOf(screen.parent.controller.get()).receiveResult(screen.intent,
                                shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    }
                    if (onTop) screen.parent.controller.resume();
                }
                finished = true;
            }
            if (!finished) Thread.sleep(25);
        }
    }

    /** The top activity's window, then the dialogs and popups over it. */
    private List<View> roots() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        List<View> roots = new ArrayList<>();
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
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private static void list(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = idName(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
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
        for (int i = roots.size() - 1; i >= 0; i--) {
            int id = roots.get(i).getResources().getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
            View view = id == 0 ? null : roots.get(i).findViewById(id);
            if (view == null) view = withText(roots.get(i), idName);
            if (view != null && view.isShown()) return view;
        }
        throw new IllegalArgumentException("no view " + idName + " on screen");
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The windows on screen, bottom first, each centred as a dialog is. */
    private void shot(String file) throws Exception {
        List<View> roots = roots();
        View screen = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            canvas.save();
            canvas.translate((screen.getWidth() - root.getWidth()) / 2f, (screen.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
