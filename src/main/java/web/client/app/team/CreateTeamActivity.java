/*
 * Screen for creating a team. It is opened through an ActivityResultLauncher, and on a successful
 * create it returns RESULT_OK and closes. Text watchers on the name and invite-code fields enable
 * the save button only while both are non-empty. Save checks the code length and then posts the
 * name, code and default-team switch. The random button fetches a code from the server and writes
 * it into the code field, which runs that field's watcher. A rejected code (server code 42016)
 * shows a tip under the field, and any later edit of the code hides it.
 */
package web.client.app.team;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import cn.fenrovio.im.R;
import cn.fenrovio.im.databinding.ActivityCreateTeamBinding;

import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.api.TeamCreateApi;
import com.fenrovio.base.http.api.TeamInviteCodeRandomApi;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.exception.ResultException;
import com.luck.picture.lib.utils.UiModeUtil;

public class CreateTeamActivity extends BaseActivity<ActivityCreateTeamBinding> {

    /**
     * The caller's launcher callback receives the result that createTeam sets on success.
     */
    public static void start(Context context, ActivityResultLauncher launcher) {
        launcher.launch(new Intent(context, CreateTeamActivity.class));
    }


    @Override
    public void onResume() {
        super.onResume();
        // The background is picked on every resume, so a dark-mode change made while the screen
        // was paused is applied on return.
        if(!UiModeUtil.isDarkMode(this)){
            mBinding.getRoot().setBackgroundResource(R.mipmap.bg_team);
        }else{
            mBinding.getRoot().setBackgroundResource(R.mipmap.bg_team_dark);
        }
    }


    @Override
    public void initView() {


        mBinding.createTeamNameEdt.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Rechecks the save button after each change to the name.
                        updateSaveButtonState();
                    }
                });

        mBinding.createTeamCodeEdt.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Also runs when requestRandomInviteCode fills the field, so a fetched
                        // code enables the button and hides any rejection tip.
                        updateSaveButtonState();
                        showCodeTips(false);
                    }
                });

    }

    @Override
    public void onEvent() {
        click(mBinding.ivLeftBack,v->{
           finish();
        });
        click(mBinding.createTeamRandomTv,v->{
            requestRandomInviteCode();
        });

        click(mBinding.btSave,v->{
            String teamCode = mBinding.createTeamCodeEdt.getText().toString();
            // Enabling only needs a non-empty code, so length is checked here. For example, "abc"
            // (3) gets the toast and no request, while "abcd" (4) goes on to createTeam.
            if(TextUtils.isEmpty(teamCode)||teamCode.length()<4){
                ToastUtil.show(R.string.team_create_code_length);
                return;
            }
            // The name is sent exactly as typed, with no trimming.
            createTeam(mBinding.createTeamNameEdt.getText().toString(),teamCode);
        });

    }

    public final void showCodeTips(boolean isShow){
        if(isShow){
            mBinding.createTeamCodeTipsTv.setVisibility(View.VISIBLE);
        }else{
            mBinding.createTeamCodeTipsTv.setVisibility(View.GONE);
        }
    }

    private void updateSaveButtonState() {
        // TextUtils.isEmpty treats null and zero-length text alike, so either field being blank
        // disables saving.
        boolean isEnabled =
                !TextUtils.isEmpty(mBinding.createTeamNameEdt.getText())
                        && !TextUtils.isEmpty(mBinding.createTeamCodeEdt.getText());

        mBinding.btSave.setEnabled(isEnabled);
    }

    public final void requestRandomInviteCode(){
        // Both callbacks close this dialog, so it does not stay up after success or failure.
        showLoadingDialog("");

        HttpEngine.postAsync(
                this,
                new TeamInviteCodeRandomApi(),
                new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<String> result) {
                        hideDialog();
                        // A null or empty code from the server leaves whatever the user had typed
                        // in place.
                        if(!TextUtils.isEmpty(result.getData())){
                            mBinding.createTeamCodeEdt.setText(result.getData());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        hideDialog();
                        // The dialog is closed first, and the failure is then handed to the base
                        // callback's own handling.
                        super.onFail(e);
                    }
                });

    }



    public final void createTeam(String name,String code){
        showLoadingDialog("");
        // Shows a loading dialog and posts the create request. Success and failure both close the
        // dialog.
        HttpEngine.postAsync(
                this,
                new TeamCreateApi()
                        .setIsDefaultTeam(mBinding.createTeamTopSwitch.isChecked()?1:0)
                        .setTeamName(name)
                        .setInviteCode(code),
                new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<String> result) {
                        hideDialog();
                        // An empty intent is returned; the caller relies only on the RESULT_OK
                        // code.
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        hideDialog();
                        // 42016: invite code not accepted, show the tip under the code field
                        if(e instanceof ResultException && ((ResultException) e).getHttpData().getCode() == 42016){
                            // The tip stays visible until the code field is edited, because the
                            // code watcher hides it.
                            showCodeTips(true);
                        }else{
                            // Every other failure, including other server codes, goes to the base
                            // callback's handling, and the tip stays hidden.
                            super.onFail(e);
                        }
                    }
                });

    }

}
