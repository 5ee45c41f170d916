/*
 * Turns bracketed emoji text tokens into inline image spans as text is edited, and caps the edited
 * text's length without cutting a token in half. Two parallel static tables pair each token with a
 * drawable. From them the constructor builds an alternation regex and a token-to-drawable map, and
 * fixes a square pixel size for the images. filter, called by the text widget on each edit, checks
 * the incoming text for tokens and works out the length after the edit. When that length exceeds
 * maxLength it trims the input through truncateAtEmojiBoundary, and it returns a span-decorated
 * copy from applyEmojiSpans; replaceEmoji separately reduces every token to a generic placeholder.
 */
package web.x5qxfe1x.libbau90ep.chat.view.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.ArrayMap;

import com.blankj.utilcode.util.ConvertUtils;

import java.util.Objects;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.x5qxfe1x.libbau90ep.chat.view.span.EmojiSpan;

public class EmojiInputFilter implements InputFilter {
    /**
     * Drawable for each token; index i here pairs with index i of emojiTexts, so both arrays must
     * keep the same order and length or buildEmojiMap throws during construction.
     */
    public static final int[] emojiResIds = new int[]{
            R.drawable.e_01_smile,
            R.drawable.e_02_joy,
            R.drawable.e_03_heart_eyes,
            R.drawable.e_04_sweat_smile,
            R.drawable.e_05_laughing,
            R.drawable.e_06_wink,
            R.drawable.e_07_yum,
            R.drawable.e_08_blush,
            R.drawable.e_09_fearful,
            R.drawable.e_10_ohyeah,
            R.drawable.e_11_cold_sweat,
            R.drawable.e_12_scream,
            R.drawable.e_13_kissing_heart,
            R.drawable.e_14_smirk,
            R.drawable.e_15_angry,
            R.drawable.e_16_sweat,
            R.drawable.e_17_stuck,
            R.drawable.e_18_rage,
            R.drawable.e_19_etriumph,
            R.drawable.e_20_mask,
            R.drawable.e_21_confounded,
            R.drawable.e_22_sunglasses,
            R.drawable.e_23_sob,
            R.drawable.e_24_relieved,
            R.drawable.e_26_doubt,
            R.drawable.e_27_flushed,
            R.drawable.e_28_sleepy,
            R.drawable.e_29_sleeping,
            R.drawable.e_30_disappointed_relieved,
            R.drawable.e_31_tire,
            R.drawable.e_32_astonished,
            R.drawable.e_33_buttonnose,
            R.drawable.e_34_frowning,
            R.drawable.e_35_shutup,
            R.drawable.e_36_expressionless,
            R.drawable.e_37_confused,
            R.drawable.e_38_tired_face,
            R.drawable.e_39_grin,
            R.drawable.e_40_unamused,
            R.drawable.e_41_persevere,
            R.drawable.e_42_relaxed,
            R.drawable.e_43_pensive,
            R.drawable.e_44_no_mouth,
            R.drawable.e_45_worried,
            R.drawable.e_46_cry,
            R.drawable.e_47_clap,
            R.drawable.e_48_dislike,
            R.drawable.e_49_fist,
            R.drawable.e_50_foot,
            R.drawable.e_51_hand,
            R.drawable.e_52_hand_with_index_and_middle_finger_crossed,
            R.drawable.e_53_hand_with_index_finger_and_thumb_crossed,
            R.drawable.e_54_handshake,
            R.drawable.e_55_heart_hands,
            R.drawable.e_56_index_pointing_at_the_viewer,
            R.drawable.e_57_left_fist,
            R.drawable.e_58_leftwards_hand,
            R.drawable.e_59_leftwards_pushing_hand,
            R.drawable.e_60_like,
            R.drawable.e_61_love_you_gesture,
            R.drawable.e_62_middle_finger,
            R.drawable.e_63_muscle,
            R.drawable.e_64_ok_hand,
            R.drawable.e_65_open_hands,
            R.drawable.e_66_palm_down_hand,
            R.drawable.e_67_palm_up_hand,
            R.drawable.e_68_palms_up_together,
            R.drawable.e_69_pinched_fingers,
            R.drawable.e_70_bye,
            R.drawable.e_71_pinching_hand,
            R.drawable.e_72_point_down,
            R.drawable.e_73_point_left,
            R.drawable.e_74_point_right,
            R.drawable.e_75_point_up,
            R.drawable.e_76_point_up_2,
            R.drawable.e_77_pray,
            R.drawable.e_78_punch,
            R.drawable.e_79_raised_back_of_hand,
            R.drawable.e_80_raised_hand_with_fingers_splayed,
            R.drawable.e_81_raised_hands,
            R.drawable.e_82_right_fist,
            R.drawable.e_83_rightwards_pushing_hand,
            R.drawable.e_84_sign_of_the_horns,
            R.drawable.e_85_spock_hand,
            R.drawable.e_86_v,
            R.drawable.e_87_wave,
            R.drawable.e_88_writing_hand,
            R.drawable.e_89_chicken,
            R.drawable.e_90_cow,
            R.drawable.e_91_crab,
            R.drawable.e_92_dog,
            R.drawable.e_93_dragon_face,
            R.drawable.e_94_horse,
            R.drawable.e_95_monkey,
            R.drawable.e_96_mouse,
            R.drawable.e_97_pig,
            R.drawable.e_98_rabbit,
            R.drawable.e_99_ram,
            R.drawable.e_100_fish,
            R.drawable.e_101_tiger,
            R.drawable.e_102_shrimp,
            R.drawable.e_103_snake,
            R.drawable.e_104_red_envelope,
            R.drawable.e_105_trophy,
            R.drawable.e_106_first_place_medal,
            R.drawable.e_107_second_place_medal,
            R.drawable.e_108_third_place_medal,
            R.drawable.e_109_mahjong,
            R.drawable.e_110_zero,
            R.drawable.e_111_one,
            R.drawable.e_112_two,
            R.drawable.e_113_three,
            R.drawable.e_114_four,
            R.drawable.e_115_five,
            R.drawable.e_116_six,
            R.drawable.e_117_seven,
            R.drawable.e_118_eight,
            R.drawable.e_119_nine,
            R.drawable.e_120_keycap_ten,
            R.drawable.e_121_u6709,
            R.drawable.e_122_vs,
            R.drawable.e_123_u7121,
            R.drawable.e_124_secret,
            R.drawable.e_125bulb,
            R.drawable.e_126_8ball,
            R.drawable.e_127_rainbow,
            R.drawable.e_128_rocket,
            R.drawable.e_129_star,
            R.drawable.e_130_ribbon,
            R.drawable.e_131_racing_car,
            R.drawable.e_132_speedboat,
            R.drawable.e_133_gift,
            R.drawable.e_134_gem,
            R.drawable.e_135_lollipop,
            R.drawable.e_136_hearts,
            R.drawable.e_137_exclamation,
            R.drawable.e_138_no_entry_sign,
            R.drawable.e_139_x,
            R.drawable.e_140_heavy_check_mark,
            R.drawable.e_141_heavy_multiplication_x,
            R.drawable.e_142_negative_squared_cross_mark,
            R.drawable.e_143_white_check_mark,
            R.drawable.e_144_warning,
            R.drawable.e_145_zap,
            R.drawable.e_146_globe_with_meridians,
            R.drawable.e_147_telephone_receiver,
            R.drawable.e_148_pill,
            R.drawable.e_149_celebrate,
            R.drawable.e_150_birthday,
            R.drawable.e_151_broken_heart,
            R.drawable.e_152_taxi,
            R.drawable.e_153_eyes,
            R.drawable.e_154_rose,
            R.drawable.e_155_ghost,
            R.drawable.e_156_lip,
            R.drawable.e_157_fireworks,
            R.drawable.e_158_balloon,
    };
    /**
     * Literal tokens; each becomes one alternative of emojiRegex and a key of emojiMap, mapped to
     * the drawable at the same index.
     */
    public static final String[] emojiTexts = new String[]{
            "[微笑]", "[快乐]", "[色眯眯]", "[汗]", "[大笑]", "[眨眼]", "[百胜]", "[脸红]",
            "[可怕]", "[欧耶]", "[冷汗]", "[尖叫]", "[亲亲]", "[得意]", "[害怕]", "[沮丧]", "[卡住]", "[愤怒]",
            "[生气]", "[面具]", "[羞愧]", "[太阳镜]", "[在]", "[放松]", "[疑惑]", "[激动]", "[休息]", "[睡着]",
            "[失望]", "[累]", "[惊讶]", "[抠鼻]", "[皱眉头]", "[闭嘴]", "[面无表情]", "[困惑]", "[厌倦]",
            "[露齿而笑]", "[非娱乐]", "[坚持下去]", "[傻笑]", "[沉思]", "[无嘴]", "[担心]", "[哭]", "[鼓励]",
            "[垃圾]", "[冠军]", "[脚丫]", "[手掌]", "[两只交叉]", "[手指比心]", "[握手]", "[双手比心]", "[食指指向你]",
            "[左拳]", "[向左伸手]", "[左推手]", "[赞]", "[爱你]", "[竖中指]", "[肌肉]", "[好]", "[张开手]",
            "[手心朝下]", "[手心朝上]", "[双掌向上]", "[捏手指]", "[抱拳]", "[捏手]", "[向下]", "[向左]", "[向右]",
            "[食指]", "[向上]", "[祈祷]", "[拳击]", "[举起手背]", "[张开手指]", "[举手]", "[右拳]", "[右推手]",
            "[摇滚]", "[斯波克手]", "[耶]", "[招手]", "[手写]", "[鸡]", "[牛]", "[螃蟹]", "[狗]", "[龙]",
            "[马]", "[猴子]", "[鼠]", "[猪]", "[兔]", "[羊]", "[鱼]", "[老虎]", "[虾]", "[蛇]", "[红包]",
            "[奖杯]", "[金牌]", "[银牌]", "[铜牌]", "[中]", "[零]", "[一]", "[二]", "[三]", "[四]", "[五]",
            "[六]", "[七]", "[八]", "[九]", "[十]", "[有]", "[对比]", "[无]", "[秘密]", "[灯泡]", "[黑八]",
            "[彩虹]", "[火箭]", "[星]", "[丝带]", "[赛车]", "[快艇]", "[礼物]", "[钻石]", "[棒棒糖]", "[心]",
            "[惊叹号]", "[禁]", "[错]", "[对]", "[乘号]", "[叉号]", "[勾号]", "[警告]", "[闪电]", "[地球]",
            "[电话]", "[药]", "[庆祝]", "[生日]", "[心碎]", "[出租车]", "[眼睛]", "[玫瑰]", "[鬼]", "[嘴唇]",
            "[烟花]", "[气球]"
    };
    /**
     * Capturing alternation of all tokens, shared by emojiPattern and by containsEmoji, which
     * embeds it in a whole-string match.
     */
    public final String emojiRegex;
    public final Pattern emojiPattern;
    public final Resources resources;
    /**
     * Largest allowed length of the edited text; only the three-argument constructor sets it,
     * otherwise Integer.MAX_VALUE means no trimming.
     */
    public int maxLength = Integer.MAX_VALUE;
    /**
     * Width and height in pixels given to every emoji drawable in applyEmojiSpans.
     */
    public int emojiSize;
    /**
     * Raw map from token string to boxed drawable resource ID, filled once by buildEmojiMap.
     */
    public ArrayMap emojiMap;
    public Context context;

