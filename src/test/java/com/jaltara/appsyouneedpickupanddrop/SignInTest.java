/*
 * Drives the sign-in screen and checks what follows it. The checks cover which activity starts
 * next, how many tabs each user group gets, what lands in the "Pnd" shared preferences, and what a
 * refused sign-in shows. Each test builds its activities fresh with Robolectric, through the
 * click, follow, nextStarted, waitUntil and signIn helpers of AppTestBase. The screens share state
 * only through the preferences AuthUser, user_group and hasSession. Those values decide whether a
 * later MainActivity forwards straight on.
 */
package com.jaltara.appsyouneedpickupanddrop;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestBase {

    /**
     * Builds and sets up a fresh sign-in activity, types both fields and taps sign-in. It returns
     * the activity so callers can read field errors or its finishing state.
     */
    private MainActivity signInAs(String userId, String password) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.userIdEditTxt)).setText(userId);
        ((EditText) main.findViewById(R.id.passwordEditTxt)).setText(password);
        click(main.findViewById(R.id.signInButton));
        return main;
    }

    @Test
    public void aServicePersonSignsInToThreeTabsAndStaysSignedIn() throws Exception {
        signInAs("sp1", "sp1pass");
        FragmentTabs tabs = follow(FragmentTabs.class);
        // The sp1 account is a service person, and that group gets three tabs.
        assertEquals(3, ((TabLayout) tabs.findViewById(R.id.tabs)).getTabCount());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Pnd", 0);
        assertEquals("sp1", prefs.getString("AuthUser", ""));
        assertEquals("Service Person", prefs.getString("user_group", ""));

        // With the session saved, a second launch of the sign-in screen finishes at once and
        // starts the tabs again.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(again.isFinishing());
        follow(FragmentTabs.class);
    }

    @Test
    public void aDistributorGetsOneTab() throws Exception {
        // The dist1 account gets a single tab, so the tab count follows the user group.
        signInAs("dist1", "dist1pass");
        FragmentTabs tabs = follow(FragmentTabs.class);
        assertEquals(1, ((TabLayout) tabs.findViewById(R.id.tabs)).getTabCount());
    }

    @Test
    public void aWrongPasswordShowsTheBackendsMessage() throws Exception {
        MainActivity main = signInAs("sp1", "wrong");
        // The backend's refusal shows up later, so the test waits until an alert exists before
        // reading it.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid user id or password",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // The default here is false, so this fails only if a session flag true was stored despite
        // the refusal.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("Pnd", 0).getBoolean("hasSession", false));
        assertNull(nextStarted());
    }

    @Test
    public void anEmptyFieldIsRefused() {
        MainActivity main = signInAs("sp1", "");
        // An empty password puts the error text on the field itself, and no activity is started.
        assertEquals("Please enter", ((EditText) main.findViewById(R.id.passwordEditTxt)).getError());
        assertNull(nextStarted());
    }

    @Test
    public void logoutReturnsToSignInAndForgetsTheSession() throws Exception {
        signIn("sp1");
        // The tabs screen is built directly, with sp1's session already in place.
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        tabs.onOptionsItemSelected(new RoboMenuItem(R.id.logoutMenu));
        MainActivity main = follow(MainActivity.class);
        // With the session gone, the sign-in screen stays up instead of forwarding.
        assertFalse(main.isFinishing());
        // The default here is true, so the test passes only if hasSession was actually written as
        // false.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("Pnd", 0).getBoolean("hasSession", true));
    }
}
