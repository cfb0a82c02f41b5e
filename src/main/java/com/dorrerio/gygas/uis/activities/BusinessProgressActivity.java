/*
 * Shows the progress of an application held in a BusinessProgressEntity taken from the launching
 * intent. Five steps are enabled or dimmed according to their status. Tapping a step opens
 * BusinessResultActivity with the step's title and a multi-line text built from the top-level
 * entity and that step's own entity.
 */
package com.dorrerio.gygas.uis.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrerio.baseuilib.activities.BaseSwipeBackActivity;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.BusinessProgressEntity;
import com.dorrerio.gygas.entities.CheckInfoEntity;
import com.dorrerio.gygas.entities.DispatchingInfoEntity;
import com.dorrerio.gygas.entities.GasSelectEntity;
import com.dorrerio.gygas.entities.PerambulationEntity;
import com.dorrerio.gygas.entities.SignContractEntity;

public class BusinessProgressActivity extends BaseSwipeBackActivity {
    @BindView(R.id.tv_gas_select)
    TextView tvGasSelect;
    @BindView(R.id.tv_design)
    TextView tvDesign;
    @BindView(R.id.tv_recharge)
    TextView tvRecharge;
    @BindView(R.id.tv_install)
    TextView tvInstall;
    @BindView(R.id.tv_gdgq)
    TextView tvGdgq;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_num)
    TextView tvNum;

    /**
     * Set once in initContent and read by updateViews and every builder. Each of them assumes the
     * step entities it reads are non-null.
     */
    private BusinessProgressEntity progressEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_progress;
    }

    @Override
    protected String getHeaderTitle() {
        return "业务进展";
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        ButterKnife.bind(this);
        // The intent must carry extras with a parcelable BusinessProgressEntity under "value".
        // Without extras, getExtras() returns null and this line throws.
        progressEntity = getIntent().getExtras().getParcelable("value");
        updateViews();
    }

    /**
     * A step is enabled only when its status is exactly 1. Any other value, for example 0 or 2,
     * dims both its label and its row. The name and number lines put fixed labels in front of the
     * entity's values.
     */
    private void updateViews() {
        tvName.setText("尊敬的：" + progressEntity.getName());
        tvNum.setText("您的申请编号：" + progressEntity.getNumber());
        tvGasSelect.setEnabled(progressEntity.getApplication().getStatus() == 1);
        // The row and label are enabled together so the whole step shows one state. A disabled row
        // does not deliver clicks, so only steps with status 1 can open their details.
        findView(R.id.layout_gas_select).setEnabled(progressEntity.getApplication().getStatus() == 1);
        tvDesign.setEnabled(progressEntity.getPerambulation().getStatus() == 1);
        findView(R.id.layout_design).setEnabled(progressEntity.getPerambulation().getStatus() == 1);
        tvRecharge.setEnabled(progressEntity.getSignContract().getStatus() == 1);
        findView(R.id.layout_recharge).setEnabled(progressEntity.getSignContract().getStatus() == 1);
        tvInstall.setEnabled(progressEntity.getDispatchingInfo().getStatus() == 1);
        findView(R.id.layout_install).setEnabled(progressEntity.getDispatchingInfo().getStatus() == 1);
        tvGdgq.setEnabled(progressEntity.getCheckInfo().getStatus() == 1);
        findView(R.id.layout_gdgq).setEnabled(progressEntity.getCheckInfo().getStatus() == 1);
    }

    @OnClick({R.id.layout_gas_select, R.id.layout_design, R.id.layout_recharge, R.id.layout_install, R.id.layout_gdgq})
    public void onClick(View view) {
        // Each case passes the step's title under "extra" and its text under "value", the keys
        // BusinessResultActivity reads for its header and body. An id outside the five does
        // nothing.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.layout_gas_select:
                bundle.putString("extra", "用气申请");
                bundle.putString("value", buildApplicationInfo());
                commonEntity.startActivityWithAnim(BusinessResultActivity.class, bundle);
                break;
            case R.id.layout_design:
                bundle.putString("extra", "勘察设计");
                bundle.putString("value", buildDesignInfo());
                commonEntity.startActivityWithAnim(BusinessResultActivity.class, bundle);
                break;
            case R.id.layout_recharge:
                bundle.putString("extra", "签订合同并缴费");
                bundle.putString("value", buildRechargeInfo());
                commonEntity.startActivityWithAnim(BusinessResultActivity.class, bundle);
                break;
            case R.id.layout_install:
                bundle.putString("extra", "派工安装");
                bundle.putString("value", buildInstallInfo());
                commonEntity.startActivityWithAnim(BusinessResultActivity.class, bundle);
                break;
            case R.id.layout_gdgq:
                bundle.putString("extra", "归档购气");
                bundle.putString("value", buildCheckInfo());
                commonEntity.startActivityWithAnim(BusinessResultActivity.class, bundle);
                break;
        }
    }

    /**
     * Lines are joined with a newline, and the last has none. Time values are appended as
     * returned, with no label added here. A null value appears as the text "null".
     */
    private String buildApplicationInfo() {
        GasSelectEntity application = progressEntity.getApplication();
        StringBuilder builder = new StringBuilder();
        builder.append("用气性质：").append(progressEntity.getGasType()).append("\n");
        builder.append("申请户数：").append(progressEntity.getApplayFamilyNum()).append("\n");
        builder.append(application.getStartTime()).append("\n");
        builder.append(application.getFinishTime()).append("\n");
        builder.append(application.getStatusDesc());
        return builder.toString();
    }

    /**
     * Six lines: two counts from the top-level entity, then three times and the status text from
     * the perambulation entity.
     */
    private String buildDesignInfo() {
        PerambulationEntity perambulation = progressEntity.getPerambulation();
        StringBuilder builder = new StringBuilder();
        builder.append("设计户数：").append(progressEntity.getDesignFamilyNum()).append("\n");
        builder.append("设计流量：").append(progressEntity.getDesignFlow()).append("\n");
        builder.append(perambulation.getPreliminaryTime()).append("\n");
        builder.append(perambulation.getReconnaissanceTime()).append("\n");
        builder.append(perambulation.getFinishTime()).append("\n");
        builder.append(perambulation.getStatusDesc());
        return builder.toString();
    }

    /**
     * A pay status of "0" maps to the first text and "1" to the second. Anything else, including
     * null, leaves payInfo empty, so the last line ends with just its label. Calling equals on the
     * literal avoids a null pointer when the status is null.
     */
    private String buildRechargeInfo() {
        String payInfo = "";
        if ("0".equals(progressEntity.getPayStatus())) {
            payInfo = "已缴清";
        } else if ("1".equals(progressEntity.getPayStatus())) {
            payInfo = "未缴清";
        }
        SignContractEntity signContract = progressEntity.getSignContract();
        StringBuilder builder = new StringBuilder();
        builder.append("合同编号：").append(progressEntity.getContractNumber()).append("\n");
        builder.append(signContract.getSignContractTime()).append("\n");
        builder.append(signContract.getBudgetTime()).append("\n");
        builder.append(signContract.getFinishTime()).append("\n");
        builder.append(signContract.getStatusDesc()).append("\n");
        builder.append("缴费状态：").append(payInfo);
        return builder.toString();
    }

    /**
     * Four lines, all from the dispatching entity: three times and then the status text.
     */
    private String buildInstallInfo() {
        DispatchingInfoEntity dispatchingInfo = progressEntity.getDispatchingInfo();
        StringBuilder builder = new StringBuilder();
        builder.append(dispatchingInfo.getDispatchingTime()).append("\n");
        builder.append(dispatchingInfo.getCompleteTime()).append("\n");
        builder.append(dispatchingInfo.getFinishTime()).append("\n");
        builder.append(dispatchingInfo.getStatusDesc());
        return builder.toString();
    }

    /**
     * Two lines: the finish time and then the status text.
     */
    private String buildCheckInfo() {
        CheckInfoEntity checkInfo = progressEntity.getCheckInfo();
        StringBuilder builder = new StringBuilder();
        builder.append(checkInfo.getFinishTime()).append("\n");
        builder.append(checkInfo.getStatusDesc());
        return builder.toString();
    }
}
