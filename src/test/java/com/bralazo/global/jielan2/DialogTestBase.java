package com.bralazo.global.jielan2;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import com.bralazo.GameTestBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lmdserver.AccountRoutes;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as it runs with every login channel switched on in the server's app configs; the
 * dialogs are driven by view id as a player would.
 */
public abstract class DialogTestBase extends GameTestBase {
    /**
     * The server's account routes, set again before each test.
     */
    protected AccountRoutes accounts;

    @Before
    public void enableChannels() throws Exception {
        accounts = AccountRoutes.of(server);
        // Every channel is switched on; the item counts the tests assert depend on this set.
        app().put("social_app_switch", new JSONObject().put("guest", true).put("is_enable_google_login", true)
                .put("is_enable_line_login", true).put("is_enable_mobile_login", true)
                .put("is_enable_facebook_login", true).put("is_enable_email_login", true));
    }

    /** Closes what a test left open, so that its flows end with this test's callbacks. */
    @After
    public void closeDialogs() throws Exception {
        // Any dialog left showing would receive the next test's flow. idle runs the dismiss
        // callbacks before the next test starts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        idle();
    }

    protected JSONObject app() {
        return server.apps.get("app1");
    }

    protected static void idle() {
        // Runs the main looper tasks that are due now, not delayed ones.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog shown last; it must be showing. */
    protected static Dialog shown() {
        // Idles first, so a dialog posted to the main looper is already showing.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        assertTrue(dialog.getClass().getSimpleName() + " not showing", dialog.isShowing());
        return dialog;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        assertNotNull("no view " + id + " in " + dialog.getClass().getSimpleName(), view);
        return (T) view;
    }

    /** A tap: the SDK's click listeners run 400 ms after the click (debounce). */
    protected static void tap(View view) {
        // performClick also works on hidden views; the check keeps tests to what a player can
        // reach.
        assertTrue("not shown: " + view, view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    protected static void click(Dialog dialog, int id) {
        tap(view(dialog, id));
    }

    protected static void type(Dialog dialog, int id, String text) {
        TextView view = view(dialog, id);
        // setText runs the field's text watchers, but with no focus or key events.
        view.setText(text);
    }

    protected static String text(Dialog dialog, int id) {
        return String.valueOf(((TextView) view(dialog, id)).getText());
    }

    /** A text of the SDK in its language. */
    protected String str(int id) {
        // Expected texts must come from here so that they match what the SDK's dialogs show.
        return com.bralazo.sdk.local.Localized.getString(activity, id);
    }

    /** The child of the group that shows the text (an item of a list the SDK inflated). */
    protected static View item(ViewGroup group, CharSequence text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            // The match is case-insensitive and by containment, so the first child holding the
            // text wins. For example, "86" would also match an "886" item.
            child.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return child;
        }
        throw new AssertionError("no item " + text);
    }

    /** The root view of the window shown last that is no dialog (a popup). */
    protected static View popup() {
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        // The last root name is taken as the window added last.
        View root = windows.getRootView(names[names.length - 1]);
        assertTrue("no popup: " + root, root.getClass().getName().contains("Popup"));
        return root;
    }

    /** A call to the server as the SDK makes it (for state a test starts from). */
    protected JSONObject post(String path, JSONObject body) throws Exception {
        // Calls the server directly, bypassing the SDK, to set up state.
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(server.url() + path).openConnection();
        http.setDoOutput(true);
        // app_id is put into the caller's object itself, so a body meant for reuse must be copied
        // first.
        http.getOutputStream().write(body.put("app_id", "app1").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // A 4xx or 5xx response makes getInputStream throw, failing the test.
        return new JSONObject(new String(http.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
    }

    protected static String toast() {
        idle();
        // Gives "null" when no toast has been shown.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Waits until a dialog of the type is showing. */
    protected static <T extends Dialog> T awaitDialog(Class<T> type) throws InterruptedException {
        // Only the latest dialog counts; an older dialog of the type still showing underneath does
        // not.
        await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }
}