    /**
     * Order matters: emojiRegex must exist before it is compiled, and computeEmojiSize is an
     * overridable call made while the object is still being constructed.
     */
    public EmojiInputFilter(Context context, float emojiFontSizeDp) {
        this.context = context;
        this.resources = context.getResources();
        this.emojiRegex = buildEmojiRegex();
        this.emojiPattern = Pattern.compile(emojiRegex);
        this.emojiMap = buildEmojiMap();
        float emojiFontSizePx = ConvertUtils.dp2px(emojiFontSizeDp);
        this.emojiSize = computeEmojiSize(emojiFontSizePx);
    }

    /**
     * Same setup as the two-argument constructor, plus a length cap that filter enforces.
     */
    public EmojiInputFilter(Context context, float emojiFontSizeDp, int maxLength) {
        this.context = context;
        this.maxLength = maxLength;
        this.resources = context.getResources();
        this.emojiRegex = buildEmojiRegex();
        this.emojiPattern = Pattern.compile(emojiRegex);
        this.emojiMap = buildEmojiMap();
        float emojiFontSizePx = ConvertUtils.dp2px(emojiFontSizeDp);
        this.emojiSize = computeEmojiSize(emojiFontSizePx);
    }

    /**
     * Converts the pixel font size back to sp, scales it by the system display density and adds a
     * fixed margin; the cast truncates. Example: if px2sp returns 16 at density 2, the size is
     * 16*2+7.5 = 39.5, stored as 39.
     */
    public int computeEmojiSize(float emojiFontSizePx) {
        return (int) (ConvertUtils.px2sp(emojiFontSizePx) * Resources.getSystem().getDisplayMetrics().density + 7.5F);
    }

