// Stand-in for Minecraft 1.20.1 net.minecraft.commands.Commands (host): plain working subset.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import org.slf4j.LoggerFactory;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> f_82090_ = new CommandDispatcher<>();

    public Commands(CommandSelection selection, CommandBuildContext context) {
        // Only the posted event fills the dispatcher; unlike vanilla, no built-in commands are
        // registered.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(f_82090_, selection, context));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> m_82094_() { return f_82090_; }

    public int m_230957_(CommandSourceStack source, String command) {
        command = command.startsWith("/") ? command.substring(1) : command;
        return m_242674_(f_82090_.parse(command, source), command);
    }

    public int m_242674_(ParseResults<CommandSourceStack> parse, String command) {
        CommandSourceStack source = parse.getContext().getSource();
        try {
            return f_82090_.execute(parse);
        } catch (CommandSyntaxException e) {
            // Only the bare message is sent, while vanilla follows it with the input near the
            // error.
            Message raw = e.getRawMessage();
            source.m_81352_(raw instanceof Component component ? component : Component.m_237113_(raw.getString()));
            return 0;
        } catch (Exception e) {
            LoggerFactory.getLogger(Commands.class).error("Command exception: /{}", command, e);
            String detail = e.getMessage() == null ? e.getClass().getName() : e.getMessage();
            // Vanilla puts the detail in hover text, not in the message arguments.
            source.m_81352_(Component.m_237110_("command.failed", detail));
            return 0;
        }
    }

    public enum CommandSelection {
        ALL(true, true),
        DEDICATED(false, true),
        INTEGRATED(true, false);

        private final boolean includeIntegrated;
        private final boolean includeDedicated;

        CommandSelection(boolean includeIntegrated, boolean includeDedicated) {
            this.includeIntegrated = includeIntegrated;
            this.includeDedicated = includeDedicated;
        }
    }
}
