/*
 * Stand-in for MythicMobs' IItemDrop: a drop type that a plugin registers for drop lines.
 */
package io.lumine.mythic.api.drops;

import io.lumine.mythic.api.adapters.AbstractItemStack;

public interface IItemDrop {

    AbstractItemStack getDrop(DropMetadata metadata, double amount);
}
