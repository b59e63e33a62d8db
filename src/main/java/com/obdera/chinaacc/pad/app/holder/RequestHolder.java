/*
 * Value holder filled through its nested Builder: set text and data, then build() copies the
 * builder's fields into a new RequestHolder.
 */
package com.obdera.chinaacc.pad.app.holder;

public class RequestHolder {
    private String text = "";
    private String title = "";
    private String hint = "";
    private Object data;

    private RequestHolder(Builder builder) {
        text = builder.text;
        title = builder.title;
        hint = builder.hint;
        data = builder.data;
    }


    public String getText() {
        return text;
    }

    public Object getData() {
        return data;
    }

    public static class Builder {
        private String text = "";
        private String title = "";
        private String hint = "";
        private Object data;

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setData(Object data) {
            this.data = data;
            return this;
        }

        /**
         * Each call returns a new holder, so one Builder can produce several; later setter calls
         * do not change holders already built.
         */
        public RequestHolder build() {
            return new RequestHolder(this);
        }
    }
}
