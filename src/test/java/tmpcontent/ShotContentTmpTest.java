package tmpcontent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.OperateIconInfoEntity;
import com.dorrerio.gygas.uis.activities.*;
import com.dorrerio.stubserver.StubServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import java.io.FileOutputStream;
import java.time.Duration;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShotContentTmpTest {
    void shot(Activity a, String name) throws Exception {
        for (int i = 0; i < 40; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20); }
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/shot-" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test
    public void shots() throws Exception {
        StubServer.ensureStarted();
        android.app.Application app = RuntimeEnvironment.getApplication();
        shot(Robolectric.buildActivity(CompanyActivity.class, new Intent(app, CompanyActivity.class).putExtra("companyId", 1L)).setup().get(), "company");
        shot(Robolectric.buildActivity(ServiceNavActivity.class, new Intent(app, ServiceNavActivity.class).putExtra("value", new OperateIconInfoEntity("服务导航", R.drawable.zhinan, ServiceNavActivity.class))).setup().get(), "nav");
        shot(Robolectric.buildActivity(ServiceNoticeActivity.class, new Intent(app, ServiceNoticeActivity.class).putExtra("value", new OperateIconInfoEntity("停气公告", R.drawable.zhinan, ServiceNoticeActivity.class))).setup().get(), "notice");
        shot(Robolectric.buildActivity(PeopleSiteActivity.class).setup().get(), "sites");
        shot(Robolectric.buildActivity(BusinessActivity.class).setup().get(), "business");
        shot(Robolectric.buildActivity(ProductActivity.class, new Intent(app, ProductActivity.class).putExtra("productId", 11L).putExtra("contactNum", "5550110")).setup().get(), "product");
    }
}
