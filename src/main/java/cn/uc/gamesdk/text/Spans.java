/*
 * Builds a SpannableString from text segments, each with its own list of styles. append starts a
 * new segment and makes it current, and setColor and setSize attach only to that current segment.
 * build joins all segment texts and applies each segment's styles over that segment's character
 * range.
 */
package cn.uc.gamesdk.text;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * A builder for {@link SpannableString}s, allowing for multiple spans of all kinds.
 */
public class Spans
{
    public static Builder from(final String s)
    {
        return new Builder(s);
    }

    private static class Segment
    {
        List<CharacterStyle> styles = new ArrayList<>();

        String text;

        Segment(final String text)
        {
            this.text = text;
        }

        void applySpans(final SpannableString ss, final int start, final int end)
        {
            for (final CharacterStyle span : styles)
            {
                // Exclusive on both ends, so text inserted later at either edge of the range stays
                // unstyled.
                ss.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        void addStyle(final CharacterStyle span)
        {
            styles.add(span);
        }
    }

    public static class Builder
    {
        List<Segment> segments = new ArrayList<>();

        Segment current;

        private Builder(final String defaultText)
        {
            append(defaultText);
        }

        public SpannableString build()
        {
            final String text;

            {
                final StringBuilder sb = new StringBuilder();

                for (final Segment segment : segments)
                {
                    sb.append(segment.text);
                }

                text = sb.toString();
            }

            final SpannableString ss = new SpannableString(text);
            int o = 0;
            for (final Segment segment : segments)
            {
                // Ranges are laid end to end, e.g. segments ab and cde get [0,2) and [2,5).
                final int c = o + segment.text.length();
                segment.applySpans(ss, o, c);
                o = c;
            }

            return ss;
        }

        public Builder setColor(final int color)
        {
            // Before the first non-empty append there is no segment, so the style is dropped.
            if (current != null)
            {
                current.addStyle(new ForegroundColorSpan(color));
            }

            return this;
        }

        public Builder append(final String text)
        {
            // Null or empty text adds no segment, so styles set afterwards go to the previous
            // segment.
            if (text != null && text.length() > 0)
            {
                current = new Segment(text);
                segments.add(current);
            }

            return this;
        }

        public Builder setSize(final int size)
        {
            if (current != null)
            {
                // The true flag reads the size in dip rather than pixels.
                current.addStyle(new AbsoluteSizeSpan(size, true));
            }

            return this;
        }

        public Builder appendLine(final String text)
        {
            if (current != null)
            {
                // The newline joins the current segment and takes its styles, e.g.
                // from(a).setColor(c).appendLine(b) colors both a and the newline with c.
                current.text += "\n";
            }

            append(text);
            return this;
        }
    }
}
