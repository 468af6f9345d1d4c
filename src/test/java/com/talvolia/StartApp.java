package com.talvolia;

import android.content.Intent;

import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): the app from its manifest under Robolectric, with the engine and sign-in stand-ins
 * holding the starting state that {@code -Dstart.state} names. It launches LauncherActivity, or the activity
 * {@code -Dstart.activity} names with the string extras {@code -Dstart.extras=key=value,...}; with
 * {@code -Dstart.login=user:password} it first signs in on the login screen the launcher reaches (welcome, "I already
 * have an account", user name and password, sign in, accept the legal terms), then starts the launcher again, as a
 * user reopening the app would. The user has allowed every permission the app asks for. It prints the activity on
 * top and its visible texts and writes a PNG of the screen to {@code -Dstart.png} (default target/start.png).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRunner.startStandIns(System.getProperty("start.state"));
        AppRunner.allowAll();
        AppRunner runner = new AppRunner();
        String login = System.getProperty("start.login");
        if (login != null && !login.isEmpty()) {
            int colon = login.indexOf(':');
            runner.launch(launcher());
            runner.click(R.id.already_have_an_account);
            runner.type(R.id.username_edit_text, login.substring(0, colon));
            runner.type(R.id.password_edit_text, login.substring(colon + 1));
            runner.click(R.id.sign_in_button);
            if (AppRunner.dialogTexts() != null) {
                runner.answer(android.content.DialogInterface.BUTTON_POSITIVE);
            }
            runner.leave();
            runner = new AppRunner();
        }
        String activity = System.getProperty("start.activity");
        Intent intent = activity == null || activity.isEmpty() ? launcher()
                : new Intent().setClassName(AppRunner.app(), activity);
        String extras = System.getProperty("start.extras");
        if (extras != null && !extras.isEmpty()) {
            for (String pair : extras.split(",")) {
                int eq = pair.indexOf('=');
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        runner.launch(intent);
        System.out.println("== screen ==\n" + runner.describe());
        File png = new File(System.getProperty("start.png", "target/start.png"));
        runner.png(png);
        System.out.println("== picture: " + png.getAbsolutePath());
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(AppRunner.app(), "com.talvolia.activities.LauncherActivity");
    }
}
