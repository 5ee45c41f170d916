/*
 * Signs in once through the API before each test, then opens the records page, the points record
 * page and the rules page, checking each against what the server kept. todaysPoints reads back the
 * points the server chose, so the expectations hold whatever amount it picked.
 */
package web.app.lib.mine.activity;

import static org.junit.Assert.assertEquals;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.hjq.http.model.ResponseClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import web.app.lib.mine.MineSession;
import web.app.lib.mine.R;
import web.app.lib.mine.api.SignInGetInfoApi;
import web.app.lib.mine.api.SignInTodayApi;

/** Sign-in records, points record and rules, as the server keeps them after today's sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInRecordsTest {

    private MineSession mine;

    @Before
    public void start() throws Exception {
        mine = new MineSession();
        // Posting today's sign-in directly means each page opens with exactly one entry in the
        // account's signIns.
        MineSession.post(new SignInTodayApi().setUserUid(mine.uid()), new ResponseClass<HttpData<SignInGetInfoApi.Response>>() {});
    }

    @After
    public void stop() {
        mine.stop();
    }

    /**
     * The account holds only the sign-in posted in start, so its first value is today's points;
     * with more entries this would return whichever the map iterates first.
     */
    private int todaysPoints() {
        return mine.account().signIns.values().iterator().next();
    }

    @Test
    public void theMonthsRecordsShowTodaysSignIn() throws Exception {
        SignInRecordActivity activity = Robolectric.buildActivity(SignInRecordActivity.class).setup().get();
        // One record, because only today's sign-in exists.
        LocalServerSession.waitFor("the records", () -> activity.adapter.getData().size() == 1);
        assertEquals(activity.getString(R.string.mine_ac_sign_in_record_tv_total_point, String.valueOf(todaysPoints())),
                activity.mBinding.tvTotalPoint.getText().toString());
    }

    @Test
    public void thePointsRecordShowsWhatWasEarned() throws Exception {
        PointRecordActivity activity = Robolectric.buildActivity(PointRecordActivity.class).setup().get();
        LocalServerSession.waitFor("the points", () -> activity.adapter.getData().size() == 1);
        assertEquals(activity.getString(R.string.mine_ac_point_record_get, String.valueOf(todaysPoints())),
                activity.mBinding.tvPointGet.getText().toString());
    }

    @Test
    public void theRulesShowTheServersRandomRange() throws Exception {
        SignInRuleActivity activity = Robolectric.buildActivity(SignInRuleActivity.class).setup().get();
        // The rule text stays empty until the server's answer fills it in.
        LocalServerSession.waitFor("the rules", () -> activity.mBinding.tv.getText().length() > 0);
        String rule = activity.mBinding.tv.getText().toString();
        // The format is filled with 10 and 15, the random range the test expects from the local
        // server.
        assertEquals(String.format(activity.getString(R.string.mine_ac_sign_in_rule_tv_random), 10, 15), rule);
    }
}
