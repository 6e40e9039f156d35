package com.zennotec.appicon;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.bralazo.lmdgame.Privacy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher icon as the phone starts it: an alias onto IconLauncherActivity, forwarded to Privacy. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private static final String DEFAULT = "com.zennotec.appicon.DefaultIcon";
    private static final String ALTERNATE = "com.zennotec.appicon.AlternateIcon";
    private static final String[] ALIASES = {DEFAULT, ALTERNATE};

    private final Application app = RuntimeEnvironment.getApplication();

    /** Launches the launcher intent as the phone does; returns the launcher activity after it forwarded. */
    private Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityInfo info = intent.resolveActivityInfo(app.getPackageManager(), 0);
        // The launch entry is an activity-alias; buildActivity needs the real class, so the alias
        // has to target IconLauncherActivity.
        assertEquals(IconLauncherActivity.class.getName(), info.targetActivity);
        Activity launcher = Robolectric.buildActivity(IconLauncherActivity.class, intent).setup().get();
        // The launcher finishes itself once it has forwarded, so it does not stay on screen.
        assertTrue(launcher.isFinishing());
        return launcher;
    }

    @Test
    public void launcherIconForwardsToPrivacy() throws Exception {
        // With nothing switched, DEFAULT is the alias the phone launches.
        assertEquals(DEFAULT, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        Intent next = shadowOf(launch()).getNextStartedActivity();
        assertEquals(Privacy.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void switchedAliasIsTheLauncherAndStillForwards() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Empty and undeclared names are dropped, and the rest keep their order.
        assertArrayEquals(ALIASES, AppIconSwitcher.GetAvailableAliases(game, new String[]{DEFAULT, "", "com.zennotec.appicon.Gone", ALTERNATE}));
        assertEquals(DEFAULT, AppIconSwitcher.GetEnabledLauncher(game, ALIASES));

        assertTrue(AppIconSwitcher.ChangeLauncher(game, ALIASES, ALTERNATE));
        assertEquals(ALTERNATE, AppIconSwitcher.GetEnabledLauncher(game, ALIASES));
        // The phone's launch intent follows the switch, not only the enabled state.
        assertEquals(ALTERNATE, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        assertEquals(Privacy.class.getName(), shadowOf(launch()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchRefusesUnknownTargetsAndMissingAliases() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(AppIconSwitcher.ChangeLauncher(game, ALIASES, "com.zennotec.appicon.Gone"));
        // One undeclared alias in the list refuses the whole switch, even with a declared target.
        assertFalse(AppIconSwitcher.ChangeLauncher(game, new String[]{ALTERNATE, "com.zennotec.appicon.Gone"}, ALTERNATE));
        assertFalse(AppIconSwitcher.ChangeLauncher(null, ALIASES, ALTERNATE));
        // The refused switches left DEFAULT as the one enabled alias.
        assertEquals(DEFAULT, AppIconSwitcher.GetEnabledLauncher(game, ALIASES));
        // unreadable (missing or null alias) or ambiguous (two enabled) states give no name
        assertEquals("", AppIconSwitcher.GetEnabledLauncher(game, new String[]{DEFAULT, "com.zennotec.appicon.Gone"}));
        assertEquals("", AppIconSwitcher.GetEnabledLauncher(game, new String[]{DEFAULT, null}));
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, ALTERNATE),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        assertEquals("", AppIconSwitcher.GetEnabledLauncher(game, ALIASES));
    }

    @Test
    public void disabledTargetIsEnabledBeforeForwarding() throws Exception {
        ComponentName privacy = new ComponentName(app, Privacy.class);
        // Privacy is disabled before launch, so the launcher has to enable it again before
        // starting it.
        app.getPackageManager().setComponentEnabledSetting(privacy, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        Intent next = shadowOf(launch()).getNextStartedActivity();
        assertEquals(privacy, next.getComponent());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(privacy));
    }
}
