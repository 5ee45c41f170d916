package web.app.library.chat.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The chat input: reports a typed "@" and keeps the inserted mentions ("@name" to user id), so the
 * send can carry the @ list with each mention's position.
 */
public class ChatInputEditText extends AppCompatEditText {

    public interface OnMentionInputListener {
        void onMentionCharacterInput(String edittextStr);
    }

    private OnMentionInputListener mentionInputListener;
    private final Map<String, String> mentionMap = new LinkedHashMap<>();

    public ChatInputEditText(Context context) {
        this(context, null);
    }

    public ChatInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a single typed character is reported, not pasted or inserted text.
                if (count == 1 && mentionInputListener != null) {
                    mentionInputListener.onMentionCharacterInput(s.subSequence(start, start + count).toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnMentionInputListener(OnMentionInputListener listener) {
        this.mentionInputListener = listener;
    }

    /**
     * Adds mentions, keyed by their text ("@name") with the user id as value.
     */
    public void setMentionMap(Map<String, String> map) {
        mentionMap.putAll(map);
    }

    /**
     * The mentions still present in the text: "uid", "name" ("@name"), "start", "end" and
     * "length" per occurrence, as AtMessageUtil takes them. A cleared input forgets them.
     */
    public ArrayList<HashMap<String, Object>> getMentionList() {
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        String text = getText() == null ? "" : getText().toString();
        if (text.isEmpty()) {
            mentionMap.clear();
            return list;
        }
        for (Map.Entry<String, String> entry : mentionMap.entrySet()) {
            int from = 0;
            int start;
            while ((start = text.indexOf(entry.getKey(), from)) >= 0) {
                HashMap<String, Object> item = new HashMap<>();
                item.put("uid", entry.getValue());
                item.put("name", entry.getKey());
                item.put("start", start);
                item.put("end", start + entry.getKey().length());
                item.put("length", entry.getKey().length());
                list.add(item);
                from = start + entry.getKey().length();
            }
        }
        return list;
    }
}
