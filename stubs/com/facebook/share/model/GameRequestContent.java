/*
 * Stand-in for the Facebook SDK (a sign-in service, not reachable here): the text of a game request.
 */
package com.facebook.share.model;

/**
 * Carries only a title and a message; the SDK's content also holds recipients, data and other
 * request fields.
 */
public final class GameRequestContent {
    private final String title;
    private final String message;

    private GameRequestContent(Builder builder) {
        this.title = builder.title;
        this.message = builder.message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public static class Builder {
        private String title;
        private String message;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
