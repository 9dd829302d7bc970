package com.selsatia.golive;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app as its users do, under Robolectric: the backend replacement runs on 127.0.0.1,
 * the launcher intent of the manifest opens the first screen, and every screen the app opens is
 * followed and saved as target/screens/NN-Activity.png. With -Dvoucher=CODE the code is typed into
 * the voucher login and the login button pressed, as a user would.
 * Run: mvn test -Dtest=AppLauncher [-Dvoucher=GOLIVE-2026]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class AppLauncher {

  @Test
  public void launch() throws Exception {
    AppDriver driver = new AppDriver();
    String voucher = System.getProperty("voucher");
    Intent next = driver.app.getPackageManager().getLaunchIntentForPackage(driver.app.getPackageName());
    for (int screen = 1; next != null && screen <= 10; screen++) {
      Activity activity = driver.start(next);
      File file = new File("target/screens",
          String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
      driver.saveScreen(activity, file);
      System.out.println("Screen " + screen + ": " + activity.getClass().getName() + " -> " + file);
      EditText voucherInput = activity.findViewById(R.id.login_voucher_input);
      if (voucher != null && voucherInput != null) {
        voucherInput.setText(voucher);
        ((Button) activity.findViewById(R.id.login_voucher_btn)).performClick();
        driver.settle();
        voucher = null;
      }
      next = driver.nextStartedActivity();
    }
    driver.stop();
  }
}
