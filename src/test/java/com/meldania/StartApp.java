package com.meldania;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.meldania.login.LoginActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command (not part of the test run): the web API stand-in and the app from its
 * launcher (the splash screen), signed in as -Divm.user / -Divm.password (dana by default), down to the landing page. Each
 * screen's visible texts are printed and its picture is saved under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        LoginActivity login = startFromLauncher();
        type(login, R.id.login_user_name, System.getProperty("ivm.user", "dana"));
        type(login, R.id.login_password, System.getProperty("ivm.password", "Dana#2024"));
        show("1-login", login);
        login.findViewById(R.id.login_button).performClick();
        show("2-landing", next(login));
    }

    private static void show(String name, Activity activity) throws Exception {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": " + activity.getClass().getName());
        System.out.println(texts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("-> " + file);
    }
}
