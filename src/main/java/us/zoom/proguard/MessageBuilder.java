package us.zoom.proguard;

import androidx.annotation.NonNull;

public final class MessageBuilder {
    private final StringBuilder builder;

    private MessageBuilder(String text) {
        builder = new StringBuilder(text);
    }

    public static MessageBuilder start(String text) {
        return new MessageBuilder(text);
    }

    public MessageBuilder append(String text) {
        builder.append(text);
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        return builder.toString();
    }
}
