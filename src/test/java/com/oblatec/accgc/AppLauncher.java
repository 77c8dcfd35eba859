package com.oblatec.accgc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: starts the server stand-in and the app under Robolectric, passes the
 * first-start login screen (logging in with -Dlogin=EMAIL when given), opens -Dlink=accgc://...
 * when given, then prints the texts on screen and writes target/launcher/screen.png.
 * Not a test: its name matches no Surefire pattern.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestBase {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.println((result.getRunCount() - result.getFailureCount()) + " passed, " + result.getFailureCount() + " failed");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        String login = System.getProperty("login", "");
        String link = System.getProperty("link", "");
        startApp(login.isEmpty() ? null : login);
        if (!link.isEmpty()) {
            main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            settle();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println(texts(root, ""));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/launcher/screen.png");
        png.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("wrote " + png.getAbsolutePath());
    }
}
