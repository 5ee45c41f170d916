/*
 * Bottom popup for editing a team name, prefilled with the name passed to the constructor. The
 * listener must be set through the chainable setter before the confirm tap. A non-empty entry
 * closes the popup and is then handed to that listener. Cancel only closes the popup.
 */
package web.client.app.pop;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.fenrovio.im.R;

import com.blankj.utilcode.util.ClickUtils;
import com.fenrovio.base.utils.ToastUtil;
import com.lxj.xpopup.core.BottomPopupView;

public class ChangeTeamNamePopup extends BottomPopupView {
    public TextView cancelTv;
    public TextView sureTv;
    public EditText etTeamName;
    public String teamName;

    public OnConfirmClickListener confirmListener;

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_change_team_name;
    }

    public ChangeTeamNamePopup(Context context, String teamName) {
        super(context);
        this.teamName = teamName;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        etTeamName = findViewById(R.id.et);
        cancelTv = findViewById(R.id.pop_cancel_tv);
        sureTv = findViewById(R.id.pop_sure_tv);
        // A null name shows as an empty field, and the cursor is then placed at 0.
        etTeamName.setText(teamName == null ? "" : teamName);
        //光标定位到最后
        etTeamName.setSelection(TextUtils.isEmpty(teamName) ? 0 : teamName.length());
        // Debouncing keeps rapid repeated taps from firing the handler more than once.
        ClickUtils.applySingleDebouncing(cancelTv, v -> dismiss());
        ClickUtils.applySingleDebouncing(sureTv, v -> {
            // With no listener set, confirm just closes the popup and skips the empty check.
            if (confirmListener == null) {
                dismiss();
                return;
            }
            String name = etTeamName.getText().toString();
            // Empty text keeps the popup open and shows a toast. A whitespace-only name passes,
            // because only length is checked.
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show(R.string.team_name_empty_tip);
                return;
            }
            // The popup is dismissed before the listener runs, so the listener sees it already
            // closing.
            dismiss();
            confirmListener.onConfirmClick(name);
        });


    }

    /**
     * Returns this so the popup can be built and configured in one chained expression.
     */
    public ChangeTeamNamePopup setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.confirmListener = listener;
        return this;
    }


    public interface OnConfirmClickListener {
        void onConfirmClick(String contentName);
    }
}