    public final boolean containsEmoji(CharSequence sequence) {
        // Whitespace, tabs and line breaks are stripped first because '.' does not match line
        // terminators by default, so a token after a newline would otherwise be missed by the
        // .*regex.* match below.
        Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = pattern.matcher(sequence);
        String result = m.replaceAll("");
        return result.matches(".*" + emojiRegex + ".*");
    }

    /**
     * Replaces every token with the literal text [emoji]; null or empty input comes back
     * unchanged.
     */
    public String replaceEmoji(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        Matcher m = emojiPattern.matcher(content);
        return m.replaceAll("[emoji]");
    }

    public final CharSequence applyEmojiSpans(CharSequence sequence) {
        Objects.toString(sequence);
        // Spans are set on this builder, which holds its own copy of the text, so the caller's
        // sequence is not altered.
        SpannableStringBuilder sb = new SpannableStringBuilder(sequence);
        Matcher matcher = emojiPattern.matcher(sequence);

        while (matcher.find()) {
            String emoji = matcher.group();
            // Every match comes from the same token table as the map, so the lookup finds an
            // entry; the cast unboxes the stored Integer.
            int resId = (Integer) emojiMap.get(emoji);
            Drawable drawable = resources.getDrawable(resId);
            // An ImageSpan draws its drawable within these bounds, so each image is a square of
            // emojiSize pixels; a new drawable is fetched for each match.
            drawable.setBounds(0, 0, emojiSize, emojiSize);
            // Exclusive on both ends, so characters typed right before or after the token stay
            // outside the image span.
            sb.setSpan(new EmojiSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                    matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return sb;
    }

    /**
     * Fails fast when the two tables differ in length, because entries are paired by index; a
     * duplicated token would keep only its last resource ID.
     */
    public final ArrayMap buildEmojiMap() {
        if (EmojiInputFilter.emojiResIds.length != EmojiInputFilter.emojiTexts.length) {
            throw new IllegalStateException("Emoji resource ID/text mismatch");
        }

        ArrayMap map = new ArrayMap(emojiTexts.length);
        for (int i = 0; i < EmojiInputFilter.emojiTexts.length; i++) {
            int resId = EmojiInputFilter.emojiResIds[i];
            String emojiText = EmojiInputFilter.emojiTexts[i];
            map.put(emojiText, resId);
        }
        return map;
    }

    public final String buildEmojiRegex() {
        // Matches any emoji from the table, tried in table order.
        StringBuilder pattern = new StringBuilder(EmojiInputFilter.emojiTexts.length * 3);
        // Each token is quoted so its brackets match literally; the trailing '|' left by the loop
        // is then swapped for the closing parenthesis, e.g. tokens A and B yield (\QA\E|\QB\E).
        pattern.append('(');
        for (String e : EmojiInputFilter.emojiTexts) {
            pattern.append(Pattern.quote(e)).append('|');
        }
        pattern.replace(pattern.length() - 1, pattern.length(), ")");
        return pattern.toString();
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // When the range is non-empty, only the new characters are examined; source indices start
        // and end mark that range.
        if (end > start) {
            source = source.subSequence(start, end);
        }
        if (TextUtils.isEmpty(source)) {
            return null;
        }

        // Returning null accepts the source as given, which is the outcome for any input without a
        // token.
        if (!containsEmoji(source)) {
            return null;
        }

        // Build the text as it would be after this edit
        StringBuilder resultBuilder = new StringBuilder(dest);
        // dest is the text before the edit; replacing dstart..dend with the source gives the
        // would-be result, whose length is checked against maxLength.
        resultBuilder.replace(dstart, dend, source.toString());

        String result = resultBuilder.toString();
        if (result.length() > maxLength) {
            // Calculate the valid portion of the input, keeping the existing text whole
            int keep = maxLength - (dest.length() - (dend - dstart));
            if (keep <= 0) return "";

            // The trimmed input is returned with spans when it still holds a token, otherwise as
            // plain text; an empty result rejects the edit.
            CharSequence validPart = truncateAtEmojiBoundary(source.toString(), keep);
            if (validPart.length() == 0) return "";
            return containsEmoji(validPart) ? applyEmojiSpans(validPart) : validPart;
        }

        // Within the limit, the whole input is returned with its tokens drawn as images.
        return containsEmoji(source) ? applyEmojiSpans(source) : null;
    }

    /**
     * Cuts text to at most maxLength chars, but if a token straddles the cut it stops at that
     * token's start instead.
     */
    public final String truncateAtEmojiBoundary(String text, int maxLength) {
        if (text.length() <= maxLength) return text;

        String truncated = text.substring(0, maxLength);
        Matcher matcher = emojiPattern.matcher(text);
        int lastEmojiEnd = -1;

        // Scans tokens left to right and stops at the first one that starts before the limit and
        // ends after it; lastEmojiEnd receives that token's start offset. Example: 7 chars with a
        // 4-char token at 2..6 and maxLength 4 returns the first 2 chars.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            if (start < maxLength && end > maxLength) {
                lastEmojiEnd = start;
                break;
            }
        }

        if (lastEmojiEnd != -1) {
            return text.substring(0, lastEmojiEnd);
        }
        // No token crosses the limit, so the plain cut keeps each token either whole or entirely
        // out.
        return truncated;
    }
}
