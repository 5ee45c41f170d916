/*
 * Builds what chat message rows show. It sizes and loads image thumbnails, and turns text messages
 * into spannable text with clickable links and colored mentions. It also renders group and
 * single-chat system notices, recall notices, call summaries, quote lines and merge-forward
 * previews. System notices enter through buildSystemMessageText, which routes getDisplayType() to
 * one builder. Each builder fills a string resource with quoted names and passes those names, in
 * the order they appear, to buildHighlightedText or buildHighlightedSystemText for coloring.
 * Several helpers return android.util.Pair values whose two slots differ per method, and the only
 * shared state is the set of static final size bounds read from dimension resources when the class
 * loads.
 */
package web.app.lib.chat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ArrayUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgBaseContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgBizCallContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgCardContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgFileContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgImageContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgMergeContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgRecallContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgVideoContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgVoiceContent;
import com.fenrovio.jimsdk.jetim.model.content.custom.MsgSystemContent;
import com.fenrovio.jimsdk.jetim.utils.AtMessageExtUtil;
import com.fenrovio.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.fenrovio.jimsdk.utils.NetFilePathConvertor;
import com.luck.picture.lib.config.PictureMimeType;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.at.AtUser;
import com.owen.im.internal.tool.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import web.app.lib.chat.R;

public class MessageExtUtils {

    /**
     * Size bounds in pixels, as returned by getDimension. They are read once, on first use of the
     * class, through the application context, so they match the resource configuration active at
     * that moment. Each min/max pair bounds one family of loaders: image sizes for the large and
     * custom variants, thumb sizes for the medium and default variants, and small sizes for the
     * small variant.
     */
    public static final float maxImageSize = Utils.getApp().getApplicationContext().getResources().getDimension(R.dimen.dp_225);
    public static final float minImageSize = Utils.getApp().getApplicationContext().getResources().getDimension(R.dimen.dp_120);
    public static final float avatarSize = Utils.getApp().getApplicationContext().getResources().getDimension(R.dimen.dp_85);
    public static final float smallMargin = Utils.getApp().getApplicationContext().getResources().getDimension(R.dimen.dp_25);
    public static final float maxThumbSize = Utils.getApp().getApplicationContext().getResources().getDimension(R.dimen.dp_54);
    public static final float minThumbSize = Utils.getApp().getApplicationContext().getResources().getDimension(R.dimen.dp_27);
    public static final float maxSmallSize = Utils.getApp().getApplicationContext().getResources().getDimension(R.dimen.dp_80);
    public static final float minSmallSize = Utils.getApp().getApplicationContext().getResources().getDimension(R.dimen.dp_40);

    /**
     * Uses the image bounds (dp_120 to dp_225) and otherwise behaves exactly like loadImageFixed.
     */
    public static void loadImageFixedLarge(ImageView imageView, View imageContainer, String url, float defaultWidth, float defaultHeight, boolean isFaceRemote) {
        loadImageFixed(imageView, imageContainer, url, defaultWidth, defaultHeight, isFaceRemote, minImageSize, maxImageSize);
    }

    /**
     * Uses the small bounds (dp_40 to dp_80) and otherwise behaves exactly like loadImageFixed.
     */
    public static void loadImageFixedSmall(ImageView imageView, View imageContainer, String url, float defaultWidth, float defaultHeight, boolean isFaceRemote) {
        loadImageFixed(imageView, imageContainer, url, defaultWidth, defaultHeight, isFaceRemote, minSmallSize, maxSmallSize);
    }

    /**
     * Uses the thumb bounds (dp_27 to dp_54) and otherwise behaves exactly like loadImageFixed.
     */
    public static void loadImageFixedMedium(ImageView imageView, View imageContainer, String url, float defaultWidth, float defaultHeight, boolean isFaceRemote) {
        loadImageFixed(imageView, imageContainer, url, defaultWidth, defaultHeight, isFaceRemote, minThumbSize, maxThumbSize);
    }

