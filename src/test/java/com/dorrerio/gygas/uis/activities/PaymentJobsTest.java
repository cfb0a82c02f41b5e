/*
 * Drives the app's account, bill payment, IoT prepay, records, invoice and menu screens end to end
 * under Robolectric against a stub HTTP server, one test per user journey. Most tests begin with
 * login, which registers a fresh mobile number through the server, binds the given gas numbers,
 * gives the token to the shared ApiClient and saves the first account in AppPrefs as current.
 * Screens are built with Robolectric, driven with tap and click, and checked through toasts, shown
 * dialogs and the dataList that rows reads by reflection. Virtual Rx time moves only inside
 * waitUntil, so setUp must install the clock before screens are built and tearDown removes it.
 */
package com.dorrerio.gygas.uis.activities;

import static com.dorrerio.gygas.StartTestSupport.serveOnly;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrerio.baseuilib.activities.BaseRefreshActivity;
import com.dorrerio.baseuilib.fragment.BaseFragment;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.WulianActivityEntity;
import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.gygas.uis.pay.PayWayDialog;
import com.dorrerio.gygas.util.AppPrefs;
import com.dorrerio.regloginlib.activities.LoginActivity;
import com.dorrerio.regloginlib.entity.GasAccountEntity;
import com.dorrerio.stubserver.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * Issue 9's jobs, each through its screens against the replacement server. Rx delays (the 8 s first
 * status query, the garbage-fee 500 ms) run on a virtual clock that the waits below move on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // MediaStore.insertImage decodes the saved invoice
public class PaymentJobsTest {
    /**
     * The TestScheduler that stands in for Rx's computation scheduler; it moves only in 500 ms
     * steps inside waitUntil, so delayed Rx work never fires during a plain idle().
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Set by login and sent as the token header by server(); the blank-server test also hands it
     * back to ApiClient to rebuild the client.
     */
    private String token;

