package com.jaltara.appsyouneedpickupanddrop;

import android.support.design.widget.TabLayout;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestBase {

    @Test
    public void signingInOpensTheThreeTabs() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.userIdEditTxt)).setText("sp1");
        ((EditText) main.findViewById(R.id.passwordEditTxt)).setText("sp1pass");
        click(main.findViewById(R.id.signInButton));
        FragmentTabs tabs = follow(FragmentTabs.class);
        TabLayout tabLayout = (TabLayout) tabs.findViewById(R.id.tabs);
        assertEquals(3, tabLayout.getTabCount());
    }
}
