package com.bralazo.global.jielan2;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.bralazo.sdk.CSharpPlatformBridge;
import com.bralazo.sdk.global.ui.JieLan2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The payment select dialog, the alert dialog and the loading dialog. */
public class OtherDialogsTest extends DialogTestBase {

    /**
     * Inits, starts a login and returns the login select dialog it opens; the login's own Result
     * is dropped.
     */
    private Dialog selectLogin() throws Exception {
        assertNull(init().error);
        CSharpPlatformBridge.Login(new Result());
        return awaitDialog(LoginSelectDialog.class);
    }

    /**
     * Starts a payment and returns its Result without waiting; the provider choice shows
     * afterwards.
     */
    private Result pay() {
        Result pay = new Result();
        CSharpPlatformBridge.Pay("{\"goodsID\":\"gem_60\",\"goodsNum\":1,\"roleID\":\"r1\"}", pay);
        return pay;
    }

    @Test
    public void payWithTwoProvidersAsksWhichOne() throws Exception {
        tap(item(view(selectLogin(), R.id.lmd_jielan2_loginSelectDialog_bottomItemsLL), str(R.string.lmd_jielan2_touristLogin)));
        // The login Result from selectLogin is not kept, so LoginManager's flag is what shows the
        // tourist login finished.
        await(() -> com.bralazo.sdk.LoginManager.getInstance().logined);

        // Closed without a choice: the payment fails as canceled.
        Result canceled = pay();
        Dialog select = awaitDialog(PaymentProviderSelectDialog.class);
        ViewGroup payments = view(select, R.id.lmd_jielan2_paymentSelectDialog_paymentsPSVG);
        // Both providers are offered, one row each.
        assertEquals(2, payments.getChildCount());
        click(select, R.id.lmd_jielan2_paymentSelectDialog_closeIV);
        // Closing finishes the payment later, so it is awaited before its error is read.
        await(canceled::done);
        assertEquals(Integer.valueOf(4999), canceled.error);

        // MyCard chosen: its order is made with the server.
        pay();
        select = awaitDialog(PaymentProviderSelectDialog.class);
        payments = view(select, R.id.lmd_jielan2_paymentSelectDialog_paymentsPSVG);
        tap(item(payments, str(com.bralazo.sdk.global.mycardpay.R.string.lmd_sdk_paymentMyCard)));
        click(select, R.id.lmd_jielan2_paymentSelectDialog_launchPaymentTV);
        // Only the provider of the server's new order is checked; the launch click creates that
        // order asynchronously.
        await(() -> server.orders.values().stream().anyMatch(o -> "mycard".equals(o.optString("provider"))));
    }

    @Test
    public void closingTheLoginSelectAsksToExitAndCancelKeepsIt() throws Exception {
        Dialog select = selectLogin();
        click(select, R.id.lmd_jielan2_loginSelectDialog_closeIV);
        Dialog alert = awaitDialog(AlertDialog.class);
        assertEquals(str(R.string.lmd_jielan2_sureExitGame), text(alert, R.id.lmd_jielan2_alertDialog_messageTV));
        ViewGroup buttons = view(alert, R.id.lmd_jielan2_alertDialog_buttonsLL);
        // Looked up only to check the exit button is offered; it is never tapped.
        item(buttons, str(R.string.lmd_jielan2_exitGame));
        tap(item(buttons, str(R.string.lmd_jielan2_cancel)));
        // Cancel closes only the alert; the login select stays up.
        assertFalse(alert.isShowing());
        assertTrue(select.isShowing());
    }

    @Test
    public void alertLeavesAnEmptyButtonBlank() throws Exception {
        AlertDialog alert = new AlertDialog(activity);
        alert.setButtons(new AlertDialog.AlertButton(r -> "OK", v -> { }, true), null);
        alert.show();
        // A null button still takes its slot, so the row keeps two children.
        assertEquals(2, ((ViewGroup) view(shown(), R.id.lmd_jielan2_alertDialog_buttonsLL)).getChildCount());
    }

    @Test
    public void loadingStaysForEveryTagAndMovesOffAFinishedActivity() throws Exception {
        LoadingDialog.showLoading(activity, "a");
        LoadingDialog.showLoading(activity, "b");
        // Two tags share one dialog.
        Dialog loading = awaitDialog(LoadingDialog.class);
        LoadingDialog.dismissLoading("a");
        // "b" still holds the loading, so dismissing "a" leaves it up.
        assertSame(loading, shown());
        LoadingDialog.dismissLoading("b");
        // Lets the posted dismissal run before checking.
        idle();
        assertFalse(loading.isShowing());

        // A load left on an activity that then finished: the next one shows on the new activity.
        ActivityController<Activity> old = Robolectric.buildActivity(Activity.class).setup();
        LoadingDialog.showLoading(old.get(), "c");
        Dialog left = shown();
        // Destroyed while "c" still holds a dialog on it.
        old.pause().stop().destroy();
        LoadingDialog.showLoading(activity, "d");
        // A new dialog on the live activity, not the one bound to the destroyed activity.
        assertNotSame(left, shown());
        // Releases the tag so the loading does not carry into later tests.
        LoadingDialog.dismissLoading("d");
    }

    @Test
    public void loadingIsOneDialogForItsTagUntilDismissed() throws Exception {
        LoadingDialog.showLoading(activity, "a");
        Dialog loading = awaitDialog(LoadingDialog.class);
        LoadingDialog.showLoading(activity, "a");
        // The same tag again reuses the showing dialog.
        assertSame(loading, shown());
        LoadingDialog.dismissLoading("a");
        idle();
        assertFalse(loading.isShowing());
        // Its tag done: the next loading is a new dialog.
        LoadingDialog.showLoading(activity, "b");
        // Once its tag was dismissed, the loading is not reused.
        assertNotSame(loading, shown());
        LoadingDialog.dismissLoading("b");
    }
}
