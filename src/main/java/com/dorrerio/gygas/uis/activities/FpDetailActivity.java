/*
 * Displays one invoice image, loaded from a URL in the launch intent and sized from the screen
 * width, and lets the user save it to shared storage and then open WeChat. initContent binds the
 * views, sizes them and starts the Glide load. A button tap checks the storage write permission.
 * When it is granted, the tap captures the image view's drawn pixels, writes them as a JPEG,
 * registers the file with the media store and launches WeChat. When permission is missing the tap
 * only requests it, so nothing is saved on that tap.
 */
package com.dorrerio.gygas.uis.activities;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dorrerio.baseuilib.activities.BaseSwipeBackActivity;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.uis.views.MyImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FpDetailActivity extends BaseSwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_kpxx_details;
    }

    @Override
    protected String getHeaderTitle() {
        return getString(R.string.lab_menu_sqfp);
    }

    @BindView(R.id.kpewm)
    MyImageView imageView;
    @BindView(R.id.qrcode)
    Button button;
    @BindView(R.id.textView)
    TextView textView;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // Binding must come before the layout params below are read, because it fills imageView,
        // button and textView.
        ButterKnife.bind(this);
        //动态处理高度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;//屏幕宽度
        ViewGroup.LayoutParams ivParams = imageView.getLayoutParams();
        // Integer division: a 1080-pixel-wide screen gives 1080/3*2 = 720, so the image is
        // 720×720, the button 720 wide and 720/7 = 102 tall, and the text view 720 wide.
        ivParams.width = ivParams.height = (width / 3) * 2;

        ViewGroup.LayoutParams buttonParams = button.getLayoutParams();
        buttonParams.width = ivParams.width;
        buttonParams.height = ivParams.width / 7;

        ViewGroup.LayoutParams textViewParams = textView.getLayoutParams();
        textViewParams.width = ivParams.width;

        Intent intent = getIntent();
        String url = intent.getStringExtra("imageUrl");
        // The loading drawable serves as both the placeholder and the failure image.
        Glide.with(this).load(url).placeholder(R.drawable.img_loading)
                .error(R.drawable.img_loading)
                .into(imageView);

        button.setVisibility(1);
        Toast.makeText(this, "电子发票上传需要时间，若获取发票失败，请5分钟后重试", Toast.LENGTH_LONG).show();
    }

    @OnClick(R.id.qrcode)
    public void onClick(View view) {
        // Read and write storage are requested together, but only the write permission decides
        // whether to save.
        String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
        } else {
            //保存截图
            Bitmap bitmap = captureView(imageView);
            saveImageToGallery(this, bitmap);
            //打开微信
            openWeChat();
        }
    }

    /**
     * The cache is copied into a new bitmap before setDrawingCacheEnabled(false) releases it, so
     * the returned bitmap stays usable.
     */
    public static Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        //对控件截屏
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public void saveImageToGallery(Context context, Bitmap bmp) {
        // With a fixed name, each save overwrites the previous image at the same path.
        String fileName = "akpxx.jpg";
        String path;

        // The brand string is compared exactly and case-sensitively. Matching devices save into
        // DCIM/Camera, all others directly into DCIM.
        if(Build.BRAND.equals("Xiaomi")) { // 小米手机
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else {  // 其他品牌
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
        }


        try {
            File file = new File(path + fileName);
            if (!file.exists()) {
                // Creates the DCIM folder chain when the file is absent; any failure to open the
                // file surfaces as an IOException caught below.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is JPEG's highest setting. The stream is flushed and closed before the
            // media store reads the file.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            //插入系统图库
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);

            //发送广播，通知刷新图库
            Uri uri = Uri.parse("file://" + path + fileName);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            sendBroadcast(intent);
        } catch (IOException e) {
            // File errors only show a toast. The caller cannot see the failure, so openWeChat
            // still runs afterwards.
            showToast("保存图片出错");
            e.printStackTrace();
        }
    }

    public void openWeChat() {

        try {
            Intent appIntent = new Intent();

            // Starts WeChat's launcher activity by explicit component, passing the extra as given.
            // NEW_TASK and CLEAR_TOP start it in its own task and reuse an existing instance.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            appIntent.putExtra("LauncherUI.From.Scaner.Shortcut", true);

            appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            appIntent.setAction(Intent.ACTION_VIEW);
            appIntent.setComponent(cmp);
            startActivity(appIntent);
        } catch (Exception e) {
            showToast("打开微信失败");
        }
    }

    /**
     * The listener interface requires this method; this screen performs no refresh action.
     */
    @Override
    public void onRefresh() {

    }

}