    /**
     * Computes a display box from the source size, writes it into the layout params of the image
     * view and of the optional container, then loads url at exactly that size. The image view must
     * already have layout params, because they are read and changed in place. Sizes are truncated
     * to int only when written, so fractions are dropped, and the container, if given, always gets
     * the same box as the image view.
     */
    public static void loadImageFixed(ImageView imageView, View imageContainer, String url, float defaultWidth, float defaultHeight, boolean isFaceRemote, float minSizez, float maxSizez) {
        float scaleWidth, scaleHeight;
        // An unknown or non-positive dimension becomes minSizez. When both dimensions are unknown,
        // the result is a minSizez square, which then takes the ordinary branch below with FIT_XY.
        if (defaultWidth <= 0) {
            defaultWidth = minSizez;
        }
        if (defaultHeight <= 0) {
            defaultHeight = minSizez;
        }
        // Both sides below the minimum: the width is raised to minSizez and the height keeps the
        // aspect ratio, capped at maxSizez. With min 120 and max 225, 60x40 becomes 120x80 and
        // 30x90 becomes 120x225 after the cap. This branch leaves the view's scale type untouched.
        // Because the test uses AND, an image with only one short side goes to the branches below
        // instead.
        if (defaultWidth < minSizez && defaultHeight < minSizez) {
            //宽度取最小尺寸值，高度按宽高比计算 - 最大值不能大于图片最大尺寸值
            scaleWidth = minSizez;
            scaleHeight = minSizez / defaultWidth * defaultHeight;
            if (scaleHeight > maxSizez) {
                scaleHeight = maxSizez;
            }
        } else if (defaultWidth * 3 < defaultHeight) {
            //超出宽度的3,1比例
            //超长图处理
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            // Height more than three times the width. The scale type is CENTER, and the longer
            // side is capped at maxSizez with the other side scaled by the same factor. With max
            // 225, 100x500 becomes 45x225.
            if (defaultWidth >= defaultHeight) {
                if (defaultWidth > maxSizez) {
                    scaleWidth = maxSizez;
                    scaleHeight = maxSizez / defaultWidth * defaultHeight;
                } else {
                    scaleWidth = defaultWidth;
                    scaleHeight = defaultHeight;
                }
            } else if (defaultHeight > defaultWidth) {
                if (defaultHeight > maxSizez) {
                    scaleHeight = maxSizez;
                    scaleWidth = maxSizez / defaultHeight * defaultWidth;
                } else {
                    scaleWidth = defaultWidth;
                    scaleHeight = defaultHeight;
                }
            } else {
                scaleWidth = defaultWidth;
                scaleHeight = defaultHeight;
            }
        } else if (defaultHeight * 3 < defaultWidth) {
            // Width more than three times the height. The same capping rule applies with CENTER,
            // so with max 225, 900x200 becomes 225x50.
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            if (defaultWidth >= defaultHeight) {
                if (defaultWidth > maxSizez) {
                    scaleWidth = maxSizez;
                    scaleHeight = maxSizez / defaultWidth * defaultHeight;
                } else {
                    scaleWidth = defaultWidth;
                    scaleHeight = defaultHeight;
                }
            } else if (defaultHeight > defaultWidth) {
                if (defaultHeight > maxSizez) {
                    scaleHeight = maxSizez;
                    scaleWidth = maxSizez / defaultHeight * defaultWidth;
                } else {
                    scaleWidth = defaultWidth;
                    scaleHeight = defaultHeight;
                }
            } else {
                scaleWidth = defaultWidth;
                scaleHeight = defaultHeight;
            }
        } else {
            // Ordinary proportions are stretched with FIT_XY into a box that keeps the source
            // aspect ratio. The longer side is capped at maxSizez: with max 225, 400x300 becomes
            // 225x168.75, written as 225x168. Sizes already within the maximum are kept as they
            // are, even when they fall below the minimum on one side.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (defaultWidth >= defaultHeight) {
                if (defaultWidth > maxSizez) {
                    scaleWidth = maxSizez;
                    scaleHeight = maxSizez / defaultWidth * defaultHeight;
                } else {
                    scaleWidth = defaultWidth;
                    scaleHeight = defaultHeight;
                }
            } else if (defaultHeight > defaultWidth) {
                if (defaultHeight > maxSizez) {
                    scaleHeight = maxSizez;
                    scaleWidth = maxSizez / defaultHeight * defaultWidth;
                } else {
                    scaleWidth = defaultWidth;
                    scaleHeight = defaultHeight;
                }
            } else {
                scaleWidth = defaultWidth;
                scaleHeight = defaultHeight;
            }
        }
        // The same truncated box goes to the view, the container and override(), so the decoded
        // bitmap matches the space reserved in the layout.
        final ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = (int) scaleWidth;
        lp.height = (int) scaleHeight;
        imageView.setLayoutParams(lp);
        if (imageContainer != null) {
            final ViewGroup.LayoutParams containerLp = imageContainer.getLayoutParams();
            containerLp.width = (int) scaleWidth;
            containerLp.height = (int) scaleHeight;
            imageContainer.setLayoutParams(containerLp);
        }
        // The same drawable is used as the placeholder and as the error image. override() asks the
        // loader for the computed pixel size rather than the view's measured size.
        ImageLoader.getInstance()
                .load(url, isFaceRemote)
                .placeholder(R.drawable.error_image_icon)
                .error(R.drawable.error_image_icon)
                .override((int) scaleWidth, (int) scaleHeight)
                .into(imageView);

    }

    /**
     * Uses the thumb bounds with rounded corners of the given radius and otherwise behaves exactly
     * like loadImageScaled.
     */
    public static void loadImageScaledDefault(ImageView imageView, View imageContainer, String url, float defaultWidth, float defaultHeight, boolean isFaceRemote, float radius) {
        loadImageScaled(imageView, imageContainer, url, defaultWidth, defaultHeight, isFaceRemote, minThumbSize, maxThumbSize, radius);
    }

    /**
     * Uses the image bounds with rounded corners of the given radius and otherwise behaves exactly
     * like loadImageScaled.
     */
    public static void loadImageScaledCustom(ImageView imageView, View imageContainer, String url, float defaultWidth, float defaultHeight, boolean isFaceRemote, float radius) {
        loadImageScaled(imageView, imageContainer, url, defaultWidth, defaultHeight, isFaceRemote, minImageSize, maxImageSize, radius);
    }

    /**
     * Like loadImageFixed, but an image with either side below the minimum is enlarged, the two
     * elongated cases crop with CENTER_CROP, and ordinary ones use FIT_CENTER. The load applies
     * the radius and uses a different error drawable from the placeholder.
     */
    public static void loadImageScaled(ImageView imageView, View imageContainer, String url, float defaultWidth, float defaultHeight, boolean isFaceRemote, float minSizez, float maxSizez, float radius) {
        float scaleWidth, scaleHeight;
        // As in loadImageFixed, a non-positive dimension is replaced by minSizez before any ratio
        // is computed, which also keeps the divisions below away from zero.
        if (defaultWidth <= 0) {
            defaultWidth = minSizez;
        }
        if (defaultHeight <= 0) {
            defaultHeight = minSizez;
        }
        // Here the test uses OR, so one short side is enough. The shorter side is set to minSizez
        // and the other side scales up with it. Each side is then capped separately, so a very
        // long image can lose its ratio: with min 120 and max 225, 60x200 first becomes 120x400
        // and is then capped to 120x225. The scale type is left as the view already had it.
        if (defaultWidth < minSizez || defaultHeight < minSizez) {
            //较短边取最小尺寸值，另一边按宽高比计算 - 最大值不能大于图片最大尺寸值
            if (defaultWidth > defaultHeight) {
                // Width longer than height: the height is pinned to the minimum and the width is
                // stretched by the same factor. With min 120, 300x60 gives a height of 120 and a
                // width of 600, which the cap then reduces.
                scaleHeight = minSizez;
                scaleWidth = minSizez / defaultHeight * defaultWidth;
            } else {
                scaleWidth = minSizez;
                scaleHeight = minSizez / defaultWidth * defaultHeight;
            }
            // Each side is capped on its own after scaling.
            if (scaleWidth > maxSizez) {
                scaleWidth = maxSizez;
            }
            if (scaleHeight > maxSizez) {
                scaleHeight = maxSizez;
            }
        } else if (defaultWidth * 3 < defaultHeight) {
            //超出宽度的3,1比例
            //超长图处理
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Tall images beyond 3:1 are cropped around the center, with the longer side capped at
            // maxSizez. With max 225, 150x600 becomes 56.25x225.
            if (defaultWidth >= defaultHeight) {
                if (defaultWidth > maxSizez) {
                    scaleWidth = maxSizez;
                    scaleHeight = maxSizez / defaultWidth * defaultHeight;
                } else {
                    scaleWidth = defaultWidth;
                    scaleHeight = defaultHeight;
                }
            } else if (defaultHeight > defaultWidth) {
                if (defaultHeight > maxSizez) {
                    scaleHeight = maxSizez;
                    scaleWidth = maxSizez / defaultHeight * defaultWidth;
                } else {
                    scaleWidth = defaultWidth;
                    scaleHeight = defaultHeight;
                }
            } else {
                scaleWidth = defaultWidth;
                scaleHeight = defaultHeight;
            }
        } else if (defaultHeight * 3 < defaultWidth) {
            // Wide images beyond 3:1 are cropped around the center, with the same capping as the
            // tall case.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (defaultWidth >= defaultHeight) {
                if (defaultWidth > maxSizez) {
                    scaleWidth = maxSizez;
                    scaleHeight = maxSizez / defaultWidth * defaultHeight;
                } else {
                    scaleWidth = defaultWidth;
                    scaleHeight = defaultHeight;
                }
            } else if (defaultHeight > defaultWidth) {
                if (defaultHeight > maxSizez) {
                    scaleHeight = maxSizez;
                    scaleWidth = maxSizez / defaultHeight * defaultWidth;
                } else {
                    scaleWidth = defaultWidth;
                    scaleHeight = defaultHeight;
                }
            } else {
                scaleWidth = defaultWidth;
                scaleHeight = defaultHeight;
            }
        } else {
            // FIT_CENTER keeps the whole image visible inside the box. The box itself keeps the
            // ratio and caps the longer side at maxSizez.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (defaultWidth >= defaultHeight) {
                if (defaultWidth > maxSizez) {
                    scaleWidth = maxSizez;
                    scaleHeight = maxSizez / defaultWidth * defaultHeight;
                } else {
                    scaleWidth = defaultWidth;
                    scaleHeight = defaultHeight;
                }
            } else if (defaultHeight > defaultWidth) {
                if (defaultHeight > maxSizez) {
                    scaleHeight = maxSizez;
                    scaleWidth = maxSizez / defaultHeight * defaultWidth;
                } else {
                    scaleWidth = defaultWidth;
                    scaleHeight = defaultHeight;
                }
            } else {
                scaleWidth = defaultWidth;
                scaleHeight = defaultHeight;
            }
        }
        // The view and the optional container receive the same truncated size. The image view must
        // already carry layout params.
        final ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = (int) scaleWidth;
        lp.height = (int) scaleHeight;
        imageView.setLayoutParams(lp);
        if (imageContainer != null) {
            final ViewGroup.LayoutParams containerLp = imageContainer.getLayoutParams();
            containerLp.width = (int) scaleWidth;
            containerLp.height = (int) scaleHeight;
            imageContainer.setLayoutParams(containerLp);
        }
        // radius() is applied before the error drawable, and the error drawable differs from the
        // placeholder, so a failed load can be told apart from one still in progress.
        ImageLoader.getInstance()
                .load(url, isFaceRemote)
                .placeholder(R.drawable.error_image_icon)
                .radius(radius)
                .error(R.drawable.error_image_icon_broken)
                .override((int) scaleWidth, (int) scaleHeight)
                .into(imageView);
    }

    /**
     * Returns an empty builder for a null message or for any non-text content, so callers can bind
     * the result without checks. withPrefix decides both which text is used and, inside
     * linkifyUrls, the link color for messages sent by the current user.
     */
    public static CharSequence buildTextWithLinks(MessageModel messageModel, OnUrlMsgSpanClickListener urlMsgSpanClickListener, boolean withPrefix) {
        if (messageModel == null) {
            return new SpannableStringBuilder("");
        }
        MsgBaseContent content = messageModel.getMessageTypeBaseModel();
        if (!(content instanceof MsgTextContent)) {
            return new SpannableStringBuilder("");
        }
        final MsgTextContent msgTextContent = (MsgTextContent) content;
        SpannableStringBuilder ssb;
        // With the prefix, the original text is used and any translation is ignored.
        if (withPrefix) {
            ssb = new SpannableStringBuilder(msgTextContent.getText());
        } else {
            // Without the prefix, getTranslateText() replaces the original whenever it is
            // non-empty, so links and mentions are resolved in the translated text.
            ssb = new SpannableStringBuilder(TextUtils.isEmpty(msgTextContent.getTranslateText()) ? msgTextContent.getText() : msgTextContent.getTranslateText());
        }
        // 高亮链接
        linkifyUrls(ssb, messageModel, urlMsgSpanClickListener, withPrefix);
        // Mentions are resolved only after links, so the inserted names are never scanned for
        // URLs. With a null or empty getAtUsers() the linked text is returned as is.
        if (msgTextContent.getAtUsers() == null || msgTextContent.getAtUsers().isEmpty()) {
            return ssb;
        }
        try {
            // Each mention is rendered as "@" plus the name and substituted for the marked uid in
            // ssb by highlightAtUser. The color applied there depends on isMeSend. atBuilder is
            // built and colored here but not inserted into ssb.
            for (AtUser atUser : msgTextContent.getAtUsers()) {
                String atText = "@" + atUser.getName();
                // A uid equal to JIMSdk.getInstance().getCurrentUser().getUid() is shown as "@" plus the chat_me text instead
                // of the name.
                if (JIMSdk.getInstance().getCurrentUser().getUid().equals(atUser.getUid())) {
                    // The chat_me string replaces the name, so the current user sees their own
                    // mention in the local wording.
                    atText = "@" + StringUtils.getString(R.string.chat_me);
                }
                final SpannableStringBuilder atBuilder = new SpannableStringBuilder(atText);
                if (!messageModel.isMeSend()) {
                    atBuilder.setSpan(
                            new ForegroundColorSpan(ColorUtils.getColor(R.color.colorPrimary)),
                            0,
                            atText.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                }
                // Every marked occurrence of this uid in the text is replaced, not just the first.
                // A uid with no marker in the text leaves ssb unchanged.
                highlightAtUser(ssb, atText, atUser.getUid(), messageModel.isMeSend());
            }
        } catch (Exception e) {
            // Any exception in the mention loop, including one from the current-user lookup, stops
            // the loop. The text is returned with the links and the mentions resolved so far.
            e.printStackTrace();
            return ssb;
        }

        return ssb;
    }

    /**
     * Same as buildTextWithLinks, except that without a prefix the text is taken from getTranslate(), falling
     * back to getText() when getTranslate() is empty.
     */
    public static CharSequence buildAlternateTextWithLinks(MessageModel messageModel, OnUrlMsgSpanClickListener urlMsgSpanClickListener, boolean withPrefix) {
        if (messageModel == null) {
            return new SpannableStringBuilder("");
        }
        MsgBaseContent content = messageModel.getMessageTypeBaseModel();
        if (!(content instanceof MsgTextContent)) {
            return new SpannableStringBuilder("");
        }
        final MsgTextContent msgTextContent = (MsgTextContent) content;
        SpannableStringBuilder ssb;
        if (withPrefix) {
            ssb = new SpannableStringBuilder(msgTextContent.getText());
        } else {
            // This variant differs from buildTextWithLinks only here, reading getTranslate() where
            // that one reads getTranslateText().
            ssb = new SpannableStringBuilder(TextUtils.isEmpty(msgTextContent.getTranslate()) ? msgTextContent.getText() : msgTextContent.getTranslate());
        }
        // 高亮链接
        linkifyUrls(ssb, messageModel, urlMsgSpanClickListener, withPrefix);
        // Links are already applied at this point, so an empty mention list still returns linked
        // text.
        if (msgTextContent.getAtUsers() == null || msgTextContent.getAtUsers().isEmpty()) {
            return ssb;
        }
        try {
            for (AtUser atUser : msgTextContent.getAtUsers()) {
                String atText = "@" + atUser.getName();
                if (JIMSdk.getInstance().getCurrentUser().getUid().equals(atUser.getUid())) {
                    atText = "@" + StringUtils.getString(R.string.chat_me);
                }
                final SpannableStringBuilder atBuilder = new SpannableStringBuilder(atText);
                if (!messageModel.isMeSend()) {
                    atBuilder.setSpan(
                            new ForegroundColorSpan(ColorUtils.getColor(R.color.colorPrimary)),
                            0,
                            atText.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                }
                // Mentions go through the same highlightAtUser pass as in buildTextWithLinks, with
                // the color chosen by isMeSend.
                highlightAtUser(ssb, atText, atUser.getUid(), messageModel.isMeSend());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ssb;
        }

        return ssb;
    }

    /**
     * Turns URL-like runs in ssb into ClickableSpans that hand the matched text to the listener.
     * Nothing is linked unless the content is MsgTextContent and getUrls() is neither null nor empty. A
     * failure is logged and leaves ssb with whatever was linked so far.
     */
    public static void linkifyUrls(SpannableStringBuilder ssb, MessageModel msg, OnUrlMsgSpanClickListener urlMsgSpanClickListener, boolean withPrefix) {
        // getUrls() is only a gate: the links themselves are found by scanning ssb with the
        // pattern below, not taken from that list.
        MsgBaseContent content = msg.getMessageTypeBaseModel();
        if (!(content instanceof MsgTextContent)) {
            return;
        }
        final MsgTextContent msgTextContent = (MsgTextContent) content;
        if (msgTextContent.getUrls() == null || msgTextContent.getUrls().isEmpty()) {
            return;
        }
        try {
            // The pattern has an optional scheme from a fixed list, then one of three host forms:
            // dot-separated labels ending in two or more letters or the word localhost, a dotted
            // IPv4-style quad of 1 to 3 digits per group, or a bracketed hex-and-colon group.
            // After that come an optional port and an optional path running to the next
            // whitespace. For example, in "see example.com/a b" the match is "example.com/a", and
            // a plain dotted word such as notes.txt also matches.
            String regex = "(?:(https?|ftps?|sftp|smtp|imap|pop3|ldaps?|telnet|ssh|git|rsync|wss?):\\/\\/)?" +
                    "((([a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,}|localhost)|((\\d{1,3}\\.){3}\\d{1,3})|(\\[[0-9a-fA-F:]+\\]))" +
                    "(:\\d+)?(\\/[\\S]*)?";
            Pattern urlPattern = Pattern.compile(regex);
            Matcher matcher = urlPattern.matcher(ssb);
            // Each match is removed and put back as the same characters carrying a span. The
            // length of ssb never changes, so the matcher's later positions stay valid without a
            // reset.
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                String url = matcher.group();

                // The URL passed to the listener is the text as matched, so it may have no scheme,
                // e.g. "example.com/a" rather than a full address.
                SpannableString span = new SpannableString(url);
                // The span captures msg, withPrefix and the listener. A null listener makes clicks
                // do nothing while the link styling is still drawn.
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (urlMsgSpanClickListener != null) {
                            urlMsgSpanClickListener.onUrlClick(url);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Own messages get the white resource color. Without the prefix that color
                        // is overridden by color_text_level1. Messages from others use
                        // colorPrimary. The underline is always set and any shadow is cleared.
                        if (msg.isMeSend()) {
                            ds.setColor(ColorUtils.getColor(R.color.color_ffffff_ffffff));
                            if (!withPrefix) {
                                ds.setColor(ColorUtils.getColor(R.color.color_text_level1));
                            }
                        } else {
                            ds.setColor(ColorUtils.getColor(R.color.colorPrimary));
                        }
                        ds.setUnderlineText(true); // 添加下划线
                        ds.clearShadowLayer();
                    }
                }, 0, url.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 应用ClickableSpan到整个URL

                // 替换找到的URL并重新插入到SpannableStringBuilder
                ssb.replace(start, end, "");
                // The span was created INCLUSIVE_EXCLUSIVE on the standalone string, so it covers
                // the whole reinserted URL and nothing past its end.
                ssb.insert(start, span);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds each run of the form \v, then userId, then \v in ssb and replaces it with userName.
     * The name is colored only when isMeSend is false. Pattern.quote makes any regex characters in
     * the uid match literally.
     */
    public static void highlightAtUser(SpannableStringBuilder ssb, String userName, String userId, boolean isMeSend) {
        // 创建匹配前后带 \v 的 userId 的正则表达式
        String regex = "\\v(" + Pattern.quote(userId) + ")\\v";
        // The pattern is compiled once per call, so calling this for every mention recompiles it
        // each time.
        Pattern pattern = Pattern.compile(regex);

        Matcher matcher = pattern.matcher(ssb);

        // 使用一个循环来逐个替换匹配到的用户 ID
        while (matcher.find()) {
            // The replacement usually has a different length from the marker, so after each
            // substitution the matcher is rebuilt on the changed text and searches again from the
            // start. The loop ends when no marker for this uid remains. A name that itself
            // contained the marker sequence would be matched again.
            int start = matcher.start();
            int end = matcher.end();

            // 先将找到的匹配项替换为空
            ssb.replace(start, end, "");
            // The name is placed in its own builder so the color span covers exactly its
            // characters before insertion.
            final SpannableStringBuilder atUser = new SpannableStringBuilder(userName);

            // Messages sent by the current user leave the name uncolored, so it inherits the
            // bubble's text color.
            if (!isMeSend) {
                atUser.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.colorPrimary)), 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ssb.insert(start, atUser);

            // 更新 matcher 以重新开始新一轮查找
            matcher = pattern.matcher(ssb);
        }
    }

    /**
     * A message with isNeedShow() false becomes a single space rather than empty text. Every other
     * message is routed on getDisplayType() to one builder. Most builders return empty text when
     * the group or single-chat expectation passed in isGroup does not hold. highlight is passed
     * through and decides whether names are colored.
     */
    public static SpannableStringBuilder buildSystemMessageText(MessageModel msg, boolean isGroup, boolean highlight, ClickableSpan noFriendClickableSpan) {
        if (!msg.isNeedShow()) {
            return new SpannableStringBuilder(" ");
        }
        // Some display types share a builder and differ only by the boolean flags passed, for
        // example 211 and 2111 through isAdd, or 207 and 2071 through enable.
        switch (msg.getDisplayType()) {
            case 105:
                return buildNotFriendText(msg, isGroup, highlight, noFriendClickableSpan);
            case 106:
                return buildBlackText(msg, isGroup, true, highlight);
            case 1061:
                return buildBlackText(msg, isGroup, false, highlight);
            case 200:
                return buildMemberInviteText(msg, isGroup, highlight);
            case 210:
                return buildGroupNameChangeText(msg, isGroup, highlight);
            case 211:
                return buildManagerChangeText(msg, true, isGroup, highlight);
            case 2111:
                return buildManagerChangeText(msg, false, isGroup, highlight);
            case 237:
                return buildDeclineJoinText(msg, isGroup, highlight);
            case 507:
                return buildUserDisabledText(msg, isGroup, highlight);
            case 2001:
                return buildMemberInviteBySelfText(msg, isGroup, highlight);
            case 2031:
                return buildGroupQuitSelfText(msg, isGroup, highlight);
            case 2041:
                return buildKickOutBySelfText(msg, isGroup, highlight);
            // Both codes produce the same kicked-by-other text.
            case 204:
            case 2044:
                return buildKickOutByOtherText(msg, isGroup, highlight);
            // Both codes produce the same owner-change text.
            case 206:
            case 2061:
                return buildOwnerChangeText(msg, isGroup, highlight);
            case 207:
                return buildMuteToggleText(msg, true, isGroup, highlight);
            case 2071:
                return buildMuteToggleText(msg, false, isGroup, highlight);
            case 2131:
                return buildJoinVerifyCloseText(msg, isGroup, highlight);
            case 2201:
                return buildCloseHistoryText(msg, isGroup, highlight);
            case 203:
                return buildGroupQuitOtherText(msg, isGroup, highlight);
            case 205:
                return buildGroupRemovedText(msg, isGroup, highlight);
            case 208:
                return buildNoticeModifyText(msg, isGroup, highlight);
            case 213:
                return buildJoinVerifyOpenText(msg, isGroup, highlight);
            case 214:
                return buildJoinRequestText(msg, isGroup, highlight);
            case 215:
                return buildInviteByOtherText(msg, isGroup, highlight);
            case 216:
                return buildQuitAlreadyText(msg, isGroup, highlight);
            case 217:
                return buildGroupDeletedText(msg, isGroup, highlight);
            case 218:
                return buildMuteAlreadyText(msg, isGroup, highlight);
            case 219:
                return buildNoticeDeleteText(msg, isGroup, highlight);
            case 220:
                return buildHistoryOpenText(msg, isGroup, highlight);
            // buildMuteText takes enable, then targetIsMe: 221 is (true, false), 2211 is (false,
            // false), 2212 is (true, true) and 2213 is (false, true).
            case 221:
                return buildMuteText(msg, true, false, isGroup, highlight);
            case 230:
                return buildInviteRejectedText(msg, isGroup, highlight);
            case 231:
                return buildAvatarChangeText(msg, isGroup, highlight);
            case 232:
                return buildScheduleDeleteText(msg, isGroup, highlight);
            case 2151:
                return buildInviteBySelfText(msg, isGroup, highlight);
            // These three codes share one builder, which reads getDisplayType() again to choose
            // the wording.
            case 2152:
            case 2153:
            case 2154:
                return buildEnterGroupText(msg, isGroup, highlight);
            case 2211:
                return buildMuteText(msg, false, false, isGroup, highlight);
            case 2212:
                return buildMuteText(msg, true, true, isGroup, highlight);
            case 2213:
                return buildMuteText(msg, false, true, isGroup, highlight);
            // Any display type not listed gets the generic not-supported system text instead of
            // empty text.
            default:
                return new SpannableStringBuilder(StringUtils.getString(R.string.chat_msg_system_not_support));
        }
    }

    /**
     * Null or empty names become a pair of quote marks with nothing between, so "Ann" gives
     * "\"Ann\"" and null gives "\"\"". The highlighters search for the raw name, which sits inside
     * these quotes.
     */
    public static String wrapNameInQuotes(String name) {
        return "\"" + (TextUtils.isEmpty(name) ? "" : name) + "\"";
    }

    /**
     * 构建引用消息内容
     *
     * @param msgBean 消息内容
     */
    public static String buildQuoteContent(MsgBean msgBean) {
        // A non-empty contact remark for the real sender uid replaces the sender's nickname in the
        // quote line.
        String name = msgBean.getFromNickName();
        String remark = DbManager.getInstance().getContactManager().getRemark(msgBean.getFromRealUid());
        if (!TextUtils.isEmpty(remark)) {
            name = remark;
        }
        String content = "";
        // getMessageType() picks the preview: types 0 and 10 show the message text with mentions
        // resolved, and every other listed type shows a fixed label resource. The result has the
        // form name, a colon and a space, then the preview.
        switch (msgBean.getMessageType()) {
            case 0:
            case 10:
                // The bean is converted to a MessageModel so mentions are rendered by the same
                // helper as the chat text, without the prefix.
                content = getAtMessageText(OIMMsgBeanConverterUtils.toMessageModel(msgBean), false);
                break;
            case 1:
                content = StringUtils.getString(R.string.chat_quote_content_image);
                break;
            case 2:
                content = StringUtils.getString(R.string.chat_quote_content_video);
                break;
            case 3:
                content = StringUtils.getString(R.string.chat_quote_content_geo);
                break;
            case 4:
                content = StringUtils.getString(R.string.chat_quote_content_voice);
                break;
            case 5:
                content = StringUtils.getString(R.string.chat_quote_content_file);
                break;
            case 6:
                content = StringUtils.getString(R.string.chat_quote_content_card);
                break;
            // Types 21 and 12 share the stickers label.
            case 21:
                content = StringUtils.getString(R.string.chat_quote_content_stickers);
                break;
            case 12:
                content = StringUtils.getString(R.string.chat_quote_content_stickers);
                break;
            case 18:
                content = StringUtils.getString(R.string.chat_quote_content_forward);
                break;
            default:
                content = StringUtils.getString(R.string.chat_msg_not_support);
                break;
        }
        return name + ": " + content;
    }

    /**
     * Delegates to AtMessageExtUtil and supplies chat_me as the wording used when the current user
     * is mentioned.
     */
    public static String getAtMessageText(MessageModel messageModel, boolean withPrefix) {
        return AtMessageExtUtil.getDisplayText(messageModel, withPrefix, StringUtils.getString(R.string.chat_me));
    }

    /**
     * 构建撤回消息内容
     *
     * @param msg 消息内容
     */
    public static SpannableStringBuilder buildRecallText(MessageModel msg, boolean isGroup, boolean highlight) {
        // Only MsgRecallContent produces text. Any other content, or none, gives an empty builder,
        // because the recall payload is needed for the operator name in types 4 and 6.
        MsgBaseContent content = msg.getMessageTypeBaseModel();
        MsgRecallContent recallContent;
        if (content instanceof MsgRecallContent) {
            recallContent = (MsgRecallContent) content;
        } else {
            recallContent = null;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (recallContent == null) {
            return ssb;
        }
        // getBackMsgType() picks the wording. Types 1 and 2 are fixed strings, 3 and 5 name and
        // color the sender, 4 names getGroupOperatedNick(), 6 names both, and any other value gets
        // the not-supported text.
        switch (msg.getBackMsgType()) {
            case 1:
                ssb.append(StringUtils.getString(R.string.chat_msg_withdraw_you));
                break;
            case 2:
                ssb.append(StringUtils.getString(R.string.chat_msg_withdraw_other));
                break;
            case 3:
                // The name is quoted inside the string but highlighted by its raw form, so the
                // color covers the name without its quotes.
                ssb.append(buildHighlightedSystemText(StringUtils.getString(
                        R.string.chat_msg_withdraw_somebody,
                        wrapNameInQuotes(msg.getSenderNickName())
                ), msg.getSenderNickName(), highlight));
                break;
            case 4:
                ssb.append(buildHighlightedSystemText(StringUtils.getString(
                        R.string.chat_msg_withdraw_withdrawn,
                        wrapNameInQuotes(recallContent.getGroupOperatedNick())
                ), recallContent.getGroupOperatedNick(), highlight));
                break;
            case 5:
                ssb.append(buildHighlightedSystemText(StringUtils.getString(
                        R.string.chat_msg_withdraw_be_withdrawn,
                        wrapNameInQuotes(msg.getSenderNickName())
                ), msg.getSenderNickName(), highlight));
                break;
            case 6:
                // The sender (who recalled) is listed before the member whose message it was, to
                // match the placeholder order, as buildHighlightedText requires.
                ssb.append(buildHighlightedText(StringUtils.getString(
                        R.string.chat_msg_withdraw_by_manager,
                        wrapNameInQuotes(msg.getSenderNickName()),
                        wrapNameInQuotes(recallContent.getGroupOperatedNick())
                ), ArrayUtils.asArrayList(msg.getSenderNickName(), recallContent.getGroupOperatedNick()), highlight));
                break;
            default:
                ssb.append(StringUtils.getString(R.string.chat_msg_not_support));
                break;
        }

        return ssb;
    }

    /**
     * Produces text only when getChatType() is 5. The content is cast to MsgSystemContent, so any
     * other content type throws ClassCastException, and a null content or null user list gives
     * empty text. The result is never colored, whatever highlight says.
     */
    public static SpannableStringBuilder buildJoinRequestText(MessageModel msg, boolean isGroup, boolean highlight) {
        String txt;
        if (msg.getChatType() != 5) {
            return new SpannableStringBuilder();
        }
        // This cast pattern repeats in the system builders below: the content must be
        // MsgSystemContent or null.
        MsgSystemContent content = (MsgSystemContent) msg.getMessageTypeBaseModel();
        if (content == null || content.getOperatedUsers() == null) {
            return new SpannableStringBuilder();
        }
        // With more than one entry in getOperatedUsers(), the count is included and only the first entry is
        // named.
        if (content.getOperatedUsers().size() > 1) {
            txt = StringUtils.getString(
                    R.string.chat_join_group_req_num_more,
                    wrapNameInQuotes(msg.getSenderRealShowName()),
                    wrapNameInQuotes(content.getOperatedUsers().get(0).getName()),
                    content.getOperatedUsers().size(),
                    wrapNameInQuotes(msg.getSenderNickName())
            );
        } else {
            // A single requester fills three quoted placeholders: the sender's show name, the
            // first operated user and the sender's nickname. The plural form above adds the list
            // size as a fourth argument between the last two.
            txt = StringUtils.getString(
                    R.string.chat_join_group_req_num,
                    wrapNameInQuotes(msg.getSenderRealShowName()),
                    wrapNameInQuotes(content.getOperatedUsers().get(0).getName()),
                    wrapNameInQuotes(msg.getSenderNickName())
            );
        }

        return new SpannableStringBuilder(txt);
    }

    /**
     * Group-only fixed text. The message and highlight are not used beyond the isGroup check.
     */
    public static SpannableStringBuilder buildQuitAlreadyText(MessageModel msg, boolean isGroup, boolean highlight) {
        if (!isGroup) {
            return new SpannableStringBuilder();
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(StringUtils.getString(R.string.chat_msg_group_quite_already));
        return ssb;
    }

    /**
     * Only the sender's nickname is a candidate for coloring, and only when the sender is someone
     * else.
     */
    public static SpannableStringBuilder buildJoinVerifyCloseText(MessageModel msg, boolean isGroup, boolean highlight) {

        if (!isGroup) {
            return new SpannableStringBuilder();
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        List<String> spanList = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        // A sender id equal to JIMSdk.getInstance().getCurrentUser().getUid() reads as chat_you and leaves the span list
        // empty, so nothing is colored.
        if (msg.getSenderId().equals(JIMSdk.getInstance().getCurrentUser().getUid())) {
            stringBuilder.append(StringUtils.getString(R.string.chat_you));
        } else {
            spanList.add(msg.getSenderNickName());
            stringBuilder.append(wrapNameInQuotes(msg.getSenderNickName()));
        }
        // The StringBuilder is passed straight as the format argument, so its current text is what
        // the string receives.
        String txt = StringUtils.getString(R.string.chat_join_group_verify_close,
                stringBuilder
        );
        return buildHighlightedText(txt, spanList, highlight);
    }

    /**
     * Same structure as buildJoinVerifyCloseText, with the sender shown as chat_you when it is the
     * current user and colored otherwise.
     */
    public static SpannableStringBuilder buildHistoryOpenText(MessageModel msg, boolean isGroup, boolean highlight) {

        if (!isGroup) {
            return new SpannableStringBuilder();
        }
        List<String> spanList = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        if (msg.getSenderId().equals(JIMSdk.getInstance().getCurrentUser().getUid())) {
            stringBuilder.append(StringUtils.getString(R.string.chat_you));
        } else {
            spanList.add(msg.getSenderNickName());
            stringBuilder.append(wrapNameInQuotes(msg.getSenderNickName()));
        }
        String txt = StringUtils.getString(R.string.chat_open_new_members_can_view_history,
                stringBuilder
        );
        return buildHighlightedText(txt, spanList, highlight);
    }

    /**
     * Same structure as buildHistoryOpenText, using the close wording.
     */
    public static SpannableStringBuilder buildCloseHistoryText(MessageModel msg, boolean isGroup, boolean highlight) {

        if (!isGroup) {
            return new SpannableStringBuilder();
        }
        List<String> spanList = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        if (msg.getSenderId().equals(JIMSdk.getInstance().getCurrentUser().getUid())) {
            stringBuilder.append(StringUtils.getString(R.string.chat_you));
        } else {
            spanList.add(msg.getSenderNickName());
            stringBuilder.append(wrapNameInQuotes(msg.getSenderNickName()));
        }
        String txt = StringUtils.getString(R.string.chat_close_new_members_can_view_history,
                stringBuilder
        );
        return buildHighlightedText(txt, spanList, highlight);
    }

    /**
     * Group-only. A null content, null list or empty list gives empty text before any formatting.
     */
    public static SpannableStringBuilder buildDeclineJoinText(MessageModel msg, boolean isGroup, boolean highlight) {

        if (!isGroup) {
            return new SpannableStringBuilder();
        }
        // The operated list is read on every loop pass rather than cached, so it must not change
        // while the text is built.
        MsgSystemContent content = (MsgSystemContent) msg.getMessageTypeBaseModel();
        if (content == null || content.getOperatedUsers() == null || content.getOperatedUsers().isEmpty()) {
            return new SpannableStringBuilder();
        }
        List<String> spanList = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        // Entries whose uid equals the sender id are skipped. Names are joined with no separator,
        // e.g. "A""B". If every entry is skipped, the placeholder gets an empty string.
        for (int i = 0; i < content.getOperatedUsers().size(); i++) {
            MsgSystemContent.UserInfo userInfo = content.getOperatedUsers().get(i);
            if (userInfo.getUid().equals(msg.getSenderId())) {
                continue;
            }
            spanList.add(userInfo.getName());
            stringBuilder.append(wrapNameInQuotes(userInfo.getName()));
        }
        // The joined names fill the one placeholder, and each name becomes a highlight target in
        // list order. That matches the order they appear in the joined string.
        String txt = StringUtils.getString(R.string.chat_decline_to_join_group_chat,
                stringBuilder
        );
        return buildHighlightedText(txt, spanList, highlight);
    }

    /**
     * Group-only. enable picks the open or close wording, and the sender's nickname is the single
     * highlighted name in either case.
     */
    public static SpannableStringBuilder buildMuteToggleText(MessageModel msg, boolean enable, boolean isGroup, boolean highlight) {
        if (!isGroup) {
            return new SpannableStringBuilder();
        }
        MsgSystemContent content = (MsgSystemContent) msg.getMessageTypeBaseModel();
        if (content == null) {
            return new SpannableStringBuilder();
        }
        // Both strings take the quoted sender nickname as their only argument.
        String txt = enable ?
                StringUtils.getString(R.string.chat_msg_group_estoppel_open, wrapNameInQuotes(msg.getSenderNickName())) :
                StringUtils.getString(R.string.chat_msg_group_estoppel_close, wrapNameInQuotes(msg.getSenderNickName()));
        return buildHighlightedSystemText(txt, msg.getSenderNickName(), highlight);
    }

    /**
     * Group-only notice naming the sender. The content is only null-checked and supplies no data
     * to the text.
     */
    public static SpannableStringBuilder buildNoticeModifyText(MessageModel msg, boolean isGroup, boolean highlight) {
        if (!isGroup) {
            return new SpannableStringBuilder();
        }
        MsgSystemContent content = (MsgSystemContent) msg.getMessageTypeBaseModel();
        if (content == null) {
            return new SpannableStringBuilder();
        }
        String txt = StringUtils.getString(R.string.chat_msg_group_notice_modify, wrapNameInQuotes(msg.getSenderNickName()));
        return buildHighlightedSystemText(txt, msg.getSenderNickName(), highlight);
    }

    /**
     * Same shape as buildNoticeModifyText with the delete wording.
     */
    public static SpannableStringBuilder buildNoticeDeleteText(MessageModel msg, boolean isGroup, boolean highlight) {
        if (!isGroup) {
            return new SpannableStringBuilder();
        }
        MsgSystemContent content = (MsgSystemContent) msg.getMessageTypeBaseModel();
        if (content == null) {
            return new SpannableStringBuilder();
        }
        String txt = StringUtils.getString(R.string.chat_msg_group_notice_delete, wrapNameInQuotes(msg.getSenderNickName()));
        return buildHighlightedSystemText(txt, msg.getSenderNickName(), highlight);
    }

    /**
     * enable picks the mute or unmute wording, and targetIsMe puts chat_you in place of the first
     * user in getOperatedUsers(). The span list follows the order the names appear in each string: target then
     * sender for muting, sender then target for unmuting. If the placeholders in those strings
     * move, this order must move with them.
     */
    public static SpannableStringBuilder buildMuteText(MessageModel msg, boolean enable, boolean targetIsMe, boolean isGroup, boolean highlight) {
        if (!isGroup) {
            return new SpannableStringBuilder();
        }
        // A null system content gives empty text in both the targetIsMe and other-user cases.
        MsgSystemContent content = (MsgSystemContent) msg.getMessageTypeBaseModel();
        if (content == null) {
            return new SpannableStringBuilder();
        }
        // Only the other-user case reads getOperatedUsers(), so with targetIsMe an empty or null list is accepted.
        if (!targetIsMe && (content.getOperatedUsers() == null || content.getOperatedUsers().isEmpty())) {
            return new SpannableStringBuilder();
        }
        List<String> spanList = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        String txt;
        // For muting, the target is added to the span list before the sender, because the open
        // strings name the target first.
        if (enable) {
            if (targetIsMe) {
                stringBuilder.append(StringUtils.getString(R.string.chat_you));
            } else {
                spanList.add(content.getOperatedUsers().get(0).getName());
                stringBuilder.append(wrapNameInQuotes(content.getOperatedUsers().get(0).getName()));
            }
            // The sender is always highlighted, while a target shown as chat_you is not.
            spanList.add(msg.getSenderNickName());
            // An expire time of -1 selects the permanent wording. Any other value is passed to
            // TimeFormatUtil.formatMinutes for the timed wording.
            if (msg.getExpireTime() == -1) {
                txt = StringUtils.getString(R.string.chat_msg_group_estoppel_single_forever_open,
                        stringBuilder.toString(),
                        wrapNameInQuotes(msg.getSenderNickName())
                );
            } else {
                txt = StringUtils.getString(R.string.chat_msg_group_estoppel_single_open,
                        stringBuilder.toString(),
                        wrapNameInQuotes(msg.getSenderNickName()),
                        TimeFormatUtil.formatMinutes(msg.getExpireTime())
                );
            }
        } else {
            // For unmuting, the sender comes first in the span list because the close string names
            // the sender before the target.
            spanList.add(msg.getSenderNickName());
            if (targetIsMe) {
                stringBuilder.append(StringUtils.getString(R.string.chat_you));
            } else {
                spanList.add(content.getOperatedUsers().get(0).getName());
                stringBuilder.append(wrapNameInQuotes(content.getOperatedUsers().get(0).getName()));
            }
            // The close wording has no duration, so getExpireTime() is ignored when enable is
            // false.
            txt = StringUtils.getString(R.string.chat_msg_group_estoppel_single_close,
                    wrapNameInQuotes(msg.getSenderNickName()),
                    stringBuilder.toString()
            );
        }
        return buildHighlightedText(txt, spanList, highlight);
    }

    /**
     * Group-only fixed text. The message is not read.
     */
    public static SpannableStringBuilder buildMuteAlreadyText(MessageModel msg, boolean isGroup, boolean highlight) {
        if (!isGroup) {
            return new SpannableStringBuilder();
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(StringUtils.getString(R.string.chat_msg_group_estoppel_already));
        return ssb;
    }

    /**
     * Sender shown as chat_you when it is the current user, otherwise quoted and colored, like the
     * history builders.
     */
    public static SpannableStringBuilder buildJoinVerifyOpenText(MessageModel msg, boolean isGroup, boolean highlight) {
        if (!isGroup) {
            return new SpannableStringBuilder();
        }
        List<String> spanList = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        if (msg.getSenderId().equals(JIMSdk.getInstance().getCurrentUser().getUid())) {
            stringBuilder.append(StringUtils.getString(R.string.chat_you));
        } else {
            spanList.add(msg.getSenderNickName());
            stringBuilder.append(wrapNameInQuotes(msg.getSenderNickName()));
        }
        String txt = StringUtils.getString(R.string.chat_join_group_verify_open,
                stringBuilder
        );
        return buildHighlightedText(txt, spanList, highlight);
    }

    /**
     * Group-only fixed text. The message is not read.
     */
    public static SpannableStringBuilder buildGroupDeletedText(MessageModel msg, boolean isGroup, boolean highlight) {
        if (!isGroup) {
            return new SpannableStringBuilder();
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(StringUtils.getString(R.string.chat_msg_group_del_already));
        return ssb;
    }

    /**
     * Group-only fixed text, returned only when a system content is present.
     */
    public static SpannableStringBuilder buildGroupRemovedText(MessageModel msg, boolean isGroup, boolean highlight) {
        if (!isGroup) {
            return new SpannableStringBuilder();
        }
        MsgSystemContent content = (MsgSystemContent) msg.getMessageTypeBaseModel();
        if (content == null) {
            return new SpannableStringBuilder();
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(StringUtils.getString(R.string.chat_msg_group_del));
        return ssb;
    }

    /**
     * Group-only. It needs at least one operated user and names only the first.
     */
    public static SpannableStringBuilder buildKickOutByOtherText(MessageModel msg, boolean isGroup, boolean highlight) {
        if (!isGroup) {
            return new SpannableStringBuilder();
        }
        MsgSystemContent content = (MsgSystemContent) msg.getMessageTypeBaseModel();
        if (content == null || content.getOperatedUsers() == null || content.getOperatedUsers().isEmpty()) {
            return new SpannableStringBuilder();
        }
        // The removed user precedes the sender in the span list, matching the placeholder order of
        // the kick-out string, so buildHighlightedText finds them left to right.
        List<String> spanList = new ArrayList<>();
        spanList.add(content.getOperatedUsers().get(0).getName());
        spanList.add(msg.getSenderNickName());

        String txt = StringUtils.getString(R.string.chat_msg_group_kick_out_by_other,
                wrapNameInQuotes(content.getOperatedUsers().get(0).getName()),
                wrapNameInQuotes(msg.getSenderNickName())
        );

        return buildHighlightedText(txt, spanList, highlight);
    }

    /**
     * Group-only fixed text, returned only when a system content is present.
     */
    public static SpannableStringBuilder buildKickOutBySelfText(MessageModel msg, boolean isGroup, boolean highlight) {

        if (!isGroup) {
            return new SpannableStringBuilder();
        }
        MsgSystemContent content = (MsgSystemContent) msg.getMessageTypeBaseModel();
        if (content == null) {
            return new SpannableStringBuilder();
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(StringUtils.getString(R.string.chat_msg_group_kick_out_by_me));
        return ssb;
    }

    /**
     * Group-only. It needs at least one operated user, treated as the new owner.
     */
    public static SpannableStringBuilder buildOwnerChangeText(MessageModel msg, boolean isGroup, boolean highlight) {

        if (!isGroup) {
            return new SpannableStringBuilder();
        }
        MsgSystemContent content = (MsgSystemContent) msg.getMessageTypeBaseModel();
        if (content == null || content.getOperatedUsers() == null || content.getOperatedUsers().isEmpty()) {
            return new SpannableStringBuilder();
        }
        // The sender precedes the first operated user in the span list, mirroring the argument
        // order of the owner-change string.
        List<String> spanList = new ArrayList<>();
        spanList.add(msg.getSenderNickName());
        spanList.add(content.getOperatedUsers().get(0).getName());

        String txt = StringUtils.getString(R.string.chat_msg_group_owner_change,
                wrapNameInQuotes(msg.getSenderNickName()),
                wrapNameInQuotes(content.getOperatedUsers().get(0).getName())
        );

        return buildHighlightedText(txt, spanList, highlight);
    }

    /**
     * Group-only. The sender's nickname is the single highlighted name.
     */
    public static SpannableStringBuilder buildGroupQuitOtherText(MessageModel msg, boolean isGroup, boolean highlight) {

        if (!isGroup) {
            return new SpannableStringBuilder();
        }
        MsgSystemContent content = (MsgSystemContent) msg.getMessageTypeBaseModel();
        if (content == null) {
            return new SpannableStringBuilder();
        }
        String txt = StringUtils.getString(R.string.chat_msg_group_quit_by_other,
                wrapNameInQuotes(msg.getSenderNickName())
        );
        return buildHighlightedSystemText(txt, msg.getSenderNickName(), highlight);
    }

    /**
     * Group-only fixed text, returned only when a system content is present.
     */
    public static SpannableStringBuilder buildGroupQuitSelfText(MessageModel msg, boolean isGroup, boolean highlight) {

        if (!isGroup) {
            return new SpannableStringBuilder();
        }
        MsgSystemContent content = (MsgSystemContent) msg.getMessageTypeBaseModel();
        if (content == null) {
            return new SpannableStringBuilder();
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(StringUtils.getString(R.string.chat_msg_group_quit_by_me));
        return ssb;
    }

    /**
     * Group-only. The sender is named and highlighted, and the content only needs to be non-null.
     */
    public static SpannableStringBuilder buildAvatarChangeText(MessageModel msg, boolean isGroup, boolean highlight) {

        if (!isGroup) {
            return new SpannableStringBuilder();
        }
        MsgSystemContent content = (MsgSystemContent) msg.getMessageTypeBaseModel();
        if (content == null) {
            return new SpannableStringBuilder();
        }
        String txt = StringUtils.getString(R.string.chat_msg_group_change_avatar,
                wrapNameInQuotes(msg.getSenderNickName())
        );
        return buildHighlightedSystemText(txt, msg.getSenderNickName(), highlight);
    }

    /**
     * Group-only. It requires getExtra(), which fills the second placeholder unquoted and is never
     * colored. Only the sender's nickname is highlighted.
     */
    public static SpannableStringBuilder buildGroupNameChangeText(MessageModel msg, boolean isGroup, boolean highlight) {
        if (!isGroup) {
            return new SpannableStringBuilder();
        }
        MsgSystemContent content = (MsgSystemContent) msg.getMessageTypeBaseModel();
        if (content == null || content.getExtra() == null) {
            return new SpannableStringBuilder();
        }
        // A null nickname still formats, as an empty pair of quotes, but
        // buildHighlightedSystemText then returns empty text because its target is null.
        String txt = StringUtils.getString(R.string.chat_msg_group_change_name,
                wrapNameInQuotes(msg.getSenderNickName()),
                content.getExtra()
        );
        return buildHighlightedSystemText(txt, msg.getSenderNickName(), highlight);
    }

    public static SpannableStringBuilder buildInviteByOtherText(MessageModel msg, boolean isGroup, boolean highlight) {

        if (!isGroup) {
            return new SpannableStringBuilder();
        }
        MsgSystemContent content = (MsgSystemContent) msg.getMessageTypeBaseModel();
        if (content == null || content.getOperatedUsers() == null || content.getOperatedUsers().isEmpty()) {
            return new SpannableStringBuilder();
        }
        List<String> spanList = new ArrayList<>();
        spanList.add(msg.getSenderNickName());
        StringBuilder stringBuilder = new StringBuilder();
        // The sender is skipped. An entry matching JIMSdk.getInstance().getCurrentUser().getUid() reads as chat_you and is not
        // colored. Other names are quoted and added to the span list in list order, after the
        // sender.
        for (int i = 0; i < content.getOperatedUsers().size(); i++) {
            MsgSystemContent.UserInfo userInfo = content.getOperatedUsers().get(i);
            if (userInfo.getUid().equals(msg.getSenderId())) {
                continue;
            }
            if (userInfo.getUid().equals(JIMSdk.getInstance().getCurrentUser().getUid())) {
                stringBuilder.append(StringUtils.getString(R.string.chat_you));
            } else {
                spanList.add(userInfo.getName());
                stringBuilder.append(wrapNameInQuotes(userInfo.getName()));
            }
        }
        // If every operated entry is the sender, the list part is empty and only the sender
        // remains highlighted.
        String txt = StringUtils.getString(R.string.chat_msg_group_invite_by_other,
                wrapNameInQuotes(msg.getSenderNickName()),
                stringBuilder.toString()
        );

        return buildHighlightedText(txt, spanList, highlight);
    }

    /**
     * Group-only. Operated users other than the sender are quoted, joined without separators and
     * all highlighted. The sender is not named in this wording.
     */
    public static SpannableStringBuilder buildInviteBySelfText(MessageModel msg, boolean isGroup, boolean highlight) {
        if (!isGroup) {
            return new SpannableStringBuilder();
        }
        MsgSystemContent content = (MsgSystemContent) msg.getMessageTypeBaseModel();
        if (content == null || content.getOperatedUsers() == null || content.getOperatedUsers().isEmpty()) {
            return new SpannableStringBuilder();
        }
        List<String> spanList = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < content.getOperatedUsers().size(); i++) {
            MsgSystemContent.UserInfo userInfo = content.getOperatedUsers().get(i);
            if (userInfo.getUid().equals(msg.getSenderId())) {
                continue;
            }
            spanList.add(userInfo.getName());
            stringBuilder.append(wrapNameInQuotes(userInfo.getName()));
        }
        // The current user is not swapped for chat_you here, unlike buildInviteByOtherText.
        String txt = StringUtils.getString(R.string.chat_msg_group_invite_by_me,
                stringBuilder.toString()
        );
        return buildHighlightedText(txt, spanList, highlight);
    }

    /**
     * Group-only. isAdd picks the add or remove wording, and both name the sender first, followed
     * by the joined operated users.
     */
    public static SpannableStringBuilder buildManagerChangeText(MessageModel msg, boolean isAdd, boolean isGroup, boolean highlight) {

        if (!isGroup) {
            return new SpannableStringBuilder();
        }
        MsgSystemContent content = (MsgSystemContent) msg.getMessageTypeBaseModel();
        if (content == null || content.getOperatedUsers() == null || content.getOperatedUsers().isEmpty()) {
            return new SpannableStringBuilder();
        }
        // The sender leads the span list, followed by every operated user except the sender, which
        // matches the left-to-right order of the formatted text.
        List<String> spanList = new ArrayList<>();
        spanList.add(msg.getSenderNickName());
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < content.getOperatedUsers().size(); i++) {
            MsgSystemContent.UserInfo userInfo = content.getOperatedUsers().get(i);
            if (userInfo.getUid().equals(msg.getSenderId())) {
                continue;
            }
            spanList.add(userInfo.getName());
            stringBuilder.append(wrapNameInQuotes(userInfo.getName()));
        }
        // Both wordings take the same two arguments, so the highlight order works the same for
        // either.
        String txt = isAdd ?
                StringUtils.getString(R.string.chat_msg_group_manager_add, wrapNameInQuotes(msg.getSenderNickName()), stringBuilder.toString()) :
                StringUtils.getString(R.string.chat_msg_group_manager_del, wrapNameInQuotes(msg.getSenderNickName()), stringBuilder.toString());
        return buildHighlightedText(txt, spanList, highlight);
    }

    /**
     * Group-only. It names the operated users except the sender, shows the current user as
     * chat_you without coloring, and picks the wording from getDisplayType(). The sender is not
     * highlighted.
     */
    public static SpannableStringBuilder buildEnterGroupText(MessageModel msg, boolean isGroup, boolean highlight) {

        if (!isGroup) {
            return new SpannableStringBuilder();
        }
        MsgSystemContent content = (MsgSystemContent) msg.getMessageTypeBaseModel();
        if (content == null || content.getOperatedUsers() == null || content.getOperatedUsers().isEmpty()) {
            return new SpannableStringBuilder();
        }
        List<String> spanList = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < content.getOperatedUsers().size(); i++) {
            MsgSystemContent.UserInfo userInfo = content.getOperatedUsers().get(i);
            if (userInfo.getUid().equals(msg.getSenderId())) {
                continue;
            }
            if (userInfo.getUid().equals(JIMSdk.getInstance().getCurrentUser().getUid())) {
                stringBuilder.append(StringUtils.getString(R.string.chat_you));
            } else {
                spanList.add(userInfo.getName());
                stringBuilder.append(wrapNameInQuotes(userInfo.getName()));
            }
        }
        // Code 2154 uses the face wording, 2153 the link wording, and anything else routed here,
        // including 2152, falls through to the QR wording.
        String txt = "";
        if (msg.getDisplayType() == 2154) {
            txt = StringUtils.getString(R.string.chat_msg_group_enter_by_face,
                    stringBuilder.toString()
            );
        } else if (msg.getDisplayType() == 2153) {
            txt = StringUtils.getString(R.string.chat_msg_group_enter_by_link,
                    stringBuilder.toString()
            );
        } else {
            txt = StringUtils.getString(R.string.chat_msg_group_enter_by_qr,
                    stringBuilder.toString()
            );
        }
        return buildHighlightedText(txt, spanList, highlight);
    }

    /**
     * Same wording as buildInviteByOtherText, but every operated user other than the sender is
     * named and colored, including the current user.
     */
    public static SpannableStringBuilder buildMemberInviteText(MessageModel msg, boolean isGroup, boolean highlight) {
        if (!isGroup) {
            return new SpannableStringBuilder();
        }
        MsgSystemContent content = (MsgSystemContent) msg.getMessageTypeBaseModel();
        if (content == null || content.getOperatedUsers() == null || content.getOperatedUsers().isEmpty()) {
            return new SpannableStringBuilder();
        }
        List<String> spanList = new ArrayList<>();
        spanList.add(msg.getSenderNickName());
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < content.getOperatedUsers().size(); i++) {
            MsgSystemContent.UserInfo userInfo = content.getOperatedUsers().get(i);
            if (userInfo.getUid().equals(msg.getSenderId())) {
                continue;
            }
            spanList.add(userInfo.getName());
            stringBuilder.append(wrapNameInQuotes(userInfo.getName()));
        }
        String txt = StringUtils.getString(R.string.chat_msg_group_invite_by_other,
                wrapNameInQuotes(msg.getSenderNickName()),
                stringBuilder.toString()
        );
        return buildHighlightedText(txt, spanList, highlight);
    }

    /**
     * Same as buildInviteBySelfText: operated users except the sender are joined and highlighted
     * in the invite_by_me wording.
     */
    public static SpannableStringBuilder buildMemberInviteBySelfText(MessageModel msg, boolean isGroup, boolean highlight) {
        if (!isGroup) {
            return new SpannableStringBuilder();
        }
        MsgSystemContent content = (MsgSystemContent) msg.getMessageTypeBaseModel();
        if (content == null || content.getOperatedUsers() == null || content.getOperatedUsers().isEmpty()) {
            return new SpannableStringBuilder();
        }
        List<String> spanList = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < content.getOperatedUsers().size(); i++) {
            MsgSystemContent.UserInfo userInfo = content.getOperatedUsers().get(i);
            if (userInfo.getUid().equals(msg.getSenderId())) {
                continue;
            }
            spanList.add(userInfo.getName());
            stringBuilder.append(wrapNameInQuotes(userInfo.getName()));
        }
        String txt = StringUtils.getString(R.string.chat_msg_group_invite_by_me,
                stringBuilder.toString()
        );
        return buildHighlightedText(txt, spanList, highlight);
    }

    /**
     * Colors each target in order. Each search starts where the previous match ended, so targets
     * must appear in the text in list order. Repeated names are then found at successive
     * positions. For example, in "\"A\" invited \"B\"" with targets [A, B], A is colored at 1 to 2
     * and B at 13 to 14. A null text or list gives empty text, and highlight false returns the
     * plain text.
     */
    public static SpannableStringBuilder buildHighlightedText(String text, List<String> targetList, boolean highlight) {
        if (text == null || targetList == null) return new SpannableStringBuilder();
        int end = 0;
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        if (!highlight) return ssb;
        // An empty list leaves the text uncolored but still returns it.
        for (String s : targetList) {
            int start = text.indexOf(s, end);
            end = start + s.length();
            ssb.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.colorPrimary)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * Colors the first occurrence of target only, so a target that also occurs earlier in the
     * surrounding wording colors that earlier spot. A null text or target gives empty text.
     */
    public static SpannableStringBuilder buildHighlightedSystemText(String text, String target, boolean highlight) {
        if (text == null || target == null) return new SpannableStringBuilder();
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        if (!highlight) return ssb;
        // The search runs on the formatted string, so the quoted name is found at the character
        // after the opening quote.
        int start = text.indexOf(target);
        int end = start + target.length();
        ssb.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.colorPrimary)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Unlike most system builders, this one has no group check. It needs getExtra(), and a null
     * extra gives empty text.
     */
    public static SpannableStringBuilder buildScheduleDeleteText(MessageModel msg, boolean isGroup, boolean highlight) {

        MsgSystemContent content = (MsgSystemContent) msg.getMessageTypeBaseModel();
        if (content == null || content.getExtra() == null) {
            return new SpannableStringBuilder();
        }
        List<String> spanList = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        if (msg.getSenderId().equals(JIMSdk.getInstance().getCurrentUser().getUid())) {
            stringBuilder.append(StringUtils.getString(R.string.chat_you));
        } else {
            spanList.add(msg.getSenderNickName());
            stringBuilder.append(wrapNameInQuotes(msg.getSenderNickName()));
        }

        // An extra of exactly "0" selects the close wording. Any other value is shown as the
        // second argument of the open wording.
        String txt = content.getExtra().equals("0") ?
                StringUtils.getString(R.string.chat_msg_group_schedule_delete_close, stringBuilder) :
                StringUtils.getString(R.string.chat_msg_group_schedule_delete_open, stringBuilder, content.getExtra());
        return buildHighlightedText(txt, spanList, highlight);
    }

    /**
     * Single-chat only: a group message gives empty text.
     */
    public static SpannableStringBuilder buildUserDisabledText(MessageModel msg, boolean isGroup, boolean highlight) {
        if (isGroup) {
            return new SpannableStringBuilder();
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(StringUtils.getString(R.string.member_user_disabled));
        return ssb;
    }

    /**
     * Single-chat only. The click phrase is colored by buildHighlightedSystemText and, when
     * highlight is on, also gets clickableSpan over the same range.
     */
    public static SpannableStringBuilder buildNotFriendText(MessageModel msg, boolean isGroup, boolean highlight, ClickableSpan clickableSpan) {
        if (isGroup) {
            return new SpannableStringBuilder();
        }

        String txt = StringUtils.getString(R.string.chat_single_not_friend);
        String targetTxt = StringUtils.getString(R.string.chat_single_not_friend_click);
        SpannableStringBuilder ssb = buildHighlightedSystemText(txt, targetTxt, highlight);
        // The click span is attached only when highlighting is on and the phrase is present. With
        // highlight false the whole notice is plain and not clickable.
        if (highlight && clickableSpan != null) {
            int start = txt.indexOf(targetTxt);
            if (start >= 0) {
                ssb.setSpan(clickableSpan, start, start + targetTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ssb;
    }

    /**
     * Single-chat only. bySelf picks which of two fixed strings is shown.
     */
    public static SpannableStringBuilder buildBlackText(MessageModel msg, boolean isGroup, boolean bySelf, boolean highlight) {
        if (isGroup) {
            return new SpannableStringBuilder();
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (bySelf) {
            ssb.append(StringUtils.getString(R.string.chat_single_black_by_self));
        } else {
            ssb.append(StringUtils.getString(R.string.chat_single_black_by_other));
        }
        return ssb;
    }

    /**
     * Group-only. It names and colors only the first operated user.
     */
    public static SpannableStringBuilder buildInviteRejectedText(MessageModel msg, boolean isGroup, boolean highlight) {

        if (!isGroup) {
            return new SpannableStringBuilder();
        }
        MsgSystemContent content = (MsgSystemContent) msg.getMessageTypeBaseModel();
        if (content == null || content.getOperatedUsers() == null || content.getOperatedUsers().isEmpty()) {
            return new SpannableStringBuilder();
        }
        String txt = StringUtils.getString(R.string.chat_cannot_be_invited_to_the_group_chat,
                wrapNameInQuotes(content.getOperatedUsers().get(0).getName())
        );
        return buildHighlightedSystemText(txt, content.getOperatedUsers().get(0).getName(), highlight);
    }

    /**
     * Returns getAvatar() as the first value. The second is getUserId() for the left side and
     * getNickName() otherwise. Non-card content gives two empty strings.
     */
    public static Pair getCardInfo(MessageModel msg, boolean leftSide) {
        MsgBaseContent content = msg.getMessageTypeBaseModel();
        String title = "";
        String des = "";
        String avatarUrl = "";
        if (content instanceof MsgCardContent) {
            MsgCardContent cardContent = (MsgCardContent) content;
            title = cardContent.getAvatar();
            des = cardContent.getNickName();
            avatarUrl = cardContent.getUserId();
        }
        return new Pair(title, leftSide ? avatarUrl : des);
    }

    /**
     * Returns (ready, path). The local path is used when that file exists. Otherwise the server path is
     * resolved, and ready is false only while getUploadFileStatus() is 1. The content must not be
     * null.
     */
    public static Pair getFileSourceAndStatus(MessageModel msg) {
        // The local file wins whenever it exists. Its ready flag is then always true, regardless
        // of the upload status.
        MsgBaseContent content = msg.getMessageTypeBaseModel();
        String path = content.getLocalPath();
        boolean sending = false;
        // The server path goes through resolveFilePath, so relative paths are converted and http
        // paths are kept.
        if (!FileUtils.isFileExists(path)) {
            path = resolveFilePath(content.getFilePath());
            sending = msg.getUploadFileStatus() == 1;
        }
        return new Pair<>(!sending, path);
    }

    /**
     * Returns (name, size) from the bean's file content, defaulting to an empty name and 0 when no
     * file content is attached.
     */
    public static Pair getFileMsgInfo(MsgBean message) {
        long fileSize = 0;
        String fileName = "";
        if (message.getFileMsgContent() != null) {
            fileSize = message.getFileMsgContent().getSize();
            fileName = message.getFileMsgContent().getNoCacheName();
        }
        return new Pair<>(fileName, fileSize);
    }

    /**
     * Returns (name, size) from a MsgFileContent, or an empty name and 0 for any other content.
     */
    public static Pair getFileContentInfo(MessageModel msg) {
        MsgBaseContent content = msg.getMessageTypeBaseModel();
        long fileSize = 0;
        String fileName = "";
        if (content instanceof MsgFileContent) {
            MsgFileContent fileContent = (MsgFileContent) content;
            fileSize = fileContent.getSize();
            fileName = fileContent.getFileName();
        }
        return new Pair<>(fileName, fileSize);
    }

    /**
     * Returns (video, text). Group calls use buildBizCallText and single calls use
     * getCallStatusInfo. newStr only affects the group form.
     */
    public static Pair getCallInfo(MessageModel msg, boolean isGroup, boolean newStr) {
        // The cast requires MsgBizCallContent or null. Null gives (false, "").
        MsgBizCallContent bizCallContent = (MsgBizCallContent) msg.getMessageTypeBaseModel();
        if (bizCallContent == null) {
            return new Pair<>(false, "");
        }
        if (isGroup) {
            return buildBizCallText(msg, bizCallContent, newStr);
        }
        return getCallStatusInfo(msg, bizCallContent);
    }

    /**
     * Returns (video, text) chosen by getCallStatus(). Statuses not handled in the switch give
     * empty text, and the duration is formatted even when it is not shown.
     */
    public static Pair getCallStatusInfo(MessageModel msg, MsgBizCallContent bizCallContent) {
        boolean video = bizCallContent.isVideo();
        String time = TimeUtils.formatDuration((int) bizCallContent.getDuration());
        String txt = "";
        switch (bizCallContent.getCallStatus()) {
            // Status 1 shows a request wording only to the receiver. For the caller it leaves the
            // text empty.
            case 1:
                if (!msg.isMeSend()) {
                    txt = video ? StringUtils.getString(R.string.chat_call_request_video) : StringUtils.getString(R.string.chat_call_request_voice);
                }
                break;
            case 2:
                txt = msg.isMeSend() ? StringUtils.getString(R.string.chat_call_cancel_self) : StringUtils.getString(R.string.chat_call_cancel_other);
                break;
            case 3:
            case 12:
                txt = msg.isMeSend() ? StringUtils.getString(R.string.chat_call_miss_self) : StringUtils.getString(R.string.chat_call_miss_other);
                break;
            case 4:
                txt = msg.isMeSend() ? StringUtils.getString(R.string.chat_call_refused_self) : StringUtils.getString(R.string.chat_call_refused_other);
                break;
            // Statuses 5 and 7 append the formatted duration after a space. The other statuses
            // show fixed wording, often depending on who sent the message.
            case 5:
                txt = StringUtils.getString(R.string.chat_call_discard) + " " + time;
                break;
            case 7:
                txt = StringUtils.getString(R.string.chat_call_disconnect) + " " + time;
                break;
            case 8:
                txt = StringUtils.getString(R.string.chat_call_other_device_accept);
                break;
        }
        return new Pair<>(video, txt);
    }

    /**
     * Returns (ready, path) for image, video and voice content. The thumbnail path is preferred,
     * then the large local file, then a fallback, and ready is false whenever the fallback is
     * used. skipLargePath skips straight from a missing thumbnail to localPath.
     */
    public static Pair getMediaSourceAndStatus(MessageModel msg, boolean skipLargePath) {
        MsgBaseContent content = msg.getMessageTypeBaseModel();
        String path, pathLarge, localPath, serverPath;
        path = pathLarge = localPath = serverPath = null;
        // Image GIFs bypass the thumbnail: an existing local GIF is returned as ready, and
        // otherwise a GIF server path is returned as not ready.
        if (content instanceof MsgImageContent) {
            MsgImageContent imageContent = ((MsgImageContent) content);
            path = imageContent.getLocalThumbPath();
            pathLarge = imageContent.getLocalPath();
            localPath = imageContent.getLocalPath();
            serverPath = imageContent.getFilePath();
            // The GIF check is applied to the path strings, so it depends on the naming of the
            // path.
            if (!TextUtils.isEmpty(pathLarge) && PictureMimeType.isUrlHasGif(pathLarge) && FileUtils.isFileExists(pathLarge)) {
                return new Pair(true, pathLarge);
            } else if (!TextUtils.isEmpty(serverPath) && PictureMimeType.isUrlHasGif(serverPath)) {
                return new Pair(false, serverPath);
            }
        } else if (content instanceof MsgVideoContent) {
            // For video, localPath holds getThumbPath(), so the fallback is the thumbnail path
            // rather than the video file, while pathLarge is the local video.
            MsgVideoContent videoContent = ((MsgVideoContent) content);
            path = videoContent.getLocalThumbPath();
            localPath = videoContent.getThumbPath();
            pathLarge = videoContent.getLocalPath();
            serverPath = videoContent.getFilePath();
        } else if (content instanceof MsgVoiceContent) {
            // For voice, path and pathLarge are both the local file, and localPath and serverPath
            // are both getFilePath().
            MsgVoiceContent voiceContent = ((MsgVoiceContent) content);
            path = voiceContent.getLocalPath();
            localPath = voiceContent.getFilePath();
            pathLarge = voiceContent.getLocalPath();
            serverPath = voiceContent.getFilePath();
        }

        boolean sending = false;
        String resultPath;
        // With skipLargePath, a missing thumbnail returns localPath as not ready, without checking
        // the large file or the server path.
        if (skipLargePath) {
            if (!FileUtils.isFileExists(path)) {
                resultPath = localPath;
                sending = true;
            } else {
                resultPath = path;
            }
        } else {
            // The thumbnail is checked first, then the large local file, and only then the
            // fallback.
            if (!FileUtils.isFileExists(path)) {
                if (!FileUtils.isFileExists(pathLarge)) {
                    // The server path is used unless it is empty while localPath is not. For an
                    // image with no server path yet, 1 the local original is returned, still
                    // marked not ready.
                    resultPath = TextUtils.isEmpty(serverPath) && !TextUtils.isEmpty(localPath) ? localPath : serverPath;
                    sending = true;
                } else {
                    resultPath = pathLarge;
                }
            } else {
                resultPath = path;
            }
        }

        return new Pair<>(!sending, resultPath);
    }

    /**
     * Returns (isAtMe, text), where the text is rendered with the prefix and chat_me for the
     * current user.
     */
    public static Pair getAtInfo(MessageModel messageModel) {
        final boolean isAtMe = AtMessageExtUtil.isAtMe(messageModel);
        String name = AtMessageExtUtil.getDisplayText(messageModel, true, StringUtils.getString(R.string.chat_me));
        return new Pair<>(isAtMe, name);
    }

    /**
     * Returns (title, lines) with up to four quote lines built by buildQuoteContent. The size
     * check runs after each add, so with ten merged messages the loop stops once the fourth line
     * is added.
     */
    public static Pair buildMergeForwardPreview(MessageModel msg) {
        String title = "";
        List<String> content = new ArrayList<>();
        try {
            MsgMergeContent mergeContent = (MsgMergeContent) msg.getMessageTypeBaseModel();
            if (mergeContent != null) {
                title = mergeContent.getTitle();
                List<MsgBean> messages = mergeContent.getMsgBeans();
                for (MsgBean message : messages) {
                    content.add(buildQuoteContent(message));
                    // Breaking on a size above 3 rather than at 3 is what allows four lines
                    // instead of three.
                    if (content.size() > 3) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // A failure, such as a non-merge content or a null message list, is logged, and
            // whatever title and lines were gathered so far are returned.
            e.printStackTrace();
        }
        return new Pair<>(title, content);
    }

    /**
     * 创建进度条图标
     *
     * @param context  上下文
     * @param max      进度最大数量
     * @param progress 已完成数量
     * @return 构建完成的图标
     */
    public static Bitmap createProgressIcon(Context context, long max, long progress) {
        // The icon is a 16dp square. The progress wedge below is inset by 4 raw pixels, not dp, so
        // the gap is the same in pixels at every density.
        final int size = ConvertUtils.dp2px(16);
        Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas newImg = new Canvas(icon);
        final Drawable drawable = ResourceUtils.getDrawable(R.drawable.ic_check_box_progress);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(newImg);

        // The ratio is clamped to 0..1. A non-positive max or progress gives an empty wedge, and
        // progress at or past max gives a full circle. For example, max 4 and progress 1 gives
        // 0.25 and a 90-degree sweep.
        float ratio;
        if (max <= 0 || progress <= 0) {
            ratio = 0;
        } else if (progress >= max) {
            ratio = 1f;
        } else {
            ratio = progress * 1f / max;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(context.getResources().getColor(R.color.colorPrimary));
        // The wedge is drawn over the base drawable, so the drawable shows through outside the
        // inset oval.
        RectF oval = new RectF(4, 4, size - 4, size - 4);
        paint.setStyle(Paint.Style.FILL);
        // The sweep starts at -90 degrees, which is the top, and runs clockwise through 360 times
        // the ratio, with the center included so it fills as a pie slice.
        newImg.drawArc(oval, -90, 360 * ratio, true, paint);

        return icon;
    }

    /**
     * Null or empty gives "". Anything starting with "http", which includes https, is returned as
     * is. All other paths are passed to NetFilePathConvertor.
     */
    public static String resolveFilePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return path.startsWith("http") ? path : NetFilePathConvertor.getInstance().convertPath(path);
    }

    /**
     * 自定义省略号
     *
     * @param textView  需要截断的文本控件
     * @param text      内容
     * @param lastShown 截断后，显示在...之后的内容
     * @param length    需要显示尾部的长度
     * @return 截断后的文本, Pair((boolean) 如果文本被截断为 true, (String) 展示文本)
     */
    public static Pair ellipsizeWithSuffix(TextView textView, String text, String lastShown, int length) {
        // An extraMargin of 0 means the whole measured width of the view is available.
        return ellipsizeTextView(textView, text, lastShown, length, 0);
    }

    public static Pair ellipsizeTextView(TextView textView, String text, String lastShown, int length, int extraMargin) {
        // 没有截断
        if (textView.getLayout() != null && textView.getLayout().getEllipsisCount(0) == 0) {
            return new Pair(false, textView.getText().toString());
        }

        // The ellipsis is placed before the kept tail, so the result reads head, "...", tail, then
        // lastShown.
        String leftShown = "...";

        String end = lastShown;
        // A length of -1 or less keeps no tail. Otherwise the last length+1 characters are kept,
        // so "report_final.pdf" with length 3 keeps ".pdf". Text no longer than length also keeps
        // no tail.
        if (length > -1) {
            if (text.length() > length) {
                end = text.substring(text.length() - length - 1) + end;
            }
        }
        // extraMargin is subtracted from the measured width to reserve room for content drawn
        // beside the text.
        int pureWidth = textView.getMeasuredWidth() - extraMargin;

        end = leftShown + end;
        // 计算新的text
        float tvWidth = Layout.getDesiredWidth(text + end, textView.getPaint());
        // One character is removed per pass and the width is measured again. trim() also drops any
        // whitespace exposed at the cut, and the loop stops once one character is left.
        while (tvWidth > pureWidth && text.length() - 1 > 0) {
            text = text.substring(0, text.length() - 1).trim();
            // 测量真实的宽度
            tvWidth = Layout.getDesiredWidth(text + end, textView.getPaint());
        }
        // The returned string is read back from the view after setText, so it reflects what the
        // view holds.
        textView.setText(text + end);
        return new Pair(true, textView.getText().toString());
    }

    /**
     * Returns (video, text) for group calls. Only statuses 1 and 11 produce text, and any other
     * status gives an empty string.
     */
    public static Pair buildBizCallText(MessageModel msg, MsgBizCallContent content, boolean newStr) {
        boolean video = content.isVideo();
        String text = "";
        switch (content.getCallStatus()) {
            // With newStr, the sender's show name is put in front of the new call wording. Without
            // it, a plain video or audio call label is used.
            case 1:
                if (newStr) {
                    if (video) {
                        text = msg.getSenderRealShowName() + StringUtils.getString(R.string.chat_call_group_new_video);
                    } else {
                        text = msg.getSenderRealShowName() + StringUtils.getString(R.string.chat_call_group_new_voice);
                    }
                } else {
                    if (video) {
                        text = StringUtils.getString(R.string.chat_pop_menu_video_call);
                    } else {
                        text = StringUtils.getString(R.string.chat_pop_menu_audio_call);
                    }
                }
                break;
            // Status 11 picks the video or voice discard wording.
            case 11:
                if (video) {
                    text = StringUtils.getString(R.string.chat_call_group_discard_video);
                } else {
                    text = StringUtils.getString(R.string.chat_call_group_discard_voice);
                }
                break;
        }
        return new Pair<>(video, text);
    }

    /**
     * Receives the matched link text exactly as it appears in the message, which may have no
     * scheme.
     */
    public interface OnUrlMsgSpanClickListener {
        void onUrlClick(String url);
    }
}
