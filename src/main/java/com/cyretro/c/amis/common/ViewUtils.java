/*
 * Turns emoticon codes in text into inline images and puts the result into TextViews. A table
 * filled once when the class loads maps each literal code to a drawable resource. addSmiles runs
 * every pattern over a Spannable and attaches an ImageSpan over each match; it changes only the
 * spans, never the characters. The setText overloads parse their string as HTML, pass the styled
 * result through addSmiles and assign it to a TextView, given either directly or looked up by id
 * under a parent View.
 */
package com.cyretro.c.amis.common;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.cyretro.c.amis.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static members and no per-instance state; the one shared piece of state is the
 * pattern table below.
 */
public class ViewUtils {
    /**
     * Maps a compiled literal pattern to the drawable shown for it. Because this is a HashMap, the
     * order in which addSmiles tries the patterns is not fixed, so overlap between codes is
     * settled by span containment in addSmiles rather than by the order of the lines below.
     */
    private static final Map<Pattern, Integer> emotions = new HashMap<Pattern, Integer>();
    /**
     * Pattern.quote makes every character of the code literal, so "(", ")", "*", "|", "^", "$" and
     * "?" in the codes carry no regex meaning; unquoted, "(y)" would be a group matching any
     * single "y" inside ordinary words.
     */
    private static void addPattern(Map<Pattern, Integer> map, String smile, int resource) {
        map.put(Pattern.compile(Pattern.quote(smile)), resource);
    }
    static {
        // smile
        addPattern(emotions, ":)", R.drawable.smile_20);
        addPattern(emotions, ":=)", R.drawable.smile_20);
        addPattern(emotions, ":-)", R.drawable.smile_20);
        // sadsmile
        addPattern(emotions, ":=(", R.drawable.sadsmile_20);
        addPattern(emotions, ":-(", R.drawable.sadsmile_20);
        addPattern(emotions, ":(", R.drawable.sadsmile_20);
        addPattern(emotions, ":-(", R.drawable.sadsmile_20);
        // bigsmile (laugh, biggrin, happy...)
        addPattern(emotions, ":D", R.drawable.bigsmile_20);
        // Matching is case-sensitive, so each case variant that should produce an image, such as
        // ":D" and ":d", is registered as its own entry.
        addPattern(emotions, ":=D", R.drawable.bigsmile_20);
        addPattern(emotions, ":-D", R.drawable.bigsmile_20);
        addPattern(emotions, ":d", R.drawable.bigsmile_20);
        addPattern(emotions, ":=d", R.drawable.bigsmile_20);
        addPattern(emotions, ":-d", R.drawable.bigsmile_20);
        // cool (shades, cool)
        addPattern(emotions, "8=)", R.drawable.cool_20);
        addPattern(emotions, "8-)", R.drawable.cool_20);
        addPattern(emotions, "B=)", R.drawable.cool_20);
        addPattern(emotions, "B-)", R.drawable.cool_20);
        // Word codes are likewise registered once per capitalisation; "(COOL)" has no entry and
        // stays plain text.
        addPattern(emotions, "(cool)", R.drawable.cool_20);
        addPattern(emotions, "(Cool)", R.drawable.cool_20);
        // wink et al
        addPattern(emotions, ";)", R.drawable.wink_20);
        addPattern(emotions, ";-)", R.drawable.wink_20);
        addPattern(emotions, ";=)", R.drawable.wink_20);
        // surprised
        addPattern(emotions, ":o", R.drawable.surprised_20);
        addPattern(emotions, ":=o", R.drawable.surprised_20);
        addPattern(emotions, ":-o", R.drawable.surprised_20);
        addPattern(emotions, ":O", R.drawable.surprised_20);
        addPattern(emotions, ":=O", R.drawable.surprised_20);
        addPattern(emotions, ":-O", R.drawable.surprised_20);
        // crying et al
        addPattern(emotions, ";(", R.drawable.crying_20);
        addPattern(emotions, ";-(", R.drawable.crying_20);
        addPattern(emotions, ";=(", R.drawable.crying_20);
        // sweating
        addPattern(emotions, "(sweat)", R.drawable.sweating_20);
        addPattern(emotions, "(Sweat)", R.drawable.sweating_20);
        // This code contains ":|" from the speechless group; addSmiles keeps the longer image
        // whichever runs first, because a span lying wholly inside a longer match is replaced by
        // it.
        addPattern(emotions, "(:|", R.drawable.sweating_20);        
        // speechless
        addPattern(emotions, ":=|", R.drawable.speechless_20);
        addPattern(emotions, ":|", R.drawable.speechless_20);
        addPattern(emotions, ":-|", R.drawable.speechless_20);
        // kiss
        addPattern(emotions, ":*", R.drawable.kiss_20);
        addPattern(emotions, ":=*", R.drawable.kiss_20);
        addPattern(emotions, ":-*", R.drawable.kiss_20);
        // tongueout
        addPattern(emotions, ":P", R.drawable.tongueout_20);
        addPattern(emotions, ":=P", R.drawable.tongueout_20);
        addPattern(emotions, ":-P", R.drawable.tongueout_20);
        addPattern(emotions, ":p", R.drawable.tongueout_20);
        addPattern(emotions, ":=p", R.drawable.tongueout_20);
        addPattern(emotions, ":-p", R.drawable.tongueout_20);
        // fingerscrossed
        addPattern(emotions, "(yn)", R.drawable.fingerscrossed_20);
        // blushing
        addPattern(emotions, "(blush)", R.drawable.blushing_20);
        addPattern(emotions, "(Blush)", R.drawable.blushing_20);
        addPattern(emotions, ":$", R.drawable.blushing_20);
        addPattern(emotions, ":-$", R.drawable.blushing_20);
        addPattern(emotions, ":=$", R.drawable.blushing_20);
        // Codes spelled with HTML entities match only text in which the entity is still literal;
        // the setText methods decode entities with Html.fromHtml before addSmiles sees the text.
        addPattern(emotions, ":&quot;&gt;", R.drawable.blushing_20);
        // wondering        
        addPattern(emotions, ":^)", R.drawable.wondering_20);
        // sleepy
        addPattern(emotions, "|-)", R.drawable.sleepy_20);
        addPattern(emotions, "|-)", R.drawable.sleepy_20);
        addPattern(emotions, "|=)", R.drawable.sleepy_20);
        addPattern(emotions, "(snooze)", R.drawable.sleepy_20);
        addPattern(emotions, "(Snooze)", R.drawable.sleepy_20);
        // dull
        addPattern(emotions, "|(", R.drawable.dull_20);
        addPattern(emotions, "|-(", R.drawable.dull_20);
        addPattern(emotions, "|=(", R.drawable.dull_20);
        // inlove
        addPattern(emotions, "(inlove)", R.drawable.inlove_20);
        addPattern(emotions, "(Inlove)", R.drawable.inlove_20);
        // evilgrin
        addPattern(emotions, "]:)", R.drawable.evilgrin_20);
        // Both the escaped and the literal form are registered, so the code is found whether or
        // not entities were decoded before addSmiles runs.
        addPattern(emotions, "&gt;:)", R.drawable.evilgrin_20);
        addPattern(emotions, ">:)", R.drawable.evilgrin_20);
        addPattern(emotions, "(grin)", R.drawable.evilgrin_20);
        addPattern(emotions, "(Grin)", R.drawable.evilgrin_20);
        // yawning
        addPattern(emotions, "(yawn)", R.drawable.yawning_20);
        addPattern(emotions, "(Yawn)", R.drawable.yawning_20);
        // puking
        addPattern(emotions, "(puke)", R.drawable.puking_20);
        addPattern(emotions, "(Puke)", R.drawable.puking_20);
        // The "&amp;" spellings sit beside the plain "&" spellings below for the same reason as
        // the escaped evil-grin codes.
        addPattern(emotions, ":&amp;", R.drawable.puking_20);
        addPattern(emotions, ":-&amp;", R.drawable.puking_20);
        addPattern(emotions, ":=&amp;", R.drawable.puking_20);
        addPattern(emotions, ":&", R.drawable.puking_20);
        addPattern(emotions, ":-&", R.drawable.puking_20);
        addPattern(emotions, ":=&", R.drawable.puking_20);
        // doh
        addPattern(emotions, "(doh)", R.drawable.doh_20);
        addPattern(emotions, "(Doh)", R.drawable.doh_20);
        // angry
        addPattern(emotions, ":@", R.drawable.angry_20);
        addPattern(emotions, ":-@", R.drawable.angry_20);
        addPattern(emotions, ":=@", R.drawable.angry_20);
        // Lower and upper "x" are separate entries because patterns are case-sensitive.
        addPattern(emotions, "x(", R.drawable.angry_20);
        addPattern(emotions, "x-(", R.drawable.angry_20);
        addPattern(emotions, "x=(", R.drawable.angry_20);
        addPattern(emotions, "X(", R.drawable.angry_20);
        addPattern(emotions, "X-(", R.drawable.angry_20);
        addPattern(emotions, "X=(", R.drawable.angry_20);
        // wasntme
        addPattern(emotions, "(wasntme)", R.drawable.thinking_20);
        addPattern(emotions, "(Wasntme)", R.drawable.thinking_20);
        // party
        addPattern(emotions, "(party)", R.drawable.party_20);
        addPattern(emotions, "(Party)", R.drawable.party_20);
        // facepalm
        addPattern(emotions, "(facepalm)", R.drawable.facepalm_20);
        addPattern(emotions, "(Facepalm)", R.drawable.facepalm_20);
        // worried
        addPattern(emotions, ":S", R.drawable.worried_20);
        addPattern(emotions, ":-S", R.drawable.worried_20);
        addPattern(emotions, ":=S", R.drawable.worried_20);
        addPattern(emotions, ":s", R.drawable.worried_20);
        addPattern(emotions, ":-s", R.drawable.worried_20);
        addPattern(emotions, ":=s", R.drawable.worried_20);
        // mm
        addPattern(emotions, "(mm)", R.drawable.mmm_20);
        addPattern(emotions, "(Mm)", R.drawable.mmm_20);
        // nerd
        addPattern(emotions, "8-|", R.drawable.nerd_20);
        addPattern(emotions, "B-|", R.drawable.nerd_20);
        addPattern(emotions, "8|", R.drawable.nerd_20);
        addPattern(emotions, "B|", R.drawable.nerd_20);
        addPattern(emotions, "8=|", R.drawable.nerd_20);
        addPattern(emotions, "B=|", R.drawable.nerd_20);
        addPattern(emotions, "(nerd)", R.drawable.nerd_20);
        // lipssealed
        addPattern(emotions, ":x", R.drawable.lipssealed_20);
        addPattern(emotions, ":-x", R.drawable.lipssealed_20);
        addPattern(emotions, ":X", R.drawable.lipssealed_20);
        addPattern(emotions, ":#", R.drawable.lipssealed_20);
        addPattern(emotions, ":-#", R.drawable.lipssealed_20);
        addPattern(emotions, ":=x", R.drawable.lipssealed_20);
        addPattern(emotions, ":-X", R.drawable.lipssealed_20);
        addPattern(emotions, ":=X", R.drawable.lipssealed_20);
        addPattern(emotions, ":=#", R.drawable.lipssealed_20);
        // hi
        addPattern(emotions, "(hi)", R.drawable.hi_20);
        // devil
        addPattern(emotions, "(devil)", R.drawable.devil_20);
        addPattern(emotions, "(Devil)", R.drawable.devil_20);
        // angel
        addPattern(emotions, "(angel)", R.drawable.angel_20);
        addPattern(emotions, "(Angel)", R.drawable.angel_20);
        // envy
        addPattern(emotions, "(envy)", R.drawable.envy_20);
        addPattern(emotions, "(Envy)", R.drawable.envy_20);
        // wait
        addPattern(emotions, "(wait)", R.drawable.wait_20);
        addPattern(emotions, "(Wait)", R.drawable.wait_20);
        // bear & hug
        addPattern(emotions, "(bear)", R.drawable.hug_20);
        addPattern(emotions, "(Bear)", R.drawable.hug_20);
        addPattern(emotions, "(hug)", R.drawable.hug_20);
        addPattern(emotions, "(Hug)", R.drawable.hug_20);
        // makeup & kate
        addPattern(emotions, "(makeup)", R.drawable.makeup_20);
        addPattern(emotions, "(Makeup)", R.drawable.makeup_20);
        addPattern(emotions, "(kate)", R.drawable.makeup_20);
        addPattern(emotions, "(Kate)", R.drawable.makeup_20);
        // giggle & chuckle
        addPattern(emotions, "(giggle)", R.drawable.giggle_20);
        addPattern(emotions, "(Giggle)", R.drawable.giggle_20);
        addPattern(emotions, "(chuckle)", R.drawable.giggle_20);
        // clapping
        addPattern(emotions, "(clap)", R.drawable.clapping_20);
        addPattern(emotions, "(Clap)", R.drawable.clapping_20);
        // think & ?
        addPattern(emotions, "(think)", R.drawable.thinking_20);
        addPattern(emotions, "(Think)", R.drawable.thinking_20);
        addPattern(emotions, ":?", R.drawable.thinking_20);
        addPattern(emotions, ":-?", R.drawable.thinking_20);
        addPattern(emotions, ":=?", R.drawable.thinking_20);
        // bow
        addPattern(emotions, "(bow)", R.drawable.bow_20);
        // rofl
        addPattern(emotions, "(rofl)", R.drawable.rofl_20);
        addPattern(emotions, "(Rofl)", R.drawable.rofl_20);
        // whew
        addPattern(emotions, "(whew)", R.drawable.whew_20);
        addPattern(emotions, "(Whew)", R.drawable.whew_20);
        // happy 
        addPattern(emotions, "(happy)", R.drawable.happy_20);
        addPattern(emotions, "(Happy)", R.drawable.happy_20);
        // smirk
        addPattern(emotions, "(smirk)", R.drawable.smirk_20);
        addPattern(emotions, "(Smirk)", R.drawable.smirk_20);
        // nod
        addPattern(emotions, "(nod)", R.drawable.nod_20);
        addPattern(emotions, "(Nod)", R.drawable.nod_20);
        // shake
        addPattern(emotions, "(shake)", R.drawable.shake_20);
        addPattern(emotions, "(Shake)", R.drawable.shake_20);
        // emo
        addPattern(emotions, "(emo)", R.drawable.emo_20);
        addPattern(emotions, "(Emo)", R.drawable.emo_20);
        // yes
        addPattern(emotions, "(y)", R.drawable.yes_20);
        addPattern(emotions, "(Y)", R.drawable.yes_20);
        addPattern(emotions, "(ok)", R.drawable.yes_20);
        // no
        addPattern(emotions, "(n)", R.drawable.no_20);
        addPattern(emotions, "(N)", R.drawable.no_20);
        // handshake
        addPattern(emotions, "(handshake)", R.drawable.handshake_20);
        addPattern(emotions, "(Handshake)", R.drawable.handshake_20);
        // heart
        addPattern(emotions, "(h)", R.drawable.heart_20);
        addPattern(emotions, "(H)", R.drawable.heart_20);
        addPattern(emotions, "(l)", R.drawable.heart_20);
        addPattern(emotions, "(L)", R.drawable.heart_20);
        // setText(TextView, String) rewrites "<3" to "&lt;3" before parsing and Html.fromHtml
        // decodes it back to "<3", so the literal entry below is the one that matches on that
        // path.
        addPattern(emotions, "&lt;3", R.drawable.heart_20);
        addPattern(emotions, "<3", R.drawable.heart_20);
        // tmi
        addPattern(emotions, "(tmi)", R.drawable.tmi_20);
        addPattern(emotions, "(Tmi)", R.drawable.tmi_20);
        // heidy
        addPattern(emotions, "(heidy)", R.drawable.heidy_20);
        addPattern(emotions, "(Heidy)", R.drawable.heidy_20);
        // flower
        addPattern(emotions, "(f)", R.drawable.flower_20);
        addPattern(emotions, "(F)", R.drawable.flower_20);
        // rain
        addPattern(emotions, "(rain)", R.drawable.rain_20);
        addPattern(emotions, "(Rain)", R.drawable.rain_20);
        addPattern(emotions, "(london)", R.drawable.rain_20);
        addPattern(emotions, "(London)", R.drawable.rain_20);
        addPattern(emotions, "(st)", R.drawable.rain_20);
        // sun
        addPattern(emotions, "(sun)", R.drawable.sunshine_20);
        addPattern(emotions, "(Sun)", R.drawable.sunshine_20);
        // music
        addPattern(emotions, "(music)", R.drawable.music_20);
        addPattern(emotions, "(Music)", R.drawable.music_20);
        // coffee
        addPattern(emotions, "(coffee)", R.drawable.coffee_20);
        addPattern(emotions, "(Coffee)", R.drawable.coffee_20);
        // pizza                
        addPattern(emotions, "(pizza)", R.drawable.pizza_20);
        addPattern(emotions, "(pi)", R.drawable.pizza_20);
        // cash                
        addPattern(emotions, "(cash)", R.drawable.cash_20);
        addPattern(emotions, "(Cash)", R.drawable.cash_20);
        addPattern(emotions, "(mo)", R.drawable.cash_20);
        // Quoting keeps "$" literal here; as regex it would be an end-of-input anchor.
        addPattern(emotions, "($)", R.drawable.cash_20);
        // muscle
        addPattern(emotions, "(muscle)", R.drawable.muscle_20);
        addPattern(emotions, "(flex)", R.drawable.muscle_20);
        addPattern(emotions, "(Flex)", R.drawable.muscle_20);
        // cake
        addPattern(emotions, "(^)", R.drawable.cake_20);
        addPattern(emotions, "(cake)", R.drawable.cake_20);
        addPattern(emotions, "(Cake)", R.drawable.cake_20);
        // beer
        addPattern(emotions, "(beer)", R.drawable.beer_20);
        addPattern(emotions, "(Beer)", R.drawable.beer_20);
        // drink, etc
        addPattern(emotions, "(d)", R.drawable.drink_20);
        addPattern(emotions, "(D)", R.drawable.drink_20);
        // dance
        addPattern(emotions, "(dance)", R.drawable.dancing_20);
        addPattern(emotions, "(Dance)", R.drawable.dancing_20);
        // The Java literal "\\o/" is the three characters backslash, "o", slash; quoting keeps the
        // backslash from starting a regex escape.
        addPattern(emotions, "\\o/", R.drawable.dancing_20);
        // This code contains ":D". Example with text "\:D/": the ":D" match is 1..3 and this match
        // is 0..4. If ":D" runs first, its span lies inside 0..4 and is replaced. If this runs
        // first, the later ":D" match finds a span starting at 0, before its own start, and is
        // skipped.
        addPattern(emotions, "\\:D/", R.drawable.dancing_20);
        addPattern(emotions, "\\:d/", R.drawable.dancing_20);
        // ninja
        addPattern(emotions, "(ninja)", R.drawable.ninja_20);
        addPattern(emotions, "(Ninja)", R.drawable.ninja_20);
        // star
        addPattern(emotions, "(*)", R.drawable.star_20);
        // tumbleweed & bandit
        addPattern(emotions, "(tumbleweed)", R.drawable.tumbleweed_20);
        addPattern(emotions, "(Tumbleweed)", R.drawable.tumbleweed_20);
        addPattern(emotions, "(bandit)", R.drawable.bandit_20);
        addPattern(emotions, "(Bandit)", R.drawable.bandit_20);
    }
    /**
     * Mutates the given spannable in place and returns true if at least one image span was
     * attached. Every pattern is searched over the whole text, and each match is checked against
     * image spans already present, so spans set by earlier patterns or earlier calls are
     * respected. Text with no codes leaves the spannable untouched and returns false.
     */
    public static boolean addSmiles(Context context, Spannable spannable) {
        boolean hasChanges = false;
        // Patterns are tried in the HashMap's iteration order; nested matches resolve the same way
        // in any order, but two codes that overlap without one containing the other keep whichever
        // pattern ran first.
        for (Map.Entry<Pattern, Integer> entry : emotions.entrySet()) {
            // Adding or removing spans never changes the characters, so this matcher stays valid
            // while the loop edits spans.
            Matcher matcher = entry.getKey().matcher(spannable);
            // find() resumes after the previous match, so repeated occurrences of one code are
            // handled left to right without overlapping each other.
            while (matcher.find()) {
                // replace image spans lying inside the match; skip the match if one overlaps it
                boolean set = true;
                // Looks at every image span intersecting the match: a span wholly inside the match
                // is removed so the longer code can take its place, while one reaching outside the
                // match keeps its place and the match is skipped.
                for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class))
                    if (spannable.getSpanStart(span) >= matcher.start()
                            && spannable.getSpanEnd(span) <= matcher.end())
                        spannable.removeSpan(span);
                    else {
                        // A span that sticks out past either end of the match means a different
                        // code already owns some of these characters, so this match gets no image.
                        set = false;
                        break;
                    }
                if (set) {
                    hasChanges = true;
                    // The ImageSpan draws the drawable in place of the matched characters while
                    // the text itself keeps the code. SPAN_EXCLUSIVE_EXCLUSIVE keeps text later
                    // inserted at either edge outside the image.
                    spannable.setSpan(new ImageSpan(context,
                            entry.getValue()), matcher.start(),
                            matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // True if any span was set, even if the same matches had images before this call and were
        // only replaced.
        return hasChanges;
    }
    
    /**
     * Does nothing when either argument is null, leaving the view's current text as it was.
     */
    public static void setText(TextView tv, String text) {
        if ((tv == null) || (text == null))
            return;
        SpannableString content;
        // "<3" is escaped so the HTML parser does not read "<" as the start of a tag, and newlines
        // become "<br>" because Html.fromHtml treats raw newlines as collapsible whitespace.
        // Example: "hi\n<3" becomes "hi<br>&lt;3", which parses back to "hi", a line break and
        // "<3", ready for the heart pattern.
        content = SpannableString.valueOf(Html.fromHtml(text.replaceAll("<3", "&lt;3").replaceAll("\\n", "<br>")));
        // The return value is not needed here because content is modified in place before being
        // handed to the view.
        addSmiles(tv.getContext(), content);
        tv.setText(content);
    }
    /**
     * Resolves the string resource through the view's context and delegates; getString throws if
     * the id is not a string resource. A null view does nothing.
     */
    public static void setText(View v, int id, int text) {
        if (v != null)
            setText(v, id, v.getContext().getString(text));
    }
    public static void setText(View v, int id, String text) {
        if (v == null)
            return;
        // The cast fails with ClassCastException if the id belongs to a view that is not a
        // TextView; a missing id only yields null and a silent return.
        TextView tv = (TextView) v.findViewById(id);
        if ((tv == null) || (text == null))
            return;
        SpannableString content;
        // Unlike the TextView overload, the text is parsed as is, so raw newlines collapse and a
        // bare "<3" is handed to the HTML parser as markup.
        content = SpannableString.valueOf(Html.fromHtml(text));
        addSmiles(tv.getContext(), content);
        tv.setText(content);
    }
    /**
     * Same as the overload above, then applies the visibility value. Any early return, for a null
     * view, missing TextView or null text, also leaves the visibility unchanged.
     */
    public static void setText(View v, int id, String text, int vis) {
        if (v == null)
            return;
        TextView tv = (TextView) v.findViewById(id);
        if ((tv == null) || (text == null))
            return;
        SpannableString content;
        content = SpannableString.valueOf(Html.fromHtml(text));
        addSmiles(tv.getContext(), content);
        tv.setText(content);
        // Visibility is set only after the new text is in place, so both change in the same call.
        tv.setVisibility(vis);
    }
    
}
