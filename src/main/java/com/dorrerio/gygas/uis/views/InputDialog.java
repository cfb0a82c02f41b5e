/*
 * Shows a one-field text dialog and hands the trimmed text to a listener. The confirm button is
 * enabled only while the field holds text. An optional regex set with setPattern must match the
 * whole trimmed input. On success the field is cleared and the dialog is dismissed. setHint and
 * setInputText may be called before show, and they look the field up in the window if it is not
 * bound.
 */
package com.dorrerio.gygas.uis.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrerio.baseuilib.views.EditTextWithDelete;
import com.dorrerio.gygas.R;

import java.util.regex.Pattern;

/**
 * @desciption 输入对话框
 */
public class InputDialog extends Dialog {

    private Context context;
    private OnInputListener listener;
    private Pattern pattern;
    @BindView(R.id.ed_input)
    EditTextWithDelete edInput;
    @BindView(R.id.tv_ensure)
    TextView tvEnsure;

    public InputDialog(Context context, OnInputListener listener) {
        super(context, R.style.normal_dialog_corner);
        setContentView(R.layout.dialog_input);
        // Binding needs the content view set just above, since the fields are looked up in it.
        ButterKnife.bind(this);
        this.context = context;
        this.listener = listener;
        // The dialog takes 80% of the screen width, for example 864 px on a 1080 px display, and
        // its height wraps the content.
        double width = context.getResources().getDisplayMetrics().widthPixels * 0.8;
        getWindow().setLayout((int) width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        edInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon and the confirm button follow whether the field is empty, so
                // empty input cannot be submitted.
                edInput.setClearIconVisible(s.length() > 0);
                tvEnsure.setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = edInput.getText().toString().trim();
                // With no pattern set, any non-empty text is accepted; the toast text stays the
                // same whatever pattern is set.
                if (pattern!=null && !pattern.matcher(input).matches()){
                    Toast.makeText(context, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                listener.onInput(input);
                // Cleared so the next show starts empty.
                edInput.setText("");
                dismiss();
            }
        });
    }

    public void setPattern(Pattern pattern) {
        this.pattern = pattern;
    }

    public void setHint(String hint){
        if (edInput==null){
            edInput = (EditTextWithDelete) getWindow().findViewById(R.id.ed_input);
        }
        edInput.setHint(hint);
    }

    public void setInputText(String text){
        if (edInput==null){
            edInput = (EditTextWithDelete) getWindow().findViewById(R.id.ed_input);
        }
        // The text watcher is added only in onCreate, so setting text before the first show would
        // not enable the button; this enables it directly. Null or empty text leaves the button's
        // state as it is.
        if (text != null && text.length() > 0){
            tvEnsure.setEnabled(true);
        }
        edInput.setText(text);
    }

    public interface OnInputListener {
        void onInput(String data);
    }
}
