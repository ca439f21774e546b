// Stand-in for Brigadier's Message: a piece of text a command error or suggestion carries.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
