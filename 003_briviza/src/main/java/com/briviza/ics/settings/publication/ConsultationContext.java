package com.briviza.ics.settings.publication;

/**
 * A consultation context as the stylesheets see it: its name (the context identifier) and its
 * title.
 */
public class ConsultationContext {

    private final String name;

    private final String title;

    public ConsultationContext(String name, String title) {
        this.name = name;
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }
}
