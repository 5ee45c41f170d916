/*
 * Builds coloured search-result text: each method wraps sourceText in a SpannableStringBuilder and
 * paints occurrences of matchText with the colorPrimary resource. Text of at most 24 characters is
 * shown whole. Longer text gets only its first occurrence coloured. When that occurrence ends past
 * character 24, the result is a new builder holding "..." plus a tail of the source, so the
 * returned object is not always the full text. highlightAllMatches uses indexesOf for short text,
 * and highlightFirstMatch repeats the same branches but colours one occurrence.
 */
package com.fenrovio.base.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.fenrovio.base.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchTextLightHelper {
    public static SpannableStringBuilder highlightAllMatches(Context context, String sourceText, String matchText) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(sourceText);
        if (!TextUtils.isEmpty(matchText)) {
            // Short text: every non-overlapping exact occurrence is coloured. A matchText longer
            // than the source is skipped, and the text is returned without spans.
            if (sourceText.length() <= 24) {
                if (matchText.length() <= sourceText.length()) {
                    List<Integer> indexs = indexesOf(sourceText, matchText);
                    Iterator<Integer> iterator = indexs.iterator();

                    while (iterator.hasNext()) {
                        Integer index = iterator.next();
                        if (index < 0) {
                            index = sourceText.toLowerCase().indexOf(matchText);
                        }

                        if (index >= 0) {
                            // INCLUSIVE_INCLUSIVE lets the colour grow over text later inserted at
                            // either end of the match, while the EXCLUSIVE_INCLUSIVE spans in the
                            // long-text paths grow only at the end.
                            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), index, index + matchText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                    }
                }
            } else {
                // Long text: only the first occurrence is considered, even in highlightAllMatches.
                int index = sourceText.indexOf(matchText);
                // The fallback lowercases only the source, so it finds a lower-case matchText in
                // mixed-case text, e.g. "ab" in "xAByz". An upper-case matchText is never found
                // this way.
                if (index < 0) {
                    index = sourceText.toLowerCase().indexOf(matchText);
                }

                if (index >= 0) {
                    // The match ends past character 24, so the text is cut to bring it into view.
                    // For example, a 3-character match at index 30 gives 33 > 24.
                    if (matchText.length() + index > 24) {
                        String str;
                        SpannableStringBuilder trimmedSpannable;
                        // The match starts within the last 25 characters: keep exactly those 25
                        // behind "...". A 40-character source with the match at 30 gives "..."
                        // plus substring(15), 28 characters, with the match found again at 18.
                        if (index >= sourceText.length() - 25) {
                            str = "..." + sourceText.substring(sourceText.length() - 25);
                            trimmedSpannable = new SpannableStringBuilder(str);
                            // The cut and the three-dot prefix shift every position, so the match
                            // is searched for again in the shortened string instead of adjusting
                            // the old index.
                            index = str.indexOf(matchText);
                            if (index < 0) {
                                index = str.toLowerCase().indexOf(matchText);
                            }
                            if (index >= 0) {
                                trimmedSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), index, index + matchText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }

                            // Returns the shortened builder; the full-text spannableString built
                            // above is dropped.
                            return trimmedSpannable;
                        } else {
                            // Otherwise the cut starts at the match itself. For example, a match
                            // at 22 in a 60-character source gives "..." plus 38 characters, with
                            // the match at index 3.
                            str = "..." + sourceText.substring(index);
                            trimmedSpannable = new SpannableStringBuilder(str);
                            index = str.indexOf(matchText);
                            if (index < 0) {
                                index = str.toLowerCase().indexOf(matchText);
                            }
                            if (index >= 0) {
                                trimmedSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), index, index + matchText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }

                            return trimmedSpannable;
                        }
                    }

                    // The match ends within the first 24 characters, so the whole source is kept
                    // and its first occurrence coloured.
                    index = sourceText.indexOf(matchText);
                    if (index < 0) {
                        index = sourceText.toLowerCase().indexOf(matchText);
                    }

                    if (index >= 0) {
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), index, index + matchText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            }
        }

        // Empty matchText, no match, or an over-long match in short text all return the source
        // unchanged and without spans.
        return spannableString;
    }

    /**
     * Returns the start positions of non-overlapping exact, case-sensitive matches in ascending
     * order. For example, "aa" in "aaaa" gives [0, 2] and in "aaa" gives [0]; no match gives an
     * empty list.
     */
    public static List<Integer> indexesOf(String sourceText, String matchText) {
        List<Integer> indexs = new ArrayList<>();
        // matchText must not be empty: with length 0 the next search starts where the last match
        // was found, so the loop never ends. highlightAllMatches checks for this before calling.
        int found;
        // continue searching right after the end of the previous match
        for (int index = 0; sourceText.indexOf(matchText, index) != -1; index = found + matchText.length()) {
            found = sourceText.indexOf(matchText, index);
            indexs.add(found);
        }

        return indexs;
    }

    /**
     * Uses the same trimming, fallback and span flags as highlightAllMatches, but short text also
     * gets only its first occurrence coloured.
     */
    public static SpannableStringBuilder highlightFirstMatch(Context context, String sourceText, String matchText) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(sourceText);
        if (!TextUtils.isEmpty(matchText)) {
            if (sourceText.length() <= 24) {
                if (matchText.length() <= sourceText.length()) {
                    int index = sourceText.indexOf(matchText);
                    if (index < 0) {
                        index = sourceText.toLowerCase().indexOf(matchText);
                    }

                    if (index >= 0) {
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), index, index + matchText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }
            } else {
                int index = sourceText.indexOf(matchText);
                if (index < 0) {
                    index = sourceText.toLowerCase().indexOf(matchText);
                }

                if (index >= 0) {
                    // The same cut rule applies here: when the match runs past character 24, a
                    // "..."-prefixed tail is returned instead of the full text.
                    if (matchText.length() + index > 24) {
                        String str;
                        SpannableStringBuilder trimmedSpannable;
                        if (index >= sourceText.length() - 25) {
                            str = "..." + sourceText.substring(sourceText.length() - 25);
                            trimmedSpannable = new SpannableStringBuilder(str);
                            index = str.indexOf(matchText);
                            if (index < 0) {
                                index = str.toLowerCase().indexOf(matchText);
                            }
                            if (index >= 0) {
                                trimmedSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), index, index + matchText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }

                            return trimmedSpannable;
                        } else {
                            str = "..." + sourceText.substring(index);
                            trimmedSpannable = new SpannableStringBuilder(str);
                            index = str.indexOf(matchText);
                            if (index < 0) {
                                index = str.toLowerCase().indexOf(matchText);
                            }
                            if (index >= 0) {
                                trimmedSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), index, index + matchText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }

                            return trimmedSpannable;
                        }
                    }

                    // The whole source fits the visible width for this match, so its first
                    // occurrence is coloured in place.
                    index = sourceText.indexOf(matchText);
                    if (index < 0) {
                        index = sourceText.toLowerCase().indexOf(matchText);
                    }

                    if (index >= 0) {
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), index, index + matchText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            }
        }

        return spannableString;
    }
}
