/*
 * Exercises the app's content screens under Robolectric the way a user reaches them: a test builds
 * MainActivity, taps a tab, a home-grid icon or a row, then builds the next screen from the very
 * intent the app started. Answers from the stub server arrive from io threads, so each check on
 * loaded data goes through waitFor, which advances the main looper by 100 ms and sleeps between
 * tries until a condition holds or 300 tries run out. Row lookups lay the RecyclerView out at a
 * fixed size first so its children exist. Some tests point the API host system property at a
 * one-answer local server or a closed port, rebuild ApiClient by setting its token to null, and
 * put both back in a finally block.
 */
package com.dorrerio.gygas.uis.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.Marker;
import com.autonavi.amap.mapcore.interfaces.IMarker;
import com.dorrerio.baseuilib.activities.BaseRefreshActivity;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.NewTipsEntity;
import com.dorrerio.gygas.entities.OperateIconInfoEntity;
import com.dorrerio.gygas.entities.SiteEntity;
import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.gygas.uis.fragments.CompanyFragment;
import com.dorrerio.gygas.uis.fragments.MineFragment;
import com.dorrerio.gygas.uis.fragments.RecentNewsFragment;
import com.dorrerio.gygas.uis.fragments.ServiceFragment;
import com.dorrerio.gygas.uis.fragments.SiteListFragment;
import com.dorrerio.gygas.uis.fragments.SiteMapFragment;
import com.dorrerio.gygas.uis.views.NavDialog;
import com.dorrerio.gygas.util.AppStateManager;
import com.dorrerio.refresh.loadmore.LoadMoreHelper;
import com.dorrerio.regloginlib.LoginPrefs;
import com.dorrerio.regloginlib.api.AccountApiManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static com.dorrerio.gygas.StartTestSupport.DEMO_MOBILE;
import static com.dorrerio.gygas.StartTestSupport.DEMO_PASSWORD;
import static com.dorrerio.gygas.StartTestSupport.assertLateAnswersShowNothing;
import static com.dorrerio.gygas.StartTestSupport.call;
import static com.dorrerio.gygas.StartTestSupport.registerNewUser;
import static com.dorrerio.gygas.StartTestSupport.serveOnly;
import static com.dorrerio.gygas.StartTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issues 10 and 23: news, the service guide, notices, messages, companies, installation requests, service
 * sites and the rich-text screens, entered the way the app enters them, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

    /**
     * Set by tab and clickIcon to the MainActivity they just built; open(main, ...) reads the next
     * started intent from it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        startServer();
        LoginPrefs.setAgreementVersion(21);
    }

    @Test
    public void recentNewsListOpensADetailWithItsBody() {
        // tab builds a fresh MainActivity and returns its fragment of the given type, so the list
        // starts loading from here.
        View list = tab(RecentNewsFragment.class).getView();
        assertEquals("最新动态", text(list, R.id.pre_tv_header_title));
        RecyclerView rows = list.findViewById(R.id.pre_rc_list);
        // The row appears only once the server's answer has been handled on the main looper, hence
        // the poll.
        waitFor(() -> find(rows, "线上缴费全面开通") != null);
        clickRow(rows, "线上缴费全面开通");
        // open asserts that the row tap started NewsDetailActivity and builds it from that intent,
        // extras included.
        Activity detail = open(main, NewsDetailActivity.class);
        assertEquals("线上缴费全面开通", text(detail, R.id.tv_title));
        waitFor(() -> text(detail, R.id.tv_content).contains("随时缴纳燃气费"));
    }

    @Test
    public void recentNewsLoadsTheNextPageAtTheBottom() {
        RecyclerView rows = tab(RecentNewsFragment.class).getView().findViewById(R.id.pre_rc_list);
        // The first page fills 20 rows before any load of the next page can start.
        waitFor(() -> rows.getAdapter().getItemCount() >= 20);
        // scrolled as laid out on the screen: the second page holds the last 5 of the 25 news
        waitFor(() -> {
            // Every poll scrolls far past the end again, so the bottom is reached whenever the
            // rows are laid out; the loop ends once the adapter holds 25 items.
            rows.scrollBy(0, 100000);
            return rows.getAdapter().getItemCount() >= 25;
        });
    }

    @Test
    public void companyShowsItsProductsAndAProductCallsTheCompany() {
        View list = tab(CompanyFragment.class).getView();
        RecyclerView rows = list.findViewById(R.id.pre_rc_list);
        waitFor(() -> find(rows, "示例燃气器具公司") != null);
        clickRow(rows, "示例燃气器具公司");
        CompanyActivity company = open(main, CompanyActivity.class);
        waitFor(() -> text(company, R.id.tv_company_name).equals("示例燃气器具公司"));
        assertEquals("电话：5550110", text(company, R.id.tv_phone));
        RecyclerView products = company.findViewById(R.id.pre_rc_list);
        waitFor(() -> find(products, "燃气热水器 13L") != null);
        company.onItemClick(null, null, -1);   // a negative position is ignored
        // peekNextStartedActivity leaves the started-intent queue as it is, so the later
        // open(company, ...) still reads the product's intent and not an empty slot.
        assertNull(shadowOf(company).peekNextStartedActivity());

        clickRow(products, "燃气热水器 13L");
        ProductActivity product = open(company, ProductActivity.class);
        waitFor(() -> text(product, R.id.tv_title).equals("燃气热水器 13L"));
        assertEquals("2199.00", text(product, R.id.tv_price));
        assertTrue(text(product, R.id.tv_content).contains("恒温"));
        tap(product.findViewById(R.id.tv_contact));
        Intent dial = shadowOf(product).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The intent uses ACTION_DIAL with a tel: URI, so it opens the dialer with the number
        // rather than placing the call.
        assertEquals("tel:5550110", dial.getDataString());
    }

    @Test
    public void companyKeepsItsProductsWhenALaterPageIsEmpty() throws Exception {
        // Built directly from an intent with the companyId extra, without going through the
        // company list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyActivity.class).putExtra("companyId", 1L);
        CompanyActivity company = Robolectric.buildActivity(CompanyActivity.class, intent).setup().get();
        RecyclerView products = company.findViewById(R.id.pre_rc_list);
        waitFor(() -> find(products, "燃气热水器 13L") != null);
        // page 1 has no products; the load-more state as after a full first page, and the spinner,
        // turned on here, stops once the answer is handled
        Field helper = BaseRefreshActivity.class.getDeclaredField("refreshHelper");
        // getDeclaredField is looked up on BaseRefreshActivity, where refreshHelper is declared,
        // because it does not search superclasses of CompanyActivity.
        helper.setAccessible(true);
        ((LoadMoreHelper) helper.get(company)).setAtBottom(true);
        SwipeRefreshLayout spinner = company.findViewById(R.id.pre_layout_refresh);
        spinner.setRefreshing(true);
        company.onLoadMoreRequested();
        // The spinner going off marks that the empty page's answer was handled, so the checks
        // below see the state it left.
        waitFor(() -> !spinner.isRefreshing());
        // An empty later page must neither hide the product list or its heading nor drop the rows
        // already loaded.
        assertEquals(View.VISIBLE, products.getVisibility());
        assertEquals(View.VISIBLE, company.findViewById(R.id.tv_product_service).getVisibility());
        assertNotNull(find(products, "燃气热水器 13L"));
    }

    @Test
    public void serviceGuideListsACategoryByNameAndShowsAContent() {
        View service = tab(ServiceFragment.class).getView();
        // The guide entry on the service tab opens SimpleNewsActivity for its category.
        tap(service.findViewById(R.id.layout_zhinan));
        SimpleNewsActivity news = open(main, SimpleNewsActivity.class);
        // The header title is the category name the screen was opened with.
        assertEquals("业务指南", text(news, R.id.pre_tv_header_title));
        RecyclerView rows = news.findViewById(R.id.pre_rc_list);
        waitFor(() -> find(rows, "过户办理须知") != null);
        clickRow(rows, "过户办理须知");
        Activity detail = open(news, NewsDetailRichTextActivity.class);
        waitFor(() -> text(detail, R.id.tv_content).contains("房屋权属证明"));
    }

    @Test
    public void serviceNavigationSwitchesCategoryThroughThePopup() {
        clickIcon("服务导航");
        ServiceNavActivity nav = open(main, ServiceNavActivity.class);
        TextView title = nav.findViewById(R.id.pre_tv_header_title);
        RecyclerView rows = nav.findViewById(R.id.pre_rc_list);
        // Waits for the category shown first: the header has its name and one of its rows has
        // loaded.
        waitFor(() -> "收费标准".equals(title.getText().toString()) && find(rows, "非居民用气价格") != null);

        tap(title);
        // The header tap shows the category popup; the shadow application hands back the latest
        // popup window shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView categories = popup.getContentView().findViewById(R.id.rv_nav_more);
        clickRow(categories, "安全用气");
        // A pick closes the popup at once, before the new category's rows arrive.
        assertFalse(popup.isShowing());
        // the new category replaces the rows, from its first page
        waitFor(() -> "安全用气".equals(title.getText().toString()) && find(rows, "燃气泄漏应急处置") != null);
        assertNull(find(rows, "非居民用气价格"));
    }

    @Test
    public void serviceNavigationWithoutACategoryEndsAPull() {
        // A category name the server does not have; the icon and the target class are left at 0
        // and null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceNavActivity.class)
                .putExtra("value", new OperateIconInfoEntity("没有这个栏目", 0, null));
        ServiceNavActivity nav = Robolectric.buildActivity(ServiceNavActivity.class, intent).setup().get();
        SwipeRefreshLayout spinner = nav.findViewById(R.id.pre_layout_refresh);
        spinner.setRefreshing(true);   // a pull to refresh: no category is selected
        // The load is called directly instead of through a swipe gesture.
        nav.onLoadMore();
        // Checked with no looper run in between, so the spinner must be turned off within
        // onLoadMore itself.
        assertFalse(spinner.isRefreshing());
    }

    @Test
    public void noticesOfATypeOpenTheirDetailAndAreMarkedRead() {
        // read marks are kept per user: a new one has read nothing
        String token = call(AccountApiManager.getInstance().getApi().login(
                registerNewUser(DEMO_PASSWORD), DEMO_PASSWORD)).getToken();
        // The new user's token goes into LoginPrefs and onto ApiClient, so the screens and the
        // red-point query below run as that user.
        LoginPrefs.saveToken(token);
        ApiClient.getInstance().setToken(token);
        // redPoints asks the server on this thread; a user who has read nothing has the notice
        // marker set.
        assertTrue(redPoints().isGonggao());
        clickIcon("公告");
        ServiceNoticeActivity notices = open(main, ServiceNoticeActivity.class);
        RecyclerView rows = notices.findViewById(R.id.pre_rc_list);
        waitFor(() -> find(rows, "[公告]燃气价格听证公告") != null);
        assertNull(find(rows, "[停气通知]东坝片区计划停气"));   // type 2 only

        clickRow(rows, "[公告]燃气价格听证公告");
        Activity detail = open(notices, NoticeDetailActivity.class);
        // The detail header shows the title without the bracketed type prefix the list row
        // carries.
        assertEquals("燃气价格听证公告", text(detail, R.id.pre_tv_header_title));
        assertTrue(text(detail, R.id.tv_content).contains("听证会"));
        // Polled rather than asserted once, so the marker may clear some time after the detail
        // screen has opened.
        waitFor(() -> !redPoints().isGonggao());
    }

    @Test
    public void myMessagesListTheServersMessagesUnderAnEmptyHeaderRow() {
        // The demo account, whose messages are known to the stub server.
        String token = call(AccountApiManager.getInstance().getApi().login(DEMO_MOBILE, DEMO_PASSWORD)).getToken();
        LoginPrefs.saveToken(token);
        ApiClient.getInstance().setToken(token);
        View mine = tab(MineFragment.class).getView();
        tap(mine.findViewById(R.id.layout_message));
        MessageActivity messages = open(main, MessageActivity.class);
        assertEquals("我的消息", text(messages, R.id.pre_tv_header_title));
        RecyclerView rows = messages.findViewById(R.id.pre_rc_list);
        waitFor(() -> find(rows, "缴费提醒") != null);
        assertNotNull(find(rows, "本月燃气费账单已出，请及时缴纳。"));
        assertEquals(3, rows.getAdapter().getItemCount());   // the empty header row and two messages
    }

    @Test
    public void installationRequestsOpenThePagesAndTheirFileChooserReturnsThePick() {
        clickIcon("申请报装");
        BusinessActivity business = open(main, BusinessActivity.class);
        tap(business.findViewById(R.id.rl1));
        // getNextStartedActivity takes the intent off the queue, so the second tap's intent is the
        // one read next.
        assertTrue(shadowOf(business).getNextStartedActivity().getDataString().contains("gyrqcx/index.html"));
        tap(business.findViewById(R.id.rl2));
        assertTrue(shadowOf(business).getNextStartedActivity().getDataString().contains("gcjs/city/entranceinfo"));

        Application app = RuntimeEnvironment.getApplication();
        // With both permissions granted the file chooser goes straight to its picker dialog; the
        // next test shows the path when they are refused.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // WebActivity: a photo from the camera goes back to the page
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("gyrqcx/index.html"));
        // A one-element holder, since the lambda cannot assign a local; both pages answer through
        // it and the second check sees the second pick.
        Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> page = value -> picked[0] = value;
        // The page's file input is stood in for by calling the chrome client's onShowFileChooser
        // directly, with no chooser parameters.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, page, null);
        // Item 1 of the picker dialog starts the camera; item 0, used for the second page, opens
        // the gallery.
        chooseInLatestDialog(1);
        Intent camera = shadowOf(web).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The output Uri the app put into the camera intent; a result with null data must hand
        // this same Uri back to the page.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(web).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(1, picked[0].length);
        assertEquals(photo, picked[0][0]);

        // WebActivity2: a picture from the gallery goes back to the page
        WebActivity2 web2 = Robolectric.buildActivity(WebActivity2.class).setup().get();
        WebView webView2 = web2.findViewById(R.id.webview);
        assertTrue(shadowOf(webView2).getLastLoadedUrl().contains("gcjs/city/entranceinfo"));
        shadowOf(webView2).getWebChromeClient().onShowFileChooser(webView2, page, null);
        chooseInLatestDialog(0);
        Intent gallery = shadowOf(web2).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // The gallery result carries the picked image as its data Uri, which goes back to the page
        // as the only element.
        shadowOf(web2).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, picked[0][0]);
    }

    @Test
    public void installationPagesAnswerTheirFileInputAlsoWhenNothingIsPicked() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // Each page goes through three rounds in order: permissions refused, picker cancelled,
        // camera used; answers gains one entry per round, at indices 0, 1 and 2.
        for (Class<? extends Activity> type : new Class[]{WebActivity.class, WebActivity2.class}) {
            // Refused again at the start of every pass, since the previous pass ended with both
            // granted.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
            Activity web = Robolectric.buildActivity(type).setup().get();
            WebView webView = web.findViewById(R.id.webview);
            List<Uri[]> answers = new ArrayList<>();
            // the permissions refused: the page hears of it and can ask again
            shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, answers::add, null);
            // The refusal is delivered by hand, with request code 123 and both permissions denied.
            web.onRequestPermissionsResult(123, permissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            assertEquals(1, answers.size());
            // The page receives null, which ends its pending file input.
            assertNull(answers.get(0));
            ShadowDialog.getLatestDialog().dismiss();   // the settings hint

            // the picker dialog closed without a choice
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
            shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, answers::add, null);
            idle();
            // Cancelling the picker without a choice must still answer the page.
            ShadowDialog.getLatestDialog().cancel();
            idle();
            assertEquals(2, answers.size());
            assertNull(answers.get(1));

            // then a photo from the camera goes back to the page
            shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, answers::add, null);
            chooseInLatestDialog(1);
            Intent camera = shadowOf(web).getNextStartedActivity();
            shadowOf(web).receiveResult(camera, Activity.RESULT_OK, null);
            // The camera's output Uri reaches the page as the first element of the third answer.
            assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), answers.get(2)[0]);
        }
    }

    @Test
    public void serviceSitesListNearestFirstFollowTheLocationAndNavigate() {
        // Location and phone-state permissions are granted before the site screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        clickIcon("便民网点");
        idle();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PeopleSiteActivity.class.getName(), opened.getComponent().getClassName());
        // The site screen is built by hand from the started intent so its controller is kept; the
        // end of the test uses it to destroy the screen.
        ActivityController<PeopleSiteActivity> sitesController = Robolectric.buildActivity(PeopleSiteActivity.class, opened).setup();
        PeopleSiteActivity sites = sitesController.get();
        SiteListFragment listFragment = null;
        SiteMapFragment mapFragment = null;
        // Both pages are found by type among the screen's fragments; a missing one leaves its
        // variable null and fails on first use.
        for (Fragment f : sites.getSupportFragmentManager().getFragments()) {
            if (f instanceof SiteListFragment) {
                listFragment = (SiteListFragment) f;
            } else if (f instanceof SiteMapFragment) {
                mapFragment = (SiteMapFragment) f;
            }
        }
        RecyclerView rows = listFragment.getView().findViewById(R.id.pre_rc_list);
        // Waits for all four sites to load, with the first row being the site nearest the current
        // position.
        waitFor(() -> rows.getAdapter().getItemCount() >= 4 && find(rows, "滨河路营业厅") != null);
        assertEquals("滨河路营业厅", firstRowText(rows, R.id.tv_name));
        assertTrue(firstRowText(rows, R.id.tv_distance).endsWith("米"));

        // a hall marker on the map keeps its list index and opens that site (no GL here to tap it)
        SiteMapFragment map = mapFragment;
        // onMarkerClick throws IndexOutOfBoundsException while the site list is still empty, so
        // the poll counts that as not ready; object 1 stands for list index 1.
        waitFor(() -> {
            try {
                return map.onMarkerClick(markerWithObject(1));
            } catch (IndexOutOfBoundsException notLoadedYet) {
                return false;
            }
        });
        // Marker object 1 opened the site at list index 1, whose hall name is checked below.
        SiteEntity second = shadowOf(sites).getNextStartedActivity().getParcelableExtra("value");
        assertEquals("东坝营业厅", second.getBusinessHall());
        // the own-location marker carries no site: a tap on it opens nothing
        assertFalse(map.onMarkerClick(markerWithObject(null)));
        assertNull(shadowOf(sites).getNextStartedActivity());

        // a fix near 朝天 reaches the list and the map page; the list reloads nearest first
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(32.64);
        fix.setLongitude(105.89);
        // AppStateManager is called directly; no location client runs in this test.
        AppStateManager.getInstance().onLocationChanged(fix);
        // The new position puts a different site at the top once the list has reloaded.
        waitFor(() -> "朝天服务点".equals(firstRowText(rows, R.id.tv_name)));

        clickRow(rows, "朝天服务点");
        SiteDetailActivity detail = open(sites, SiteDetailActivity.class);
        assertEquals("朝天服务点", text(detail, R.id.tv_name));
        assertEquals("9:00-16:00", text(detail, R.id.tv_work_time));
        tap(detail.findViewById(R.id.layout_call));
        // The call button starts a dial intent with the site's number.
        assertEquals("tel:5550133", shadowOf(detail).getNextStartedActivity().getDataString());

        tap(detail.findViewById(R.id.layout_go));   // no map app installed
        assertEquals("请先安装百度地图或者高德地图", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof NavDialog);
        ShadowDialog.getLatestDialog().dismiss();
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Registering a package under that name is enough for the next tap to pick it as the
        // navigation app.
        shadowOf(detail.getPackageManager()).installPackage(amap);
        tap(detail.findViewById(R.id.layout_go));
        Intent route = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", route.getPackage());
        // The route request carries the site's name as its destination.
        assertTrue(route.getDataString().contains("dname=朝天服务点"));

        // closing the screen unregisters both pages; the shared position goes back to the default
        detail.finish();
        // Destroying through the kept controller runs the screen's teardown, which takes both
        // pages off AppStateManager.
        sitesController.pause().stop().destroy();
        AMapLocation home = new AMapLocation("gps");
        home.setLatitude(32.435774);
        home.setLongitude(105.844004);
        AppStateManager.getInstance().onLocationChanged(home);
    }

    @Test
    public void sitesThatArriveAfterTheSiteScreenClosedAreDropped() {
        // the answer waits until the screen is gone
        assertLateAnswersShowNothing(PeopleSiteActivity.class);
    }

    @Test
    public void anEmptyFirstPageEmptiesTheCompanyAndNewsLists() throws Exception {
        // tab builds MainActivity; the news fragment is then looked up among that same activity's
        // fragments.
        CompanyFragment companies = (CompanyFragment) tab(CompanyFragment.class);
        RecentNewsFragment news = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecentNewsFragment) {
                news = (RecentNewsFragment) f;
            }
        }
        RecyclerView companyRows = companies.getView().findViewById(R.id.pre_rc_list);
        RecyclerView newsRows = news.getView().findViewById(R.id.pre_rc_list);
        // Both lists must show rows first, or their emptying could not be seen.
        waitFor(() -> find(companyRows, "示例燃气器具公司") != null && find(newsRows, "线上缴费全面开通") != null);

        // a server whose lists are all empty
        String api = System.getProperty("gygas.api.host");
        // Every request, on any path, gets this one empty page with code 0.
        HttpServer empty = serveOnly("{\"code\":0,\"message\":\"\",\"data\":{\"content\":[],\"totalElements\":0,\"totalPages\":0,"
                + "\"number\":0,\"size\":20,\"first\":true,\"last\":true}}", new AtomicInteger());
        ApiClient.getInstance().setToken(null);   // rebuilds the client against that host
        try {
            // Both lists reload from their first page against the empty server.
            companies.autoRefresh();
            news.autoRefresh();
            SwipeRefreshLayout companySpinner = companies.getView().findViewById(R.id.pre_layout_refresh);
            SwipeRefreshLayout newsSpinner = news.getView().findViewById(R.id.pre_layout_refresh);
            waitFor(() -> !companySpinner.isRefreshing() && !newsSpinner.isRefreshing());
            // One more looper run after both spinners have stopped, before the rows are read.
            idle();
            // as drawn, without a layout forced here
            assertFalse(hasText(companyRows, "示例燃气器具公司"));
            assertFalse(hasText(newsRows, "线上缴费全面开通"));
        } finally {
            System.setProperty("gygas.api.host", api);
            // Rebuilds ApiClient against the restored host, so later tests reach the stub server
            // again.
            ApiClient.getInstance().setToken(null);
            // stop(0) closes the one-answer server at once, without waiting for open exchanges.
            empty.stop(0);
        }
    }

    @Test
    public void richTextScreensTakeTitleAndTextFromTheirExtras() {
        // Both rich-text screens are checked with the same extras: the title from extra and the
        // HTML text from value.
        for (Class<? extends Activity> screen : new Class[]{AboutRichTextActivity.class, TestRichTextActivity.class}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                    .putExtra("extra", "关于我们").putExtra("value", "<p>燃气服务<b>热线</b></p>");
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            assertEquals("关于我们", text(activity, R.id.pre_tv_header_title));
            // The HTML is rendered, so the text reads as one run with the tags gone.
            assertTrue(text(activity, R.id.tv_content).contains("燃气服务热线"));
        }
    }

    @Test
    public void aFailedLoadStopsTheSpinner() {
        // The navigation screen is built and loaded while the server is still reachable; it is
        // made to fail later.
        Intent navIntent = new Intent(RuntimeEnvironment.getApplication(), ServiceNavActivity.class)
                .putExtra("value", new OperateIconInfoEntity("服务导航", 0, null));
        ServiceNavActivity nav = Robolectric.buildActivity(ServiceNavActivity.class, navIntent).setup().get();
        waitFor(() -> find(nav.findViewById(R.id.pre_rc_list), "非居民用气价格") != null);
        String api = System.getProperty("gygas.api.host");
        System.setProperty("gygas.api.host", "http://127.0.0.1:1/gas/rest/");   // nothing listens there
        ApiClient.getInstance().setToken(null);   // rebuilds the client against that host
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleNewsActivity.class)
                    .putExtra("value", new OperateIconInfoEntity("业务指南", R.drawable.zhinan, SimpleNewsActivity.class));
            // Opening the screen starts a first load that fails; a toast marks the failure.
            SimpleNewsActivity news = Robolectric.buildActivity(SimpleNewsActivity.class, intent).setup().get();
            SwipeRefreshLayout newsSpinner = news.findViewById(R.id.pre_layout_refresh);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            // Cleared so the next waitFor waits for a new toast, not the old one.
            ShadowToast.reset();
            newsSpinner.setRefreshing(true);   // a pull to refresh
            news.onLoadMore();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            // A failed pull-to-refresh must not leave the spinner on.
            assertFalse(newsSpinner.isRefreshing());

            ShadowToast.reset();
            intent = new Intent(RuntimeEnvironment.getApplication(), ServiceNoticeActivity.class)
                    .putExtra("value", new OperateIconInfoEntity("公告", R.drawable.gonggao, ServiceNoticeActivity.class));
            ServiceNoticeActivity notices = Robolectric.buildActivity(ServiceNoticeActivity.class, intent).setup().get();
            SwipeRefreshLayout noticeSpinner = notices.findViewById(R.id.pre_layout_refresh);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            // A failed first load leaves the notice screen's spinner off as well.
            assertFalse(noticeSpinner.isRefreshing());

            ShadowToast.reset();
            SwipeRefreshLayout navSpinner = nav.findViewById(R.id.pre_layout_refresh);
            navSpinner.setRefreshing(true);   // a pull to refresh
            // The screen built before the host change now fails its reload the same way.
            nav.onLoadMore();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertFalse(navSpinner.isRefreshing());
        } finally {
            System.setProperty("gygas.api.host", api);
            ApiClient.getInstance().setToken(null);
        }
    }

    // ------------------------------------------------------------------ helpers

    private Fragment tab(Class<? extends Fragment> type) {
        // Each call builds a new MainActivity and stores it in main, so open(main, ...) reads from
        // the one built last.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** Taps a home-grid icon by its name, as a user does. */
    private void clickIcon(String name) {
        // A new MainActivity as well, replacing any built earlier in the test.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.rv_operate);
        clickRow(grid, name);
    }

    /** Builds the screen the last tap started, from the very intent the app sent. */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // Runs the looper first so a start the tap posted has taken place.
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the app's own intent, so the new screen gets exactly the extras the app sent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void idle() {
        // idleFor moves the main looper clock 100 ms ahead and runs delayed posts due in that
        // time, unlike the plain idle in StartTestSupport.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitFor(Callable<Boolean> condition) {
        try {
            // Up to 300 tries of 100 ms of looper time plus a 20 ms sleep each; the sleep gives
            // the io threads time to deliver.
            for (int i = 0; i < 300; i++) {
                idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The last toast is added to the failure, where an error from the server usually shows.
        fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void layout(View view) {
        // A fixed width of 1080 px and at most 4000 px of height; the height is floored at 1 so a
        // list measured at 0 still lays out.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, Math.max(view.getMeasuredHeight(), 1));
    }

    /** The row (direct child of the list) holding a text view with exactly this text, or null. */
    private static View find(RecyclerView rows, String text) {
        // Laid out on every call so rows bound since the last look become children; rows beyond
        // the 4000 px height are not found.
        layout(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (hasText(rows.getChildAt(i), text)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        // Matches the whole text only; a row whose text merely contains it does not count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void clickRow(RecyclerView rows, String text) {
        View row = find(rows, text);
        assertNotNull("no row " + text, row);
        tap(row);
    }

    /** Clicks and lets the main looper run (ButterKnife re-enables its clicks through a post). */
    private static void tap(View view) {
        view.performClick();
        idle();
    }

    private static String firstRowText(RecyclerView rows, int id) {
        layout(rows);
        // Null when the list has no rows or the first row lacks a view with that id.
        TextView view = rows.getChildCount() == 0 ? null : (TextView) rows.getChildAt(0).findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /**
     * Fails with a ClassCastException or NullPointerException when the id is missing or not a
     * TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void chooseInLatestDialog(int item) {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getListView().performItemClick(null, item, item);
        idle();
    }

    /** A map marker as AMap hands it to the click listener, carrying the object the screen stored. */
    private static Marker markerWithObject(Object object) {
        // Every IMarker method answers with the zero value of its return type, or null, except
        // getObject, which returns the given object; this is enough for onMarkerClick as the test
        // drives it.
        return new Marker((IMarker) Proxy.newProxyInstance(IMarker.class.getClassLoader(), new Class[]{IMarker.class},
                (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (method.getName().equals("getObject")) {
                        return object;
                    }
                    // Primitive results need a real zero, since a proxy returning null for a
                    // primitive return type throws a NullPointerException.
                    return type == boolean.class ? false : type == int.class ? 0 : type == float.class ? 0f
                            : type == double.class ? 0d : type == long.class ? 0L : null;
                }));
    }

    private static NewTipsEntity redPoints() {
        // Runs on this thread through StartTestSupport.call; a failure from the server ends the
        // test as an AssertionError.
        return call(ApiClient.getInstance().getApiService().getRedPointTips());
    }
}
