// Stand-in for Mojang brigadier com.mojang.brigadier.exceptions.CommandExceptionType: plain working subset.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
