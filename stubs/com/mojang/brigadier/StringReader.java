// Stand-in for Mojang brigadier com.mojang.brigadier.StringReader: plain working subset.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class StringReader implements ImmutableStringReader {
    private static final SimpleCommandExceptionType EXPECTED_INT = new SimpleCommandExceptionType(new LiteralMessage("Expected integer"));
    private static final SimpleCommandExceptionType EXPECTED_DOUBLE = new SimpleCommandExceptionType(new LiteralMessage("Expected double"));
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    @Override public String getString() { return string; }
    @Override public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public String getRemaining() { return string.substring(cursor); }
    public String getRead() { return string.substring(0, cursor); }
    public boolean canRead(int length) { return cursor + length <= string.length(); }
    @Override public boolean canRead() { return canRead(1); }
    @Override public char peek() { return string.charAt(cursor); }
    public char read() { return string.charAt(cursor++); }
    public void skip() { cursor++; }

    public void skipWhitespace() {
        while (canRead() && Character.isWhitespace(peek())) skip();
    }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) skip();
        return string.substring(start, cursor);
    }

    /**
     * In this stub an unclosed quote returns the text read so far and a backslash may escape any
     * character; brigadier throws a CommandSyntaxException for both.
     */
    public String readString() {
        if (!canRead() || peek() != '"' && peek() != '\'') return readUnquotedString();
        char quote = read();
        StringBuilder out = new StringBuilder();
        while (canRead()) {
            char c = read();
            if (c == '\\' && canRead()) out.append(read());
            else if (c == quote) return out.toString();
            else out.append(c);
        }
        return out.toString();
    }

    private String readNumber() {
        int start = cursor;
        while (canRead() && (Character.isDigit(peek()) || peek() == '.' || peek() == '-')) skip();
        return string.substring(start, cursor);
    }

    /**
     * An empty number and an unparsable one both give Expected integer here; brigadier reports the
     * latter as Invalid integer.
     */
    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String number = readNumber();
        try { return Integer.parseInt(number); }
        catch (NumberFormatException e) { cursor = start; throw EXPECTED_INT.createWithContext(this); }
    }

    public double readDouble() throws CommandSyntaxException {
        int start = cursor;
        String number = readNumber();
        try { return Double.parseDouble(number); }
        catch (NumberFormatException e) { cursor = start; throw EXPECTED_DOUBLE.createWithContext(this); }
    }
}
