package tmppic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import net.brivoza.pictureselector.PictureSelectorTest;
import net.brivoza.pictureselector.uis.PictureSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicLookTmpTest {
    static void shot(Activity a, String name) throws Exception {
        for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20); }
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }

    @Test
    public void look() throws Exception {
        PictureSelectorTest.putImages("DCIM/c.png", "DCIM/b.png", "DCIM/a.png");
        PictureSelectorActivity host = PictureSelectorTest.openSelector(new Intent()
                .putExtra(PictureSelectorActivity.EXTRA_MULTI_MODE, true).putExtra(PictureSelectorActivity.EXTRA_MAX_COUNT, 2), 4);
        PictureSelectorTest.row(PictureSelectorTest.grid(host), 1).findViewById(net.brivoza.pictureselector.R.id.layout_selector).performClick();
        shot(host, "pic_grid");
        PictureSelectorTest.row(PictureSelectorTest.grid(host), 2).performClick();
        shot(host, "pic_review");
    }

    @Test
    public void crop() throws Exception {
        java.io.File f = PictureSelectorTest.putImages("DCIM/x.png").get(0);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++) for (int y = 0; y < 300; y++) img.setRGB(x, y, (x * 255 / 400) << 16 | (y * 255 / 300) << 8 | 0x80);
        javax.imageio.ImageIO.write(img, "png", f);
        PictureSelectorActivity host = PictureSelectorTest.openSelector(new Intent().putExtra(PictureSelectorActivity.EXTRA_CROP, true), 2);
        PictureSelectorTest.row(PictureSelectorTest.grid(host), 1).performClick();
        shot(host, "pic_crop");
    }
}
