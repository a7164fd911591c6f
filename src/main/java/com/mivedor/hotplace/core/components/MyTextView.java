/*
 * Highlights given substrings of the view's current text in bold and in colour by rebuilding the
 * text as HTML. The text and each substring are HTML-escaped, every occurrence is wrapped in font
 * and bold tags one substring after another, and Html.fromHtml parses the result back. Because
 * styling goes through a plain string, any spans already on the text are dropped.
 */
package com.mivedor.hotplace.core.components;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyTextView extends TextView {
	/**
	 * Opaque ARGB colours; as ints they are negative.
	 */
	private final int DEFUALT_COLOR = 0xfff27c09;
	private final int YELL_COLOR = 0xffffdf0b;

	private Context ctx;
	private TextView textView;
	private String myPhone;

	public MyTextView(Context context) {
		super(context);
		this.ctx = context;
		this.textView = this;
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx = context;
		this.textView = this;
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.ctx = context;
		this.textView = this;
	}

	public void setHighLight(String start) {
		String[] starts = { start };
		setHighLight(starts, DEFUALT_COLOR);
	}

	public void setHighLight(String start, int color) {
		String[] starts = { start };
		setHighLight(starts, color);
	}

	public void setHighLight(String[] starts) {
		setHighLight(starts, DEFUALT_COLOR);
	}

	public void setHighLight(String[] starts, int color) {
		int[] colors = { color };
		setHighLight(starts, colors);
	}

	public void setHighLight(String[] starts, int[] colors) {
		String prefix, postfix, center;
		String text = toHtml(this.getText().toString());

		// Use the first color for every string when the counts differ
		if (starts.length != colors.length) {
			int color = colors[0];
			colors = new int[starts.length];
			
			for (int i = 0; i < starts.length; i++) colors[i] = color;
		}
		

		if (starts.length > 0) {
			for (int i = 0; i < starts.length; i++) {

				center = toHtml(starts[i]);
				// String concatenation writes the colour as a signed decimal int, so opaque
				// colours appear as negative numbers.
				prefix = "<b><font color=" + colors[i] + ">";
				postfix = "</font></b>";
				// Every occurrence is wrapped, in the given order. Later strings are also matched
				// inside text highlighted for earlier ones, but not inside tags or entities.
				text = text.replaceAll("(?<!&[#a-zA-Z0-9]{0,4})" + Pattern.quote(center) + "(?![^<]*>)",
						Matcher.quoteReplacement(prefix + center + postfix));
			}
		}
		this.setText(Html.fromHtml(text));
	}

	private static String toHtml(String s) {
		// Escapes the HTML special characters and turns newlines into br tags, so line breaks
		// survive fromHtml.
		return TextUtils.htmlEncode(s).replace("\n", "<br>");
	}

	public void setHighLightyell(String start) {
		String[] starts = { start };
		setHighLight(starts, YELL_COLOR);
	}

}
