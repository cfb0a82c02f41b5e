/*
 * Provides the shared screen lifecycle for subclasses. onCreate optionally makes the status and
 * navigation bars transparent, inflates the layout from getLayoutId, creates the CommonEntity
 * helper, registers a receiver that finishes the activity on the finish_all broadcast, then calls
 * initContent. CREATE, START, STOP and DESTROY are pushed into a BehaviorSubject that
 * bindLifecycle hands to LifecycleBinder instances, and onStart and onStop also post
 * AppNeedClearEntity events on the default EventBus. Permission requests go through
 * PermissionHelper, which reports back through the PermissionCallback methods here and ends in the
 * stored GrantCallback.
 */
package com.dorrerio.baseuilib.activities;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorrerio.baseuilib.LifecycleBinder;
import com.dorrerio.baseuilib.R;
import com.dorrerio.baseuilib.entities.AppNeedClearEntity;
import com.dorrerio.baseuilib.entities.CommonEntity;
import com.dorrerio.baseuilib.util.PermissionHelper;
import com.dorrerio.baseuilib.views.LoadingDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.subjects.BehaviorSubject;

/**
 * 基础Activity
 */
public abstract class BaseActivity extends AppCompatActivity implements com.dorrerio.baseuilib.util.PermissionHelper.PermissionCallback {

    /**
     * Called when every requested permission is held: either at once inside requestPermission, or
     * later through onAllPermissionsGranted.
     */
    public interface GrantCallback {
        void agreeAllPermission();
    }

    /**
     * Holds only the callback from the latest requestPermission call, so when requests overlap
     * only the last caller is notified.
     */
    protected GrantCallback grantCallback;

    /**
     * Action that onCreate registers finishReceiver for; one broadcast with this action finishes
     * every live instance that registered it.
     */
    protected final String finishAllAction = "finish_all"; //全部finish

    protected final String finishAppAction = "finish_app";

    protected LoadingDialog loadingDialog; //加载进度框
    protected ProgressDialog progressDialog; // 进度条框
    /**
     * A BehaviorSubject replays its most recent value to new subscribers, so a binder created
     * after onCreate still receives the current lifecycle state.
     */
    protected BehaviorSubject<LifecycleBinder.LifecycleEvent> lifecycleSubject = BehaviorSubject.create();

    protected CommonEntity commonEntity; //通用实体

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the window flags are already in place when the layout is
        // inflated into the window.
        if (useImmersiveWindow()) {
            setImmersiveWindow();
        }
        setContentView(getLayoutId());
        // Created after setContentView and before initContent, so subclasses can use it while
        // initializing; onDestroy releases it.
        commonEntity = new CommonEntity(this);

        registerFinishReceiver(finishAllAction);

