package com.fenrovio.base.helper;

import static org.junit.Assert.assertEquals;

import com.fenrovio.jimsdk.db.entity.SensitiveWordEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import localserver.LatMFormat;

/** Sensitive words as the server sends them (encrypted) mask the text; emoji tags stay whole. */
@RunWith(RobolectricTestRunner.class)
public class TextFilterTest {

    private static SensitiveWordEntity word(String text) {
        SensitiveWordEntity entity = new SensitiveWordEntity();
        entity.setWordText(LatMFormat.seal("sw", text));
        return entity;
    }

    @Test
    public void masksSensitiveWordsButNotEmojiTags() {
        List<SensitiveWordEntity> words = new ArrayList<>();
        words.add(word("gamble"));
        words.add(word("笑"));
        TextFilter.buildSensitiveWords(words);
        assertEquals("let us ****** [微笑] *", TextFilter.filter("let us gamble [微笑] 笑"));
        assertEquals("nothing here", TextFilter.filter("nothing here"));
    }
}
