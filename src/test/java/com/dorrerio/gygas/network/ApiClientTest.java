/*
 * Drives the two network clients' observables directly against the stub server and checks what
 * comes back, with no screen involved. Each call subscribes on the test thread through a small
 * collecting subscriber, and the assertions then read the value or the ApiException it kept. setUp
 * starts the stub server, gives AccountApiManager the Robolectric application and clears its
 * token, so every test begins logged out. The tests cover an error code and message from the
 * server, a token set on one client being read back by the other, a login-expired answer clearing
 * the token on both clients, and a page of content arriving as entities.
 */
package com.dorrerio.gygas.network;

import android.preference.PreferenceManager;

import com.dorrerio.gygas.entities.CompanyEntity;
import com.dorrerio.netlib.entitys.PageListEntity;
import com.dorrerio.netlib.exception.ApiException;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.dorrerio.regloginlib.api.AccountApiManager;
import com.dorrerio.regloginlib.entity.GasAccountEntity;
import com.dorrerio.regloginlib.entity.LoginBack;
import com.dorrerio.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The two clients (ApiClient, AccountApiManager) against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /** Subscribes without schedulers (the calls run on this thread) and keeps the result or the error. */
    private static class Result<T> extends ErrorHandlingSubscriber<T> {
        /**
         * Stays null when the call fails, so the tests check it together with error.
         */
        T value;
        ApiException error;

        @Override
        public void onNext(T t) {
            value = t;
        }

        @Override
        protected void handleError(ApiException ex) {
            // Only the ApiException handed to handleError is kept; a later error would overwrite
            // an earlier one.
            error = ex;
        }
    }

    /**
     * Nothing waits here: the assertions after a call rely on the observable finishing inside
     * subscribe, since no scheduler is applied.
     */
    private static <T> Result<T> call(Observable<T> observable) {
        Result<T> result = new Result<>();
        observable.subscribe(result);
        return result;
    }

    @Before
    public void setUp() {
        StubServer.ensureStarted();
        AccountApiManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        // Clears any token an earlier test left, so the first call of each test is made without
        // one.
        AccountApiManager.getInstance().setToken(null);
    }

    @Test
    public void serverErrorReachesCallerWithServersMessage() {
        Result<LoginBack> r = call(AccountApiManager.getInstance().getApi().login("13800000001", "wrong-password"));
        assertNull(r.value);
        assertNotNull(r.error);
        // Code 1 and the text both come from the server's answer, passed through as the
        // ApiException's code and message.
        assertEquals(1, r.error.getCode());
        assertEquals("登陆密码不正确", r.error.getErrorMessage());
    }

    @Test
    public void tokenSetAtLoginIsSentByTheOtherClient() {
        Result<LoginBack> login = call(AccountApiManager.getInstance().getApi().login("13800000001", "123456"));
        String token = login.value.getToken();
        // Only AccountApiManager is given the token; the next two assertions show ApiClient and
        // the default shared preferences under the key user_token holding the same value.
        AccountApiManager.getInstance().setToken(token);

        assertEquals(token, ApiClient.getInstance().getToken());
        assertEquals(token, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("user_token", ""));
        Result<List<GasAccountEntity>> accounts = call(ApiClient.getInstance().getApiService().getMyGasAccounts());
        assertNull(accounts.error);
        assertFalse(accounts.value.isEmpty());
        // The first gas account the stub server keeps for the demo account.
        assertEquals("100001", accounts.value.get(0).getGasNum());
    }

    @Test
    public void loginExpiredAnswerClearsTheToken() {
        // A token the server does not know, so the next call gets the login-expired code.
        ApiClient.getInstance().setToken("0123456789abcdef");

        Result<List<GasAccountEntity>> accounts = call(ApiClient.getInstance().getApiService().getMyGasAccounts());
        assertEquals(ApiException.CODE_LOGIN_EXPIRED, accounts.error.getCode());
        // After the expired answer both clients read back an empty string, not null.
        assertEquals("", ApiClient.getInstance().getToken());
        assertEquals("", AccountApiManager.getInstance().getToken());
    }

    @Test
    public void pageContentArrivesAsEntities() {
        // Page 0 is the first page of the company list.
        Result<PageListEntity<CompanyEntity>> page = call(ApiClient.getInstance().getApiService().getCompanyList(0));
        assertNull(page.error);
        assertFalse(page.value.getContent().isEmpty());
        CompanyEntity company = page.value.getContent().get(0);
        assertTrue(company.getObjectId() > 0);
        assertFalse(company.getCompanyName().isEmpty());
    }
}
