/*
 * Html.fromHtml calls handleTag for each tag it does not handle itself, and the handler edits the
 * output while it is being built. For mark/ins, the opening tag leaves a zero-length Mark span,
 * and the closing tag finds it to colour the text between the two.
 */
package com.example.zwjxt._ui;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import com.example.zwjxt.R;

import org.xml.sax.XMLReader;

/**
 * 题目、笔记HTML里Html.fromHtml不认识的标签：表格每行另起一行、单元格之间空开，
 * hr画成一行分隔线，mark/ins(重点)用强调色标出。
 */
public class MyTagHandler implements Html.TagHandler {

	private Context context;

	public MyTagHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		String t = tag.toLowerCase();
		if (t.equals("table") || t.equals("tr") || t.equals("hr")) {
			// Adds a break only when the text doesn't already end in one, so nested table, tr and
			// hr tags don't stack blank lines.
			if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
				output.append('\n');
			}
			if (t.equals("hr") && opening) {
				output.append("————————\n");
			}
		} else if ((t.equals("td") || t.equals("th")) && !opening) {
			output.append("  ");
		} else if (t.equals("mark") || t.equals("ins")) {
			if (opening) {
				// The zero-length SPAN_MARK_MARK marker stays at this position while text is
				// appended after it, recording where the highlight starts.
				output.setSpan(new Mark(), output.length(), output.length(), Spannable.SPAN_MARK_MARK);
				return;
			}
			Mark[] marks = output.getSpans(0, output.length(), Mark.class);
			if (marks.length == 0) {
				return;
			}
			// The closing tag uses the last Mark that getSpans returns, and a close tag with no
			// open Mark is ignored.
			Mark mark = marks[marks.length - 1];
			int start = output.getSpanStart(mark);
			output.removeSpan(mark);
			// An empty mark, with no text between its tags, gets no colour span.
			if (start < output.length()) {
				output.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.exam_mark)),
						start, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	private static class Mark {
	}
}
