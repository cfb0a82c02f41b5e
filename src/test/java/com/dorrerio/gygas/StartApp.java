/*
 * Drives one scripted launch: the stub server comes up, the StartTestSupport server starts, and
 * the launcher activity is built and idled. It then taps the agreement dialog if it is showing,
 * waits until the ad pager has an adapter, and reports tabs, ad count, home tab texts and dialogs.
 * Screen text comes from a depth-first walk of visible views. Screenshots are drawn by hand onto a
 * bitmap, with dialogs layered over the window.
 */
package com.dorrerio.gygas;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrerio.gygas.uis.activities.MainActivity;
import com.dorrerio.gygas.uis.dialogs.AgreementDialog;
import com.dorrerio.gygas.uis.fragments.MainFragment;
import com.dorrerio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Not a test: starts the app here. It starts the replacement server, points the host settings at
 * it, launches the launcher activity under Robolectric, prints what the first screens show and
 * saves screenshots under target/.  Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        int port = StubServer.ensureStarted();
        // Prints the stub port next to the three host system properties, so a host that does not
        // point at it shows in the output.
        System.out.println("== replacement server on 127.0.0.1:" + port + "; gygas.api.host=" + System.getProperty("gygas.api.host")
                + ", gygas.garbage.host=" + System.getProperty("gygas.garbage.host") + ", gygas.update.host=" + System.getProperty("gygas.update.host"));
        StartTestSupport.startServer();

        // setup() takes the activity through create, start, resume and visible.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartTestSupport.idle();
        // getShownDialogs also lists dialogs already dismissed, so only those still showing are
        // kept.
        List<Dialog> dialogs = showingDialogs();
        System.out.println("== first screen: " + main.getClass().getName());
        for (Dialog dialog : dialogs) {
            System.out.println("   dialog: " + texts(dialog.getWindow().getDecorView()));
        }
        save(main, dialogs, "start-1-first-screen.png");

        // Only the newest dialog is checked, and it is tapped only when it is an AgreementDialog
        // still on screen.
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement instanceof AgreementDialog && agreement.isShowing()) {
            System.out.println("== tap 同意 on the agreement");
            StartTestSupport.click(agreement.findViewById(R.id.tv_ensure));
        }
        final ViewPager ads = main.findViewById(R.id.vp_ads);
        // The adapter is read below, so this waits until the pager has one.
        StartTestSupport.idleUntil(() -> ads.getAdapter() != null);
        StartTestSupport.idle();

        TabLayout tabs = main.findViewById(R.id.tab_main);
        StringBuilder tabTitles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabTitles.append(i == 0 ? "" : " | ").append(tabs.getTabAt(i).getText());
        }
        System.out.println("== home: tabs " + tabTitles);
        // Two pages of the adapter's count are not counted as ads, e.g. a count of 5 prints 3.
        System.out.println("   ads from the server: " + (ads.getAdapter().getCount() - 2));
        // Only MainFragment pages among the activity's fragments are reported.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MainFragment) {
                System.out.println("   home tab shows: " + texts(tab.getView()));
            }
        }
        for (Dialog dialog : showingDialogs()) {
            System.out.println("   dialog over it: " + texts(dialog.getWindow().getDecorView()));
        }
        // Passed an empty list, so the home screenshot shows the window alone even if a dialog is
        // up.
        save(main, new ArrayList<Dialog>(), "start-2-home.png");
    }

    private static List<Dialog> showingDialogs() {
        List<Dialog> showing = new ArrayList<>();
        // Each dialog ever shown is checked again for whether it is still showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                showing.add(dialog);
            }
        }
        return showing;
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    private static String texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return String.join(" | ", out);
    }

    private static void collect(View view, List<String> out) {
        // isShown also checks the ancestors, and returning here skips a hidden view's whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE || !view.isShown()) {
            return;
        }
        // Empty texts are left out and line breaks become spaces, so each entry stays on one
        // output line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        // Children are visited in index order, which gives the order they have in the layout.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window and the dialogs over it (dimmed, centred) into a PNG under target/. */
    private static void save(MainActivity main, List<Dialog> dialogs, String name) throws Exception {
        View decor = main.getWindow().getDecorView();
        // The decor view must already be laid out; a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : dialogs) {
            View window = dialog.getWindow().getDecorView();
            // Each dialog first dims everything drawn so far, so with two dialogs the first one
            // ends up dimmed under the second.
            canvas.drawColor(Color.argb(100, 0, 0, 0));
            canvas.save();
            // Centres the dialog window, e.g. a 1080 x 1920 window and a 900 x 600 dialog give an
            // offset of (90, 660).
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        File file = new File("target", name);
        // Creates target/ if it is missing; the path is relative to the working directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getAbsolutePath());
    }
}
