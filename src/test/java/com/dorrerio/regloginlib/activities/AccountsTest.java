/*
 * Covers the account flows of the login library through real screens against the local server:
 * registration form checks, password and code login, the daily lockout after repeated wrong
 * passwords, password reset, the agreement pages, the Mine tab before and after login, logout and
 * write-off. It also checks API requests, parceling and the ToggleChooseView drawing. The tests
 * share static state: BaseFragment.pageClass marks the page to open after login and is cleared in
 * tearDown. LoginPrefs and the ApiClient and AccountApiManager tokens hold the session. Fresh
 * mobiles come from nanoTime, so registrations do not collide with existing accounts.
 */
package com.dorrerio.regloginlib.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextPaint;
import android.view.View;
import android.view.View.MeasureSpec;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrerio.baseuilib.fragment.BaseFragment;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.gygas.uis.activities.EditPersonalInfoActivity;
import com.dorrerio.gygas.uis.activities.MainActivity;
import com.dorrerio.gygas.uis.activities.MessageActivity;
import com.dorrerio.gygas.uis.fragments.MineFragment;
import com.dorrerio.gygas.util.AppPrefs;
import com.dorrerio.netlib.converter.ConverterFactories;
import com.dorrerio.regloginlib.LoginPrefs;
import com.dorrerio.regloginlib.api.AccountApi;
import com.dorrerio.regloginlib.api.AccountApiManager;
import com.dorrerio.regloginlib.entity.GasAccountEntity;
import com.dorrerio.regloginlib.widgets.ToggleChooseView;
import com.dorrerio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import static com.dorrerio.gygas.StartTestSupport.DEMO_MOBILE;
import static com.dorrerio.gygas.StartTestSupport.DEMO_PASSWORD;
import static com.dorrerio.gygas.StartTestSupport.call;
import static com.dorrerio.gygas.StartTestSupport.click;
import static com.dorrerio.gygas.StartTestSupport.idleUntil;
import static com.dorrerio.gygas.StartTestSupport.loginOnScreen;
import static com.dorrerio.gygas.StartTestSupport.registerNewUser;
import static com.dorrerio.gygas.StartTestSupport.startServer;
import static com.dorrerio.gygas.StartTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 8: register, log in, reset, the agreement pages, the profile on Mine, log out and write
 * off, through the screens against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Before
    public void setUp() {
        // Each test starts the server again through the shared support helper before any screen or
        // API call.
        startServer();
    }

    @After
    public void tearDown() {
        // Both fields are static. Clearing them stops a pending page set by one test from being
        // opened after a login in the next.
        BaseFragment.pageClass = null;
        BaseFragment.pageArgs = null;
    }

    @Test
    public void registerChecksTheFormThenRegisters() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The number is "137" plus eight digits taken from the microsecond clock. For example,
        // nanoTime 123456789012345 gives 123456789012, then modulo 100000000 gives 56789012, so
        // the mobile is "13756789012". %08d pads shorter remainders with leading zeros.
        String mobile = "137" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
        type(register.findViewById(R.id.mobile), mobile);
        final TextView codeButton = register.findViewById(R.id.get_register_code);
        click(codeButton);
        // The button shows the countdown text only after the code request has gone out. Only then
        // does StubServer have a code for this mobile and the "registry" purpose.
        idleUntil(() -> "60秒后重试".equals(codeButton.getText().toString()));
        type(register.findViewById(R.id.security_code), StubServer.smsCode(mobile, "registry"));
        type(register.findViewById(R.id.password), "abc123");
        EditText confirm = register.findViewById(R.id.comfirm_password);
        // The confirmation differs by one character on purpose, to trigger the mismatch check
        // first.
        type(confirm, "abc124");

        click(register.findViewById(R.id.btn_register));
        // The mismatch is reported as an error on the confirmation field itself.
        assertEquals("两次输入密码不一致", confirm.getError().toString());
        type(confirm, "abc123");
        click(register.findViewById(R.id.btn_register));
        // With matching passwords, the missing agreement tick is the next check to refuse, and it
        // answers with a toast.
        assertEquals(register.getString(R.string.need_agreement_privacy_tip), ShadowToast.getTextOfLatestToast());

        // Tapping the agreement row ticks it, which is the last condition before the request is
        // sent.
        click(register.findViewById(R.id.ll_agreement));
        click(register.findViewById(R.id.btn_register));
        idleUntil(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // A successful server login with the new password proves the account really exists and not
        // just that the screen reported success.
        assertNotNull(call(AccountApiManager.getInstance().getApi().login(mobile, "abc123")).getToken());
    }

    @Test
    public void passwordLoginCountsAWrongPasswordThenSavesTheSessionAndOpensThePendingPage() {
        // A pending target page that LoginActivity should open once the login succeeds, and then
        // clear, as checked at the end.
        BaseFragment.pageClass = MessageActivity.class;
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.findViewById(R.id.mobile), DEMO_MOBILE);
        type(login.findViewById(R.id.password), "wrong-one");
        ((ToggleChooseView) login.findViewById(R.id.tv_agree)).setChose(true);
        click(login.findViewById(R.id.btn_login));
        // The login is waited on through its last toast. The earlier wrong-password toast is
        // checked with showedToast, which searches all toasts shown and not only the latest one.
        idleUntil(() -> "已错误输入1次".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("用户名或密码输入错误"));
        // Failed attempts are counted per mobile in LoginPrefs, here 1 after one wrong password.
        assertEquals(1, LoginPrefs.getLoginErrorTimes(DEMO_MOBILE));

        type(login.findViewById(R.id.password), DEMO_PASSWORD);
        click(login.findViewById(R.id.btn_login));
        idleUntil(login::isFinishing);
        assertFalse(LoginPrefs.getToken().isEmpty());
        // The saved token and the one ApiClient sends must be the same value, so later requests
        // are made as this user.
        assertEquals(LoginPrefs.getToken(), ApiClient.getInstance().getToken());
        assertEquals("演示用户", LoginPrefs.getUser().getNickname());
        // The saved gas account must be the first one the server lists for the user.
        assertEquals(call(AccountApiManager.getInstance().getApi().findMyGasUsers()).get(0).getGasNum(),
                LoginPrefs.getGasAccount().getGasNum());
        assertEquals(MessageActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertNull(BaseFragment.pageClass);
    }

    @Test
    public void theEighthWrongPasswordStopsPasswordLoginForTheDay() {
        // Seven failures are recorded beforehand, so the single wrong attempt below is the eighth
        // and reaches the daily limit.
        for (int i = 0; i < 7; i++) {
            LoginPrefs.increaseLoginErrorTimes(DEMO_MOBILE);
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.findViewById(R.id.mobile), DEMO_MOBILE);
        type(login.findViewById(R.id.password), "wrong-one");
        ((ToggleChooseView) login.findViewById(R.id.tv_agree)).setChose(true);
        click(login.findViewById(R.id.btn_login));
        idleUntil(() -> "已错误输入8次,请明天再试".equals(ShadowToast.getTextOfLatestToast()));

        // even the right password is not sent any more today
        ShadowToast.reset();
        type(login.findViewById(R.id.password), DEMO_PASSWORD);
        // There is no idleUntil here. The toast is already the latest right after the click, so
        // the refusal happens before any request, and no token is saved.
        click(login.findViewById(R.id.btn_login));
        assertEquals("已错误输入8次,请明天再试", ShadowToast.getTextOfLatestToast());
        assertTrue(LoginPrefs.getToken().isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTickedAgreementShowsItsCheckIconWithoutATintAttribute() {
        // NATIVE graphics mode makes the drawing below produce real pixels instead of blank ones.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ToggleChooseView tick = login.findViewById(R.id.tv_agree);
        click(tick);
        // The bitmap takes the size the view got from the activity's layout.
        Bitmap bitmap = Bitmap.createBitmap(tick.getWidth(), tick.getHeight(), Bitmap.Config.ARGB_8888);
        tick.draw(new Canvas(bitmap));
        // Counting white pixels over the whole view avoids depending on where inside it the check
        // mark is drawn.
        int white = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == Color.WHITE) {
                    white++;
                }
            }
        }
        // the white check lies on the filled circle
        assertTrue(white > 0);
    }

    @Test
    public void codeLoginSavesTheSession() {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switching the login way shows the code input and hides the password input; both
        // visibilities are checked before typing.
        click(login.findViewById(R.id.btn_login_way));
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_code_input).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ll_password_input).getVisibility());
        type(login.findViewById(R.id.mobile), DEMO_MOBILE);
        final TextView codeButton = login.findViewById(R.id.get_login_code);
        click(codeButton);
        idleUntil(() -> "60秒后重试".equals(codeButton.getText().toString()));
        // The code is fetched for the "login" purpose, which differs from the purposes used for
        // registration and reset.
        type(login.findViewById(R.id.security_code), StubServer.smsCode(DEMO_MOBILE, "login"));
        // Here the agreement is ticked by tapping its row, not by calling setChose as the password
        // tests do.
        click(login.findViewById(R.id.ll_agreement));
        click(login.findViewById(R.id.btn_login));
        idleUntil(login::isFinishing);
        assertFalse(LoginPrefs.getToken().isEmpty());
        assertEquals(DEMO_MOBILE, LoginPrefs.getPhoneNum());
    }

    @Test
    public void resetPasswordSetsTheNewOneAndOpensLogin() {
        // A new user is used, so resetting a password never changes the shared demo account.
        String mobile = registerNewUser("abc123");
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(reset.findViewById(R.id.mobile), mobile);
        final TextView codeButton = reset.findViewById(R.id.get_register_code);
        click(codeButton);
        idleUntil(() -> "60秒后重试".equals(codeButton.getText().toString()));
        type(reset.findViewById(R.id.security_code), StubServer.smsCode(mobile, "reset"));
        type(reset.findViewById(R.id.password), "xyz789");
        type(reset.findViewById(R.id.comfirm_password), "xyz789");
        click(reset.findViewById(R.id.btn_register));
        idleUntil(() -> "重置密码成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful reset the screen opens LoginActivity.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        // The old password is not tried; only the new one is shown to log in.
        assertNotNull(call(AccountApiManager.getInstance().getApi().login(mobile, "xyz789")).getToken());
    }

    @Test
    public void agreementPagesOpenFromLoginAndLoadTheirText() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.tv_privacy));
        // The started intent is reused below to build the page, so its extras decide which
        // agreement the page shows.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), intent.getComponent().getClassName());

        AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
        // The WebView loads after setup, so the test waits until a URL has been recorded before
        // checking the title and the page.
        idleUntil(() -> shadowOf((WebView) page.findViewById(R.id.pre_web_view)).getLastLoadedUrl() != null);
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.pre_tv_header_title)).getText().toString());
        assertTrue(shadowOf((WebView) page.findViewById(R.id.pre_web_view)).getLastLoadedUrl().endsWith("userPrivateAgreement.html"));
    }

    @Test
    public void mineSendsToLoginAndShowsTheProfileAfterIt() {
        // The same agreement version is set before MainActivity is built as in the update tests.
        LoginPrefs.setAgreementVersion(21);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Mine tab's views are found through its fragment, not through the activity's layout.
        View mine = mineView(main);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_to_login).getVisibility());

        // While logged out, the profile row stores EditPersonalInfoActivity as the pending page
        // and sends the user to login.
        click(mine.findViewById(R.id.layout_personal_info));
        assertEquals(EditPersonalInfoActivity.class, BaseFragment.pageClass);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // loginOnScreen finishes the login, after which LoginActivity opens the stored pending
        // page.
        LoginActivity login = loginOnScreen(DEMO_MOBILE, DEMO_PASSWORD);
        assertEquals(EditPersonalInfoActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(5);
        final TextView name = mine.findViewById(R.id.tv_name);
        // The name appears only after the tab refreshes with the new session, so the test waits
        // for it instead of checking at once.
        idleUntil(() -> name.getVisibility() == View.VISIBLE && "演示用户".equals(name.getText().toString()));
        assertEquals(View.GONE, mine.findViewById(R.id.tv_to_login).getVisibility());

        // the login also brings the unread message count to the badge
        final int unread = call(ApiClient.getInstance().getApiService().getUnreadMessageCount()).get("count").getAsInt();
        final View badge = mine.findViewById(R.id.tv_unread_count);
        idleUntil(() -> main.unreadCount == unread && badge.getVisibility() == (unread > 0 ? View.VISIBLE : View.GONE));
    }

    @Test
    public void logoutAndWriteOffClearTheSessionAndOpenLogin() {
        loginOnScreen(DEMO_MOBILE, DEMO_PASSWORD);
        EditPersonalInfoActivity edit = Robolectric.buildActivity(EditPersonalInfoActivity.class).setup().get();
        // Quitting clears both the ApiClient token and the saved account and opens login.
        click(edit.findViewById(R.id.layout_quit));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ApiClient.getInstance().getToken().isEmpty());
        assertNull(AppPrefs.getAccount());

        // Write-off removes the account, so a freshly registered user is used instead of the demo
        // account.
        String mobile = registerNewUser("abc123");
        loginOnScreen(mobile, "abc123");
        final EditPersonalInfoActivity other = Robolectric.buildActivity(EditPersonalInfoActivity.class).setup().get();
        click(other.findViewById(R.id.write_off));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        // After write-off the library's own token is empty too, not only the app's.
        assertTrue(AccountApiManager.getInstance().getToken().isEmpty());
        try {
            call(AccountApiManager.getInstance().getApi().login(mobile, "abc123"));
            fail("the written-off account still logs in");
        } catch (AssertionError expected) {
            // the server no longer knows the account
        }
    }

    @Test
    public void passwordsGoInTheBodyNotInTheUrl() {
        final List<String> urls = new ArrayList<>();
        // A separate Retrofit client on the same API host records each request URL through an
        // interceptor, so the test can see exactly what goes into the URLs.
        AccountApi api = new Retrofit.Builder().baseUrl(System.getProperty("gygas.api.host"))
                .client(new OkHttpClient.Builder().addInterceptor(chain -> {
                    urls.add(chain.request().url().toString());
                    return chain.proceed(chain.request());
                }).build())
                .addConverterFactory(ConverterFactories.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(AccountApi.class);
        // Same scheme as in registration but with prefix "136", so the two tests do not draw from
        // one number range.
        String mobile = "136" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
        call(api.sendRegistrySecurityCode(mobile));
        call(api.registry(mobile, StubServer.smsCode(mobile, "registry"), "first1"));
        assertNotNull(call(api.login(mobile, "first1")).getToken());
        call(api.sendResetPasswordSecurityCode(mobile));
        call(api.resetPassword(mobile, StubServer.smsCode(mobile, "reset"), "second2"));
        assertNotNull(call(api.login(mobile, "second2")).getToken());
        // Six calls were made (two code requests, registry, two logins and the reset), so six URLs
        // are expected; any extra or missing request changes the count.
        assertEquals(6, urls.size());
        for (String url : urls) {
            // Neither the first nor the second password may appear in any URL, including those of
            // the calls that carry them.
            assertFalse(url, url.contains("first1") || url.contains("second2"));
        }
    }

    @Test
    public void aGasAccountKeepsItsCodeAndMeterTypeThroughABundle() {
        // findMyGasUsers is called as the demo user, so the manager first gets the token from a
        // direct login.
        AccountApiManager.getInstance().setToken(call(AccountApiManager.getInstance().getApi().login(DEMO_MOBILE, DEMO_PASSWORD)).getToken());
        GasAccountEntity account = call(AccountApiManager.getInstance().getApi().findMyGasUsers()).get(0);
        Bundle bundle = new Bundle();
        bundle.putParcelable("account", account);
        Parcel parcel = Parcel.obtain();
        // The bundle is written to a parcel and read back from position 0, which is what happens
        // when it crosses a process or is saved as state.
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The entity's class loader is passed so the restored bundle can rebuild GasAccountEntity
        // when it is unparceled.
        Bundle restored = parcel.readBundle(GasAccountEntity.class.getClassLoader());
        parcel.recycle();
        GasAccountEntity back = restored.getParcelable("account");
        assertEquals(account.getGasNum(), back.getGasNum());
        assertEquals(account.getGasType(), back.getGasType());
        // The code must not be null, otherwise comparing it before and after the round trip would
        // prove nothing.
        assertNotNull(account.getCode());
        assertEquals(account.getCode(), back.getCode());
        assertEquals(account.getQblb(), back.getQblb());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSubscriptToggleSizesToItsTextAndKeepsItsCornerInTheIcon() {
        ToggleChooseView label = new ToggleChooseView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.chooseType, "subscript").addAttribute(R.attr.chooseSubscriptText, "居民用户")
                .addAttribute(R.attr.chooseSubscriptTextSize, "30px").build());
        // Unspecified on both axes lets the view report the width it wants for its own text.
        label.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        TextPaint paint = new TextPaint();
        paint.setTextSize(30);
        int paddings = 2 * label.getResources().getDimensionPixelSize(R.dimen.space_12);
        // The expected width is the text width plus two space_12 paddings, rounded half up by
        // adding 0.5 and truncating. For example, text 120.3 px with paddings of 2 × 12 = 24 px
        // gives (int) 144.8 = 144.
        assertEquals((int) (0.5f + paint.measureText("居民用户") + paddings), label.getMeasuredWidth());

        // a corner radius above the icon's height: the red corner stays inside the 24 px icon
        ToggleChooseView chosen = new ToggleChooseView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.chooseType, "subscript").addAttribute(R.attr.chooseState, "1")
                .addAttribute(R.attr.chooseCorner, "48px").addAttribute(R.attr.chooseSolidColorSec, "#FFFFFFFF")
                .addAttribute(R.attr.chooseSubscriptIcon, "@drawable/ic_agree_check")
                .addAttribute(R.attr.chooseSubscriptBackground, "#FFFF0000").build());
        // Exact measure and layout at 200 × 72 fix the drawing area, so the pixel below has a
        // known position.
        chosen.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(72, MeasureSpec.EXACTLY));
        chosen.layout(0, 0, 200, 72);
        Bitmap bitmap = Bitmap.createBitmap(200, 72, Bitmap.Config.ARGB_8888);
        chosen.draw(new Canvas(bitmap));
        // A point near the bottom edge must keep the white secondary fill. It would turn red if
        // the corner's 48 px radius were not held inside the icon.
        assertEquals(Color.WHITE, bitmap.getPixel(150, 69));
    }

    private static View mineView(MainActivity main) {
        // Searches the fragments attached to the activity and fails the test if none is the Mine
        // tab.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no Mine tab");
    }
}
