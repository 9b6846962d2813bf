// Stand-in for Mojang brigadier com.mojang.brigadier.tree.LiteralCommandNode: plain working subset.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private static final SimpleCommandExceptionType INCORRECT = new SimpleCommandExceptionType(new LiteralMessage("Incorrect literal for command"));
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    public String getLiteral() { return literal; }
    @Override public String getName() { return literal; }

    @Override
    public void parse(StringReader reader, CommandContextBuilder<S> contextBuilder) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead(literal.length()) && reader.getString().startsWith(literal, start)) {
            int end = start + literal.length();
            if (end == reader.getString().length() || reader.getString().charAt(end) == ' ') {
                reader.setCursor(end);
                contextBuilder.withNode(this);
                return;
            }
        }
        // The error here is a fixed message that does not name the literal; brigadier's reads
        // Expected literal followed by the literal.
        throw INCORRECT.createWithContext(reader);
    }

    @Override protected String getSortedKey() { return literal; }
    @Override public String toString() { return "<literal " + literal + ">"; }
}