        // initContent runs once the layout and the finish receiver are in place, and CREATE is
        // emitted only after it returns.
        initContent(savedInstanceState);
        lifecycleSubject.onNext(LifecycleBinder.LifecycleEvent.CREATE);
    }

    /**
     * Subclasses return true to get transparent system bars; below Lollipop the request has no
     * effect.
     */
    protected boolean useImmersiveWindow() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     *  设置透明的状态栏和导航栏
     */
    private void setImmersiveWindow() {
        // setStatusBarColor and setNavigationBarColor exist only from API 21, so older devices
        // keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The bar colors take effect only when the translucent flags are cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set. The layout flags then let content draw
            // behind both transparent bars.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * The unchecked cast is erased, so a wrong target type throws ClassCastException at the
     * caller's assignment, and an id missing from the layout returns null. In swipe-back
     * subclasses this goes through their findViewById override.
     */
    protected final <T extends View> T findView(int viewIdRes) {
        try {
            return (T) findViewById(viewIdRes);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown runs before super.onDestroy: CommonEntity is released, the finish receiver is
        // removed, then DESTROY is emitted so bound subscribers can stop.
        commonEntity.onDestroy();
        unregisterFinishReceiver();
        lifecycleSubject.onNext(LifecycleBinder.LifecycleEvent.DESTROY);
        super.onDestroy();
    }

    /**
     * Each call returns a new binder over the same shared subject.
     */
    public <D> LifecycleBinder<D> bindLifecycle() {
        return new LifecycleBinder<>(lifecycleSubject);
    }

    /**
     * 显示吐司
     */
    public void showToast(String toast) {
        commonEntity.showToast(toast);
    }

    /**
     * 加载动画框
     */
    public void showLoadingDialog(String message) {
        // Created on first use and reused afterwards; a null message is shown as an empty string.
        if (loadingDialog != null) {
            loadingDialog.setLoadingText(message == null ? "" : message);
            loadingDialog.show();
        } else {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setLoadingText(message == null ? "" : message);
            loadingDialog.show();
        }
    }

    /**
     * 加载进度条框
     */
    public void showProgressDialog(String message) {
        // Built and configured only once; later calls just replace the message and show it again.
        // It is cancelable, so the user can close it with back.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
        }
        progressDialog.setMessage(message == null ? "" : message);
        progressDialog.show();
    }

    /**
     * Dismisses whichever of the two dialogs has been created; both instances stay for reuse.
     */
    public void dismissDialogs() {
        if (loadingDialog != null)
            loadingDialog.dismiss();

        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Finishes the activity on any broadcast delivered to it.
     */
    protected BroadcastReceiver finishAppReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    // 关闭activity
    protected BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * 注册关闭Activity的广播
     */
    protected void registerFinishReceiver(String action) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        registerReceiver(finishReceiver, intentFilter);
    }

    /**
     * 需要在onDestory方法中调用
     */
    protected void unregisterFinishReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and onDestroy already calls this, so subclasses must not call it again.
        unregisterReceiver(finishReceiver);
    }

    //---------权限申请开始---------

    /**
     * 权限申请
     * @param callback 返回调用
     * @param rationale 权限申请的解释名称
     * @param permissions 权限数组
     */
    public void requestPermission(GrantCallback callback, String rationale, String... permissions) {
        // Stored before the check, so the asynchronous path through onAllPermissionsGranted can
        // still reach it later.
        this.grantCallback = callback;
        if (PermissionHelper.hasPermissions(this, permissions)) {
            if (grantCallback != null) {
                grantCallback.agreeAllPermission();
            }
        } else {
            // Otherwise PermissionHelper asks the user, and the outcome returns through
            // onRequestPermissionsResult.
            PermissionHelper.requestPermissions(this, rationale, 123, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this activity as the PermissionCallback, so the helper answers through
        // onAllPermissionsGranted, onPermissionsGranted or onPermissionsDenied below.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 从设置返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code triggers onPermissionSettingReturned; subclasses handling other
        // results must override this method and keep the super call.
        if (requestCode == 16061) {
            onPermissionSettingReturned();
        }
    }

    /**
     * 从设置中返回，默认什么也不做
     */
    protected void onPermissionSettingReturned() {

    }

    @Override
    public void onAllPermissionsGranted() {
        // Null when requestPermission was given no callback, in which case a full grant is
        // silently ignored.
        if (grantCallback != null) {
            grantCallback.agreeAllPermission();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial opens the helper's settings dialog for the denied permissions, with a message
        // asking the user to enable them in the app's permission settings.
        PermissionHelper.showSettingsDialog(this, "当前应用缺少必要权限。\n请点击\"设置\"-\"权限\"-打开所需权限。", R.string.setting, R.string.cancel, null, perms);
    }
    //---------权限申请结束---------

    protected abstract int getLayoutId();

    /**
     * Called from onCreate after setContentView, so views from getLayoutId can be looked up here.
     */
    protected abstract void initContent(Bundle savedInstanceState);

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleSubject.onNext(LifecycleBinder.LifecycleEvent.STOP);
        // Posts an event built from the current time, the result of isAppInBackground and true,
        // after STOP has been emitted.
        EventBus.getDefault().post(new AppNeedClearEntity(System.currentTimeMillis(), isAppInBackground(), true));
    }

    @Override
    protected void onStart() {
        // Posted before super.onStart, so subscribers receive it before START is emitted.
        EventBus.getDefault().post(new AppNeedClearEntity(false));
        super.onStart();
        lifecycleSubject.onNext(LifecycleBinder.LifecycleEvent.START);
    }

    /**
     * 判断app是否在后台
     */
    public boolean isAppInBackground() {
        // Scans the running processes for one whose name equals the package name and whose
        // importance is FOREGROUND or TOP_SLEEPING; any match returns false. A null process list
        // also returns false, and no match returns true. Extra app processes with suffixed names
        // never match.
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        final String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                    appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING)) {
                return false;
            }
        }
        return true;
    }
}
