/*
 * Drives the app's login screen and its repositories under Robolectric against a local HTTP
 * backend, checking voucher login, how failures map to error codes, token storage, logout and
 * token refresh. Each test gets a new AppDriver, and setUp takes SecureStorage from that driver's
 * application. Tests read their results back through that storage, shared preferences and the
 * backend's request log. The helper http builds a Retrofit HttpException with a chosen status and
 * body. The helper error waits for a Single to fail and returns its first error as a
 * LoadDataException.
 */
package com.selsatia.golive;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.selsatia.golive.data.Cache;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.SecureStorage;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.ZoomThumbsCache;
import com.selsatia.golive.data.model.ErrorResponse;
import com.selsatia.golive.data.remote.AuthApi;
import com.selsatia.golive.data.remote.MainApi;
import com.selsatia.golive.data.remote.ServiceBuilder;
import com.selsatia.golive.data.repository.AuthRepositoryImpl;
import com.selsatia.golive.data.repository.SearchRepositoryImpl;
import com.selsatia.golive.extension.RxExtensionsKt;
import com.selsatia.golive.model.BasToken;
import com.selsatia.golive.model.Error.Codes;
import com.selsatia.golive.model.Search;
import com.selsatia.golive.ui.activity.GuideActivity;
import com.selsatia.golive.ui.dialog.ErrorDialog;
import com.selsatia.golive.ui.fragment.search.SearchListType;