    @Before
    public void setUp() {
        // The stub server has to be running before login or server() send their first request.
        StubServer.ensureStarted();
        // Hooked before any activity is built, so every delay on the computation scheduler runs on
        // the virtual clock; the lambda ignores the default scheduler it is given.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        try {   // ButterKnife's click debouncer is static; a test that ended mid-debounce must not block the next
            // Forcing the static flag back to true reopens the gate that a previous test may have
            // left closed.
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            // A missing class or field fails every test here instead of letting clicks be silently
            // swallowed.
            throw new AssertionError(e);
        }
    }

    @After
    public void tearDown() {
        // Puts Rx's default schedulers back so the virtual clock does not carry over into other
        // test classes.
        RxJavaHooks.reset();
    }

    @Test
    public void gasAccounts_listAddSelectUnbind_andRecord() {
        login("100001", "200001");
        GasAccountManagerActivity manager = Robolectric.buildActivity(GasAccountManagerActivity.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.pre_rc_list);
        waitUntil(() -> rows(manager) == 3); // two accounts + the add row
        // login makes its first gas number the current account.
        assertEquals("100001", AppPrefs.getAccount().getGasNum());

        click(list, 2); // the add row
        Intent addIntent = shadowOf(manager).getNextStartedActivity();
        assertEquals(AddGasAccountActivity.class.getName(), addIntent.getComponent().getClassName());
        AddGasAccountActivity add = Robolectric.buildActivity(AddGasAccountActivity.class, addIntent).setup().get();
        tap(add.findViewById(R.id.tv_bind)); // harmless mistake: no number typed
        waitUntil(() -> "请输入天然气用户编号".equals(toast()));
        ((EditText) add.findViewById(R.id.ed_account_num)).setText("100002");
        tap(add.findViewById(R.id.tv_bind)); // first the lookup
        // The lookup shows the info layout; the binding is the second tap on the same button.
        waitUntil(() -> add.findViewById(R.id.layout_info).getVisibility() == View.VISIBLE);
        assertEquals("李四", text(add, R.id.tv_name));
        tap(add.findViewById(R.id.tv_bind)); // then the binding
        // A successful binding finishes the add screen with RESULT_OK and a result intent.
        waitUntil(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Robolectric does not deliver results on its own, so the add screen's result is handed to
        // the manager, which then reloads to four rows.
        shadowOf(manager).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        waitUntil(() -> rows(manager) == 4);
        click(list, 1); // 200001 → confirm → saved as current
        // In this dialog the confirming action is on the negative button.
        tap(alert("是否确定选择").getButton(AlertDialog.BUTTON_NEGATIVE));
        // Lets the saved choice reach AppPrefs before it is read.
        idle();
        assertEquals("200001", AppPrefs.getAccount().getGasNum());

        // The rows are now 100001, 200001, 100002 and the add row, so position 2 is the newly
        // bound 100002.
        tap(row(list, 2).findViewById(R.id.img_delete_card));
        tap(alert("是否确定解绑").getButton(AlertDialog.BUTTON_NEGATIVE));
        waitUntil(() -> rows(manager) == 3);
        // The server's own list is checked, not just the screen, so the unbind must really have
        // reached it.
        assertTrue(server("GET", "gasuser/findMyGasUser").toString().contains("100001"));
        assertFalse(server("GET", "gasuser/findMyGasUser").toString().contains("100002"));

        GasAccountActivity record = Robolectric.buildActivity(GasAccountActivity.class).setup().get();
        // The record screen shows the current account, 200001, with its holder's name masked.
        waitUntil(() -> "王**".equals(text(record, R.id.tv_name)));
        assertEquals("200001", text(record, R.id.tv_account_num));
    }

    @Test
    public void gasAccounts_unbindAboveTheCurrent_thenTheLastOne() {
        login("100001", "100002", "200001");
        GasAccountManagerActivity manager = Robolectric.buildActivity(GasAccountManagerActivity.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.pre_rc_list);
        waitUntil(() -> rows(manager) == 4);
        // Rows are 100001, 100002, 200001 and the add row, so position 2 is 200001.
        click(list, 2); // 200001 becomes current
        tap(alert("是否确定选择").getButton(AlertDialog.BUTTON_NEGATIVE));
        // Trace: left 2 removes 100001 and leaves 3 rows, with 200001 at position 1; left 1
        // removes 100002 and leaves 2; left 0 removes 200001 itself and leaves only the add row.
        for (int left = 2; left >= 0; left--) { // the row above it, then the rest from the top
            tap(row(list, 0).findViewById(R.id.img_delete_card));
            tap(alert("是否确定解绑").getButton(AlertDialog.BUTTON_NEGATIVE));
            // A final copy is needed so the lambda can capture the loop's current count.
            final int rowsLeft = left + 1;
            waitUntil(() -> rows(manager) == rowsLeft);
            if (left == 2) {
                click(list, 1); // the current one: nothing to confirm
                assertNull(alertOrNull("是否确定选择"));
            }
        }
        assertNull(AppPrefs.getAccount()); // the add row is never the current account
    }

    @Test
    public void payBill_earliestMonthOnly_unionRefused_wechatAbsent_alipayPending() {
        login("100001");
        ActivityController<RechargeActivity> c = Robolectric.buildActivity(RechargeActivity.class).setup();
        RechargeActivity activity = c.get();
        tap(alert("已抄表出账").getButton(AlertDialog.BUTTON_POSITIVE)); // prepay hint, once
        // Dismissing the hint stores the flag, so the hint does not appear on later visits.
        assertTrue(AppPrefs.getFlag("RECHARGE_TIPS"));
        RecyclerView list = activity.findViewById(R.id.pre_rc_list);
        // The list load and the garbage-fee dialog arrive on their own, so the wait needs both
        // before either is used.
        waitUntil(() -> rows(activity) == 2 && alertOrNull("12.50") != null);
        assertEquals("待缴费(2)", text(activity, R.id.tv_recharge_has_item));
        assertEquals("¥12.50", text(activity, R.id.tv_garbage_price));
        tap(alert("12.50").getButton(AlertDialog.BUTTON_POSITIVE)); // 是: garbage fee paid with gas

        click(list, 1); // harmless mistake: the later month first
        // Read straight after the tap with no wait, so this check is made locally, without a
        // server round trip.
        assertEquals("请先缴纳2026年10月的欠费。", toast());

        click(list, 0);
        payWay(R.id.tv_union_pay);
        waitUntil(() -> "暂不支持银联支付".equals(toast()));
        // Waits for the list to settle at two rows again before the next row is clicked.
        waitUntil(() -> rows(activity) == 2);
        click(list, 0);
        payWay(R.id.tv_we_chat);
        // Robolectric's package manager has no WeChat activity, so the app reports it as missing.
        waitUntil(() -> "还没有安装微信".equals(toast()));

        // Without an activity that handles the alipays scheme, the app would treat Alipay as
        // absent as well.
        installAlipay();
        waitUntil(() -> rows(activity) == 2);
        click(list, 0);
        payWay(R.id.tv_ali_pay);
        // peek leaves the intent queued so that getNextStartedActivity can take it on the next
        // line.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("alipays://platformapi/startapp"));
        c.pause().resume(); // back from Alipay: the timeout is armed
        // Needs waitUntil, because the toast only comes once the virtual clock has run past the
        // armed timeout.
        waitUntil(() -> activity.getString(R.string.pay_on_ensure).equals(toast()));
        waitUntil(() -> rows(activity) == 2); // still owed: nothing paid the order
    }

    @Test
    public void billDetails_paidByTest_finishesOk() {
        login("100002");
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        RecyclerView list = recharge.findViewById(R.id.pre_rc_list);
        waitUntil(() -> rows(recharge) == 1);
        // The details button inside the single row opens RechargeDetailsActivity with that month's
        // bill.
        tap(row(list, 0).findViewById(R.id.tv_details));
        Intent detailsIntent = shadowOf(recharge).getNextStartedActivity();
        RechargeDetailsActivity details = Robolectric.buildActivity(RechargeDetailsActivity.class, detailsIntent).setup().get();
        assertEquals("欠费月份：2026.11", text(details, R.id.tv_month));
        waitUntil(() -> alertOrNull("安检") != null); // inspection date passed
        tap(alert("安检").getButton(AlertDialog.BUTTON_NEGATIVE));

        installAlipay();
        tap(details.findViewById(R.id.tv_pay));
        payWay(R.id.tv_ali_pay);
        waitUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
        assertTrue(markPaid(orderId(shadowOf(details).getNextStartedActivity()))); // only a test pays
        // The app's status query picks up the order marked as paid and finishes the screen.
        waitUntil(details::isFinishing);
        assertEquals(details.getString(R.string.pay_success), toast());
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());

        RechargeActivity paidUp = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // A fresh screen has to load from the server again, so the paid month now counts toward
        // the total gas bought.
        waitUntil(() -> "累计购气量：60方".equals(text(paidUp, R.id.tv_total_use)));
    }

    @Test
    public void iotPrepay_shareAndTotal_garbageDeferredAndReported() {
        login("200001");
        WulianActivity activity = Robolectric.buildActivity(WulianActivity.class).setup().get();
        waitUntil(() -> text(activity, R.id.tv_address_rwf).endsWith("86.40") && alertOrNull("15.00") != null);
        assertEquals("剩余金额:35.20", text(activity, R.id.tv_balance));
        tap(alert("15.00").getButton(AlertDialog.BUTTON_NEGATIVE)); // 否: defer the fee
        idle();
        // Deferring the fee leaves a separate button on screen for paying it later.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_garbage_recharge).getVisibility());

        EditText amount = activity.findViewById(R.id.tv_price_wl);
        amount.setText("."); // harmless mistake: no crash, nothing to pay
        assertFalse(activity.findViewById(R.id.tv_wulian_charge).isEnabled());
        amount.setText("100");
        assertEquals("40.00", text(activity, R.id.tv_price_rwf)); // 40 % of 100, between 20 and the 86.40 left
        // 100 typed plus the 40.00 share gives the 140.00 total.
        assertEquals("140.00", text(activity, R.id.tv_price_hj));
        assertTrue(activity.findViewById(R.id.tv_wulian_charge).isEnabled());

        installAlipay();
        tap(activity.findViewById(R.id.tv_wulian_charge));
        payWay(R.id.tv_ali_pay);
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(markPaid(orderId(shadowOf(activity).getNextStartedActivity())));
        waitUntil(() -> activity.getString(R.string.pay_success).equals(toast()));
        // After payment the remaining 86.40 drops by the 40.00 share to 46.40, and the deferred
        // fee is reported back as one postponement.
        waitUntil(() -> text(activity, R.id.tv_address_rwf).endsWith("46.40") && alertOrNull("暂缓缴纳垃圾处理费1次") != null);
    }

    @Test
    public void iotPrepay_withoutAccount_asksForLoginOrBinding() {
        WulianActivity loggedOut = Robolectric.buildActivity(WulianActivity.class).setup().get();
        // With no login the screen warns at once and sends the user to LoginActivity.
        assertEquals("请重新登录", toast());
        next(loggedOut, LoginActivity.class);

        login("200001");
        AppPrefs.setGasUser("");   // no account bound any more
        // Only the toast matters here, so the controller is not kept.
        Robolectric.buildActivity(WulianActivity.class).setup();
        assertEquals("您还未绑定燃气账户，绑定后便可查看账户信息！", toast());
    }

    @Test
    public void iotAccount_keepsMeterNumberCodeAndMakerThroughParcel() {
        WulianActivityEntity account = new WulianActivityEntity();
        account.setGasNum("200001");
        account.setQbbh("QB-7");
        account.setCode("C9");
        account.setQblb("金卡");
        account.setObjectId(5);
        // Round-trips the entity through a Parcel as Android does when it passes it between
        // screens.
        Parcel parcel = Parcel.obtain();
        account.writeToParcel(parcel, 0);
        // Reading has to start from the beginning, where writeToParcel began.
        parcel.setDataPosition(0);
        WulianActivityEntity back = WulianActivityEntity.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // One joined string reports every field in a single failure message.
        assertEquals("200001 QB-7 C9 金卡 5", back.getGasNum() + " " + back.getQbbh() + " " + back.getCode() + " " + back.getQblb() + " " + back.getObjectId());
    }

    @Test
    public void payWayDialog_closesWithItsScreen() {
        login("100001"); // owed in every test: none pays it
        ActivityController<RechargeActivity> c = Robolectric.buildActivity(RechargeActivity.class).setup();
        waitUntil(() -> rows(c.get()) == 2);
        click(c.get().findViewById(R.id.pre_rc_list), 0);
        // The dialog appears only after the list has loaded and the row has been clicked, so it is
        // waited for before being fetched.
        waitUntil(() -> showing(PayWayDialog.class, null) != null);
        PayWayDialog dialog = showing(PayWayDialog.class, null);
        // Destroying the screen must also close the dialog that it owns.
        c.pause().stop().destroy();
        assertFalse(dialog.isShowing());
        assertFalse("没有选择支付方式".equals(toast())); // closing with the screen is no choice of the user's
    }

    @Test
    public void records_perMonthPages_iotPages_rechargeList() {
        login("100001", "200001");
        SelectGasInfoActivity menu = Robolectric.buildActivity(SelectGasInfoActivity.class).setup().get();
        tap(menu.findViewById(R.id.tv_cost_records));
        PaymentRecordActivity records = Robolectric.buildActivity(PaymentRecordActivity.class, next(menu, PaymentRecordActivity.class)).setup().get();
        ViewPager pager = records.findViewById(R.id.viewpager);
        // The per-month records load into pager pages; three or more shows that several months
        // arrived.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() >= 3);
        // The label prefix is removed so that only the holder's name is compared.
        assertEquals("张三", text(records, R.id.tv_name).replace("用户姓名：", ""));

        // Making the IoT account 200001 current sends the same menu entry to the IoT records
        // screen.
        AppPrefs.saveAccount(new Gson().fromJson(server("POST", "gasuser/findGasUser?gasNum=200001"), GasAccountEntity.class));
        tap(menu.findViewById(R.id.tv_cost_records));
        PaymentRecordWulianActivity iot = Robolectric.buildActivity(PaymentRecordWulianActivity.class, next(menu, PaymentRecordWulianActivity.class)).setup().get();
        ViewPager iotPager = iot.findViewById(R.id.viewpager);
        waitUntil(() -> iotPager.getAdapter() != null && iotPager.getAdapter().getCount() >= 1);

        // Switching back to 100001 makes the recharge list use the ordinary account.
        AppPrefs.saveAccount(new Gson().fromJson(server("POST", "gasuser/findGasUser?gasNum=100001"), GasAccountEntity.class));
        RechargeRecordActivity list = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.pre_rc_list);
        waitUntil(() -> rows(list) >= 3);
        // Each amount has to read as yuan with exactly two decimal places, for example ¥12.50.
        assertTrue(((TextView) row(rv, 0).findViewById(R.id.tv_price)).getText().toString().matches("缴费金额：¥\\d+\\.\\d\\d"));
    }

    @Test
    public void records_withoutLogin_stopTheSpinner() {
        // Dropping the token makes every records request fail as not logged in.
        ApiClient.getInstance().setToken(null);
        for (Class<? extends Activity> screen : new Class[]{PaymentRecordActivity.class, PaymentRecordWulianActivity.class}) {
            Activity records = Robolectric.buildActivity(screen).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the delayed first load
            next(records, LoginActivity.class);
            // The spinner has to stop even when the load ends by sending the user to login.
            assertFalse(((SwipeRefreshLayout) records.findViewById(R.id.pre_layout_refresh)).isRefreshing());
        }
    }

    @Test
    public void anAnswerWithoutAList_isNoError_aLostConnectionIsShown() throws IOException {
        login("100001");
        AtomicInteger asked = new AtomicInteger();
        // Saved so that the finally block can point the API host back at the stub server.
        String api = System.getProperty("gygas.api.host");
        HttpServer blank = serveOnly("{\"code\":0,\"message\":\"\",\"data\":null}", asked); // every answer a success with no data
        ApiClient.getInstance().setToken(token); // rebuilds the client against that host
        try {
            for (Class<? extends BaseRefreshActivity<?>> screen : new Class[]{FpActivity.class, RechargeRecordActivity.class, GasAccountManagerActivity.class}) {
                // Taken before the screen is built, so the wait needs a request from this screen,
                // not from an earlier one.
                int before = asked.get();
                BaseRefreshActivity<?> list = Robolectric.buildActivity(screen).setup().get();
                SwipeRefreshLayout spinner = list.findViewById(R.id.pre_layout_refresh);
                waitUntil(() -> asked.get() > before && !spinner.isRefreshing());
                assertEquals(list instanceof GasAccountManagerActivity ? 1 : 0, rows(list)); // the add row stays
                // A success with null data must pass quietly, with no error toast.
                assertNull(toast());
            }

            blank.stop(0); // now nothing answers there
            GasSelectActivity select = Robolectric.buildActivity(GasSelectActivity.class).setup().get();
            ((EditText) select.findViewById(R.id.ed_account_num)).setText("510802199001011234");
            tap(select.findViewById(R.id.select));
            // A refused connection has to be reported to the user as a network failure.
            waitUntil(() -> "网络连接失败,请检查网络".equals(toast()));
        } finally {
            // Runs even when the loop fails, so the blank server never outlives the test.
            blank.stop(0);
            System.setProperty("gygas.api.host", api);
            // The token is cleared so that tests which follow start without this user's session.
            ApiClient.getInstance().setToken(null);
        }
    }

    @Test
    public void invoices_listDetailSavesImageAndOpensWechat() {
        login("100001");
        FpActivity fp = Robolectric.buildActivity(FpActivity.class).setup().get();
        RecyclerView rv = fp.findViewById(R.id.pre_rc_list);
        waitUntil(() -> rows(fp) == 2); // placeholder row + one invoice
        click(rv, 1);
        Intent detailIntent = next(fp, FpDetailActivity.class);
        // The invoice image is served by the local test server.
        assertTrue(detailIntent.getStringExtra("imageUrl").startsWith("http://127.0.0.1"));
        FpDetailActivity detail = Robolectric.buildActivity(FpDetailActivity.class, detailIntent).setup().get();
        // Saving the image to storage needs this permission before the tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(detail.findViewById(R.id.qrcode));
        Intent wechat = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.LauncherUI", wechat.getComponent().getClassName());
        // The invoice has to be written as a non-empty file under DCIM before WeChat is opened.
        assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/akpxx.jpg").length() > 0);
    }

    @Test
    public void businessProgress_bankCards_menu() {
        login("100001");
        SelectGasInfoActivity menu = Robolectric.buildActivity(SelectGasInfoActivity.class).setup().get();
        tap(menu.findViewById(R.id.tv_business));
        GasSelectActivity select = Robolectric.buildActivity(GasSelectActivity.class, next(menu, GasSelectActivity.class)).setup().get();
        tap(select.findViewById(R.id.select)); // harmless mistake: no ID number
        // The empty ID number is rejected at once, without a request.
        assertEquals("请输入身份证号", toast());
        ((EditText) select.findViewById(R.id.ed_account_num)).setText("510802199001011234");
        tap(select.findViewById(R.id.select));
        waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null);
        BusinessProgressActivity progress = Robolectric.buildActivity(BusinessProgressActivity.class, next(select, BusinessProgressActivity.class)).setup().get();
        assertEquals("尊敬的：张三", text(progress, R.id.tv_name));
        assertFalse(progress.findViewById(R.id.layout_install).isEnabled()); // stage still in progress
        tap(progress.findViewById(R.id.layout_gas_select)); // a finished stage shows its result
        // Each finished stage opens BusinessResultActivity, and its text travels in the value
        // extra.
        assertTrue(next(progress, BusinessResultActivity.class).getStringExtra("value").contains("申请已受理"));
        tap(progress.findViewById(R.id.layout_recharge));
        assertTrue(next(progress, BusinessResultActivity.class).getStringExtra("value").endsWith("缴费状态：已缴清"));

        tap(menu.findViewById(R.id.tv_account_info));
        // The account-info entry only has to open GasAccountActivity; that screen is not built
        // here.
        next(menu, GasAccountActivity.class);

        BankCardsActivity cards = Robolectric.buildActivity(BankCardsActivity.class).setup().get();
        // The bank card list is expected to load four rows.
        waitUntil(() -> rows(cards) == 4);
    }

    @Test
    public void gasTab_asksForLoginFirst_thenOpensRecharge() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.layout_chongzhi)); // no account yet
        assertEquals("请先登录", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(RechargeActivity.class, BaseFragment.pageClass); // reopened after the login
        login("100001");
        // Once logged in, the usage tab opens the menu instead of the login screen.
        tap(main.findViewById(R.id.layout_yongqi));
        next(main, SelectGasInfoActivity.class);
    }

    // ------------------------------------------------------------------ helpers

    /** A fresh user bound to the given accounts, logged in; the first account is the current one. */
    private void login(String... gasNums) {
        // Eight zero-padded random digits after 139 give a fresh user per call; for example,
        // 0.0123 × 1e8 = 1230000 becomes 13901230000, so bindings left by earlier tests are not
        // seen.
        String mobile = "139" + String.format("%08d", (long) (Math.random() * 1e8));
        server("GET", "user/sendRegistrySecurityCodeToMobile?mobile=" + mobile);
        // The stub server supplies the SMS code it issued for this number and purpose.
        server("POST", "user/registry?mobile=" + mobile + "&password=123456&securityCode=" + StubServer.smsCode(mobile, "registry"));
        // Stored before the bindings, so server() sends the token header on each bind call.
        token = server("POST", "user/login?loginname=" + mobile + "&password=123456").getAsJsonObject().get("token").getAsString();
        for (String gasNum : gasNums) {
            server("POST", "gasuser/bindGasUser?gasNum=" + gasNum);
        }
        // The app's own client gets the same token, so the screens act as this user.
        ApiClient.getInstance().setToken(token);
        // The first gas number's record from the server becomes the current account.
        AppPrefs.saveAccount(new Gson().fromJson(server("POST", "gasuser/findGasUser?gasNum=" + gasNums[0]), GasAccountEntity.class));
    }

    /**
     * Makes one blocking call with a new OkHttpClient, fails the test on any code other than 0 and
     * returns the answer's data element.
     */
    private JsonElement server(String method, String path) {
        try {
            Request.Builder b = new Request.Builder().url(System.getProperty("gygas.api.host") + path);
            if (token != null) b.header("token", token);
            // OkHttp requires a body for POST and forbids one for GET, so POST sends an empty body
            // and GET sends none.
            b.method(method, method.equals("POST") ? RequestBody.create(null, new byte[0]) : null);
            JsonObject answer = JsonParser.parseString(new OkHttpClient().newCall(b.build()).execute().body().string()).getAsJsonObject();
            // The whole answer is the failure message, so a refused call shows the server's
            // reason.
            assertEquals(answer.toString(), 0, answer.get("code").getAsInt());
            return answer.get("data");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private void installAlipay() {
        // Registers a fake Alipay activity with a VIEW filter for the alipays scheme, so that the
        // app's links to Alipay resolve.
        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "com.eg.android.AlipayGphone.Launcher");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("alipays");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(alipay);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(alipay, filter);
    }

    /** Only a test pays: it sets the order's status on the replacement server to 0000, a successful payment. */
    @SuppressWarnings("unchecked")
    private static boolean markPaid(String orderId) {
        // The stub server puts this BiFunction in the system properties; applying it sets the
        // order's status and returns the stub's Boolean answer.
        return ((BiFunction<String, String, Boolean>) System.getProperties().get("gygas.stub.orderStatus")).apply(orderId, "0000");
    }

    /** The order number inside the Alipay link's qrcode (the order's payinfo). */
    private static String orderId(Intent alipayLink) {
        // The qrcode query parameter is decoded from the link, and the first run of SO followed by
        // digits is taken as the order number.
        Matcher m = Pattern.compile("SO\\d+").matcher(Uri.parse(alipayLink.getDataString()).getQueryParameter("qrcode"));
        assertTrue(m.find());
        return m.group();
    }

    private void payWay(int id) {
        // The dialog can appear after a server call, so it is waited for before its option is
        // tapped.
        waitUntil(() -> showing(PayWayDialog.class, null) != null);
        tap(showing(PayWayDialog.class, null).findViewById(id));
    }

    private AlertDialog alert(String messagePart) {
        AlertDialog d = alertOrNull(messagePart);
        // Fails with the message text it looked for when no matching dialog is showing.
        assertNotNull("no dialog with " + messagePart, d);
        return d;
    }

    private AlertDialog alertOrNull(String messagePart) {
        return showing(AlertDialog.class, messagePart);
    }

    /**
     * Searches the shown dialogs from newest to oldest and returns the latest one of the type that
     * is still showing; a null messagePart matches any such dialog, and a dialog without a message
     * view never matches a given part.
     */
    private static <T extends Dialog> T showing(Class<T> type, String messagePart) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (type.isInstance(d) && d.isShowing()) {
                TextView message = d.findViewById(android.R.id.message);
                if (messagePart == null || (message != null && message.getText().toString().contains(messagePart))) {
                    return type.cast(d);
                }
            }
        }
        return null;
    }

    private static Intent next(Activity from, Class<?> expected) {
        // Takes the intent off Robolectric's queue, so each started activity can be checked only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void click(RecyclerView list, int position) {
        tap(row(list, position));
    }

    private static View row(RecyclerView list, int position) {
        // Idling first lets the list lay out; a position that is not laid out has no view holder,
        // and this call then throws a NullPointerException.
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A click as a user makes it: ButterKnife's debouncer lets one through per main-looper turn. */
    private static void tap(View view) {
        // The idle before the click lets the debouncer reopen, and the idle after it runs what the
        // click posted.
        idle();
        view.performClick();
        idle();
    }

    /** The list screen's data rows (its dataList). */
    private static int rows(BaseRefreshActivity<?> activity) {
        // Reads the private dataList of BaseRefreshActivity, so the count excludes any header and
        // matches the data the screen holds.
        try {
            Field f = BaseRefreshActivity.class.getDeclaredField("dataList");
            f.setAccessible(true);
            return ((List<?>) f.get(activity)).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Gives the latest toast of the test, or null when there has been none.
        return ShadowToast.getTextOfLatestToast();
    }

    private static void idle() {
        // Runs main-looper work due within 50 ms of Robolectric time; the virtual Rx clock does
        // not move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper, the virtual Rx clock and real time (server calls) until cond holds. */
    private void waitUntil(BooleanSupplier cond) {
        // The deadline is 20 s of real time, because server answers arrive on real threads.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + toast());
            }
            // Each turn moves the Rx clock by 500 ms, so the 8 s first status query needs 16
            // turns; the 20 ms sleep gives server threads time to answer.
            clock.advanceTimeBy(500, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
