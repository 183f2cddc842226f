/*
 * Turns comment text whose emoticons are stored as [[percent-encoded UTF-8]] back into readable
 * text. One regex walks the source, copies the plain stretches unchanged, and replaces each code
 * with its decoded characters, sized to match the given TextView. Only the classic emoticon group
 * is decoded.
 */
package com.example.zwjxt.keyboard;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 评论文字里的表情：输入框发送时把每个表情写成 [[URL编码的UTF-8]]
 * (InputBottomSheetDialogFxbj.emojiConvert)，显示时在这里还原。
 */
public class SpanStringUtils {

	/** 输入框表情键盘的表情组(EmotiomComplateFragment)。 */
	public static final int EMOTION_CLASSIC_TYPE = 1;

	/**
	 * The non-greedy group makes "[[a]]x[[b]]" match as two codes, not one span from the first [[
	 * to the last ]].
	 */
	private static final Pattern EMOTION_CODE = Pattern.compile("\\[\\[(.*?)\\]\\]");

	/**
	 * 表情组 emotion_map_type 的每个 [[编码]] 还原成表情，按 tv 的字号显示；解不开的编码原样保留。
	 * 其他表情组的文字原样返回；source 为 null 时返回空串。
	 */
	public static SpannableString getEmotionContent(int emotion_map_type, Context context, TextView tv, String source) {
		if (source == null) {
			return new SpannableString("");
		}
		if (emotion_map_type != EMOTION_CLASSIC_TYPE) {
			return new SpannableString(source);
		}
		SpannableStringBuilder out = new SpannableStringBuilder();
		Matcher matcher = EMOTION_CODE.matcher(source);
		// last is where copying resumes; the text from the previous match end up to the next match
		// start is appended before each replacement, and the tail after the loop.
		int last = 0;
		while (matcher.find()) {
			out.append(source, last, matcher.start());
			String emotion;
			try {
				emotion = URLDecoder.decode(matcher.group(1), "UTF-8");
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				// group() with no index is the whole match, brackets included, so an undecodable
				// code such as "[[%zz]]" is shown exactly as written.
				emotion = matcher.group();
			}
			int start = out.length();
			out.append(emotion);
			// getTextSize is in pixels and AbsoluteSizeSpan(int) takes pixels, so the inserted
			// characters match the TextView's font size.
			out.setSpan(new AbsoluteSizeSpan((int) tv.getTextSize()), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			last = matcher.end();
		}
		out.append(source, last, source.length());
		return new SpannableString(out);
	}
}