import io.reactivex.Single;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import okhttp3.ResponseBody;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Robolectric supplies the Android framework, so activities, views and SharedPreferences run on
 * the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class VoucherSessionTest {

  private AppDriver driver;
  private SecureStorage storage;

  @Before
  public void setUp() throws Exception {
    driver = new AppDriver();
    // Storage is taken from the driver's application so the test can read the token the app stores
    // during a test.
    storage = SecureStorage.getInstance(driver.app);
  }

  /**
   * One login screen is taken through three vouchers: an invalid one, GOLIVE-FULL, which must set
   * two login_settings flags, and TestSession.VOUCHER, which must log in.
   */
  @Test
  public void voucherLoginShowsTheServerMessageThenLogsIn() {
    // Starting the launch intent is expected to start the login screen next, and that next started
    // activity is created and used as the screen under test.
    driver.start(driver.app.getPackageManager().getLaunchIntentForPackage(driver.app.getPackageName()));
    FragmentActivity login = (FragmentActivity) driver.start(driver.nextStartedActivity());
    EditText input = login.findViewById(R.id.login_voucher_input);
    Button button = login.findViewById(R.id.login_voucher_btn);
    // The button stays disabled while the voucher field is empty; typing any text enables it and
    // clearing the field disables it again.
    assertFalse(button.isEnabled());
    input.setText("NOPE");
    assertTrue(button.isEnabled());
    button.performClick();
    driver.settle();
    DialogFragment dialog =
        (DialogFragment) login.getSupportFragmentManager().findFragmentByTag(ErrorDialog.TAG);
    // The expected text is the message that the local backend sends with an unknown voucher, so
    // the dialog must show the server's own wording.
    assertEquals("Voucher code is not valid",
        ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString());
    // A failed voucher must leave no token stored.
    assertNull(storage.loadBasToken());
    dialog.dismiss();
    input.setText("GOLIVE-FULL");
    button.performClick();
    driver.settle();
    SharedPreferences flags = driver.app.getSharedPreferences("login_settings", 0);
    assertTrue(flags.getBoolean("is_logout_button_visible", false));
    // login_settings must hold exactly two entries, and neither of them may be false.
    assertTrue(flags.getAll().size() == 2 && !flags.getAll().containsValue(false));
    input.setText("");
    assertFalse(button.isEnabled());
    input.setText(TestSession.VOUCHER);
    button.performClick();
    driver.settle();
    // A valid voucher must store a token with an access token, start GuideActivity and finish the
    // login screen.
    assertNotNull(storage.loadBasToken().getAccessToken());
    assertEquals(GuideActivity.class.getName(), driver.nextStartedActivity().getComponent().getClassName());
    assertTrue(login.isFinishing());
  }

  @Test
  public void loadDataExceptionMapsStatusBodyAndThrowable() {
    // Each case reads as status, the code put in the JSON body, and the Codes name expected. For
    // example, "400 DEVICE_LIMIT_EXCEEDED,INVALID_INPUT DEVICE_LIMIT_EXCEEDED" sends status 400
    // with body {"code":"DEVICE_LIMIT_EXCEEDED,INVALID_INPUT"}. With 400, the table expects the
    // first code of a comma list, and the lower-case wrong_password to give UNSPECIFIED_ERROR.
    // With 403, WRONG_PASSWORD gives SYSTEM_ERROR.
    String[] cases = {"401 NOT_AUTHENTICATED NOT_AUTHENTICATED",
        "400 DEVICE_LIMIT_EXCEEDED,INVALID_INPUT DEVICE_LIMIT_EXCEEDED",
        "400 DEVICE_REMOVAL_EXCEEDED,INVALID_INPUT DEVICE_REMOVAL_EXCEEDED",
        "400 INVALID_INPUT,SYSTEM_ERROR INVALID_INPUT", "400 CONTEGO_SYSTEM_ERROR CONTEGO_SYSTEM_ERROR",
        "400 SYSTEM_ERROR,NOT_AUTHENTICATED SYSTEM_ERROR", "400 NOT_AUTHENTICATED,WRONG_PASSWORD NOT_AUTHENTICATED",
        "400 WRONG_PASSWORD WRONG_PASSWORD", "400 wrong_password UNSPECIFIED_ERROR",
        "403 WRONG_PASSWORD SYSTEM_ERROR", "500 - SYSTEM_ERROR", "503 - SYSTEM_ERROR", "409 - SYSTEM_ERROR",
        "502 - SERVER_NOT_REACHABLE", "504 - SERVER_NOT_REACHABLE", "423 - ACCOUNT_LOCKED",
        "404 - RESOURCE_NOT_FOUND", "418 - UNSPECIFIED_ERROR"};
    for (String c : cases) {
      // Splitting on spaces works because no field holds a space; a comma list stays one field.
      String[] p = c.split(" ");
      // The case string is the assertion message, so a failure names its row.
      assertEquals(c, Codes.valueOf(p[2]),
          new LoadDataException(http(Integer.parseInt(p[0]), "{\"code\":\"" + p[1] + "\"}")).getError());
    }
    // Throwables without an HTTP response map by type: a timeout to SERVER_NOT_REACHABLE, an
    // unknown host or refused connection to NO_CONNECTION, and a plain IOException to
    // UNSPECIFIED_ERROR.
    assertEquals(Codes.SERVER_NOT_REACHABLE, new LoadDataException(new SocketTimeoutException()).getError());
    assertEquals(Codes.NO_CONNECTION, new LoadDataException(new UnknownHostException()).getError());
    assertEquals(Codes.NO_CONNECTION, new LoadDataException(new ConnectException()).getError());
    assertEquals(Codes.UNSPECIFIED_ERROR, new LoadDataException(new IOException()).getError());
    // An ErrorResponse gives SERVER_LOGIN_ERROR even with DEVICE_LIMIT_EXCEEDED as its code, and
    // its message becomes the exception message.
    LoadDataException e = new LoadDataException(new ErrorResponse("DEVICE_LIMIT_EXCEEDED", "msg"));
    assertEquals(Codes.SERVER_LOGIN_ERROR, e.getError());
    assertEquals("msg", e.getMessage());
    // The body code must survive withErrorHandler, which is expected to turn the HttpException
    // into a LoadDataException.
    assertEquals(Codes.DEVICE_LIMIT_EXCEEDED, error(RxExtensionsKt.withErrorHandler(
        Single.error(http(400, "{\"code\":\"DEVICE_LIMIT_EXCEEDED\"}")), true)).getError());
  }

  @Test
  public void sessionCallsOfTheRepositoryAndLogout() {
    Cache cache = new Cache();
    Settings settings = Settings.getInstance(driver.app);
    AuthRepositoryImpl repo = new AuthRepositoryImpl(ServiceBuilder.Companion.buildService(AuthApi.class),
        storage, settings, cache, new ZoomThumbsCache());
    String base = driver.backend.getBaseUrl();
    // demo/golive is expected to log in; a wrong password must map to WRONG_PASSWORD.
    assertNotNull(repo.loginCredentials("demo", "golive").blockingGet().getAccessToken());
    assertEquals(Codes.WRONG_PASSWORD, error(repo.loginCredentials("demo", "x")).getError());
    assertNotNull(repo.loginIsp(base + "oauth/isp").blockingGet().getAccessToken());
    // Nothing is expected to listen on loopback port 1, so the voucher call cannot connect and
    // must map to NO_CONNECTION.
    assertEquals(Codes.NO_CONNECTION, error(repo.loginVoucher("http://127.0.0.1:1/", "X")).getError());
    // The OTP login needs the transaction id returned by the code request. The regex reduces a
    // one-line body such as {"transactionId":"tx-555"} to tx-555, which is then sent with msisdn
    // 555 and code 1234.
    BasToken token = repo.loginOtp(base + "oauth/otp", "555", "1234",
        repo.requestOtpCode(base + "oauth/otp/code", "555").map(ResponseBody::string).blockingGet()
            .replaceAll(".*\"(tx-555)\".*", "$1")).blockingGet();
    repo.saveTokenInPreferences(token).blockingAwait();
    // After saving, isAuthorized must be true and the read-back token must equal the saved one.
    // After clearing, the wrapped value must be null.
    assertTrue(repo.isAuthorized());
    assertEquals(token, repo.getTokenFromPreferences().blockingGet().getValue());
    repo.clearTokenInPreferences().blockingAwait();
    assertNull(repo.getTokenFromPreferences().blockingGet().getValue());
    assertNotNull(repo.refreshToken(token.getRefreshToken()).blockingGet().getAccessToken());
    // Refreshing again with the same refresh token must fail with NOT_AUTHENTICATED, so each
    // refresh token works once.
    assertEquals(Codes.NOT_AUTHENTICATED, error(repo.refreshToken(token.getRefreshToken())).getError());

    // This sets up everything logout must reset: a saved token, a user name, the channels error
    // flag and a cache entry.
    repo.saveTokenInPreferences(token).blockingAwait();
    settings.saveCurrentUserName("demo");
    settings.setWasGetChannelsErrorDialogShown(true);
    cache.save("k", "v");
    repo.logout().blockingAwait();
    SharedPreferences prefs = driver.app.getSharedPreferences("selsatia_settings", 0);
    // The getter defaults differ from the expected values, null against "" and true against false,
    // so a key that logout removes instead of resetting would also fail the test.
    assertEquals("", prefs.getString("current_user_name", null));
    assertFalse(prefs.getBoolean("was_get_channels_error_dialog_shown", true));
    assertNull(storage.loadBasToken());
    assertNull(cache.load("k", String.class));
  }

  @Test
  public void expiredTokenIsRefreshedAndTheCallRetriedOnce() {
    // Access tokens are invalidated after login, so the next search must refresh the token once
    // and retry the call.
    TestSession.login(driver);
    String old = storage.loadBasToken().getAccessToken();
    driver.backend.expireTokens();
    SearchRepositoryImpl repo =
        new SearchRepositoryImpl(ServiceBuilder.Companion.buildService(MainApi.class), new Cache(), driver.app);
    Search search = new Search("news", 0, 10, SearchListType.EPG, true);
    // Only requests made after this point are compared, so the login calls stay out of the
    // expected list.
    int before = driver.backend.getRequests().size();
    assertEquals(2, repo.search(search).blockingGet().getTotalHits());
    List<String> requests = driver.backend.getRequests();
    // The sequence is the rejected search, one token refresh, then the retried search, which must
    // return two hits for "news".
    assertEquals(Arrays.asList("POST api/v2/search", "POST oauth/token", "POST api/v2/search"),
        requests.subList(before, requests.size()));
    assertNotEquals(old, storage.loadBasToken().getAccessToken());
    // The stored refresh token "r" was never issued, so the refresh fails as well and the search
    // must end with NOT_AUTHENTICATED.
    storage.save(new BasToken("a", "r", "bearer", 1));
    assertEquals(Codes.NOT_AUTHENTICATED, error(repo.search(search)).getError());
  }

  private static HttpException http(int status, String body) {
    // Response.error throws for a status below 400. The body has no media type.
    return new HttpException(Response.error(status, ResponseBody.create(null, body)));
  }

  private static LoadDataException error(Single<?> single) {
    // Waits at most nine seconds. If the Single has succeeded or not yet failed by then, get(0)
    // throws; any error other than a LoadDataException fails the cast.
    return (LoadDataException) single.test().awaitDone(9, TimeUnit.SECONDS).errors().get(0);
  }
}
