/*
 * Full-screen pager over a list of images, with a select toggle for the current page. loadData
 * reads the page list (key1), the current selection (key2) and the start page (key3) into its own
 * lists and builds a PreviewPagerAdapter. It also registers on EventBus so that PageEvent posts
 * from pages toggle the header and bottom bars. A toggle updates the entity flag, the shared
 * PictureConfig count and selectedImages. Back unregisters and posts the selection under key2 to
 * the picture selector page, which rebuilds its state by path.
 */
package net.brivoza.pictureselector.uis.b;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import net.brivoza.pictureselector.R;
import net.brivoza.pictureselector.c.PictureConfig;
import net.brivoza.pictureselector.c.ViewAnimUtils;
import net.brivoza.pictureselector.entities.ImageEntity;
import net.brivoza.pictureselector.entities.PageChangeEntity;
import net.brivoza.pictureselector.uis.a.PreviewPagerAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReviewFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private PreviewPagerAdapter pagerAdapter;
    /**
     * The pager adapter reads this list, which the fragment owns and refills in loadData.
     */
    private ArrayList<ImageEntity> previewImages;

    private int currentPosition;
    private LinearLayout selectorLayout;
    private ImageView selectorView;

    /**
     * Caches whether the current page's image is selected; updateHeader refreshes it, and a
     * selector click inverts it.
     */
    private boolean selected;
    /**
     * Whether the header and bottom bars are shown; it persists across loadData calls on the same
     * instance.
     */
    private boolean barsVisible = true;

    @Override
    protected int getLayoutId() {
        return R.layout.ps_fragment_review;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        selectorLayout = findView(R.id.layout_selector);
        selectorView = findView(R.id.img_selector);
        selectorLayout.setOnClickListener(this);

        initViews();
    }

    private void initViews() {
        previewImages = new ArrayList<>();
        selectedImages = new ArrayList<>();

        viewPager = findView(R.id.vp_images);

        loadData(getArguments());
    }

    public void loadData(Bundle data) {
        EventBus.getDefault().register(this);

        previewImages.clear();
        selectedImages.clear();

        ArrayList<ImageEntity> preview = data.getParcelableArrayList("key1");
        ArrayList<ImageEntity> selected = data.getParcelableArrayList("key2");
        int position = data.getInt("key3");

        // Both lists were cleared above, so a repeated loadData replaces the data instead of
        // appending.
        previewImages.addAll(preview);
        selectedImages.addAll(selected);

        currentPosition = position;
        pagerAdapter = new PreviewPagerAdapter(getChildFragmentManager(), previewImages);
        viewPager.setAdapter(pagerAdapter);
        // The page is set before the listener is attached, so currentPosition is assigned directly
        // above rather than through onPageSelected.
        viewPager.setCurrentItem(position);
        viewPager.setOnPageChangeListener(this);

        updateConfirmState(selectedImages.size());
        //隐藏或显示头部或底部
        if (!barsVisible) {
            // onEvent flips the bars, so when they are hidden this call shows them again:
            // barsVisible false takes the show branch and sets it true.
            onEvent(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImagePageFragment.PageEvent event) {
        // Each call flips the bars: visible ones hide, hidden ones show. The event's content is
        // never read, so null works.
        if (barsVisible) {
            //隐藏底部
            ViewAnimUtils.hideToBottom(findView(R.id.layout_bottom));
            //隐藏头部
            ViewAnimUtils.hideToTop(findView(R.id.layout_header));

            barsVisible = false;
        } else {//显示
            //显示底部
            ViewAnimUtils.showFromBottom(findView(R.id.layout_bottom));
            //显示头部
            ViewAnimUtils.showFromTop(findView(R.id.layout_header));
            barsVisible = true;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.layout_selector) {
            // Requests the opposite of the cached state of the current page.
            toggleItem(currentPosition, !selected);
        }
    }

    private void toggleItem(int position, boolean selected) {
        ImageEntity entity = previewImages.get(position);

        // At the limit only deselecting is allowed; an attempt to select shows the max count and
        // changes nothing.
        if (!PictureConfig.getInstance().canSelectMore() && !entity.isSelected()) {
            Toast.makeText(getActivity(), getString(R.string.ps_max_count_tips,
                    PictureConfig.getInstance().getMaxCount()), Toast.LENGTH_SHORT).show();
            return;
        }

        //更新实际item的选择状态
        entity.setSelected(selected);
        int selectedCount;
        if (selected) {
            // changeSelectedCount returns the updated shared count, which drives the label.
            selectedCount = PictureConfig.getInstance().changeSelectedCount(1);
            selectedImages.add(entity);
        } else {
            selectedCount = PictureConfig.getInstance().changeSelectedCount(-1);
            selectedImages.remove(entity);
        }

        updateConfirmState(selectedCount);
    }

    private void updateConfirmState(int count) {
        // updateHeader rereads the flag just set, so the icon follows the toggle.
        updateHeader();

        boolean ok = count > 0;
        confirmView.setText(getConfirmText(count));
        confirmView.setEnabled(ok);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int page) {
        currentPosition = page;
        updateHeader();
    }

    private void updateHeader() {
        titleView.setText(getPageText());
        // Reads the current page's entity, so the page list must not be empty and currentPosition
        // must be in range.
        selected = previewImages.get(currentPosition).isSelected();
        selectorView.setSelected(selected);
    }

    private String getPageText() {
        // Shown one-based: page index 0 of 5 images gives 1/5.
        return (currentPosition + 1) + "/" + previewImages.size();
    }

    @Override
    public void onBack() {
        // Unregisters before posting, so this page stops receiving PageEvents once it is left.
        EventBus.getDefault().unregister(this);

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("key2", selectedImages);

        PageChangeEntity page = new PageChangeEntity(PageChangeEntity.PageId.PictureSelector, bundle);
        EventBus.getDefault().post(page);
    }
}
