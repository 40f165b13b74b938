/*
 * Wraps one string, given at construction and read through getText.
 */
package app.search.model;

public class TextHolder {
    public String text;

    public TextHolder(String text) {
        this.text = text;
    }


    public String getText() {
        return text;
    }
}
