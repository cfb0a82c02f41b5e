/*
 * Lets the signed-in user edit nickname, gender, email and avatar, and also sign out, reset the
 * password or close the account. initContent loads the stored User and fills the form. The dialogs
 * only change the on-screen text and the fields sexText and avatarPath, and nothing reaches the
 * server until save. Saving checks the name, uploads a newly picked avatar first when there is
 * one, then sends the profile with the returned key. The activity stays registered with EventBus
 * while it lives, so a completed password reset closes it.
 */
package com.dorrerio.gygas.uis.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrerio.baseuilib.adapter.util.ImageLoader;
import com.dorrerio.baseuilib.activities.BaseActivity;
import com.dorrerio.baseuilib.activities.BaseSwipeBackActivity;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.gygas.util.AppPrefs;
import com.dorrerio.gygas.util.BadgeUtils;
import com.dorrerio.gygas.uis.views.InputDialog;
import com.dorrerio.netlib.exception.ApiException;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.dorrerio.regloginlib.LoginPrefs;
import com.dorrerio.regloginlib.activities.LoginActivity;
import com.dorrerio.regloginlib.activities.ResetPasswordActivity;
import com.dorrerio.regloginlib.api.AccountApiManager;
import com.dorrerio.regloginlib.entity.UploadBack;
import com.dorrerio.regloginlib.entity.User;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditPersonalInfoActivity extends BaseSwipeBackActivity {

    /**
     * Labels offered by the gender dialog; the picked index selects the label that sexText keeps.
     */
    private String[] sexOptions = new String[]{"男", "女"};
    @BindView(R.id.img_avatar)
    ImageView imgAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    /**
     * Snapshot from LoginPrefs taken in initContent. It only seeds the form and is not updated by
     * saving.
     */
    private User user;
    private AlertDialog sexDialog;
    private InputDialog nameDialog;
    private InputDialog emailDialog;
    /**
     * Local path of an avatar picked in onActivityResult. While it is empty, saving skips the
     * upload.
     */
    private String avatarPath;
    /**
     * Server key from the avatar upload, passed to saveProfile. It stays null until an upload
     * succeeds.
     */
    private String avatarKey;
    /**
     * Kept as the display label and converted back through BadgeUtils.convertGender when saving.
     */
    private String sexText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_personal_info;
    }

    @Override
    protected String getHeaderTitle() {
        return "账户信息设置";
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the register call in initContent.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread when ResetPasswordActivity posts its success event, and closes this
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetPswSuccess(ResetPasswordActivity.ResetPasswordEvent event) {
        finish();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // Registered here so the reset-password event can arrive while ResetPasswordActivity is on
        // top.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        // bindUserInfo dereferences this user, so initContent expects a user to be stored in
        // LoginPrefs.
        user = LoginPrefs.getUser();
        bindUserInfo();
    }

    private void bindUserInfo() {
        tvName.setText(user.getNickname());
        sexText = BadgeUtils.convertGender(user.getSex());
        tvSex.setText(sexText);
        tvEmail.setText(user.getEmail());
        // A missing head or head URL is replaced before loading, so loadAvatar is never handed
        // null.
        ImageLoader.loadAvatar(this, user.getHead() == null || user.getHead().getUrl() == null ? "" : user.getHead().getUrl(), imgAvatar);
    }

    @OnClick({R.id.layout_avatar, R.id.layout_name, R.id.layout_sex, R.id.layout_email,
            R.id.layout_reset_psw, R.id.tv_save, R.id.layout_quit, R.id.write_off})
    public void onClick(View view) {
        // Each case matches one view wired in the binding class, and the clicked view's id picks
        // the action.
        switch (view.getId()) {
            case R.id.layout_avatar:
                selectAvatar();
                break;
            case R.id.layout_name:
                showNameDialog();
                break;
            case R.id.layout_sex:
                showSexDialog();
                break;
            case R.id.layout_email:
                showEmailDialog();
                break;
            case R.id.layout_reset_psw:
                // Opens the reset flow; a successful reset comes back through onResetPswSuccess.
                commonEntity.startActivityWithAnim(ResetPasswordActivity.class);
                break;
            case R.id.tv_save:
                save();
                break;
            case R.id.layout_quit:
                logout();
                break;
            case R.id.write_off:
                showCancelAccountDialog();
                break;
        }
    }

    private void logout() {
        // Clears the stored gas user and both API tokens before opening the login screen, then
        // finishes so this screen is removed.
        AppPrefs.setGasUser("");
        ApiClient.getInstance().setToken(null);
        AccountApiManager.getInstance().setToken(null);
        commonEntity.startActivityWithAnim(LoginActivity.class);
        finish();
    }
    /**
     * 账号注销确认
     */
    private void showCancelAccountDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("注销以后将无法继续通过本账号继续登录使用APP，确定要注销当前账号吗？")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelAccount();
                    }
                }).setPositiveButton("取消",null)
                .show();
    }
    /**
     * 账号注销
     */
    private void cancelAccount() {
        // The progress dialog is dismissed in both callbacks: on error before the toast, and on
        // success before logout.
        showProgressDialog("正在注销...");
        AccountApiManager.getInstance().getApi().writeOff()
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindLifecycle())
                .subscribe(new ErrorHandlingSubscriber<String>() {
                    @Override
                    protected void handleError(ApiException ex) {
                        dismissDialogs();
                        showToast(ex.getErrorMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        dismissDialogs();
                        showToast("注销成功");
                        // A closed account ends the session the same way as signing out.
                        logout();
                    }
                });
    }
    private void save() {
        // An empty name stops the save before any dialog or request.
        if (!checkInput())
            return;
        uploadAvatarAndSave();
    }

    /**
     * Only the name is checked here.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(tvName.getText().toString())){
            showToast("用户名不能为空");
            return false;
        }

        return true;
    }

    private void uploadAvatarAndSave() {
        // The progress dialog is shown before branching, so both the direct save and the upload
        // path must end in dismissDialogs.
        showProgressDialog("保存中...");
        if (TextUtils.isEmpty(avatarPath)) {
            updateUserInfo();
            return;
        }
        // The picked file is sent with the image/png media type.
        RequestBody pictureBody = RequestBody.create(MediaType.parse("image/png"),
                new File(avatarPath));
        Map<String, RequestBody> params = new HashMap<>();
        // The map key carries both the part name and a filename, separated by quote characters.
        params.put("file\"; filename=\"image1.png", pictureBody);

        ApiClient.getInstance().getApiService().uploadAttachments(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<List<UploadBack>>() {
                    @Override
                    protected void handleError(ApiException ex) {
                        EditPersonalInfoActivity.this.showToast(ex.getErrorMessage());
                        dismissDialogs();
                    }

                    @Override
                    public void onNext(List<UploadBack> datas) {
                        // Only the first returned entry's key is used, since a single file was
                        // sent, and the save then continues with that key.
                        avatarKey = datas.get(0).getKey();
                        updateUserInfo();
                    }
                });
    }

    private void updateUserInfo() {
        // Values come from the on-screen text, so they reflect unsaved dialog edits rather than
        // the User loaded in initContent.
        String name =tvName.getText().toString();
        String email =
                tvEmail.getText().toString();
        // sexText is converted back through BadgeUtils.convertGender, while the name and email are
        // sent as shown.
        ApiClient.getInstance().getApiService().saveProfile(name,BadgeUtils.convertGender(sexText),email, avatarKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<User>() {
                    @Override
                    protected void handleError(ApiException ex) {
                        dismissDialogs();
                        showToast(ex.getErrorMessage());
                    }

                    // Overridden as well, so this path also closes the progress dialog and shows
                    // the message.
                    @Override
                    protected void dispatchError(ApiException ex) {
                        super.dispatchError(ex);
                        dismissDialogs();
                        showToast(ex.getErrorMessage());
                    }

                    @Override
                    public void onNext(User user) {
                        commonEntity.showToast("保存成功");
                        dismissDialogs();
                        // Leaves the screen through the normal back path once the profile is
                        // saved.
                        onBackPressed();
                    }
                });
    }

    private void selectAvatar() {
        // Both storage and camera permissions are requested because the picker below offers the
        // camera.
        String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        requestPermission(new BaseActivity.GrantCallback() {
            @Override
            public void agreeAllPermission() {
                MultiImageSelector selector = MultiImageSelector.create();
                selector.showCamera(true);
                selector.crop(true);
                selector.single();
                // onActivityResult matches on 1001. Single selection with cropping yields one
                // path.
                selector.start(EditPersonalInfoActivity.this, 1001);
            }
        }, "读取系统相册需要以下权限", permission);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, leave avatarPath unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    // The picker returns its paths under select_result. The first path is shown at
                    // once but uploaded only on save.
                    List<String> result = data.getStringArrayListExtra("select_result");
                    avatarPath = result.get(0);
                    ImageLoader.loadAvatar(this, avatarPath, imgAvatar);
                    break;
            }
        }
    }

    private void showNameDialog() {
        // Created once and reused. Each opening refills it with the current name, so an edit
        // starts from what is shown.
        if(nameDialog == null) {
            nameDialog = new InputDialog(this, new InputDialog.OnInputListener() {
                @Override
                public void onInput(String content) {
                    // Input is trimmed before display, so a name of only spaces becomes empty and
                    // checkInput rejects it on save.
                    tvName.setText(content.trim());
                }
            });
        }
        nameDialog.setInputText(tvName.getText().toString());
        nameDialog.show();
    }

    private void showSexDialog() {
        // Built once and reused; item 0 is checked when the dialog is first created.
        if (sexDialog == null) {
            sexDialog = new AlertDialog.Builder(this)
                    .setTitle("选择性别")
                    .setSingleChoiceItems(sexOptions, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            tvSex.setText(sexOptions[which]);
                            // Updates both the label and sexText, which updateUserInfo converts
                            // back when saving.
                            sexText=sexOptions[which];
                            sexDialog.dismiss();
                        }
                    })
                    .create();
        }
        sexDialog.show();
    }

    private void showEmailDialog() {
        if (emailDialog == null) {
            emailDialog = new InputDialog(this, new InputDialog.OnInputListener() {
                @Override
                public void onInput(String content) {
                    tvEmail.setText(content.trim());
                }
            });
            emailDialog.setHint("请输入邮箱");
            // The hint and pattern are set only when the dialog is first created, since it is
            // reused afterwards.
            emailDialog.setPattern(BadgeUtils.getEmailPattern());
        }
        // Refilled with the shown email on every opening.
        emailDialog.setInputText(tvEmail.getText().toString());
        emailDialog.show();
    }
}
