package com.selsatia.golive;

import com.selsatia.golive.data.SecureStorage;
import com.selsatia.golive.data.model.RequestVoucher;
import com.selsatia.golive.data.remote.AuthApi;
import com.selsatia.golive.data.remote.ServiceBuilder;
import com.selsatia.golive.player.AndroidDeviceIdentifier;

/** Logs in with a voucher the backend replacement knows, through the app's own API and storage. */
final class TestSession {

  static final String VOUCHER = "GOLIVE-2026";

  static void login(AppDriver driver) {
    AuthApi authApi = ServiceBuilder.Companion.buildService(AuthApi.class);
    SecureStorage.getInstance(driver.app).save(authApi.loginVoucher(
        driver.backend.getBaseUrl() + "oauth/voucher",
        new RequestVoucher(VOUCHER, AndroidDeviceIdentifier.getUniqueDeviceIdentifier(driver.app)))
        .blockingGet());
  }

  private TestSession() {
  }
}
