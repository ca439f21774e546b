// Stand-in for Minecraft's MutableComponent: a component that takes appended parts and styles.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;

public final class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final String text;
    private final String key;
    private final String fallback;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, String fallback, Object[] args) {
        this.text = text;
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        this.siblings.add(sibling);
        return this;
    }

    // Text is drawn and printed without styles here.
    public MutableComponent withStyle(ChatFormatting... formats) {
        return this;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(this.text, this.key, this.fallback, this.args);
        copy.siblings.addAll(this.siblings);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(this.ownText());
        for (Component sibling : this.siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    private String ownText() {
        if (this.key == null) {
            return this.text;
        }
        String format = LangFiles.get(this.key);
        if (format == null) {
            format = this.fallback != null ? this.fallback : this.key;
        }
        return this.format(format);
    }

    private String format(String format) {
        Matcher matcher = FORMAT.matcher(format);
        StringBuilder out = new StringBuilder();
        int nextArg = 0;
        int last = 0;
        while (matcher.find()) {
            out.append(format, last, matcher.start());
            last = matcher.end();
            String conversion = matcher.group(2);
            if ("%".equals(conversion) && matcher.group(1) == null) {
                out.append('%');
                continue;
            }
            if (!"s".equals(conversion)) {
                return format;
            }
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : nextArg++;
            if (index < 0 || index >= this.args.length) {
                return format;
            }
            Object arg = this.args[index];
            out.append(arg instanceof Component component ? component.getString() : String.valueOf(arg));
        }
        out.append(format, last, format.length());
        return out.toString();
    }
}
