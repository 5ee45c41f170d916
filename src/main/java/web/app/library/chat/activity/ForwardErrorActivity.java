/*
 * Shows a list of forward pre-check failures passed in as a JSON string extra. start puts the JSON
 * under "data", and initView parses it with Gson into a list of MessageForwardPreCheckApi.Response
 * objects. It then fills errorMessages with localized texts keyed by integer code and hands both
 * to ForwardErrorAdapter in a vertical RecyclerView. onEvent is left empty.
 */
package web.app.library.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrovio.base.activity.BaseActivity;

import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.client.library.chat.adapter.ForwardErrorAdapter;
import web.app.lib.chat.api.MessageForwardPreCheckApi;
import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityForwardErrorBinding;

public class ForwardErrorActivity extends BaseActivity<ActivityForwardErrorBinding> {

    /**
     * Maps each integer code to its localized text. The same instance is passed to the adapter, so
     * it must be filled before the adapter is created.
     */
    public SparseArray<String> errorMessages =new SparseArray<>();
    /**
     * The data argument must be a JSON array of Response objects. It travels as a plain string
     * extra, so the caller serializes it beforehand.
     */
    public static void start(Context context,String data) {
        Intent intent = new Intent(context, ForwardErrorActivity.class);
        intent.putExtra("data", data);

        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.rvData);
        String data = getIntent().getStringExtra("data");

        Gson gson = new Gson();
        // The TypeToken keeps the generic List element type that a plain class literal would lose.
        // Gson returns null for a null string, so a missing extra gives a null list.
        List<MessageForwardPreCheckApi.Response> list = gson.fromJson(data, new TypeToken<List<MessageForwardPreCheckApi.Response>>() {
        }.getType());

        // This runs before the adapter is built below, so the adapter receives a full map.
        initErrorMessages();

        setTitle(StringUtils.getString(R.string.chat_pop_forward_error_details));
        mBinding.rvData.setLayoutManager(new LinearLayoutManager(this));
        ForwardErrorAdapter forwardErrorAdapter = new ForwardErrorAdapter(list, errorMessages);
        mBinding.rvData.setAdapter(forwardErrorAdapter);


    }

    @Override
    public void onEvent() {

    }

    /**
     * Each put replaces any earlier text for the same key, so a second call leaves the map
     * unchanged in size. Only code 99999 reads its text from the base module's resources; the rest
     * come from this module.
     */
    public final void initErrorMessages(){

        errorMessages.put(41003, StringUtils.getString(R.string.chat_forward_error_code_41003));
        errorMessages.put(41032, StringUtils.getString(R.string.chat_forward_error_code_41032));
        errorMessages.put(41045,StringUtils.getString(R.string.chat_forward_error_code_41045));
        errorMessages.put(41046,StringUtils.getString(R.string.chat_forward_error_code_41046));
        errorMessages.put(41051, StringUtils.getString(R.string.chat_forward_error_code_41051));
        errorMessages.put(41052,StringUtils.getString(R.string.chat_forward_error_code_41052));
        errorMessages.put(900018,StringUtils.getString(R.string.chat_forward_error_code_900018));
        errorMessages.put(900019,StringUtils.getString(R.string.chat_forward_error_code_900019));
        errorMessages.put(99999,StringUtils.getString(com.fenrovio.base.R.string.business_code_99999));
        errorMessages.put(-9999,StringUtils.getString(R.string.chat_forward_error_sending_frequency_too_fast));
        errorMessages.put(52001,StringUtils.getString(R.string.business_code_52001));
    }
}
