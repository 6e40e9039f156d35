package com.bralazo.global.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.bralazo.global.jielan2.DialogTestBase;
import com.bralazo.lmdgame.Privacy;
import com.bralazo.lmdgame.SDKMainActivity;
import com.bralazo.sdk.CSharpPlatformBridge;
import com.bralazo.sdk.LMDSDK;
import com.bralazo.sdk.global.privacy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrivacyDialogsTest extends DialogTestBase {

    @Test
    public void agreementShowsTipOnDisagreeOpensPoliciesAndRemembersAgree() throws Exception {
        Result privacy = new Result();
        CSharpPlatformBridge.Privacy(privacy);
        // The agreement dialog shows at once, with no await.
        Dialog agreement = shown();

        // The policy links open the web dialog on the policy's page.
        click(agreement, R.id.user_agreement);
        Dialog web = shown();
        assertNotSame(agreement, web);
        assertEquals(str(R.string.global_privacy_user_service_agreement), text(web, R.id.ug_protocol_title));
        // The web dialog loads the provider's user agreement URL.
        assertEquals(GlobalPrivacyProvider.userAgreementUrl, shadowOf((WebView) view(web, R.id.ug_protocol_content)).getLastLoadedUrl());
        click(web, R.id.ug_p_back);
        assertFalse(web.isShowing());

        // Disagree: a tip offers to exit or to read again; reading again goes back to the agreement.
        click(agreement, R.id.btn_disagree);
        Dialog tip = shown();
        assertEquals(str(R.string.global_privacy_disagree_agreement_warning), text(tip, R.id.ug_tips_desc));
        // The tip's cancel button is the exit; ok means read again.
        assertEquals(str(R.string.global_privacy_exit_game), text(tip, R.id.ug_tips_cancel));
        click(tip, R.id.ug_tips_ok);
        assertFalse(tip.isShowing());
        assertTrue(agreement.isShowing());
        // No answer while the agreement is still open.
        assertFalse(privacy.done());

        click(agreement, R.id.btn_agree);
        assertFalse(agreement.isShowing());
        assertEquals("{\"value\":true}", privacy.data);
        // The agreement is stored, and the status reads 1.
        assertEquals(1, CSharpPlatformBridge.PrivacyAgreementStatus());

        // Remembered: the next ask answers at once.
        int dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
        Result again = new Result();
        CSharpPlatformBridge.Privacy(again);
        idle();
        assertEquals("{\"value\":true}", again.data);
        assertEquals(dialogs, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void tipRecreatedByARotationCloses() throws Exception {
        // inGame is static; cleared so Privacy acts as at a fresh start, not inside the game.
        Field inGame = LMDSDK.class.getDeclaredField("inGame");
        inGame.setAccessible(true);
        inGame.set(null, false);
        ActivityController<Privacy> start = Robolectric.buildActivity(Privacy.class).setup();
        click(shown(), R.id.btn_disagree);
        assertEquals(str(R.string.global_privacy_disagree_agreement_warning), text(shown(), R.id.ug_tips_desc));
        // Recreating restores fragments; the tip must not come back with them.
        start.recreate();
        idle();
        assertNull(start.get().getFragmentManager().findFragmentByTag("CommonTipDialogFragment"));
    }

    @Test
    public void privacyActivityEntersTheGameAfterAgree() throws Exception {
        // A fresh start: the launcher's activity, not yet in game.
        Field inGame = LMDSDK.class.getDeclaredField("inGame");
        inGame.setAccessible(true);
        inGame.set(null, false);
        Activity start = Robolectric.buildActivity(Privacy.class).setup().get();
        Dialog agreement = shown();
        // Nothing starts before the user agrees.
        assertEquals(null, shadowOf(start).getNextStartedActivity());
        click(agreement, R.id.btn_agree);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(SDKMainActivity.class.getName(), next.getComponent().getClassName());
        // The privacy activity finishes itself once SDKMainActivity is started.
        assertTrue(start.isFinishing());
    }
}
