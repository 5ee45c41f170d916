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
import web.app.lib.mine.api.GetDefaultTranslateConfigApi;
import web.x5qxfe1x.libbau90ep.mine.bean.DefaultTranslateConfigBean;

/** Default translation: the picked receive channel and language are kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class TranslateDefaultSettingActivityTest {

    private MineSession mine;

    @Before
    public void start() throws Exception {
        mine = new MineSession();
    }

    @After
    public void stop() {
        mine.stop();
    }

    @Test
    public void thePickIsStoredAndReadBackAfterANewLogin() throws Exception {
        TranslateDefaultSettingActivity activity = Robolectric.buildActivity(TranslateDefaultSettingActivity.class).setup().get();
        // what the channel and language pickers leave in the config before it is uploaded
        activity.config.setReceiveChannel("1");
        activity.config.setReceiveChannelName("Google");
        activity.config.setReceiveTargetLang("en");
        activity.config.setReceiveTargetLangName("English");
        TranslateDefaultSettingActivity.uploadConfigFor(activity);
        LocalServerSession.waitFor("the stored pick", () -> "en".equals(mine.account().translateDefault.get("receiveTargetLang")));

        mine.relogin();
        DefaultTranslateConfigBean config = MineSession.post(new GetDefaultTranslateConfigApi().setUserUid(mine.uid()),
                new ResponseClass<HttpData<DefaultTranslateConfigBean>>() {});
        assertEquals("1", config.getReceiveChannel());
        assertEquals("English", config.getReceiveTargetLangName());
    }
}
