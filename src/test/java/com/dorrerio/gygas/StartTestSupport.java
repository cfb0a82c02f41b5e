package com.dorrerio.gygas;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;

import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.netlib.exception.ApiException;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.dorrerio.regloginlib.R;
import com.dorrerio.regloginlib.activities.LoginActivity;
import com.dorrerio.regloginlib.api.AccountApiManager;
import com.dorrerio.regloginlib.widgets.ToggleChooseView;
import com.dorrerio.stubserver.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import butterknife.internal.DebouncingOnClickListener;
import rx.Observable;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the start and account tests: the replacement server, waiting for answers on the
 * main looper, a login through the login screen.
 */
public final class StartTestSupport {

    public static final String DEMO_MOBILE = "13800000001";
    public static final String DEMO_PASSWORD = "123456";

    private StartTestSupport() {
    }

    /**
     * Starts the server and rebuilds both clients against it for this test's application.
     */
    public static void startServer() {
        try {
            // ButterKnife re-enables its clicks through a main-looper post, which a previous test
            // may have left queued when its looper was reset
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        StubServer.ensureStarted();
        // FileProvider keeps the roots of the first test's files; each test has directories of its own
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AccountApiManager.getInstance().setToken(null);
        ApiClient.getInstance().setToken(null);
    }

    /**
     * Points the API host at a server on 127.0.0.1 that gives every request the same answer, and
     * counts the requests in asked. The caller sets the host back and stops the server.
     */
    public static HttpServer serveOnly(String answer, AtomicInteger asked) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.incrementAndGet();
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("gygas.api.host", "http://127.0.0.1:" + server.getAddress().getPort() + "/gas/rest/");
        return server;
    }

    /** Opens the screen with its io answers held, closes it, then lets the answers arrive: they show nothing. */
    public static void assertLateAnswersShowNothing(Class<? extends Activity> screen) {
        TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(screen).setup();
        } finally {
            RxJavaHooks.setOnIOScheduler(null);
        }
        controller.pause().stop().destroy();
        ShadowToast.reset();
        io.triggerActions();
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Runs the main looper until the condition holds (answers arrive from io threads). */
    public static void idleUntil(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 400; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(25);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting for the screen; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks and lets the main looper run (ButterKnife re-enables its clicks through a post). */
    public static void click(View view) {
        view.performClick();
        idle();
    }

    public static void type(View view, String text) {
        ((EditText) view).setText(text);
    }

    /** A call on this thread, for test set-up: the value, or the failure as an AssertionError. */
    public static <T> T call(Observable<T> observable) {
        final Object[] result = new Object[2];
        observable.subscribe(new ErrorHandlingSubscriber<T>() {
            @Override
            public void onNext(T t) {
                result[0] = t;
            }

            @Override
            protected void handleError(ApiException ex) {
                result[1] = ex;
            }
        });
        if (result[1] != null) {
            throw new AssertionError(((ApiException) result[1]).getErrorMessage());
        }
        return (T) result[0];
    }

    /** A new account on the server (a fresh mobile each call), registered through its SMS code. */
    public static String registerNewUser(String password) {
        String mobile = "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
        call(AccountApiManager.getInstance().getApi().sendRegistrySecurityCode(mobile));
        call(AccountApiManager.getInstance().getApi().registry(mobile, StubServer.smsCode(mobile, "registry"), password));
        return mobile;
    }

    /** Logs in through the login screen with the password and waits until the screen has saved the user and closed. */
    public static LoginActivity loginOnScreen(String mobile, String password) {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.findViewById(R.id.mobile), mobile);
        type(login.findViewById(R.id.password), password);
        ((ToggleChooseView) login.findViewById(R.id.tv_agree)).setChose(true);
        click(login.findViewById(R.id.btn_login));
        idleUntil(login::isFinishing);
        return login;
    }
}
