// Stand-in for Brigadier's CommandExceptionType: the kind a CommandSyntaxException was made from.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
