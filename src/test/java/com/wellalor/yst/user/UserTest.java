package com.wellalor.yst.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.wellalor.yst.R;
import com.wellalor.yst.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Users: registration, password login, SMS reset, personal info, third-party login. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        Screens.startBackEnd();
    }

    private SharedPreferences user() {
        return app.getSharedPreferences("hr_user", Activity.MODE_PRIVATE);
    }

    /** The login screen, opened as the personal centre opens it. */
    private YstUserLoginActivity login() {
        return Robolectric.buildActivity(YstUserLoginActivity.class, new Intent(app, YstUserLoginActivity.class))
                .setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Opens registration from the login screen, fills it in and sends it; the screen. */
    private YstUserRegisterActivity register(String name, String mail, String mobile, String password)
            throws Exception {
        YstUserLoginActivity login = login();
        login.findViewById(R.id.registerbtn).performClick();
        YstUserRegisterActivity register = Robolectric.buildActivity(YstUserRegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(register, R.id.usernameEd, name);
        type(register, R.id.mailEd, mail);
        type(register, R.id.mobileEd, mobile);
        type(register, R.id.passwordEd, password);
        type(register, R.id.comfirmpasswordEd, password);
        register.findViewById(R.id.userregisterBtn).performClick();
        return register;
    }

    @Test
    public void registeredUserLogsInWithNameAndPassword() throws Exception {
        YstUserRegisterActivity first = register("zhangsan", "zhangsan@example.com", "13812345678", "abc123");
        Screens.await(first::isFinishing);
        assertEquals(YstUserInfoActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertEquals("zhangsan", user().getString("userName", null));
        assertEquals("0", user().getString("userRole", null));
        user().edit().clear().commit();
        YstUserRegisterActivity second = register("lisi", "lisi@example.com", "13987654321", "xyz789");
        Screens.await(second::isFinishing);
        user().edit().clear().commit();

        YstUserLoginActivity login = login();
        type(login, R.id.username, "zhangsan");
        type(login, R.id.password, "abc123");
        login.findViewById(R.id.loginbtn1).performClick();
        Screens.await(login::isFinishing);
        assertEquals("abc123", user().getString("password", null));
        assertFalse(user().getString("userid", "").isEmpty());
        assertEquals("zhangsan@example.com", user().getString("email", null));
        assertEquals("", user().getString("txdz", null));
    }
}
